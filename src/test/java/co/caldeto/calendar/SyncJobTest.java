package co.caldeto.calendar;

import static org.junit.Assert.assertEquals;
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
import app.util.AppHelper;
import app.util.SyncPreferences;
import co.caldeto.calendar.activity.ByHandInit;
import co.caldeto.calendar.activity.SynchronizationActivity;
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

/** The periodic sync job: the switch that turns it on, its unique periodic work, and the worker. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ByHandInit.state();
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    @After
    public void tearDown() {
        WorkManagerTestInitHelper.closeWorkDatabase();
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
        WorkInfo scheduled = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get().get(0);

        AppHelper.scheduleSync(); // as AppHelper.init does on the next start: the job is kept, not replaced
        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get();
        assertEquals(1, work.size());
        assertEquals(scheduled.getId(), work.get(0).getId());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        assertEquals(NetworkType.CONNECTED, work.get(0).getConstraints().getRequiredNetworkType());
        assertEquals(TimeUnit.MINUTES.toMillis(40), work.get(0).getPeriodicityInfo().getRepeatIntervalMillis());
    }

    @Test
    public void workerSyncsWhenEnabledAndSucceeds() {
        SyncPreferences.setSyncEnabled(true);
        SyncJobWorker worker = TestWorkerBuilder.from(context, SyncJobWorker.class, new SynchronousExecutor()).build();
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
    }
}
