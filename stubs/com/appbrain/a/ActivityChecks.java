// Stand-in for a piece of the AppBrain ad SDK (com.appbrain), which is not rebuilt here: only the
// members that the SDK classes in com/appbrain/a/*.java call. No ad is shown and no server is reached.
package com.appbrain.a;

import android.app.Activity;

final class ActivityChecks {

    private ActivityChecks() {
    }

    /** No activity is excluded by the stand-in. */
    static boolean isExcluded(Activity activity) {
        return false;
    }
}
