/*
 * Reports activity starts to ActivityEventRunner through the main executor, and skips a start when
 * ActivityChecks.isExcluded flags this activity or flagged the one before it. previousExcluded is
 * the only state kept between calls, so one excluded start also hides the start that follows it.
 * The event run is filtered by an ActivityMatcher built with foreground false. It accepts only
 * events whose trigger is not foreground and whose activity pattern matches the started activity's
 * full class name.
 */
package com.appbrain.a;

import android.app.Activity;

import concurrent.MainExecutor;
import events.ActivityEvent;

final class ActivityStartReporter {
    /**
     * The isExcluded result from the previous call. It is false before any call, so the first
     * start is reported unless that activity is excluded itself.
     */
    private boolean previousExcluded;

    /**
     * Posts the started event only when isExcluded returned false both now and on the previous
     * call. A true result also suppresses the next call.
     */
    final void onActivityStarted(final Activity activity) {
        boolean current = ActivityChecks.isExcluded(activity);
        if (!current && !this.previousExcluded) {
            // The runnable captures activity, and the event runs when the executor gets to it, not
            // during this call.
            MainExecutor.getInstance().execute(new Runnable() {

                @Override
                public final void run() {
                    ActivityEventRunner.getInstance().run(activity,
                            ActivityEvent.ActivityEventType.ACTIVITY_STARTED,
                            new ActivityMatcher(activity, false));
                }
            });
        }
        this.previousExcluded = current;
    }

    static final class ActivityMatcher implements ActivityEventRunner.Filter {
        private final String className;
        private final boolean foreground;

        /**
         * Matches events by activity class name and foreground flag.
         */
        private ActivityMatcher(Activity activity, boolean foreground) {
            className = activity.getClass().getName();
            this.foreground = foreground;
        }

        @Override
        public final boolean matches(ActivityEvent event) {
            // A foreground mismatch rejects before the pattern is tried. String.matches requires
            // the whole class name to match.
            if (foreground != event.getTrigger().isForeground()) {
                return false;
            }
            return className.matches(event.getTrigger().getActivityPattern());
        }
    }
}
