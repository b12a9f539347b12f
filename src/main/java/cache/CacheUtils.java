package cache;

/**
 * Reuse of a widget's cached row list. CalendarWidgetService keeps such a cache per widget id but
 * never fills it, so nothing ever reaches load.
 */
public abstract class CacheUtils {

    /**
     * A cached list is never valid to reuse: the rows are always rebuilt from the database.
     */
    public static void load(Object cachedEntry) {
        throw new IllegalStateException("cached widget rows are not reused");
    }
}
