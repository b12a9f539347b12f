/*
 * Runs on the UI thread after a failed load: it stops the spinner animation, removes the spinner
 * from the content container and shows the error through TaskUtils.
 */
package co.caldeto.calendar.activity;

import app.util.TaskUtils;

class OnErrorRunnable implements Runnable {
    final ErrorCallback callback;
    final Exception error;

    OnErrorRunnable(ErrorCallback callback, Exception error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        callback.view.clearAnimation();
        callback.loader.activity.contentContainer.removeView(callback.view);
        TaskUtils.showError(error);
    }
}
