// Stand-in for a piece of the AppBrain ad SDK (com.appbrain), which is not rebuilt here: only the
// members that the SDK classes in com/appbrain/a/*.java call. No ad is shown and no server is reached.
package com.appbrain.a;

import android.app.Activity;

import events.ActivityEvent;

final class o_2 {

    private static final o_2 INSTANCE = new o_2();

    private o_2() {
    }

    static o_2 a() {
        return INSTANCE;
    }

    /** No activity events are configured (there is no server config), so nothing matches or runs. */
    void b(Activity activity, ActivityEvent.ActivityEventType type, b_2 filter) {
    }

    interface b_2 {

        boolean a(ActivityEvent event);
    }
}
