/*
 * A background WorkManager job initializes AppHelper with the application context and then asks
 * CalendarWidgetProvider to refresh all widgets, reporting success once both calls return.
 */
package co.caldeto.calendar.widget;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.util.AppHelper;

import provider.CalendarWidgetProvider;

public class RefreshWidgetsJobWorker extends Worker {

    Context context;

    public RefreshWidgetsJobWorker(Context appContext,
                                   WorkerParameters params) {
        super(appContext, params);
        // The context is kept so that doWork can pass it to AppHelper.init.
        context = appContext;
    }

    @Override
    public Result doWork() {

        AppHelper.init(context);
        CalendarWidgetProvider.refreshAll();
        return Result.success();
    }
}
