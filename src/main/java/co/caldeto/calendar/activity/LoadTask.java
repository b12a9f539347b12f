/*
 * Background job submitted by ShowLoaderTask that hands the activity's event to
 * TaskUtils.loadWithCallbacks together with the success and error handlers. An exception thrown
 * directly by that call is logged and routed to the same error handler, which still clears the
 * loading flag and the spinner.
 */
package co.caldeto.calendar.activity;

import callbacks.ResultCallback;
import callbacks.ValueHandler;

import app.util.TaskUtils;

class LoadTask implements Runnable {
    final ShowLoaderTask loader;
    final ResultCallback success;
    final ValueHandler error;

    LoadTask(ShowLoaderTask loader, ResultCallback success, ValueHandler error) {
        this.loader = loader;
        this.success = success;
        this.error = error;
    }

    @Override
    public void run() {
        try {
            TaskUtils.loadWithCallbacks(loader.activity.event, success, error);
        } catch (Exception e) {
            TaskUtils.logError(e);
            error.handle(e);
        }
    }
}
