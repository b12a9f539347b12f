package com.appbrain.a;

import android.app.Activity;

import concurrent.MainExecutor;
import events.ActivityEvent;

final class ActivityStartReporter {
    private boolean a;

    /**
     * Posts the started event only when q returned false both now and on the previous call. A true
     * result also suppresses the next call.
     */
    final void a(final Activity activity) {
        boolean current = ActivityChecks.q(activity);
        if (!current && !this.a) {
            MainExecutor.getInstance().execute(new Runnable() {

                @Override
                public final void run() {
                    ActivityEventRunner.a().b(activity,
                            ActivityEvent.ActivityEventType.ACTIVITY_STARTED,
                            new ActivityMatcher(activity, false));
                }
            });
        }
        this.a = current;
    }

    static final class ActivityMatcher implements ActivityEventRunner.Filter {
        private final String a;
        private final boolean b;

        /**
         * Matches events by activity class name and foreground flag.
         */
        private ActivityMatcher(Activity activity, boolean foreground) {
            a = activity.getClass().getName();
            this.b = foreground;
        }

        @Override
        public final boolean a(ActivityEvent event) {
            // A foreground mismatch rejects before the pattern is tried. String.matches requires
            // the whole class name to match.
            if (b != event.getTrigger().isForeground()) {
                return false;
            }
            return a.matches(event.getTrigger().getActivityPattern());
        }
    }
}
