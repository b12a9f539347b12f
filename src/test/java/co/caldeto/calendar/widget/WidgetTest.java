/*
 * Runs the home-screen widget under Robolectric's widget manager and a synchronous test
 * WorkManager. One test resolves the provider and list service from the manifest, places a widget
 * and binds its list inside a host to see which service and widget id feed it. Another runs the
 * refresh worker over a widget that was given other views. The last checks that the periodic
 * refresh is queued only after a widget exists, and just once.
 */
package co.caldeto.calendar.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;
import app.util.AppHelper;
import co.caldeto.calendar.R;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;
import store.AdStore;
import strings.StringDecoder;

/** The home-screen widget: its provider and list service, the refresh worker, and its scheduling. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    /**
     * The shadow places widgets and keeps the views each provider last pushed.
     */
    private final ShadowAppWidgetManager widgets = Shadows.shadowOf(manager);

    @Before
    public void setUp() {
        AdStore.setInitialized(true); // AppHelper.init returns at once, as after a start that reached its end
        // A synchronous executor runs enqueued work and its bookkeeping on the calling thread, so
        // work info can be read right after scheduling.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    @After
    public void tearDown() {
        // Closes the test WorkManager's database, so setUp starts each test on a new one.
        WorkManagerTestInitHelper.closeWorkDatabase();
        AdStore.setInitialized(false);
    }

    @Test
    public void placedWidgetListsEventsThroughTheRegisteredService() {
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.getPackageName());
        // The first receiver for the update action in this package must be the widget provider,
        // carrying its widget_info metadata.
        ResolveInfo provider = context.getPackageManager().queryBroadcastReceivers(update, PackageManager.GET_META_DATA).get(0);
        assertEquals(TodayCalendarWidgetProvider.class.getName(), provider.activityInfo.name);
        assertEquals(R.xml.widget_info, provider.activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        ServiceInfo service = context.getPackageManager().resolveService(new Intent(context, CalendarWidgetService.class), 0).serviceInfo;
        // The list service must require BIND_REMOTEVIEWS, the permission a RemoteViewsService
        // needs before a widget host binds it.
        assertEquals(Manifest.permission.BIND_REMOTEVIEWS, service.permission);

        int id = widgets.createWidget(TodayCalendarWidgetProvider.class, R.layout.widget_today); // runs onUpdate
        // A remote adapter binds only inside a widget host, so the provider's views are applied in one.
        AppWidgetHostView host = new AppWidgetHostView(context);
        host.setAppWidget(id, null);
        host.addView(lastViews(id).apply(context, host));
        ListView list = host.findViewById(R.id.widget_list);
        // The adapter's intent names the service and carries the widget id, so the service can
        // tell which widget it fills.
        Intent adapter = ((RemoteViewsAdapter) list.getAdapter()).getRemoteViewsServiceIntent();
        assertEquals(new ComponentName(context, CalendarWidgetService.class), adapter.getComponent());
        assertEquals(id, adapter.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // The provider's empty view must be widget_empty, the view a collection widget shows when
        // there are no rows.
        assertEquals(R.id.widget_empty, list.getEmptyView().getId());
    }

    @Test
    public void refreshWorkerRebuildsPlacedWidgets() {
        int id = widgets.createWidget(TodayCalendarWidgetProvider.class, R.layout.widget_today);
        // Pushes an unrelated layout first, so finding widget_list afterwards proves the worker
        // pushed the widget's views again.
        manager.updateAppWidget(id, new RemoteViews(context.getPackageName(), R.layout.editable_list_item));
        RefreshWidgetsJobWorker worker = TestWorkerBuilder.from(context, RefreshWidgetsJobWorker.class, new SynchronousExecutor()).build();
        // doWork runs on the test thread here, and only a success result counts.
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        assertNotNull(widgets.getViewFor(id).findViewById(R.id.widget_list));
    }

    @Test
    public void refreshIsScheduledOnceAWidgetIsPlaced() throws Exception {
        String name = StringDecoder.decode(-115157115250739L);
        AppHelper.scheduleWidgetRefresh();
        // With no widget placed, scheduling adds no work under the unique name.
        assertTrue(workInfos(name).isEmpty());

        widgets.createWidget(TodayCalendarWidgetProvider.class, R.layout.widget_today);
        AppHelper.scheduleWidgetRefresh();
        // A repeated call must not add a second request; the unique name keeps one work item,
        // hence the size of 1.
        AppHelper.scheduleWidgetRefresh();
        List<WorkInfo> work = workInfos(name);
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        // The resource's delay is below WorkManager's minimum period, which applies instead.
        assertEquals(PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS, work.get(0).getPeriodicityInfo().getRepeatIntervalMillis());
    }

    private List<WorkInfo> workInfos(String name) throws Exception {
        // get() waits for the query's future, and its checked exceptions pass up to the test.
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get();
    }

    /** The RemoteViews the provider last pushed for the widget, as Robolectric's widget manager keeps them. */
    private RemoteViews lastViews(int id) {
        // Reads Robolectric's private fields by name, so this depends on how
        // ShadowAppWidgetManager stores widget info.
        Map<Integer, Object> infos = ReflectionHelpers.getField(widgets, "widgetInfos");
        return ReflectionHelpers.getField(infos.get(id), "lastRemoteViews");
    }
}
