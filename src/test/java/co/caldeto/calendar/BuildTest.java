package co.caldeto.calendar;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import org.robolectric.RuntimeEnvironment;
import co.caldeto.calendar.receiver.ScheduledReceiver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The build's wiring: the app's resources load, and a receiver of the app gets its broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildTest {

    static class CountingReceiver extends ScheduledReceiver {
        int received;

        @Override
        public void onReceive(Context context, Intent intent) {
            received++;
        }
    }

    @Test
    public void resourcesLoadAndReceiversReceive() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Calendar", context.getString(R.string.app_name));

        CountingReceiver receiver = new CountingReceiver();
        context.registerReceiver(receiver, new IntentFilter("co.caldeto.calendar.TEST"), Context.RECEIVER_NOT_EXPORTED);
        context.sendBroadcast(new Intent("co.caldeto.calendar.TEST").setPackage(context.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals(1, receiver.received);
    }
}
