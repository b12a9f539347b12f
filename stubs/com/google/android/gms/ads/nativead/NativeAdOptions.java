// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not rebuilt here:
// only the members the app calls. Nothing is ever loaded, so the app's ad chains stay inert.
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {

    NativeAdOptions() {
    }

    public static final class Builder {

        public Builder() {
        }

        /**
         * Ignored, unlike the library, which applies it to loaded native ads.
         */
        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public Builder setMediaAspectRatio(int ratio) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
