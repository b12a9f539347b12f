/*
 * Failure side of a load started by ShowLoaderTask: it casts the reported value to Exception,
 * clears the activity's loading flag and posts OnErrorRunnable to the content container, so
 * spinner removal and the error display run on the UI thread.
 */
package co.caldeto.calendar.activity;

import android.widget.ImageView;

import callbacks.ValueHandler;

class ErrorCallback implements ValueHandler {
    final ShowLoaderTask loader;
    final ImageView view;

    ErrorCallback(ShowLoaderTask loader, ImageView view) {
        this.loader = loader;
        this.view = view;
    }

    @Override
    public void handle(Object value) {
        handleError((Exception) value);
    }

    public void handleError(Exception error) {
        loader.activity.loading.set(false);
        loader.activity.contentContainer.post(new OnErrorRunnable(this, error));
    }
}
