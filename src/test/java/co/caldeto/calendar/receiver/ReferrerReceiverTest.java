/*
 * Sends the install referrer broadcast to this package and checks the default shared preferences:
 * a blank referrer is not saved, and only the first real one is kept.
 */
package co.caldeto.calendar.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import strings.StringDecoder;

/** The install-referrer capture: the Play Store's broadcast reaches the manifest's receiver, which keeps the first referrer. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void broadcastReferrer(String referrer) {
        // setPackage limits delivery to this app, so the receiver declared in its manifest is the
        // one matched.
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName())
                .putExtra(StringDecoder.a(-24206887790643L), referrer));
        // Delivery is queued on the main looper; idling it runs the receiver before preferences
        // are read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstNonBlankReferrerIsStoredOnce() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = StringDecoder.a(-24451700926515L);

        broadcastReferrer("  ");
        // Two spaces count as blank, so the key is not written at all.
        assertFalse(prefs.contains(key));

        broadcastReferrer("utm_source=first");
        broadcastReferrer("utm_source=second");
        // The second broadcast leaves the first value in place.
        assertEquals("utm_source=first", prefs.getString(key, null));
    }
}
