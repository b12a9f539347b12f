// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk), which is not rebuilt here:
// only the members the app calls. The SDK never initializes and nothing is ever loaded.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

/** A plain empty frame: the binder's layout is not inflated, as no ad is ever bound into it. */
public class MaxNativeAdView extends FrameLayout {

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
    }
}
