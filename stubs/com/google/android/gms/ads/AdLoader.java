// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not rebuilt here:
// only the members the app calls. Nothing is ever loaded, so the app's ad chains stay inert.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {

    AdLoader() {
    }

    /** Loads nothing: neither the native ad listener nor the ad listener is ever called. */
    public void loadAd(AdRequest request) {
    }

    public static class Builder {

        public Builder(Context context, String adUnitId) {
        }

        /**
         * Drops the listener, which the library calls with each loaded native ad.
         */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
