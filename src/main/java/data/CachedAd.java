/*
 * A holder filled by one of two constructors. The AdMob one sets only nativeAd, the MAX one sets
 * maxAd and maxView, and the other kind's fields stay null. No constructor sets holder; house ads
 * assign it directly.
 */
package data;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * A loaded native ad waiting to be shown: an AdMob ad, an AppLovin MAX ad with its rendered view,
 * or a house ad; loadedAt tells when it expires.
 */
public class CachedAd {
    public NativeAd nativeAd;
    public MaxAd maxAd;
    public MaxNativeAdView maxView;
    public NativeAdHolder holder;
    public long loadedAt;

    public CachedAd(NativeAd nativeAd, long loadedAt) {
        this.nativeAd = nativeAd;
        this.loadedAt = loadedAt;
    }

    public CachedAd(MaxAd maxAd, MaxNativeAdView maxView, long loadedAt) {
        this.maxAd = maxAd;
        this.maxView = maxView;
        this.loadedAt = loadedAt;
    }
}
