// Stand-in for the sync server, which is not rebuilt here (its address is hidden text): an in-memory
// store that lasts as long as the process, with only the members the app's sync client calls.
package sync;

import app.db.TaskRecord;

import java.util.HashMap;
import java.util.Map;

public final class SyncServer {

    /** The event copies the app sent, by record id; each carries its modified time (lastViewedAt). */
    private static final Map<Long, TaskRecord> events = new HashMap<>();

    private SyncServer() {
    }

    public static synchronized void keep(TaskRecord copy) {
        events.put(copy.recordId, copy);
    }

    public static synchronized void forget(Long recordId) {
        events.remove(recordId);
    }

    /** The stored copy of the event, or null when none was sent. */
    public static synchronized TaskRecord find(Long recordId) {
        return events.get(recordId);
    }
}
