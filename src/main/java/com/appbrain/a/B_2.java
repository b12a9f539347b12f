package com.appbrain.a;

import android.app.Activity;

import concurrent.MainExecutor;
import events.ActivityEvent;

final class B_2 {
    private boolean a;

    /**
     * Posts the started event only when q returned false both now and on the previous call. A true
     * result also suppresses the next call.
     */
    final void a(final Activity activity) {
        boolean current = s0_2.q(activity);
        if (!current && !this.a) {
            MainExecutor.getInstance().execute(new Runnable() {

                @Override
                public final void run() {
                    o_2.a().b(activity,
                            ActivityEvent.ActivityEventType.ACTIVITY_STARTED,
                            new c_2(activity, false));
                }
            });
        }
        this.a = current;
    }

    static final class c_2 implements o_2.b_2 {
        private final String a;
        private final boolean b;

        /**
         * Matches events by activity class name and foreground flag.
         */
        private c_2(Activity activity, boolean foreground) {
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
