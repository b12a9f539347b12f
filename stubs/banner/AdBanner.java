// Stand-in for a piece of the AppBrain ad SDK (com.appbrain), which is not rebuilt here: only the
// members that the SDK classes in com/appbrain/a/*.java call. No ad is shown and no server is reached.
package banner;

import android.content.Context;
import android.view.View;

public final class AdBanner {

    private AdBanner() {
    }

    /** The banner never loads: the listener is not called. */
    public static AdBanner create(Context context, String placement, AdBannerListener listener) {
        return new AdBanner();
    }

    public boolean isLoaded() {
        return false;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    public interface AdBannerListener {

        void onRefresh();

        void onClosed();

        void onAdView(View view);

        void onClick();
    }
}
