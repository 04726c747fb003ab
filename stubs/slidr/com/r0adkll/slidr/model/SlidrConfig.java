/* Stand-in for Slidr's SlidrConfig: the colours and touch size that Slidr.attach reads. */
package com.r0adkll.slidr.model;

public class SlidrConfig {

    private int mPrimaryColor;
    private int mSecondaryColor;
    private float mTouchSize;

    public int getPrimaryColor() {
        return mPrimaryColor;
    }

    public int getSecondaryColor() {
        return mSecondaryColor;
    }

    public float getTouchSize() {
        return mTouchSize;
    }

    public static class Builder {

        private SlidrConfig mConfig = new SlidrConfig();

        public Builder primaryColor(int color) {
            mConfig.mPrimaryColor = color;
            return this;
        }

        public Builder secondaryColor(int color) {
            mConfig.mSecondaryColor = color;
            return this;
        }

        // LEFT is the only edge this stand-in slides from
        public Builder position(SlidrPosition position) {
            // The argument is dropped and the config keeps no position, unlike Slidr, whose
            // builder stores the chosen edge in the config it builds.
            return this;
        }

        public Builder touchSize(float size) {
            mConfig.mTouchSize = size;
            return this;
        }

        public SlidrConfig build() {
            return mConfig;
        }
    }
}
