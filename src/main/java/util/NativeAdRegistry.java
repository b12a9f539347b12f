/*
 * Keeps ads under int ids so an activity's intent can carry the id instead of the ad; all methods
 * forward to one Store.
 */
package util;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands ads to NativeInterstitialAdActivity, which gets only an int ad id in its intent. The code
 * that starts the screen (BaseActivity.showInterstitialOrFinish) puts an AdMob or AppLovin native
 * ad (CachedAd) under a new id with put(); a Runnable under that id in getCallbacks() runs once the
 * ad shows. The screen takes both out again when it closes.
 */
public abstract class NativeAdRegistry {

    private static final Store store = new Store();

    public static Map<Integer, Object> getAds() {
        return store.ads;
    }

    public static Map<Integer, Runnable> getCallbacks() {
        return store.callbacks;
    }

    public static int put(Object ad) {
        return store.put(ad);
    }

    /**
     * One screen's ads and callbacks, under ids that only this store gives out.
     */
    static class Store {

        final Map<Integer, Object> ads = new HashMap<>();

        final Map<Integer, Runnable> callbacks = new HashMap<>();

        int lastId;

        int put(Object ad) {
            // Pre-increment makes the first id 1 and each later one one higher: three puts return
            // 1, 2 and 3. As an int, lastId wraps to negative after 2,147,483,647 puts.
            ads.put(++lastId, ad);
            return lastId;
        }
    }
}
