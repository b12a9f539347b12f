package app.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.db.TaskRecord;
import callbacks.ResultCallback;
import callbacks.ValueHandler;
import sync.SyncServer;

/**
 * Loading an event for the event screen's sync.
 */
public abstract class TaskUtils {

    static Logger log = LoggerFactory.getLogger(TaskUtils.class);

    /**
     * Asks the sync server for the event's stored copy and hands it to success; the event itself
     * when the server has none. A failing call throws, and LoadTask hands that to error.
     */
    public static void loadWithCallbacks(TaskRecord event, ResultCallback success, ValueHandler error) {
        TaskRecord copy = SyncServer.find(event.recordId);
        success.onSuccess(copy != null ? copy : event);
    }

    public static void logError(Exception e) {
        log.error("loading the event failed", e);
    }

    public static void showError(Exception e) {
        AppUtils.reportError(e);
    }
}
