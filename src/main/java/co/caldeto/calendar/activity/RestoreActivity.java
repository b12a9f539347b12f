/*
 * Restores the database from a backup file opened through the intent's data URI, after
 * MainActivity's own startup has run. A missing URI finishes at once. A file name without the
 * expected suffix shows a toast and finishes after 2.5 seconds. Otherwise the restore runs under a
 * progress indicator and then relaunches MainActivity.
 */
package co.caldeto.calendar.activity;

import res.StringIds;

import strings.StringDecoder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import app.util.AppHelper;
import app.util.AppUtils;

import store.AdStore;

import callbacks.IoTask;

import java.io.FileNotFoundException;

public class RestoreActivity extends MainActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri restoreUri = getIntent().getData();

        if (restoreUri == null) {
            finish();
        } else if (!AppUtils.getFileName(restoreUri).
                endsWith(StringDecoder.decode(-6790795405363L))) {
            AppUtils.showToast(StringIds.INVALID_BACKUP);

            // The delay keeps the activity open while the toast is showing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2500);
        } else {
            AppUtils.runWithProgress(StringIds.RESTORE_PROGRESS, new IoTask() {
                @Override
                public void run() throws FileNotFoundException {
                    // A URI that cannot be opened throws FileNotFoundException out of the IoTask.
                    AppHelper.restoreDatabase(AdStore.getContext().getContentResolver().
                        openInputStream(restoreUri));

                    AppUtils.showToast(StringIds.RESTORE_DONE);

                    finish();

                    Intent intent =
                        new Intent(RestoreActivity.this, MainActivity.class);

                    startActivity(intent);
                }
            }, this);
        }
    }
}
