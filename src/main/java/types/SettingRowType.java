/*
 * Maps each looked-up row to its view id in ViewIds; WEEKDAYS is the only constant.
 */
package types;

import res.ViewIds;

/**
 * Rows of the repetition screen that are looked up by type.
 */
public enum SettingRowType {
    WEEKDAYS(ViewIds.WEEKDAYS_ROW);

    private final int viewId;

    SettingRowType(int viewId) {
        this.viewId = viewId;
    }

    public int getViewId() {
        return viewId;
    }
}
