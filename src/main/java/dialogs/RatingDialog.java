/*
 * A ConfirmDialog whose yes task stores the answer and then calls BaseActivity.rateApp, and whose
 * no task only stores the answer. recordAnswer writes the answer time and the yes flag in one
 * SharedPreferences edit. apply() updates memory at once and writes to disk in the background.
 */
package dialogs;

import android.app.Activity;
import android.preference.PreferenceManager;

import app.dialogs.ConfirmDialog;
import callbacks.IoTask;
import co.caldeto.calendar.activity.BaseActivity;
import res.StringIds;
import strings.StringDecoder;

/**
 * Asks the user to rate the app. Yes opens the store page, no just closes the dialog. Either
 * answer is recorded where AppHelper.shouldShowRatingPrompt reads it: the time of the answer, and
 * whether it was yes (which waits longer before asking again).
 */
public class RatingDialog extends ConfirmDialog {

    public RatingDialog(final Activity activity) {
        super(StringIds.rateLabel, StringIds.ratePromptMessage, new IoTask() {
            @Override
            public void run() {
                // The answer is recorded first, so it is stored before rateApp runs.
                recordAnswer(activity, true);
                BaseActivity.rateApp(activity);
            }
        }, new IoTask() {
            @Override
            public void run() {
                recordAnswer(activity, false);
            }
        }, activity);
    }

    /**
     * Static and package-private, so other code in this package can record an answer without
     * showing the dialog.
     */
    static void recordAnswer(Activity activity, boolean rated) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong(StringDecoder.decode(-117076965632051L), System.currentTimeMillis())
                .putBoolean(StringDecoder.decode(-117038310926387L), rated)
                .apply();
    }
}
