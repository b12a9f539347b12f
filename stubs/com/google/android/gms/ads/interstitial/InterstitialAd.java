// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not rebuilt here:
// only the members the app calls. Nothing is ever loaded, so the app's ad chains stay inert.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class InterstitialAd {

    /** Loads nothing: the callback is never called. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
