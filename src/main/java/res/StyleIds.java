/*
 * Holds the ids of five activity themes, each copied from the R.style entry of the same name; the
 * values are ids to apply, not style objects.
 */
package res;

import co.caldeto.calendar.R;

/**
 * Activity theme ids under the names the code uses.
 */
public final class StyleIds {

    public static final int AppTheme = R.style.AppTheme;
    public static final int AppTheme_Dark = R.style.AppTheme_Dark;

    // Not named by the screens themselves; for the classes that name these resources.
    public static final int AppTheme_Black = R.style.AppTheme_Black;
    public static final int AppTheme_White = R.style.AppTheme_White;
    public static final int AppTheme_Classic = R.style.AppTheme_Classic;

    private StyleIds() {
    }
}
