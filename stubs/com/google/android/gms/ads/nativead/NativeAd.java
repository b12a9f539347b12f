// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not rebuilt here:
// only the members the app calls. Nothing is ever loaded, so the app's ad chains stay inert.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd ad);
    }
}
