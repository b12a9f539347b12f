package dialogs;

import android.app.Activity;

import app.dialogs.ConfirmDialog;
import callbacks.IoTask;
import co.caldeto.calendar.activity.BaseActivity;
import res.StringIds;

/**
 * Asks the user to rate the app. Yes opens the store page, no just closes the dialog.
 */
public class RatingDialog extends ConfirmDialog {

    public RatingDialog(final Activity activity) {
        super(StringIds.rateLabel, StringIds.ratePromptMessage, new IoTask() {
            @Override
            public void run() {
                BaseActivity.rateApp(activity);
            }
        }, null, activity);
    }
}
