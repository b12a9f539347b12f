/*
 * Turns an alarm broadcast into a notification for the task the alarm points to. onReceive holds a
 * wake lock around showNotification. showNotification opens the database, loads settings into
 * AdStore, finds the alarm by the intent's id and then its task, and builds the notification from
 * the task's title, times, summary and colour. Sound and vibration follow the ringer mode; on O
 * and later they sit on a new channel per notification, replacing the one last made for that
 * alarm. Nothing is shown when no alarm matches or the task is archived.
 */
package co.caldeto.calendar.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import co.caldeto.calendar.activity.EventActivity;

import app.db.dao.AlarmDao;
import app.db.dao.DatabaseHelper;
import app.db.dao.HistoryDao;
import app.db.dao.TaskDao;
import app.db.Item;
import app.db.TaskRecord;
import app.db.UsageStats;

import app.util.AppUtils;
import util.TextHelper;
import util.WakeLockHelper;
import app.util.AppHelper;

import store.AdStore;

import app.model.ColorOption;

import query.NotificationQuery;
import query.TaskQuery;

import res.DrawableIds;
import res.StringIds;

import strings.StringDecoder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class EventNotificationReceiver extends BaseReceiver {

    /**
     * Precondition: the history table has at least one row, and a matched alarm's task exists.
     * Both are read with iterator().next(), which throws NoSuchElementException on an empty
     * collection.
     */
    private void showNotification(final Context context, final Intent intent) {

        DatabaseHelper.open(context);

        // Settings are loaded into AdStore first, because the default colour and fallback sound
        // below are read back from AdStore.
        final Item item = (Item) HistoryDao.getInstance().query(null).iterator().next();
        AdStore.setSettings(item);

        // A missing extra yields -1, which is passed to the alarm query like any other id.
        final long alarmId = intent.getLongExtra(StringDecoder.a(-25216205105203L), -1);

        final NotificationQuery query = new NotificationQuery();
        query.id = alarmId;
        final Collection<UsageStats> alarms = AlarmDao.getInstance().query(query);
        if (!alarms.isEmpty()) {
            final UsageStats alarm = alarms.iterator().next();
            final TaskQuery taskQuery = new TaskQuery();
            // The alarm's startTime field is used as the id of its task.
            taskQuery.id = alarm.startTime;
            final Collection<TaskRecord> events = TaskDao.getInstance().query(taskQuery);
            final TaskRecord event = events.iterator().next();
            // Archived tasks are skipped entirely: no notification is posted and no channel is
            // changed.
            if (!event.archived) {
                final NotificationManager nm = (NotificationManager) context.getSystemService(StringDecoder.a(-25190435301427L));
                // recordId is narrowed to int for the notification id, so values beyond int range
                // wrap. Two tasks whose ids share the low 32 bits would share one notification
                // slot.
                final int eventId = event.recordId.intValue();
                final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
                final AudioManager audioManager =
                        (AudioManager) context.getSystemService(StringDecoder.a(-24851132885043L));
                final int ringerMode = audioManager.getRingerMode();
                // NORMAL gets the default sound and VIBRATE the default vibration; SILENT sets
                // neither default.
                if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
                } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
                }
                notificationBuilder.setSmallIcon(DrawableIds.app_icon_notification);
                // With auto-cancel off, tapping opens the task but leaves the notification
                // showing.
                notificationBuilder.setAutoCancel(false);
                notificationBuilder.setTicker(event.title);
                final Intent viewIntent = new Intent(context, EventActivity.class);
                viewIntent.putExtra(StringDecoder.a(-24825363081267L), event.recordId);
                viewIntent.putExtra(StringDecoder.a(-24812478179379L), eventId);
                // A random request code from 0 to 1599999999 keeps this PendingIntent from
                // matching an earlier notification's one. A match would return the earlier
                // PendingIntent with its old extras.
                final PendingIntent pendingIntent =
                        PendingIntent.getActivity(
                                context,
                                new Random().nextInt(1600000000),
                                viewIntent,
                                PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.setContentTitle(event.title);
                // With no updatedAt, the notification gets no content text at all.
                if (event.updatedAt != null) {
                    DateFormat dateFormat;
                    // Patterns follow the device's 12 or 24 hour setting. Each formatter is pinned
                    // to a fixed zone, so times show in that zone, not the device's.
                    if (AppUtils.is24HourFormat()) {
                        dateFormat =
                                new SimpleDateFormat(StringDecoder.a(-24786708375603L), Locale.getDefault());
                    } else {
                        dateFormat =
                                new SimpleDateFormat(StringDecoder.a(-24760938571827L), Locale.getDefault());
                    }
                    dateFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.a(-25001456740403L)));
                    // If expiresAt is after updatedAt, a range of both is shown, otherwise only
                    // updatedAt. Example: 10:00 and 11:00 give a range, while equal times give one
                    // time. expiresAt must be set whenever updatedAt is.
                    if (event.expiresAt.after(event.updatedAt)) {
                        // Only here are the formatters replaced, choosing by dueAt against
                        // createdAt and then by device country. Four country codes take one pair
                        // of patterns and all others the other pair.
                        if (event.dueAt.getTime() > event.createdAt.getTime()) {
                            final String localeCode = Locale.getDefault().getCountry();
                            if (!StringDecoder.a(-24984276871219L).equals(localeCode)
                                    && !StringDecoder.a(-24962802034739L).equals(localeCode)
                                    && !StringDecoder.a(-24958507067443L).equals(localeCode)
                                    && !StringDecoder.a(-24937032230963L).equals(localeCode)) {
                                if (AppUtils.is24HourFormat()) {
                                    dateFormat =
                                            new SimpleDateFormat(StringDecoder.a(-24503240534067L), Locale.getDefault());
                                } else {
                                    dateFormat =
                                            new SimpleDateFormat(StringDecoder.a(-24696514062387L), Locale.getDefault());
                                }
                            } else {
                                if (AppUtils.is24HourFormat()) {
                                    dateFormat =
                                            new SimpleDateFormat(StringDecoder.a(-24932737263667L), Locale.getDefault());
                                } else {
                                    dateFormat =
                                            new SimpleDateFormat(StringDecoder.a(-24576254978099L), Locale.getDefault());
                                }
                            }
                            dateFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.a(-24623499618355L)));
                            notificationBuilder.setContentText(
                                    String.format(
                                            StringDecoder.a(-24606319749171L),
                                            dateFormat.format(event.updatedAt),
                                            dateFormat.format(event.expiresAt)));
                        } else {
                            notificationBuilder.setContentText(
                                    String.format(
                                            StringDecoder.a(-24297082103859L),
                                            dateFormat.format(event.updatedAt),
                                            dateFormat.format(event.expiresAt)));
                        }
                    } else {
                        notificationBuilder.setContentText(dateFormat.format(event.updatedAt));
                    }
                }
                // The summary is formatted by TextHelper and trimmed at its end while it ends with
                // a fixed suffix, then shown as the sub text; a null summary shows none.
                String textContent = event.summary;
                if (textContent != null) {
                    textContent = TextHelper.formatText(textContent).toString();
                    while (textContent.endsWith(StringDecoder.a(-24262722365491L))) {
                        textContent =
                                textContent.substring(0,
                                        textContent.lastIndexOf(StringDecoder.a(-24254132430899L)));
                    }
                    notificationBuilder.setSubText(textContent);
                }
                notificationBuilder.setContentIntent(pendingIntent);

                ColorOption colorOption;
                // The task body picks a ColorOption by value, falling back to the AdStore default.
                // That colour tints the notification and also sets the light colour below.
                if (event.body != null) {
                    colorOption =
                            AppUtils.findByValue(ColorOption.values(), event.body);
                } else {
                    colorOption = AdStore.getDefaultColor();
                }
                notificationBuilder.setColor(colorOption.getColor());
                // Before O the sound goes on the notification itself, only in NORMAL ringer mode.
                // The alarm's own label URI is tried first, then the settings tag, then the system
                // default notification sound.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                        && ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                    if (alarm.label != null) {
                        notificationBuilder.setSound(Uri.parse(alarm.label));
                    } else {
                        if (AdStore.getSettings().tag != null) {
                            notificationBuilder.setSound(
                                    Uri.parse(AdStore.getSettings().tag));
                        } else {
                            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                        }
                    }
                }
                // The pattern is a 0 ms delay followed by 999 ms of vibration.
                final long[] vibratePattern = new long[2];
                vibratePattern[0] = 0;
                vibratePattern[1] = 999;
                notificationBuilder.setVibrate(vibratePattern);
                final int lightColor = colorOption.getColor();
                // The light is on for 500 ms and off for 50 ms in each cycle.
                notificationBuilder.setLights(lightColor, 500, 50);
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                // A channel's sound and importance cannot be changed once it is created. So each
                // alarm gets a fresh channel, and the previous one, remembered in prefs under
                // alarm.key plus a suffix, is deleted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Drop the channel created for this alarm last time before creating a new one
                    String oldId = prefs.getString(alarm.key + StringDecoder.a(-24245542496307L), null);
                    // With no stored id, as on the first notification for this alarm, nothing is
                    // deleted.
                    if (oldId != null) {
                        nm.deleteNotificationChannel(oldId);
                    }
                    // A random int plus a fixed suffix makes a new channel id on every
                    // notification. The channel's sound therefore reflects the current ringer mode
                    // and the sound chosen now.
                    final String notificationChannelId = new Random().nextInt() + StringDecoder.a(-24224067659827L);
                    final NotificationChannel notificationChannel =
                            new NotificationChannel(
                                    notificationChannelId,
                                    context.getString(StringIds.published),
                                    NotificationManager.IMPORTANCE_HIGH);
                    // SILENT makes the channel soundless. In VIBRATE mode no sound is set here, so
                    // the channel keeps its default sound.
                    if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                        notificationChannel.setSound(null, null);
                    } else if (ringerMode
                            == AudioManager.RINGER_MODE_NORMAL) {
                        // USAGE_NOTIFICATION plays the sound with notification audio attributes.
                        final AudioAttributes audioAttributes =
                                new AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                        .build();
                        if (alarm.label != null) {
                            notificationChannel.setSound(
                                    Uri.parse(alarm.label),
                                    audioAttributes);
                        } else {
                            if (AdStore.getSettings().tag
                                    != null) {
                                notificationChannel.setSound(
                                        Uri.parse(AdStore.getSettings().tag),
                                        audioAttributes);
                            } else {
                                notificationChannel.setSound(
                                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                                        audioAttributes);
                            }
                        }
                    }
                    // Vibration and lights repeat the builder's values because on O and later the
                    // channel's settings are the ones applied.
                    notificationChannel.enableVibration(true);
                    final long[] vibrationPattern = new long[2];
                    vibrationPattern[0] = 0;
                    vibrationPattern[1] = 999;
                    notificationChannel.setVibrationPattern(vibrationPattern);
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(lightColor);
                    // The channel must be created before notify, or the notification is not
                    // posted.
                    nm.createNotificationChannel(notificationChannel);
                    notificationBuilder.setChannelId(notificationChannelId);
                    // Set newly created channel id for later use with notifications
                    prefs.edit().putString(alarm.key + StringDecoder.a(-24228362627123L),
                            notificationChannelId).apply();
                }
                final Notification notification = notificationBuilder.build();
                // Posting under the task-based id replaces any notification still showing for the
                // same task.
                nm.notify(eventId, notification);
            }
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        AppHelper.init(context.getApplicationContext());
        // The lock is released in finally, so it is freed even when showNotification throws.
        WakeLockHelper.acquire();
        try {
            showNotification(context, intent);
        } finally {
            WakeLockHelper.release();
        }
    }

}
