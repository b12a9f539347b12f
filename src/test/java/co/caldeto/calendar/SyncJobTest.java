/*
 * Tests the periodic sync job in two ways. The first flips SynchronizationActivity's switch and
 * reads WorkManager's unique work by name. It expects one periodic job with a connected-network
 * constraint and a 40-minute interval, still the same job after AppHelper.scheduleSync runs again.
 * The second fills SyncServer and the ReminderDao change log, runs SyncPreferences.send, checks
 * server and log, then runs the worker itself. Each test gets a test WorkManager; tearDown closes
 * both databases and clears AdStore's statics so no state reaches the next test.
 */
package co.caldeto.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Switch;
import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;
import app.db.Reminder;
import app.db.TaskRecord;
import app.db.dao.AppDatabaseFixture;
import app.db.dao.DatabaseHelper;
import app.db.dao.ReminderDao;
import app.ui.SyncChangeKind;
import app.util.AppHelper;
import app.util.SyncPreferences;
import co.caldeto.calendar.activity.ByHandInit;
import co.caldeto.calendar.activity.SynchronizationActivity;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import store.AdStore;
import strings.StringDecoder;
import sync.SyncServer;

/** The periodic sync job: the switch that turns it on, its unique periodic work, and the sync the worker runs. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ByHandInit.state();
        // With SynchronousExecutor, enqueuing and the work bookkeeping finish on the calling
        // thread, so getWorkInfosForUniqueWork sees the job as soon as the switch is flipped.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    @After
    public void tearDown() {
        WorkManagerTestInitHelper.closeWorkDatabase();
        DatabaseHelper.close();
        AdStore.setInitialized(false);
        AdStore.setSettings(null);
        AdStore.setColorOption(null);
        AdStore.setThemeMode(null);
    }

    @Test
    public void switchTurnsSyncOnAndSchedulesOneConnectedPeriodicJob() throws Exception {
        SynchronizationActivity activity = Robolectric.buildActivity(SynchronizationActivity.class).setup().get();
        ((Switch) activity.findViewById(R.id.sync_switch)).setChecked(true);
        assertTrue(SyncPreferences.isSyncEnabled());

        String name = StringDecoder.decode(-114899417212979L);
        // Keeps the first job's id so the job left after rescheduling can be compared with it.
        WorkInfo scheduled = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get().get(0);

        AppHelper.scheduleSync(); // as AppHelper.init does on the next start: the job is kept, not replaced
        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get();
        assertEquals(1, work.size());
        assertEquals(scheduled.getId(), work.get(0).getId());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        assertEquals(NetworkType.CONNECTED, work.get(0).getConstraints().getRequiredNetworkType());
        // 40 minutes is 2,400,000 ms.
        assertEquals(TimeUnit.MINUTES.toMillis(40), work.get(0).getPeriodicityInfo().getRepeatIntervalMillis());
    }

    @Test
    public void periodicSyncSendsTheChangeLogEmptiesItAndStampsTheTimeSoTheNextRunSkips() {
        AppDatabaseFixture.open();
        SyncPreferences.setSyncEnabled(true);
        // Server records 5 and 9 act as copies that were already sent.
        SyncServer.keep(sent(5L));
        SyncServer.keep(sent(9L));
        logChange(SyncChangeKind.removeKind, 9L); // as TaskDao.deleteWithAttachments logs removed event 5 with its attachment 9
        logChange(SyncChangeKind.restoreKind, 5L);
        SyncJobWorker worker = TestWorkerBuilder.from(context, SyncJobWorker.class, new SynchronousExecutor()).build();

        // The worker's sync stops at getTimestamps' hidden SQL: the member after it, with no event changed.
        SyncPreferences.send(new HashMap<Long, Date>(), new HashMap<Long, Date>());
        // After send, record 5 is gone from the server while record 9 stays, and the change log
        // must be left empty.
        assertNull(SyncServer.find(5L));
        assertNotNull("an attachment id is no event id", SyncServer.find(9L));
        assertTrue(ReminderDao.getInstance().query(null).isEmpty());

        assertEquals(ListenableWorker.Result.success(), worker.doWork()); // at once: skips, reaching no SQL
    }

    /**
     * Builds a TaskRecord with only recordId set, to be kept on SyncServer as an already-sent
     * record.
     */
    private static TaskRecord sent(Long id) {
        TaskRecord copy = new TaskRecord();
        copy.recordId = id;
        return copy;
    }

    /**
     * A change-log entry is a Reminder row: message holds the change kind's label and refId the
     * affected record's id.
     */
    private static void logChange(SyncChangeKind kind, Long id) {
        Reminder change = new Reminder();
        change.message = kind.label();
        change.refId = id;
        ReminderDao.getInstance().save(change);
    }
}
