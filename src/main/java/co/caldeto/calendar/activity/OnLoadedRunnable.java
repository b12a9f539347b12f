/*
 * Runs on the UI thread after a successful load. It adopts the loaded TaskRecord only when its
 * lastViewedAt is later than that of the activity's current event. The spinner is then stopped and
 * removed and a finished toast is shown, whether or not the record was adopted.
 */
package co.caldeto.calendar.activity;

import res.StringIds;

import app.db.TaskRecord;

import app.util.AppUtils;

import errors.AbortException;

class OnLoadedRunnable implements Runnable {
    final SuccessCallback callback;
    final TaskRecord task;

    OnLoadedRunnable(SuccessCallback callback, TaskRecord task) {
        this.callback = callback;
        this.task = task;
    }

    @Override
    public void run() {
        // The comparison is strict: a record with an equal timestamp keeps the current event.
        if (task.lastViewedAt.after(callback.loader.activity.event.lastViewedAt)) {
            callback.loader.activity.event = task;
            // The adopted record's inProgress flag is cleared before the views are reloaded from
            // it.
            callback.loader.activity.event.inProgress = false;
            // For a pinned record, reloadFromModel is tried only with a calendarKey. An
            // AbortException, or no key at all, falls back to askForKey.
            if (task.pinned) {
                if (callback.loader.activity.calendarKey != null) {
                    try {
                        callback.loader.activity.reloadFromModel();
                    } catch (AbortException e) {
                        callback.loader.activity.askForKey();
                    }
                } else {
                    callback.loader.activity.askForKey();
                }
            } else {
                // An unpinned record needs no key, so any stored calendarKey is dropped before
                // reloading.
                callback.loader.activity.calendarKey = null;
                callback.loader.activity.reloadFromModel();
            }
        }
        callback.view.clearAnimation();
        callback.loader.activity.contentContainer.removeView(callback.view);
        AppUtils.showToast(StringIds.loadFinishedMessage);
    }
}
