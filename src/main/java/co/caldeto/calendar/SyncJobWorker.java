/*
 * Background job that runs a sync at most once per interval. It initialises AppHelper, returns
 * early when sync is disabled, and otherwise compares the current time with a timestamp saved in
 * default shared preferences. Only when at least the interval has passed does it call
 * SyncPreferences.sync. Every path reports success.
 */
package co.caldeto.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.util.AppHelper;
import app.util.SyncPreferences;

import store.AdStore;

import model.TimingConstants;

import strings.StringDecoder;

import java.util.Date;

public class SyncJobWorker extends Worker {

    Context context;

    public SyncJobWorker(
            Context appContext,
            WorkerParameters params) {

        super(appContext, params);
        this.context = appContext;

    }

    @Override
    public ListenableWorker.Result doWork() {

        // Runs before the SyncPreferences and AdStore calls below.
        AppHelper.init(context);

        if (!SyncPreferences.isSyncEnabled())
        {
            return ListenableWorker.Result.success();
        }

        String key = StringDecoder.decode(-25233384974387L);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AdStore.getContext());

        // A missing timestamp reads as -1, so the difference is larger than any interval and the
        // sync runs.
        long lastTime = prefs.getLong(key, -1);

        long currentTime = (new Date()).getTime();

        // The interval is in minutes and is converted to milliseconds. For example, a value of 15
        // gives 900,000 ms, so a timestamp saved 10 minutes ago skips the sync.
        if ((currentTime - lastTime) < (TimingConstants.SYNC_INTERVAL_MINUTES
                * 60 * 1000)) // check difference between current time and saved time against the sync interval
        {
            return ListenableWorker.Result.success();
        }

        SyncPreferences.sync();


        return ListenableWorker.Result.success();
    }

}
