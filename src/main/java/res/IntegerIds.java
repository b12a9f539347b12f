/*
 * Exposes the id of the widgetRefreshDelay integer resource; its number is read from Resources
 * where used.
 */
package res;

import co.caldeto.calendar.R;

/**
 * Integer resource ids under the names the code uses.
 */
public final class IntegerIds {

    public static final int widgetRefreshDelay = R.integer.widgetRefreshDelay;

    private IntegerIds() {
    }
}
