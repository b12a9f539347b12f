/*
 * Checks that AppUtils.scheduleAlarm leaves one RTC_WAKEUP alarm in Robolectric's AlarmManager
 * shadow. The alarm's broadcast PendingIntent must carry the given extras and request code and
 * resolve to EventNotificationReceiver. The test moves the default time zone to GMT+02:00 and puts
 * it back afterwards, so the trigger time can be checked against a known offset.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import co.caldeto.calendar.receiver.EventNotificationReceiver;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;
import strings.StringDecoder;

/** A reminder's alarm, as the event editor and AppHelper set it: AlarmManager wakes the manifest's notification receiver. */
@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {

    /**
     * Captured when the test instance is built, before the test changes the process-wide default
     * zone, so tearDown can restore it for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void reminderAlarmWakesTheNotificationReceiverAtTheLocalTime() {
        Context context = RuntimeEnvironment.getApplication();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        long start = System.currentTimeMillis() + 24 * 3600 * 1000L; // the app keeps local wall-clock times
        Map<String, Object> extras = new HashMap<>();
        extras.put(StringDecoder.decode(-3140073203763L), 42L);
        extras.put(StringDecoder.decode(-3110008432691L), 7L);

        // The time passed in is 15 minutes (900,000 ms) before the event start, in local
        // wall-clock milliseconds; request code 7 is checked on the PendingIntent below.
        AppUtils.scheduleAlarm(start - 900 * 1000L, EventNotificationReceiver.class, extras, 7);

        ShadowAlarmManager alarms = Shadows.shadowOf(context.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // AlarmManager takes UTC milliseconds, so the local time is shifted back by the zone's
        // offset: at GMT+02:00 the expected trigger is start − 900,000 − 7,200,000 ms.
        assertEquals(start - 900 * 1000L - 2 * 3600 * 1000L, alarm.triggerAtTime);
        ShadowPendingIntent pending = Shadows.shadowOf(alarm.operation);
        assertTrue(pending.isBroadcastIntent());
        assertEquals(7, pending.getRequestCode());
        Intent intent = pending.getSavedIntent();
        // The keys used to fill the extras read the values back; the default −1 makes a missing
        // extra fail the comparison.
        assertEquals(42L, intent.getLongExtra(StringDecoder.decode(-3140073203763L), -1));
        assertEquals(7L, intent.getLongExtra(StringDecoder.decode(-3110008432691L), -1));
        // Resolves the saved intent through the manifest's receivers; get(0) needs at least one
        // match, so an undeclared receiver ends the test with an exception rather than an
        // assertion message.
        assertEquals(new ComponentName(context, EventNotificationReceiver.class),
                context.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).getComponentInfo().getComponentName());
    }
}
