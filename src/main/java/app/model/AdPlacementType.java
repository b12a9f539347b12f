/*
 * Names the native ad slots. Both constants return the same two layouts: getLayoutId for a
 * rendered MAX native ad, and getLayoutRes for rows bound through EventHolder, which
 * AppUtils.inflateAdView inflates for BANNER.
 */
package app.model;

import res.LayoutIds;

/**
 * The places native ads are shown in; each has its own queue of loaded ads in AdStore.
 */
public enum AdPlacementType {
    BANNER,
    PRIMARY;

    /**
     * The layout an AppLovin MAX native ad is rendered into.
     */
    public int getLayoutId() {
        return LayoutIds.adNative;
    }

    /**
     * The row layout other ads are inflated from and bound through EventHolder.
     */
    public int getLayoutRes() {
        return LayoutIds.adBanner;
    }
}
