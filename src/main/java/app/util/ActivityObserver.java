/*
 * Keeps a static reference to the activity most recently created, started or resumed, so static
 * helpers such as AppUtils.setStatusBarColor can reach a window. getCurrentActivity returns null
 * until register has run and a lifecycle event has followed. It returns null again once the
 * remembered activity is destroyed. Pause and stop leave the reference as it is, so an activity
 * sent to the background stays current until another one moves ahead of it.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Follows the activities of the process, so helpers without an activity at hand (status bar
 * colour) can reach the one in front.
 */
public class ActivityObserver implements Application.ActivityLifecycleCallbacks {

    private static ActivityObserver instance;

    private static Activity currentActivity;

    /**
     * Registers once per process with the application behind the context.
     */
    public static void register(Context context) {
        if (instance != null) return;
        // The callbacks go to the Application, so they follow every activity of the process
        // regardless of which context was passed.
        instance = new ActivityObserver();
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The reference is cleared only when the destroyed activity is the one remembered. If
        // another activity has already become current, that reference is kept.
        if (currentActivity == activity) currentActivity = null;
    }
}
