// Stand-in for a piece of the AppBrain ad SDK (com.appbrain), which is not rebuilt here: only the
// members that the SDK classes in com/appbrain/a/*.java call. No ad is shown and no server is reached.
package com.appbrain.a;

import android.app.Activity;

import events.ActivityEvent;

final class ActivityEventRunner {

    private static final ActivityEventRunner INSTANCE = new ActivityEventRunner();

    private ActivityEventRunner() {
    }

    static ActivityEventRunner getInstance() {
        return INSTANCE;
    }

    /** No activity events are configured (there is no server config), so nothing matches or runs. */
    void run(Activity activity, ActivityEvent.ActivityEventType type, Filter filter) {
    }

    interface Filter {

        boolean matches(ActivityEvent event);
    }
}
