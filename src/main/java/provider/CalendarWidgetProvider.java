/*
 * onUpdate and refreshAll both rebuild each widget's RemoteViews with buildViews and then tell the
 * manager to reload the list. buildViews connects the list to CalendarWidgetService with an intent
 * that is unique to each widget id, sets the empty view, and installs one click template per
 * widget that the rows fill in. refreshAll only walks widgetProviders, so a provider left out of
 * that array is never refreshed.
 */
package provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import app.util.AppHelper;
import co.caldeto.calendar.activity.EventActivity;
import co.caldeto.calendar.widget.CalendarWidgetService;
import co.caldeto.calendar.widget.TodayCalendarWidgetProvider;
import res.LayoutIds;
import res.ViewIds;
import store.AdStore;

/**
 * The home-screen widget: a list of today's and later events, filled by CalendarWidgetService.
 * A tap on a row opens the event in EventActivity (the row adds its extras to the click
 * template).
 */
public class CalendarWidgetProvider extends AppWidgetProvider {

    /**
     * The widget providers of the app, for finding placed widgets.
     */
    public static Class[] widgetProviders = {TodayCalendarWidgetProvider.class};

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Initialised first on every update, because the system can call this provider without any
        // activity having started.
        AppHelper.init(context);
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, buildViews(context, appWidgetId));
        }
        // One notify for all ids after the loop, so every list reloads after its widget's new
        // views are set.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, ViewIds.widgetList);
    }

    static RemoteViews buildViews(Context context, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), LayoutIds.widgetToday);

        Intent service = new Intent(context, CalendarWidgetService.class);
        service.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The data makes each widget's intent distinct, so each gets its own factory.
        service.setData(Uri.parse(service.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(ViewIds.widgetList, service);
        views.setEmptyView(ViewIds.widgetList, ViewIds.widgetEmpty);

        Intent open = new Intent(context, EventActivity.class);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, and the
        // request code appWidgetId keeps each widget's template separate.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android 12 a mutability flag is required, and a template must be mutable so that
        // each row's fill-in extras can be merged into it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) flags |= PendingIntent.FLAG_MUTABLE;
        views.setPendingIntentTemplate(ViewIds.widgetList, PendingIntent.getActivity(context, appWidgetId, open, flags));
        return views;
    }

    /**
     * Rebuilds every placed widget and reloads its list, after the events or settings changed.
     */
    public static void refreshAll() {
        Context context = AdStore.getContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (Class provider : widgetProviders) {
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, provider));
            // Providers with no placed widgets are skipped, so no notify is sent for an empty id
            // list.
            if (ids.length == 0) continue;
            for (int id : ids) {
                manager.updateAppWidget(id, buildViews(context, id));
            }
            manager.notifyAppWidgetViewDataChanged(ids, ViewIds.widgetList);
        }
    }
}
