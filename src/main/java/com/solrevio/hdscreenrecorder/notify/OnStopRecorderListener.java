/*
 * The recorder service calls this when its projection's onStop runs.
 */
package com.solrevio.hdscreenrecorder.notify;

public interface OnStopRecorderListener {
    void onStopRecorder();
}
