package app.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.db.Reminder;
import app.db.TaskRecord;
import app.db.UsageStats;
import app.db.dao.AlarmDao;
import app.db.dao.ReminderDao;
import app.db.dao.TaskDao;
import app.ui.SyncChangeKind;
import query.AttachmentQuery;
import query.NotificationQuery;
import query.TaskQuery;
import store.AdStore;
import strings.StringDecoder;
import sync.SyncServer;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Whether event synchronization is on, as the user set it on the synchronization screen, and the
 * app's sync client, which SyncJobWorker runs.
 */
public abstract class SyncPreferences {

    static final String KEY_SYNC_ENABLED = "sync_enabled";

    public static boolean isSyncEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(AdStore.getContext()).getBoolean(KEY_SYNC_ENABLED, false);
    }

    public static void setSyncEnabled(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(AdStore.getContext()).edit().putBoolean(KEY_SYNC_ENABLED, enabled).apply();
    }

    /**
     * Sends the events changed since the last sync, with their reminders and attachments, and the
     * events removed since then to the sync server; see send.
     */
    public static void sync() {
        send(TaskDao.getInstance().getTimestamps(), AlarmDao.getInstance().getTimestamps());
    }

    /**
     * events and reminders map each id to its modified time. An event changed after the last sync,
     * or whose reminder was, is sent with the time of this sync as its modified time, which
     * writeModifiedTime writes to its row too. Each change-log row is deleted once sent: the server
     * forgets a removed event, and with it the attachments logged when it was removed. Last, the
     * time of this sync is stored under the key SyncJobWorker reads.
     */
    public static void send(Map<Long, Date> events, Map<Long, Date> reminders) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AdStore.getContext());
        Date last = new Date(prefs.getLong(StringDecoder.decode(-25233384974387L), -1));
        Date now = new Date();
        Set<Long> changed = new HashSet<>();
        for (Map.Entry<Long, Date> row : events.entrySet()) {
            if (row.getValue().after(last)) {
                changed.add(row.getKey());
            }
        }
        for (Map.Entry<Long, Date> row : reminders.entrySet()) {
            if (row.getValue().after(last)) {
                NotificationQuery reminderQuery = new NotificationQuery();
                reminderQuery.id = row.getKey();
                for (UsageStats reminder : (Collection<UsageStats>) AlarmDao.getInstance().query(reminderQuery)) {
                    changed.add(reminder.startTime);
                }
            }
        }
        for (Long id : changed) {
            TaskQuery eventQuery = new TaskQuery();
            eventQuery.id = id;
            eventQuery.notificationQuery = new NotificationQuery();
            eventQuery.attachmentQuery = new AttachmentQuery();
            for (TaskRecord event : (Collection<TaskRecord>) TaskDao.getInstance().query(eventQuery)) {
                event.lastViewedAt = now;
                SyncServer.keep(event);
                TaskDao.getInstance().writeModifiedTime(event);
            }
        }
        for (Reminder change : (Collection<Reminder>) ReminderDao.getInstance().query(null)) {
            if (SyncChangeKind.restoreKind.label().equals(change.message)) {
                SyncServer.forget(change.refId);
            }
            ReminderDao.getInstance().delete(change);
        }
        prefs.edit().putLong(StringDecoder.decode(-25233384974387L), now.getTime()).apply();
    }
}
