/*
 * Reuses the yes/no ConfirmDialog as a one-button notice. The yes task is empty and the no task is
 * null, and onCreate hides the no button and relabels yes as OK.
 */
package dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.dialogs.ConfirmDialog;
import callbacks.IoTask;
import res.StringIds;
import res.ViewIds;

/**
 * Tells the user that the device clock differs from the network time, which synchronization
 * needs to agree. It has a single button that closes it.
 */
public class TimeMismatchDialog extends ConfirmDialog {

    public TimeMismatchDialog(Activity activity) {
        super(StringIds.timeMismatchTitle, StringIds.timeMismatchMessage, new IoTask() {
            @Override
            public void run() {
            }
        }, null, activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate, which has to set the content view before findViewById can
        // find these buttons.
        findViewById(ViewIds.noButton).setVisibility(View.GONE);
        ((Button) findViewById(ViewIds.yesButton)).setText(android.R.string.ok);
    }
}
