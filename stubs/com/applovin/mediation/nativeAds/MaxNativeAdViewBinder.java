// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk), which is not rebuilt here:
// only the members the app calls. The SDK never initializes and nothing is ever loaded.
package com.applovin.mediation.nativeAds;

public class MaxNativeAdViewBinder {

    MaxNativeAdViewBinder() {
    }

    public static class Builder {

        /**
         * These ids and the setters' ids are dropped; the library's binder keeps them.
         */
        public Builder(int layoutId) {
        }

        public Builder setTitleTextViewId(int id) {
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            return this;
        }

        public Builder setIconImageViewId(int id) {
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder();
        }
    }
}
