/*
 * Forwards every call to a private NativeAdRegistry.Store.
 */
package util;

import java.util.Map;

/**
 * Hands house ads (NativeAdHolder) to MyNativeInterstitialAdActivity as NativeAdRegistry does
 * for NativeInterstitialAdActivity, from a store of its own.
 */
public abstract class MyNativeAdRegistry {

    /**
     * A Store of its own, so its ids start at 1 independently and can equal NativeAdRegistry's
     * ids; an id means something only in the registry that issued it.
     */
    private static final NativeAdRegistry.Store store = new NativeAdRegistry.Store();

    public static Map<Integer, Object> getAds() {
        return store.ads;
    }

    public static Map<Integer, Runnable> getCallbacks() {
        return store.callbacks;
    }

    public static int put(Object ad) {
        return store.put(ad);
    }
}
