/* Stand-in for Slidr's SlidrPosition: only the edge SettingsActivity uses. */
package com.r0adkll.slidr.model;

public enum SlidrPosition {
    LEFT
}
