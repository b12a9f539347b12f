/*
 * Success side of the load started by ShowLoaderTask: it casts the result to TaskRecord, clears
 * the activity's loading flag and posts OnLoadedRunnable, so the record is applied and the spinner
 * removed on the UI thread.
 */
package co.caldeto.calendar.activity;

import android.widget.ImageView;

import callbacks.ResultCallback;

import app.db.TaskRecord;

class SuccessCallback implements ResultCallback {
    final ShowLoaderTask loader;
    final ImageView view;

    SuccessCallback(ShowLoaderTask loader, ImageView view) {
        this.loader = loader;
        this.view = view;
    }

    @Override
    public void onSuccess(Object result) {
        handleResult((TaskRecord) result);
    }

    public void handleResult(TaskRecord task) {
        loader.activity.loading.set(false);
        loader.activity.contentContainer.post(new OnLoadedRunnable(this, task));
    }
}
