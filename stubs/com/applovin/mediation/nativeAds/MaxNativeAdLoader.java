// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk), which is not rebuilt here:
// only the members the app calls. The SDK never initializes and nothing is ever loaded.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;

public class MaxNativeAdLoader {

    public MaxNativeAdLoader(String adUnitId, Context context) {
    }

    /**
     * Drops the listener that the library would call with load results.
     */
    public void setNativeAdListener(MaxNativeAdListener listener) {
    }

    /** Loads nothing: the listener is never called. */
    public void loadAd(MaxNativeAdView view) {
    }

    public void destroy(MaxAd ad) {
    }
}
