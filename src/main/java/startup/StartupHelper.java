/*
 * Requests the notification permission from an activity when it is needed; the answer returns
 * through the activity's permission callback.
 */
package startup;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks at start for the permissions the app needs to work: posting the event notifications
 * (Android 13 and later).
 */
public abstract class StartupHelper {

    public static void requestPermissions(Activity activity) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip both
        // the check and the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // Request code 0 comes back in the activity's result callback.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
        }
    }
}
