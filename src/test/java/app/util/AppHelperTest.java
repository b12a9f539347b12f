/*
 * Tests AppHelper rules on a state set up by ByHandInit: next occurrences for each repeat type on
 * UTC calendars, duration and reminder texts, theme colours, the ad timing gates, event ordering
 * and the guard against duplicate ad loads. Install time lives in AdStore, and tearDown resets it
 * so one ad test cannot affect another. The last test replaces MaxNativeAdLoader with a
 * Robolectric shadow that counts loadAd calls and never replies.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import app.db.TaskRecord;
import app.db.UsageStats;
import app.model.AdPlacementType;
import app.model.ColorOption;
import app.model.ThemeMode;
import co.caldeto.calendar.activity.ByHandInit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import store.AdStore;
import strings.StringDecoder;
import types.RepeatType;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

/** AppHelper's rules that the calendar, reminder, appearance and ad jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    static final long DAY = 24 * 3600 * 1000L;

    Application app;

    @Before
    public void setUp() {
        app = ByHandInit.state();
    }

    @After
    public void tearDown() {
        AdStore.setInstallTime(0);
    }

    /** Local wall-clock time as the app keeps it (UTC fields). */
    static Date at(int year, int month, int day, int hour, int minute, int second) {
        // UTC with cleared fields, so milliseconds are zero and the device time zone cannot shift
        // the result.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        // Calendar months are zero-based, hence month - 1. For example, at(2024, 3, 20, ...) is 20
        // March.
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTime();
    }

    static TaskRecord event(Date start, String repeat) {
        TaskRecord e = new TaskRecord();
        e.createdAt = start;
        e.url = repeat;
        return e;
    }

    static Date next(TaskRecord e, Date now) {
        // The UTC calendar matches how at() builds its dates, so expected and computed times line
        // up exactly.
        return AppHelper.nextOccurrence(e, now, Calendar.getInstance(TimeZone.getTimeZone("UTC")));
    }

    @Test
    public void repeatRulesStepToTheNextOccurrence() {
        // Every repeat below drops the start's 45 seconds, which is why each expected time ends in
        // :00.
        Date start = at(2024, 1, 10, 9, 30, 45);   // a Wednesday
        Date now = at(2024, 3, 20, 12, 0, 17);     // a Wednesday, after 9:30

        // One-off events: a future start is the occurrence, a past one has none. A repeat text that
        // is no RepeatType value (here the label) counts as no repeat.
        assertEquals(start, next(event(start, null), at(2024, 1, 1, 0, 0, 0)));
        assertNull(next(event(start, RepeatType.DAILY.toString()), now));

        // Each repeat keeps the start's hour and minute, on whole minutes.
        assertEquals(at(2024, 3, 21, 9, 30, 0), next(event(start, RepeatType.DAILY.value()), now));
        // Weekly keeps the start's weekday. Wednesday 20 March is past 9:30, so the next one is 27
        // March. Daily above gives 21 March for the same reason.
        assertEquals(at(2024, 3, 27, 9, 30, 0), next(event(start, RepeatType.WEEKLY.value()), now));
        // Monthly keeps the 10th. 10 March has passed, so the next is 10 April.
        assertEquals(at(2024, 4, 10, 9, 30, 0), next(event(start, RepeatType.MONTHLY.value()), now));
        // Yearly keeps 10 January. The 2024 date has passed, so the next is in 2025.
        assertEquals(at(2025, 1, 10, 9, 30, 0), next(event(start, RepeatType.YEARLY.value()), now));
    }

    @Test
    public void weekdayRepeatTakesTheFirstChosenDayFromToday() {
        Date start = at(2024, 1, 10, 9, 30, 0);
        // Now is before 9:30, so today would still count if Wednesday were one of the chosen days.
        Date now = at(2024, 3, 20, 8, 0, 0);       // Wednesday, before 9:30
        // The event's day list holds the same keys the code decodes for its days.
        String monday = StringDecoder.decode(-115079805839411L);
        String friday = StringDecoder.decode(-114658899044403L);
        String separator = StringDecoder.decode(-114865057474611L);

        TaskRecord e = event(start, RepeatType.WEEKDAYS.value());
        e.path = monday + separator + friday;
        // With Monday and Friday chosen on Wednesday morning, Friday 22 March is the first chosen
        // day from today.
        assertEquals(at(2024, 3, 22, 9, 30, 0), next(e, now));
        // A day earlier in this week moves to next week.
        e.path = monday;
        assertEquals(at(2024, 3, 25, 9, 30, 0), next(e, now));
    }

    @Test
    public void intervalRepeatRoundsUpAndTheEndDateStopsRepeats() {
        TaskRecord e = event(at(2024, 3, 20, 10, 0, 0), RepeatType.INTERVAL.value());
        // The steps here are 900 seconds long. From 10:00 they fall at 10:15, 10:30 and so on, so
        // at 10:20 the next is 10:30.
        e.groupId = 900L;
        assertEquals(at(2024, 3, 20, 10, 30, 0), next(e, at(2024, 3, 20, 10, 20, 0)));
        // Before the 10:00 start, the interval repeat gives null rather than the start itself.
        assertNull(next(e, at(2024, 3, 20, 9, 0, 0)));

        TaskRecord daily = event(at(2024, 1, 10, 9, 30, 0), RepeatType.DAILY.value());
        // scheduledAt ends the repeats. The next daily occurrence, 21 March at 9:30, falls after
        // 9:00 that day, so there is none.
        daily.scheduledAt = at(2024, 3, 21, 9, 0, 0);
        assertNull(next(daily, at(2024, 3, 20, 12, 0, 0)));
    }

    @Test
    public void durationAndReminderTextsUseTheLargestWholeUnit() {
        // 14 days is 1209600 seconds, exactly two weeks. 90000 seconds is 25 hours but not a whole
        // number of days, so hours are used.
        assertEquals("2 weeks", AppHelper.formatDuration(14 * 86400));
        assertEquals("25 hours", AppHelper.formatDuration(90000));
        assertEquals("1 minute", AppHelper.formatDuration(60));

        UsageStats reminder = new UsageStats();
        reminder.endTime = 0;
        // Offsets are in seconds. 0 reads as Just now. -5400 is an hour and a half, not a whole
        // hour, so it shows as 90 minutes. A positive offset gives null.
        assertEquals("Just now", AppHelper.formatReminderTime(reminder, false));
        reminder.endTime = -5400;
        assertEquals("90 minutes", AppHelper.formatReminderTime(reminder, false));
        reminder.endTime = 60;
        assertNull(AppHelper.formatReminderTime(reminder, false));
    }

    @Test
    public void coloursFollowTheTheme() {
        // The base colours swap to their text colour on a theme of the same shade.
        assertEquals(ColorOption.DARK_BASE_TEXT.getColor(), AppHelper.getColorForType(ColorOption.DARK_BASE, ThemeMode.DARK));
        assertEquals(ColorOption.LIGHT_BASE_TEXT.getColor(), AppHelper.getColorForType(ColorOption.LIGHT_BASE, ThemeMode.LIGHT));
        // A dark colour is brightened on the dark theme (grey becomes white).
        assertEquals(Color.WHITE, AppHelper.getColorForType(ColorOption.LIGHT_BASE_TEXT, ThemeMode.DARK));

        // The event colour: paler on the dark theme, darker on the light one, none without a colour.
        float[] base = AppUtils.toHsv(ColorOption.DEFAULT.getColor());
        float[] dark = AppUtils.toHsv(AppHelper.getColorForTheme(ColorOption.DEFAULT, ThemeMode.DARK));
        float[] light = AppUtils.toHsv(AppHelper.getColorForTheme(ColorOption.DEFAULT, ThemeMode.LIGHT));
        // On dark, saturation is scaled by 0.36 and value raised to 1. On light, saturation is
        // scaled by 0.9 and value by 0.7, each checked in HSV within 0.01.
        assertEquals(base[1] * 0.36f, dark[1], 0.01f);
        assertEquals(1f, dark[2], 0.01f);
        assertEquals(base[1] * 0.9f, light[1], 0.01f);
        assertEquals(base[2] * 0.7f, light[2], 0.01f);
        assertEquals(0, AppHelper.getColorForTheme(null, ThemeMode.DARK));

        // Title text in a base colour stays readable on the theme.
        EditText title = new EditText(app);
        // applyTextColor reads the theme from AdStore, so the theme is set before the call. On
        // dark, DARK_BASE text becomes LIGHT_BASE.
        AdStore.setThemeMode(ThemeMode.DARK);
        AppHelper.applyTextColor(title, ColorOption.DARK_BASE);
        assertEquals(ColorOption.LIGHT_BASE.getColor(), title.getCurrentTextColor());
    }

    @Test
    public void adsWaitForTheIntervalTheGraceAndALaterLaunch() {
        // A direct preference editor lets the test write the launch and last-shown stamps that
        // AppHelper reads.
        android.content.SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(app).edit();
        long now = System.currentTimeMillis();

        // Installed at this moment, so the interval cannot have passed. tearDown puts the install
        // time back to 0.
        AdStore.setInstallTime(now);
        assertFalse(AppHelper.isIntervalElapsed());
        AdStore.setInstallTime(now + DAY);         // clock set back before the install
        assertTrue(AppHelper.isIntervalElapsed());

        // Past the interval, but no launch after the install yet, then within the grace period.
        AdStore.setInstallTime(now - 2 * DAY);
        assertTrue(AppHelper.isIntervalElapsed());
        assertFalse(AppHelper.shouldShowAd());
        prefs.putLong(StringDecoder.decode(-116114892957747L), now).commit();
        assertFalse(AppHelper.shouldShowAd());

        // The same launch stamp, with the install moved four days back, now lies outside the grace
        // period, so an ad is due.
        AdStore.setInstallTime(now - 4 * DAY);
        assertTrue(AppHelper.shouldShowAd());
        // Shown a moment ago: not again before the stored interval.
        prefs.putLong(StringDecoder.decode(-116046173481011L), now - 1000).commit();
        assertFalse(AppHelper.shouldShowAd());
    }

    @Test
    public void eventsSortByTimeThenTitleThenIdEitherWayRound() {
        // early and late differ only in time, thirty days apart. twin matches early in time and
        // title, so only the id separates them.
        TaskRecord early = timed(1L, at(2024, 1, 1, 9, 0, 0)), late = timed(2L, at(2024, 1, 31, 9, 0, 0));
        TaskRecord twin = timed(3L, at(2024, 1, 1, 9, 0, 0));
        java.util.Comparator order = AppHelper.eventComparator();

        assertTrue("thirty days apart", order.compare(early, late) < 0 && order.compare(late, early) > 0);
        // Swapping the arguments must flip the sign, shown here on the id tie-break.
        assertEquals("same time and title", -Integer.signum(order.compare(twin, early)), Integer.signum(order.compare(early, twin)));
        assertEquals(0, order.compare(early, early));
    }

    /**
     * Every timed event gets the same time in createdAt and updatedAt and the title Dentist. Two
     * of them are then ordered by time, or on a tie by id.
     */
    static TaskRecord timed(long id, Date time) {
        TaskRecord e = event(time, null);
        e.recordId = id;
        e.updatedAt = time;
        e.title = "Dentist";
        return e;
    }

    @Test
    @Config(shadows = CountingAdLoader.class, instrumentedPackages = "com.applovin.mediation.nativeAds")
    public void rowsAskingForAdsWhileALoadRunsStartNoSecondLoad() {
        // The row only needs a context, so the activity is built but not created.
        View row = new View(Robolectric.buildActivity(Activity.class).get());
        ((AtomicBoolean) AppHelper.loadingFlags.get(AdPlacementType.PRIMARY)).set(false);
        // The count is static as well, so it is reset before each use.
        CountingAdLoader.loads = 0;

        AppHelper.loadAds(AdPlacementType.PRIMARY, row);
        AppHelper.loadAds(AdPlacementType.PRIMARY, row); // the first chain has not answered yet
        assertEquals(1, CountingAdLoader.loads);
    }

    /** Counts the ad loads the app starts; the stand-in loader answers none of them. */
    @Implements(MaxNativeAdLoader.class)
    public static class CountingAdLoader {
        /**
         * Static so the test can read the count directly from the shadow class.
         */
        static int loads;

        @Implementation
        protected void loadAd(MaxNativeAdView view) {
            // No listener is ever called, so the first load never finishes during the test.
            loads++;
        }
    }
}
