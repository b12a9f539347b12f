package util;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands ads to MyNativeInterstitialAdActivity, which gets only an int ad id in its intent. The
 * code that starts the screen puts a house ad (NativeAdHolder) under that id in getAds() and a
 * Runnable to run once the ad shows in getCallbacks(); the screen takes both out again when it
 * closes.
 */
public final class MyNativeAdRegistry {

    private static final Map<Integer, Object> ads = new HashMap<>();

    private static final Map<Integer, Runnable> callbacks = new HashMap<>();

    private MyNativeAdRegistry() {
    }

    public static Map<Integer, Object> getAds() {
        return ads;
    }

    public static Map<Integer, Runnable> getCallbacks() {
        return callbacks;
    }
}
