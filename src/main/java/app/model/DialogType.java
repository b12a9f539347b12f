/*
 * Describes one-time notices by their title and message string ids and a preference key.
 * AppUtils.showDialog skips a notice whose key is stored as true in the default preferences. The
 * shown flag is enum state: one value per constant, shared by every caller, and lost when the
 * process ends.
 */
package app.model;

import co.caldeto.calendar.R;
import res.StringIds;

/**
 * Notices shown once with a "remember" checkbox. The checkbox state is kept in the default
 * preferences under getPreferenceKey(); setShown marks the notice as shown in this process.
 */
public enum DialogType {
    BACKUP_NOTICE(StringIds.backupLocation, R.string.backup_notice_message, "backup_notice");

    private final int title;
    private final int message;
    private final String preferenceKey;
    private boolean shown;

    DialogType(int title, int message, String preferenceKey) {
        this.title = title;
        this.message = message;
        this.preferenceKey = preferenceKey;
    }

    public int getTitle() {
        return title;
    }

    public int getMessage() {
        return message;
    }

    public String getPreferenceKey() {
        return preferenceKey;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
