package util;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands ads to NativeInterstitialAdActivity, which gets only an int ad id in its intent. The code
 * that starts the screen puts an AdMob or AppLovin native ad (CachedAd) under that id in getAds()
 * and a Runnable to run once the ad shows in getCallbacks(); the screen takes both out again when
 * it closes.
 */
public abstract class NativeAdRegistry {

    private static final Map<Integer, Object> ads = new HashMap<>();

    private static final Map<Integer, Runnable> callbacks = new HashMap<>();

    public static Map<Integer, Object> getAds() {
        return ads;
    }

    public static Map<Integer, Runnable> getCallbacks() {
        return callbacks;
    }
}
