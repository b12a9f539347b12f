/*
 * Keeps the process-wide state in static fields behind plain getters and setters, so any class can
 * reach settings, theme, colours, lock data and ad queues. The static block builds a queue per ad
 * placement and runs refresh, so the colour lists and weekday order exist before any setter runs;
 * other fields stay null, false or 0 until startup code sets them.
 */
package store;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import androidx.core.graphics.ColorUtils;

import app.db.Item;
import app.model.AdPlacementType;
import app.model.ColorOption;
import app.model.LockType;
import app.model.ThemeMode;
import app.util.AppHelper;
import data.AdClickRecord;
import data.CachedAd;
import strings.StringDecoder;
import types.RepeatOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The app's global state: the application context, the settings row, theme, colours, lock data,
 * typeface, the ad queues and click records, install and unlock times and flags. AppHelper.init
 * fills it once per process; everything else reads it from here.
 */
public abstract class AdStore {

    /**
     * WakeLockHelper reaches system services through this context, so it must be set before any
     * wake lock is taken.
     */
    private static Context context;

    private static boolean initialized;

    private static Item settings;

    private static ThemeMode themeMode;

    private static Typeface typeface;

    // The base colour from the settings row, and the colour chosen on the current screen (null
    // when none is, so the base colour applies).
    private static ColorOption colorOption;

    private static ColorOption selectedColor;

    private static Collection<ColorOption> lightColors = new LinkedHashSet<>();

    private static List<ColorOption> colorOptions = new ArrayList<>();

    private static List<RepeatOption> weekdayOrder = new ArrayList<>();

    private static LockType lockType;

    private static String lockCode;

    private static String backupLockCode;

    private static String passwordHint;

    private static Date lastUnlockTime;

    private static boolean skipLock;

    private static long installTime;

    // When ads were last fetched from the promo server; 0 while never. No code fetches them.
    private static long lastFetchedAt;

    /**
     * Filled in the static block with one ConcurrentLinkedQueue per AdPlacementType, so each
     * placement has a queue from class load on, and each queue takes adds and polls from several
     * threads.
     */
    private static final Map<AdPlacementType, Queue<CachedAd>> adQueues = new HashMap<>();

    private static CachedAd cachedAd;

    private static final List<AdClickRecord> clickRecords = new ArrayList<>();

    static {
        for (AdPlacementType type : AdPlacementType.values()) {
            adQueues.put(type, new ConcurrentLinkedQueue<CachedAd>());
        }
        // Running refresh here means the colour and weekday getters return filled lists even
        // before startup code runs.
        refresh();
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context value) {
        context = value;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }

    /**
     * Rebuilds the derived lists: the colour options, the light ones among them (those that read
     * better with dark text on top) and the weekdays in the order of the current locale's week.
     */
    public static void refresh() {
        List<ColorOption> options = new ArrayList<>(Arrays.asList(ColorOption.values()));
        Collection<ColorOption> light = new LinkedHashSet<>();
        for (ColorOption option : options) {
            // OR-ing in 0xFF000000 forces full alpha, because calculateContrast rejects a
            // background that is not opaque; for example 0x00336699 becomes 0xFF336699.
            int color = option.getColor() | 0xFF000000;
            // An option counts as light when black text has more contrast on it than white: pure
            // white scores 21 against black and 1 against white, so it joins the set.
            if (ColorUtils.calculateContrast(Color.BLACK, color) > ColorUtils.calculateContrast(Color.WHITE, color)) {
                light.add(option);
            }
        }
        // The fields are assigned only after each list is complete, and a later call replaces the
        // objects instead of editing lists that callers may still hold.
        colorOptions = options;
        lightColors = light;

        List<RepeatOption> order = new ArrayList<>();
        // Calendar.getInstance follows the default locale at call time, so refresh must run again
        // after a locale change for the order to follow it.
        int first = Calendar.getInstance().getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            // Maps step i to a DAY_OF_WEEK value from 1 to 7, wrapping after Saturday: with first
            // = 2 (Monday) the days come out 2, 3, 4, 5, 6, 7, 1.
            int day = (first - 1 + i) % 7 + 1;
            for (RepeatOption option : RepeatOption.values()) {
                if (option.getCalendarDay() == day) {
                    order.add(option);
                }
            }
        }
        weekdayOrder = order;
    }

    public static Item getSettings() {
        return settings;
    }

    public static void setSettings(Item value) {
        settings = value;
    }

    public static ThemeMode getThemeMode() {
        return themeMode;
    }

    public static void setThemeMode(ThemeMode value) {
        themeMode = value;
    }

    public static Typeface getTypeface() {
        return typeface;
    }

    public static void setTypeface(Typeface value) {
        typeface = value;
    }

    /**
     * Returns the field set by setColorOption; the getter and setter names differ but share this
     * one field.
     */
    public static ColorOption getDefaultColor() {
        return colorOption;
    }

    public static void setColorOption(ColorOption value) {
        colorOption = value;
    }

    /**
     * Null until a screen sets a colour; PinInputBackground falls back to getDefaultColor in that
     * case.
     */
    public static ColorOption getSelectedColor() {
        return selectedColor;
    }

    public static void setSelectedColor(ColorOption value) {
        selectedColor = value;
    }

    public static Collection<ColorOption> getLightColors() {
        return lightColors;
    }

    public static List<ColorOption> getColorOptions() {
        return colorOptions;
    }

    public static List<RepeatOption> getWeekdayOrder() {
        return weekdayOrder;
    }

    public static LockType getLockType() {
        return lockType;
    }

    public static void setLockType(LockType value) {
        lockType = value;
    }

    public static String getLockCode() {
        return lockCode;
    }

    public static void setLockCode(String value) {
        lockCode = value;
    }

    public static void setBackupLockCode(String value) {
        backupLockCode = value;
    }

    public static String getPasswordHint() {
        return passwordHint;
    }

    public static void setPasswordHint(String value) {
        passwordHint = value;
    }

    public static Date getLastUnlockTime() {
        return lastUnlockTime;
    }

    public static void setLastUnlockTime(Date value) {
        lastUnlockTime = value;
    }

    public static void setSkipLock(boolean value) {
        skipLock = value;
    }

    public static long getInstallTime() {
        return installTime;
    }

    public static void setInstallTime(long value) {
        installTime = value;
    }

    public static long getLastFetchedAt() {
        return lastFetchedAt;
    }

    /**
     * Whether PremiumActivity has recorded a purchase (its own preference and key).
     */
    public static boolean isPremium() {
        // Reads the stored flag on every call, so the answer follows the preference rather than a
        // cached field; a missing entry counts as false.
        return AppHelper.getPrefs().getBoolean(StringDecoder.decode(-5592499529779L), false);
    }

    /**
     * Returns the map itself, not a copy, so polling a queue through it removes that ad for every
     * caller.
     */
    public static Map<AdPlacementType, Queue<CachedAd>> getAdQueues() {
        return adQueues;
    }

    public static CachedAd getNativeAd() {
        return cachedAd;
    }

    public static void setCachedAd(CachedAd value) {
        cachedAd = value;
    }

    public static List<AdClickRecord> getClickRecords() {
        return clickRecords;
    }
}
