package model;

/**
 * Delays and intervals of the ad, prompt, lock and sync jobs.
 */
public abstract class TimingConstants {

    /** Shortest time between two ad refreshes of a screen. */
    public static final long AD_INTERVAL_MS = 60 * 1000L;

    /** Time after install before ads are shown. */
    public static final long INTERVAL_MS = 24 * 60 * 60 * 1000L;

    /** Time after install before AppHelper.shouldShowAd lets ads show. */
    public static final long INSTALL_GRACE_MS = 3 * 24 * 60 * 60 * 1000L;

    /** Default wait after the stored ad block time before ads show again, in seconds. */
    public static final long REMINDER_INTERVAL_SECONDS = 7 * 24 * 60 * 60L;

    /** Days to wait before asking for a rating again. */
    public static final int RATING_RETRY_DAYS = 7;

    /** Minutes after an unlock during which the lock screen is not shown again. */
    public static final int LOCK_TIMEOUT_MINUTES = 5;

    /** Launches needed before native ads are shown. */
    public static final int MIN_LAUNCHES = 3;

    /** Days after the last ad fetch before promotions are fetched. */
    public static final int PROMO_DELAY_DAYS = 3;

    /** Days between two promotion prompts. */
    public static final int PROMO_INTERVAL_DAYS = 7;

    /** Minutes between two synchronisations. */
    public static final int SYNC_INTERVAL_MINUTES = 15;
}
