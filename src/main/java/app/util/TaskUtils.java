package app.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.db.TaskRecord;
import callbacks.ResultCallback;
import callbacks.ValueHandler;

/**
 * Loading an event for the event screen's sync.
 */
public abstract class TaskUtils {

    static Logger log = LoggerFactory.getLogger(TaskUtils.class);

    /**
     * Stand-in for the sync server, which is not rebuilt: the server has nothing newer, so the
     * event comes back as it is and the success callback gets it.
     */
    public static void loadWithCallbacks(TaskRecord event, ResultCallback success, ValueHandler error) {
        success.onSuccess(event);
    }

    public static void logError(Exception e) {
        log.error("loading the event failed", e);
    }

    public static void showError(Exception e) {
        AppUtils.reportError(e);
    }
}
