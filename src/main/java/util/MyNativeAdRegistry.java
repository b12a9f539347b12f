package util;

/**
 * Hands house ads (NativeAdHolder) to MyNativeInterstitialAdActivity in the same way, and in the
 * same maps, as NativeAdRegistry does for NativeInterstitialAdActivity.
 */
public abstract class MyNativeAdRegistry extends NativeAdRegistry {
}
