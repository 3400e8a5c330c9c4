package com.heytap.msp.mobad.api.params;

import android.view.View;

/**
 * STAND-IN for the OPPO ads SDK's splash options (the SDK is served by no registry). The local
 * service answers at once and has no pre-load page, so only the bottom area is used.
 */
public class SplashAdParams {

    private final View mBottomArea;

    private SplashAdParams(View bottomArea) {
        mBottomArea = bottomArea;
    }

    public View getBottomArea() {
        return mBottomArea;
    }

    public static class Builder {
        private View mBottomArea;

        public Builder setFetchTimeout(long ms) {
            return this;
        }

        public Builder setShowPreLoadPage(boolean show) {
            return this;
        }

        public Builder setBottomArea(View view) {
            mBottomArea = view;
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(mBottomArea);
        }
    }
}
