/*
 * A static helper with a private constructor. onShown runs the callback right away on the calling
 * thread and does nothing for null.
 */
package events;

/**
 * Tells the code that opened a full-screen native ad (through NativeAdRegistry or
 * MyNativeAdRegistry) that the ad is now on screen, by running the callback it left there.
 */
public final class AdEvents {

    private AdEvents() {
    }

    /**
     * A missing callback (none was registered for the ad) is skipped.
     */
    public static void onShown(Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }
}
