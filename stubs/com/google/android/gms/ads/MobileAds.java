// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not rebuilt here:
// only the members the app calls. Nothing is ever loaded, so the app's ad chains stay inert.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    /** The SDK is not present: initialization never completes, so the listener is not called. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }

    /**
     * Ignored; the library sets ad volume and rejects values outside 0 to 1.
     */
    public static void setAppVolume(float volume) {
    }

    public static void setAppMuted(boolean muted) {
    }
}
