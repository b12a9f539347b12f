/*
 * Keeps the app-wide wiring of an event and reminder app in one static helper. It loads settings,
 * theme, lock and install data from the database and preferences into AdStore at startup, and
 * schedules reminder alarms and periodic WorkManager jobs. It also backs up and restores the raw
 * database file, builds attachment thumbnails, derives theme colours, and loads, caches and binds
 * native ads in lists. Shared state sits in static fields: a seven-thread executor for network
 * posts, reminder scheduling and batch tasks, and one AtomicBoolean per ad placement that guards
 * ad load chains. init must run before the rest, since most methods read the context, settings and
 * install time it stores in AdStore.
 */
package app.util;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import co.caldeto.calendar.SyncJobWorker;
import co.caldeto.calendar.receiver.EventNotificationReceiver;
import co.caldeto.calendar.widget.RefreshWidgetsJobWorker;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import logconfig.LogConfig;
import logconfig.LogHandler;

import data.AdClickRecord;
import store.AdStore;
import data.CachedAd;
import data.FeedbackRequest;
import data.NativeAdHolder;
import app.adapter.EventHolder;
import app.db.AttachmentData;
import app.db.Item;
import app.db.TaskRecord;
import app.db.TaskRecordDao;
import app.db.UsageStats;
import app.db.dao.AlarmDao;
import app.db.dao.DatabaseHelper;
import app.db.dao.HistoryDao;
import app.db.dao.AttachmentDao;
import app.db.dao.TaskDao;
import query.TaskQuery;
import query.HistoryQuery;
import query.NotificationQuery;
import query.AttachmentQuery;
import errors.UserVisibleException;
import enums.AdPlacement;
import app.model.AdPlacementType;
import enums.AdSource;
import app.model.ColorOption;
import app.model.LockType;
import types.RepeatOption;
import types.RepeatType;
import app.model.ThemeMode;
import model.TimingConstants;
import res.ColorIds;
import res.DrawableIds;
import res.IntegerIds;
import res.StringIds;
import res.ViewIds;
import strings.StringDecoder;
import provider.CalendarWidgetProvider;
import callbacks.IoTask;
import callbacks.ValueHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared abstract and holding only static members, so it acts as a namespace of helpers rather
 * than a type that callers instantiate.
 */
public abstract class AppHelper {

    /**
     * Three-state cache: null until isNativeAdEnabled first reads the launch count, then fixed for
     * the life of the process, so later launches do not change the answer.
     */
    static Boolean adsEligible;

    /**
     * Created lazily by getPrefs: encrypted preferences on API 23 and later, PlainPreferences
     * below that.
     */
    private static SharedPreferences securePrefs;

    /**
     * Assigned only in init from the 24-hour setting, and init runs its body once, so a later
     * change of that setting does not reach this formatter.
     */
    static DateFormat dateFormat;

    /**
     * Reads the theme from the stored settings name rather than from AdStore.getThemeMode, then
     * hands off to getColorForTheme, which returns 0 for a null key.
     */
    public static int getTextColor(ColorOption key) {
        ThemeMode mapped = (ThemeMode) AppUtils.findByValue(ThemeMode.values(), AdStore.getSettings().name);
        return getColorForTheme(key, mapped);
    }

    static org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(StringDecoder.decode(-117012541122611L));

    /**
     * One flag per placement, all created in the static block below. A flag is true while a load
     * chain for that placement is running, and the ad callbacks set it back to false.
     */
    static Map<AdPlacementType, AtomicBoolean> loadingFlags = new HashMap<>();

    private static ExecutorService executor;

    static {
        // Seven worker threads shared by sendFeedback, sendRequest, scheduleEventCheck and runAll,
        // and by any caller of getExecutor.
        executor = Executors.newFixedThreadPool(7);

        // Every AdPlacementType value gets its flag before any load can start, so loadingFlags.get
        // returns a flag for any placement.
        for (AdPlacementType key : AdPlacementType.values()) {
            loadingFlags.put(key, new AtomicBoolean(false));
        }
    }

    /**
     * One request on the Google native loader. remaining is the budget of ads still to try in this
     * chain, and each success or failure spends one. Successes continue on the MAX loader through
     * retryLoad, and failures switch to loadMaxNativeAd, so the chain alternates between the two
     * SDKs.
     */
    static void loadGoogleNativeAd(int remaining, AdPlacementType key, Runnable callback, View hostView) {
        boolean compactLayout = AppUtils.isCompactLayout();
        // PRIMARY follows the compact-layout setting as it is, and every other placement uses the
        // opposite, so the two placements ask for different media shapes.
        boolean compact = AdPlacementType.PRIMARY.equals(key) ? compactLayout : !compactLayout;
        int mediaAspectRatio = compact ? 2 : 3;

        // hostView is used only for its context here. The Google loader accepts any context,
        // unlike the MAX path, which casts to Activity.
        AdLoader adLoader = new AdLoader.Builder(hostView.getContext(), StringDecoder.decode(-115994633873459L))
                .forNativeAd(ad -> {
                    // The ad goes into the placement's shared queue with its load time, which
                    // destroyExpiredAds later uses to drop ads older than an hour.
                    Queue cache = (Queue) AdStore.getAdQueues().get(key);
                    cache.offer(new CachedAd(ad, System.currentTimeMillis()));
                    boolean loaded = false;
                    // The callback fires at most once per chain. After the first success the chain
                    // goes on with null. Example: remaining 3 and a success run the callback, and
                    // next becomes 2 with a null callback.
                    if (!cache.isEmpty() && callback != null) {
                        callback.run();
                        loaded = true;
                    }
                    int next = remaining - 1;
                    // When the budget is used up the placement's flag is cleared, which lets
                    // loadAdsWithCallback start a new chain later.
                    if (next <= 0) {
                        AtomicBoolean flag = loadingFlags.get(key);
                        flag.set(false);
                        return;
                    }
                    // Whichever network just succeeded, the next load in the chain goes through
                    // retryLoad and so to the MAX loader.
                    if (loaded) {
                        retryLoad(next, key, null, hostView);
                    } else {
                        retryLoad(next, key, callback, hostView);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // A failure also spends one unit of the budget. With remaining 1 nothing
                        // further is tried and the flag is cleared.
                        int next = remaining - 1;
                        if (next <= 0) {
                            AtomicBoolean flag = loadingFlags.get(key);
                            flag.set(false);
                            return;
                        }
                        loadMaxNativeAd(next, key, callback, hostView);
                    }

                    @Override
                    public void onAdOpened() {
                        // Counts a click on the first record whose placement equals the ADMOB
                        // value and whose source equals the APPLOVIN value. If no record matches,
                        // no count changes.
                        AdClickRecord target = null;
                        for (Object object : AdStore.getClickRecords()) {
                            AdClickRecord record = (AdClickRecord) object;
                            boolean matches = AdPlacement.ADMOB.value().equals(record.placement);
                            if (matches && AdSource.APPLOVIN.value().equals(record.source)) {
                                target = record;
                                break;
                            }
                        }
                        if (target != null) {
                            target.clicks += 1;
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setMediaAspectRatio(mediaAspectRatio)
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Mirrors loadGoogleNativeAd on the MAX SDK. The host view's context is cast to Activity, so
     * it must be one. A failure falls back to the Google loader with the reduced budget.
     */
    static void loadMaxNativeAd(int remaining, AdPlacementType key, Runnable callback, View hostView) {
        MaxNativeAdLoader adLoader = new MaxNativeAdLoader(StringDecoder.decode(-115543662307379L), (Activity) hostView.getContext());
        adLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView view, MaxAd ad) {
                Queue cache = (Queue) AdStore.getAdQueues().get(key);
                // A MAX entry keeps both the ad and the rendered view, because bindNativeAd later
                // puts that same view into the list row.
                cache.offer(new CachedAd(ad, view, System.currentTimeMillis()));
                boolean loaded = false;
                // Same once-only callback rule as the Google path: after the first success the
                // chain goes on without a callback.
                if (!cache.isEmpty() && callback != null) {
                    callback.run();
                    loaded = true;
                }
                int next = remaining - 1;
                if (next <= 0) {
                    AtomicBoolean flag = loadingFlags.get(key);
                    flag.set(false);
                    return;
                }
                if (loaded) {
                    retryLoad(next, key, null, hostView);
                } else {
                    retryLoad(next, key, callback, hostView);
                }
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                // The network comes from the ad's reported network name through networkFromName,
                // so clicks are counted per mediated network and not as one MAX total.
                AdPlacement type = getNetworkType(ad);
                AdClickRecord target = null;
                for (Object object : AdStore.getClickRecords()) {
                    AdClickRecord record = (AdClickRecord) object;
                    boolean matches = type.value().equals(record.placement);
                    if (matches && AdSource.APPLOVIN.value().equals(record.source)) {
                        target = record;
                        break;
                    }
                }
                if (target != null) {
                    target.clicks += 1;
                }
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                // Spends one unit and clears the flag at zero. Otherwise the next attempt goes to
                // the Google loader.
                int next = remaining - 1;
                if (next <= 0) {
                    AtomicBoolean flag = loadingFlags.get(key);
                    flag.set(false);
                    return;
                }
                loadGoogleNativeAd(next, key, callback, hostView);
            }
        });
        // The binder maps the placement's layout to the shared view ids. A placement layout
        // without any of these ids cannot show that part of the ad.
        int layoutId = key.getLayoutId();
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(layoutId)
                .setTitleTextViewId(ViewIds.titleTextView)
                .setBodyTextViewId(ViewIds.bodyTextView)
                .setIconImageViewId(ViewIds.iconImageView)
                .setOptionsContentViewGroupId(ViewIds.optionsContainer)
                .setCallToActionButtonId(ViewIds.ctaButton)
                .build();
        // A fresh view is built for every request. On success that view travels with the ad in the
        // cache.
        MaxNativeAdView view = new MaxNativeAdView(binder, hostView.getContext());
        adLoader.loadAd(view);
    }

    /**
     * Every continuation of a chain starts on the MAX loader, whichever network produced the
     * previous result.
     */
    private static void retryLoad(int remaining, AdPlacementType key, Runnable callback, View hostView) {
        loadMaxNativeAd(remaining, key, callback, hostView);
    }

    /**
     * Calls sendRequest in its failure mode: a different endpoint, a 403 handled by clearing
     * preferences, and no image download.
     */
    public static void sendRequestWithRetry(ValueHandler callback, Runnable fallback) {
        sendRequest(callback, fallback, true);
    }

    /**
     * With showTime false, endTime is a signed offset in seconds. Zero gives the just-now text and
     * negative values give the largest whole unit. Example: -5400 s is 1.5 h but 90 whole minutes,
     * so it reads as 90 minutes. With no whole unit, count is -1 and unit is null. Positive
     * offsets return null.
     */
    public static String formatReminderTime(UsageStats reminder, boolean showTime) {
        // Uses the context stored by init, so this must not run before init.
        Context context = AdStore.getContext();
        if (!showTime) {
            long diff = reminder.endTime;
            if (diff == 0) return context.getString(StringIds.justNow);
            if (diff < 0) {
                // Takes the magnitude of a negative offset. The double divisions below let whole
                // units be found by comparing each quotient with its truncation.
                double value = diff * -1L;
                double days = value / 86400;

                double hours = value / 3600;

                double minutes = value / 60;

                String unit = null;
                long count = -1;
                // Days are tested before hours and minutes, so the largest whole unit wins.
                // Example: -86400 gives days 1.0 and the singular day text. -7200 gives days
                // 0.083, which is not whole, then hours 2.0 and the plural hours text.
                if (days > 0 && days - (long) days == 0) {
                    count = (long) days;
                    unit = count > 1 ? context.getString(StringIds.daysPlural) : context.getString(StringIds.daySingular);
                } else if (hours > 0 && hours - (long) hours == 0) {
                    count = (long) hours;
                    unit = count > 1 ? context.getString(StringIds.hoursPlural) : context.getString(StringIds.hourSingular);
                } else if (minutes > 0 && minutes - (long) minutes == 0) {
                    count = (long) minutes;
                    unit = count > 1 ? context.getString(StringIds.minutesPlural) : context.getString(StringIds.minuteSingular);
                }

                // The count and unit go into the StringIds.countWithUnit format, so that resource
                // must take a number and then a string.
                return context.getString(StringIds.countWithUnit, count, unit);
            }

        } else {

            // The pattern is picked by the 24-hour setting. The formatter and the calendar below
            // use the same zone, so midnight plus an offset prints as that wall-clock time.
            DateFormat timeFormat = AppUtils.is24HourFormat() ? new SimpleDateFormat(StringDecoder.decode(-114856467540019L)) : new SimpleDateFormat(StringDecoder.decode(-114830697736243L));
            timeFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode(-114796337997875L)));

            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(StringDecoder.decode(-114779158128691L)));
            // Now is shifted by AppUtils.getTimeOffset before truncation, so the midnight used is
            // the one of the offset-adjusted day.
            calendar.setTime(new Date(System.currentTimeMillis() + AppUtils.getTimeOffset(new Date())));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            // With showTime true, endTime is seconds after midnight in the formatter's zone. Example:
            // 34200 s shows as 9:30.
            long interval = calendar.getTime().getTime() + reminder.endTime * 1000L;

            return context.getString(StringIds.atTimeFormat, timeFormat.format(new Date(interval)));

        }

        // Reached only when showTime is false and the offset is positive.
        return null;
    }

    /**
     * Always recycles source, so callers must not use that bitmap afterwards. A null source gives
     * null, a failed decode gives null, and an exception gives AppUtils.emptyBytes(). Example: a
     * 1080 shorter side with a 360 thumbnail gives scale 3 before the sample size is computed.
     */
    private static byte[] compressThumbnail(Bitmap source) {
        byte[] loaded;
        if (source == null) return null;
        ByteArrayOutputStream out = null;
        Bitmap decoded = null;
        try {
            // The shorter side decides the scale, so tall and wide images are treated alike.
            int shortSide = Math.min(source.getWidth(), source.getHeight());
            int thumbSize = getThumbnailSize();
            // Only images larger than the thumbnail target are shrunk. Smaller ones are encoded to
            // JPEG at their own size.
            if (shortSide > thumbSize) {
                int scale = shortSide / thumbSize;
                // The bitmap is encoded to bytes first because inSampleSize applies only while
                // decoding.
                byte[] compressed = AppUtils.toCompressedBytes(source);
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // The integer ratio goes through AppUtils.calculateSampleSize, so the sample
                // actually used may differ from scale.
                opt.inSampleSize = AppUtils.calculateSampleSize(scale);
                decoded = BitmapFactory.decodeByteArray(compressed, 0, compressed.length, opt);
                if (decoded != null) {
                    out = new ByteArrayOutputStream();
                    // Re-encodes the downsampled image as JPEG at quality 50.
                    decoded.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    loaded = out.toByteArray();
                } else {
                    loaded = null;
                }
            } else {
                loaded = AppUtils.toJpegBytes(source);
            }
        } catch (Exception e) {
            log.error(StringDecoder.decode(-117218699552819L), e);
            // On any exception an empty array comes back, which is different from the null given
            // for a failed decode.
            loaded = AppUtils.emptyBytes();
        } finally {
            AppUtils.closeQuietly(out);
            // The intermediate bitmap is recycled here on every path, including after an
            // exception.
            if (decoded != null && !decoded.isRecycled()) decoded.recycle();
            if (!source.isRecycled()) source.recycle();
        }
        return loaded;
    }

    public static void sendFeedback(FeedbackRequest feedback, Runnable success, Runnable error, View view) {
        // All work runs on the shared executor. Only the callbacks are posted back through
        // view.post, so success and error run on the view's UI thread.
        executor.execute(() -> {
            try {
                // The language sent is always the device default, whatever the caller put in the
                // request.
                feedback.language = Locale.getDefault().getLanguage();
                JSONObject json = new JSONObject();

                json.put(StringDecoder.decode(-109380384237619L), feedback.message);

                json.put(StringDecoder.decode(-109320254695475L), feedback.contact);

                json.put(StringDecoder.decode(-108980952279091L), feedback.language);

                // The endpoint URL comes from a format string filled with a second decoded value.
                String url = String.format(Locale.ENGLISH, StringDecoder.decode(-108950887508019L), StringDecoder.decode(-108873578096691L));
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // Read timeout 9999 ms and connect timeout 18000 ms. A stalled server ends in the
                // catch block and the error callback.
                conn.setReadTimeout(9999);
                conn.setConnectTimeout(18000);

                conn.setRequestMethod(StringDecoder.decode(-109045376788531L));

                conn.setDoInput(true);

                conn.setDoOutput(true);

                conn.setRequestProperty(StringDecoder.decode(-109015312017459L), StringDecoder.decode(-119688305748019L));
                conn.setRequestProperty(StringDecoder.decode(-119606701369395L), StringDecoder.decode(-119585226532915L));

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StringDecoder.decode(-119778500061235L)));

                writer.write(json.toString());

                writer.flush();

                writer.close();

                os.close();

                // The status code is read only to complete the exchange. getResponseCode returns
                // normally for error statuses, so any HTTP reply counts as success and only
                // exceptions reach the error path.
                conn.getResponseCode();

                view.post(new Runnable() {
                    public void run() {
                        success.run();
                    }
                });
            } catch (Exception e) {
                // The exception is logged only when isPremium is true. The toast and the error
                // callback run on the UI thread in every failure.
                if (AdStore.isPremium())
                    log.error(StringDecoder.decode(-119752730257459L), e);
                view.post(new Runnable() {
                    public void run() {
                        AppUtils.showToast(StringIds.errorMessage);
                        error.run();
                    }
                });
            }
        });
    }

    /**
     * A missing file becomes a RuntimeException before the database is touched. Otherwise
     * restoreDatabase takes the stream and closes it.
     */
    public static void importDatabase(File file) {
        InputStream ins;
        try {
            ins = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
        restoreDatabase(ins);
    }

    /**
     * Writes a byte copy of the database file to out and always closes out, so callers hand over
     * ownership of the stream. The settings row's active flag is cleared and saved before the copy
     * and restored afterwards, so the backup carries active as false.
     */
    public static void copyDatabaseTo(OutputStream out) {
        Item settings = null;
        boolean active = false;
        InputStream ins = null;
        try {
            Context context = AdStore.getContext();

            // The first row of the history query is taken as the settings record. An empty result
            // throws here.
            Collection items = HistoryDao.getInstance().query(new HistoryQuery());

            settings = (Item) items.iterator().next();
            active = settings.active;
            // Must be saved before DatabaseHelper.close so the copied file already holds the
            // cleared flag.
            settings.active = false;

            HistoryDao.getInstance().update(settings);

            // The helper is closed before the raw file is read, and the finally block reopens it
            // through reset whether or not the copy worked.
            DatabaseHelper.close();

            File db = context.getDatabasePath(StringDecoder.decode(-116510029948979L));

            // copy database to output stream

            ins = new BufferedInputStream(new FileInputStream(db), 16384);

            // Copies in 16 KB chunks until read returns -1.
            byte[] buffer = new byte[16384];

            int chunkSize;

            while ((chunkSize = ins.read(buffer)) != -1) out.write(buffer, 0, chunkSize);

            out.flush();

        } catch (RuntimeException e) {
            // Runtime exceptions pass through unchanged and checked ones are wrapped, so callers
            // only ever see unchecked exceptions.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            DatabaseHelper.reset(AdStore.getContext());

            // The live database gets its active flag back after reopening.
            settings.active = active;

            HistoryDao.getInstance().update(settings);

            // Both the input and the caller's output stream are closed here.
            AppUtils.closeQuietly(ins);
            AppUtils.closeQuietly(out);
        }
    }

    /**
     * Replaces the database file with the stream's bytes, then reopens the database. The current
     * settings row's active flag and note are kept and written onto the first row of the restored
     * data, while every other setting comes from the backup. Afterwards AdStore gets the restored
     * settings, colour and theme, and reminders are rescheduled.
     */
    public static void restoreDatabase(InputStream ins) {
        Item settings = null;
        boolean active = false;
        String note = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // get settings
            Collection items = HistoryDao.getInstance().query(new HistoryQuery());

            settings = (Item) items.iterator().next();
            active = settings.active;
            // active and note are read before the file is overwritten, because after the copy only
            // the backup's values are left.
            note = settings.note;

            // close database
            DatabaseHelper.close();

            // restore backup data

            File db = AdStore.getContext().getDatabasePath(StringDecoder.decode(-116458490341427L));
            in = new BufferedInputStream(ins, 16384);
            // FileOutputStream truncates the existing database file before the copy.
            out = new FileOutputStream(db);
            byte[] buf = new byte[16384];
            int count;
            while ((count = in.read(buf)) != -1) out.write(buf, 0, count);
            out.flush();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Reopens the database even when the copy failed, so the finally block always has a
            // helper to query.
            DatabaseHelper.reset(AdStore.getContext());

            AppUtils.closeQuietly(in);
            AppUtils.closeQuietly(out);

            // keep the current settings on the restored database
            Collection items = HistoryDao.getInstance().query(null);
            // The first row of the reopened database is treated as its settings record, the same
            // rule init uses.
            settings = (Item) items.iterator().next();
            settings.active = active;
            settings.note = note;
            HistoryDao.getInstance().update(settings);

            // AdStore is refreshed so colours and theme follow the restored settings without a
            // restart.
            AdStore.setSettings(settings);

            // A url matching no ColorOption falls back to DEFAULT. The theme is stored as
            // findByValue returns it.
            ColorOption colorOption = (ColorOption) AppUtils.findByValue(ColorOption.values(), settings.url);
            if (colorOption != null) {
                AdStore.setColorOption(colorOption);
            } else {
                AdStore.setColorOption(ColorOption.DEFAULT);
            }

            ThemeMode themeMode = (ThemeMode) AppUtils.findByValue(ThemeMode.values(), settings.name);
            AdStore.setThemeMode(themeMode);

            // reschedule event notifications
            scheduleEventCheck();
        }
    }

    /**
     * Writes a database backup to a file on the first writable storage root, falling back to the
     * external storage directory, and throws UserVisibleException when neither can be written.
     * handler receives the File after the copy.
     */
    public static void saveFile(final String directory, final String name, final ValueHandler handler) {
        final Context context = AdStore.getContext();
        File storageDir = null;
        for (File dir : AppUtils.getStorageRoots(context)) {
            if (dir != null && dir.exists() && dir.canWrite()) {
                storageDir = dir;
                break;
            }
        }
        if (storageDir == null) {
            storageDir = Environment.getExternalStorageDirectory();
        }

        // no writable storage found
        if (storageDir == null || !storageDir.exists() || !storageDir.canWrite()) {
            // Reported through UserVisibleException, so the caller can show the
            // StringIds.noStorageError text.
            throw new UserVisibleException(StringIds.noStorageError);
        }
        File file;
        try {
            // The path is built by a format from the root, the directory, the name and a fixed
            // suffix.
            String path = String.format(StringDecoder.decode(-116299576551475L), storageDir.getAbsolutePath(), directory, name, StringDecoder.decode(-116522914850867L));
            final File target = file = new File(path);
            OutputStream out;
            if (!file.exists()) {
                // If the parent directory is missing it is created and a media scan of it is
                // requested. The backup is then written inside the scan callback, so handler runs
                // later and not on the caller's thread.
                if (!target.getParentFile().isDirectory()) {
                    target.getParentFile().mkdirs();
                    MediaScannerConnection.scanFile(context, new String[]{target.getParentFile().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            try {
                                if (target.getParentFile().isDirectory()) {
                                    target.createNewFile();
                                    OutputStream out = new BufferedOutputStream(new FileOutputStream(target), 16384);
                                    copyDatabaseTo(out);
                                    // Inside the callback, exceptions are only logged, so a failed
                                    // backup here never reaches the caller and handler is not
                                    // called.
                                    handler.handle(target);
                                }
                            } catch (Exception e) {
                                log.error(StringDecoder.decode(-111819925661747L), e);
                            }
                        }
                    });
                } else {
                    // When the directory exists, the copy and handler run at once on the caller's
                    // thread.
                    out = new FileOutputStream(target);
                    copyDatabaseTo(new BufferedOutputStream(out, 16384));
                    handler.handle(target);
                }
            } else {
                // An existing file is truncated and overwritten with the new backup.
                out = new FileOutputStream(target);
                copyDatabaseTo(new BufferedOutputStream(out, 16384));
                handler.handle(target);
            }
        }catch (IOException e){
            // IO errors while opening the file are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts the install id and a stored failed-attempt count as JSON on the shared executor.
     * failure selects the endpoint. In normal mode the reply is parsed into a NativeAdHolder with
     * its image and optional icon downloaded, then passed to success on the executor thread, not
     * the UI thread.
     */
    private static void sendRequest(ValueHandler success, Runnable error, boolean failure) {
        executor.execute(new Runnable() {
            public void run() {
                InputStream bmpIn = null, iconBmpIn = null;
                Reader reader = null;
                try {
                    // The count defaults to 0 when no attempt has failed before.
                    int failedAttempts = getPrefs().getInt(StringDecoder.decode(-128531643410483L), 0);
                    JSONObject json = new JSONObject();

                    json.put(StringDecoder.decode(-128518758508595L), AppUtils.getInstallId());

                    json.put(StringDecoder.decode(-128209520863283L), failedAttempts);

                    // Each mode fills its own format with its own decoded value, so the two modes
                    // reach different URLs.
                    String url = failure ? String.format(Locale.ENGLISH, StringDecoder.decode(-128183751059507L), StringDecoder.decode(-128359844718643L)) : String.format(Locale.ENGLISH, StringDecoder.decode(-128256765503539L), StringDecoder.decode(-127921758054451L));
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // The same timeouts as sendFeedback: 9999 ms read and 18000 ms connect.
                    conn.setReadTimeout(9999);
                    conn.setConnectTimeout(18000);

                    conn.setRequestMethod(StringDecoder.decode(-127818678839347L));

                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    conn.setRequestProperty(StringDecoder.decode(-128080671844403L), StringDecoder.decode(-128016247334963L));
                    conn.setRequestProperty(StringDecoder.decode(-127676944918579L), StringDecoder.decode(-127638290212915L));

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StringDecoder.decode(-127573865703475L)));
                    writer.write(json.toString());
                    writer.flush();
                    writer.close();
                    os.close();
                    int response = conn.getResponseCode();
                    // In failure mode a 403 clears one default-preference key and stores the
                    // current time under another. Neither callback runs in that case.
                    if (failure && response == HttpURLConnection.HTTP_FORBIDDEN) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AdStore.getContext());
                        prefs.edit().remove(StringDecoder.decode(-127548095899699L)).apply();
                        prefs.edit().putLong(StringDecoder.decode(-127784319100979L), System.currentTimeMillis()).apply();
                    } else {
                        // Every other status reads the body. An error status makes getInputStream
                        // throw, which lands in the catch block.
                        StringBuilder jsonStr = new StringBuilder();
                        reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                        String line;
                        int count = 0;
                        while ((line = ((BufferedReader) reader).readLine()) != null) {
                            // The separator goes only between lines, so a one-line body is kept
                            // unchanged.
                            if (count > 0) jsonStr.append(StringDecoder.decode(-127749959362611L));
                            jsonStr.append(line);
                            count++;
                        }
                        // An empty body counts as an error but does not raise the stored failure
                        // count.
                        if (count == 0) {
                            if (error != null)
                                error.run();
                        } else {
                            // parseJsonAd throws when a field is absent, which sends the request
                            // down the counted error path.
                            NativeAdHolder ad = parseJsonAd(jsonStr.toString());
                            // Images are fetched only in normal mode. In failure mode the parsed
                            // holder reaches success without bitmaps.
                            if (!failure) {
                                // The content of the image URL is cast to InputStream and decoded.
                                // A decode that fails leaves ad.image null without an error.
                                bmpIn = (InputStream) new URL(ad.imageUrl).getContent();
                                ad.image = BitmapFactory.decodeStream(bmpIn);
                                if (ad.iconUrl != null) {
                                    iconBmpIn = (InputStream) new URL(ad.iconUrl).getContent();
                                    ad.icon = BitmapFactory.decodeStream(iconBmpIn);
                                }
                            }
                            // success is called on the executor thread, so UI work inside it must
                            // be posted by the caller.
                            success.handle(ad);
                        }
                    }
                } catch (Exception e) {
                    // Logging is limited to premium sessions. Every failure raises the stored
                    // counter and then runs the error callback.
                    if (AdStore.isPremium())
                        log.error(StringDecoder.decode(-127741369428019L), e);
                    int failCount = getPrefs().getInt(StringDecoder.decode(-127745664395315L), 0);
                    failCount++;
                    getPrefs().edit().putInt(StringDecoder.decode(-127715599624243L), failCount).apply();
                    if (error != null)
                        error.run();
                } finally {
                    // Streams left null by an early failure are passed to closeQuietly as they
                    // are.
                    AppUtils.closeQuietly(reader);
                    AppUtils.closeQuietly(bmpIn);
                    AppUtils.closeQuietly(iconBmpIn);
                }
            }
        });
    }

    /**
     * Classifies a MAX ad by the network name it reports, through networkFromName.
     */
    public static AdPlacement getNetworkType(MaxAd ad) {
        return networkFromName(ad.getNetworkName());
    }

    /**
     * Maps a Calendar.DAY_OF_WEEK value from 1 to 7 to the matching RepeatOption. Any other value
     * gives null.
     */
    public static RepeatOption weekdayFromInt(int day) {
        RepeatOption weekday = null;
        if (day == Calendar.SUNDAY) {
            weekday = RepeatOption.SUNDAY;
        }
        if (day == Calendar.MONDAY) {
            weekday = RepeatOption.MONDAY;
        }
        if (day == Calendar.TUESDAY) {
            weekday = RepeatOption.TUESDAY;
        }
        if (day == Calendar.WEDNESDAY) {
            weekday = RepeatOption.WEDNESDAY;
        }
        if (day == Calendar.THURSDAY) {
            weekday = RepeatOption.THURSDAY;
        }
        if (day == Calendar.FRIDAY) {
            weekday = RepeatOption.FRIDAY;
        }
        if (day == Calendar.SATURDAY) {
            weekday = RepeatOption.SATURDAY;
        }
        return weekday;
    }

    /**
     * Finds the next time a possibly repeating event is due, at or after now. It uses the event's
     * time of day and the repeat type stored in event.url, and it moves calendar in place, so the
     * caller picks its time zone. A non-null scheduledAt is an end limit: an occurrence after it
     * becomes null.
     */
    public static Date nextOccurrence(TaskRecord event, Date now, Calendar calendar) {
        // An unknown or null url gives a null interval, which is handled as a one-off event.
        RepeatType interval = (RepeatType) AppUtils.findByValue(RepeatType.values(), event.url);
        calendar.setTime(event.createdAt);
        int monthDay = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);

        // Hour and minute come from createdAt and are kept for every repeat type.
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int currentWeekday = weekday;
        // A past createdAt moves the calendar to today at the event's time. A future one leaves it
        // on the creation day, and currentWeekday stays the creation weekday.
        if (event.createdAt.before(now)) {
            calendar.setTime(now);
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            currentWeekday = calendar.get(Calendar.DAY_OF_WEEK);
        }

        // Seconds and milliseconds are zeroed, so occurrences fall on whole minutes.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date occurrence = null;
        if (interval == null) {
            // A one-off event has an occurrence only while it is still ahead of now.
            if (event.createdAt.after(now)) occurrence = event.createdAt;
        } else if (interval.equals(RepeatType.DAILY)) {
            // Example: created at 08:00 some earlier day and now 09:15, today's 08:00 has passed,
            // so the result is tomorrow at 08:00.
            if (calendar.getTime().before(now)) calendar.add(Calendar.DATE, 1);
            occurrence = calendar.getTime();
        } else if (interval.equals(RepeatType.WEEKLY)) {
            // Moves to the creation weekday within the calendar's current week, then on a week if
            // that time has passed.
            calendar.set(Calendar.DAY_OF_WEEK, weekday);
            if (calendar.getTime().before(now)) calendar.add(Calendar.DAY_OF_MONTH, 7);
            occurrence = calendar.getTime();
        } else if (interval.equals(RepeatType.MONTHLY)) {
            // Keeps the creation day of month in the current month, or the next month if that time
            // has passed.
            calendar.set(Calendar.DAY_OF_MONTH, monthDay);
            if (calendar.getTime().before(now)) calendar.add(Calendar.MONTH, 1);
            occurrence = calendar.getTime();
        } else if (interval.equals(RepeatType.YEARLY)) {
            // Restores the creation month and day in the current year, or the next year if that
            // time has passed.
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, monthDay);
            if (calendar.getTime().before(now)) calendar.add(Calendar.YEAR, 1);
            occurrence = calendar.getTime();
        } else if (interval.equals(RepeatType.WEEKDAYS)) {
            // Decoded day names map to RepeatOption values. The insertion order has no effect on
            // which day is picked.
            Map byName = new LinkedHashMap<>();
            byName.put(StringDecoder.decode(-115118460545075L), RepeatOption.SUNDAY);
            byName.put(StringDecoder.decode(-115079805839411L), RepeatOption.MONDAY);
            byName.put(StringDecoder.decode(-115058331002931L), RepeatOption.TUESDAY);
            byName.put(StringDecoder.decode(-114749093357619L), RepeatOption.WEDNESDAY);
            byName.put(StringDecoder.decode(-114706143684659L), RepeatOption.THURSDAY);
            byName.put(StringDecoder.decode(-114658899044403L), RepeatOption.FRIDAY);
            byName.put(StringDecoder.decode(-114637424207923L), RepeatOption.SATURDAY);
            // Finds where the current weekday sits in the user's configured week order.
            int selectedIndex = -1;
            for (Object object : AdStore.getWeekdayOrder()) {
                RepeatOption key = (RepeatOption) object;
                int day = key.getCalendarDay();
                if (day == currentWeekday) {
                    selectedIndex = AdStore.getWeekdayOrder().indexOf(key);
                    break;
                }
            }
            // week order starting at the current weekday
            List order = new ArrayList(AdStore.getWeekdayOrder().subList(selectedIndex, AdStore.getWeekdayOrder().size()));
            // Rotates the week order to begin on today. Example: order Mon to Sun with today
            // Wednesday gives Wed, Thu, Fri, Sat, Sun, Mon, Tue.
            if (selectedIndex > 0) order.addAll(AdStore.getWeekdayOrder().subList(0, selectedIndex));
            List selection = new ArrayList<>();

            // event.path holds the selected day names joined by a decoded separator.
            String[] selected = event.path.split(StringDecoder.decode(-114865057474611L));
            for (String key : selected) selection.add(byName.get(key));
            RepeatOption selectedDay = null;
            // The first day of the rotated order that is also selected wins, so today counts when
            // it is selected.
            for (Object in : order) {
                for (Iterator<RepeatOption> iterator = selection.iterator(); iterator.hasNext(); ) {
                    Object out = iterator.next();
                    if (((RepeatOption) out).equals(in)) {
                        selectedDay = (RepeatOption) in;
                        break;
                    }
                }
                if (selectedDay != null) break;
            }

            // That weekday is set within the calendar's current week. If the result is earlier
            // than now, a week is added.
            calendar.set(Calendar.DAY_OF_WEEK, selectedDay.getCalendarDay());
            if (calendar.getTime().before(now)) calendar.add(Calendar.DAY_OF_MONTH, 7);
            occurrence = calendar.getTime();
        } else if (interval.equals(RepeatType.INTERVAL)) {
            // An interval event is not due before its start.
            if (now.before(event.createdAt)) return null;
            // groupId is the step in seconds, and the result is the first step boundary at or
            // after now. Example: step 3600 and now 5400 s after createdAt give ceil(1.5) = 2, so
            // createdAt plus 7200 s.
            occurrence = new Date(event.createdAt.getTime() + 1000L * event.groupId * (int) Math.ceil((double) (now.getTime() - event.createdAt.getTime()) / (1000L * event.groupId)));
        }
        // Drops an occurrence that falls after scheduledAt.
        if (event.scheduledAt != null && occurrence != null && occurrence.after(event.scheduledAt))
            occurrence = null;
        return occurrence;
    }

    /**
     * Clears an ad row's text before new content arrives. timeText is optional in some layouts.
     */
    public static void resetAdView(EventHolder holder) {
        holder.titleText.setText(StringDecoder.decode(-115702576097331L));

        if (holder.timeText != null) holder.timeText.setText(StringDecoder.decode(-115689691195443L));
        // INVISIBLE rather than GONE, so the row keeps its height.
        holder.dateText.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs callback through AppUtils.execute once the view has been laid out, or by posting it to
     * the view when its ViewTreeObserver is no longer alive.
     */
    public static void runOnLayout(final IoTask callback, final View view) {
        ViewTreeObserver observer = view.getViewTreeObserver();
        if (observer.isAlive()) {
            ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // The listener removes itself from the view's current observer first, so the
                    // callback runs on the first layout pass only.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    AppUtils.execute(callback);
                }
            };
            observer.addOnGlobalLayoutListener(listener);
        } else {
            Runnable task = new Runnable() {
                public void run() {
                    AppUtils.execute(callback);
                }
            };
            view.post(task);
        }
    }

    /**
     * Exposes the shared seven-thread pool, so tasks submitted elsewhere queue behind reminder
     * scheduling and network calls.
     */
    public static ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Keeps up to 5 cached ads for a placement and starts a load chain for the gap. Example: 2
     * cached after expiry gives a budget of 3. callback runs at once when ads are already cached,
     * or after the first new ad loads otherwise.
     */
    public static void loadAdsWithCallback(AdPlacementType type, Runnable callback, View hostView) {
        Queue cached = (Queue) AdStore.getAdQueues().get(type);
        // Expired ads are removed first, so they do not count toward the five.
        destroyExpiredAds(cached, (Activity) hostView.getContext());
        int remaining = 5 - cached.size();
        // A full queue needs no loading. The callback runs right away and no chain starts.
        if (remaining <= 0) {
            if (callback != null) callback.run();
            return;
        }
        // Cached ads can be shown now, so the callback is used and cleared, and the chain below
        // only refills.
        if (!cached.isEmpty() && callback != null) {
            callback.run();
            callback = null;
        }
        AtomicBoolean loading = loadingFlags.get(type);
        // The flag stays true until a load chain counts down to zero. While one runs, a call with
        // nothing to call back starts no second chain.
        if (loading.getAndSet(true) && callback == null) return;
        // A caller still waiting for its first ad starts a chain of its own even while another
        // runs.
        retryLoad(remaining, type, callback, hostView);
    }

    /**
     * Returns ADMOB for every Google ad, so bindNativeAd treats all Google ads as one network.
     */
    public static AdPlacement getNativeNetwork(NativeAd ad) {
        return AdPlacement.ADMOB;
    }

    /**
     * Like getTextColor, this reads the theme from the settings name and not from
     * AdStore.getThemeMode.
     */
    public static int getContrastColor(ColorOption option) {
        ThemeMode mapped = (ThemeMode) AppUtils.findByValue(ThemeMode.values(), AdStore.getSettings().name);
        return getColorForType(option, mapped);
    }

    /**
     * Gives a colour that reads well against option under theme type. The base colour of the
     * matching theme maps to its paired text colour. Any other option is shifted in HSV. Android's
     * HSVToColor clamps saturation and value into range, so large factors end at full brightness.
     */
    public static int getColorForType(ColorOption option, ThemeMode type) {
        long color;
        if (ThemeMode.DARK.equals(type) && ColorOption.DARK_BASE.equals(option)) {
            color = ColorOption.DARK_BASE_TEXT.getColor();
        } else if (ThemeMode.LIGHT.equals(type) && ColorOption.LIGHT_BASE.equals(option)) {
            color = ColorOption.LIGHT_BASE_TEXT.getColor();
        } else {
            float[] hsv = AppUtils.toHsv(option.getColor());
            if (ThemeMode.DARK.equals(type)) {
                // In the dark theme, light options only lift slightly (S times 0.7, V times 1.2),
                // while darker ones brighten strongly. Example: V 0.25 times 3.6 is 0.9.
                if (AdStore.getLightColors().contains(option)) {
                    hsv[1] *= 0.7f;
                    hsv[2] *= 1.2f;
                } else {
                    hsv[1] *= 0.5f;
                    hsv[2] *= 3.6f;
                }
            } else if (ThemeMode.LIGHT.equals(type)) {
                // The light theme nudges saturation down and brightens by 1.4. Themes other than
                // DARK and LIGHT return the colour unchanged after the HSV round trip.
                hsv[1] *= 0.95f;
                hsv[2] *= 1.4f;
            }
            color = Color.HSVToColor(hsv);
        }
        return (int) color;
    }

    /**
     * Custom text colour comes from a different settings field per theme: rating in DARK and
     * priority in LIGHT. Any other theme gives null.
     */
    public static Integer getCustomTextColor() {
        if (ThemeMode.DARK.equals(AdStore.getThemeMode())) return AdStore.getSettings().rating;
        else if (ThemeMode.LIGHT.equals(AdStore.getThemeMode())) return AdStore.getSettings().priority;
        return null;
    }

    /**
     * Gates native ads in this order: the disabled switch in secure preferences, a
     * default-preference toggle that is on by default, launch-count eligibility cached in
     * adsEligible, platform support, and portrait orientation. Only the orientation is checked
     * again on every call.
     */
    public static boolean isNativeAdEnabled(Context context) {
        if (isAdsDisabled()) return false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!prefs.getBoolean(StringDecoder.decode(-116248036943923L), true)) return false;
        if (adsEligible == null) {
            long launchCount = prefs.getLong(StringDecoder.decode(-116222267140147L), 0L);
            // Eligible once the stored launch count reaches TimingConstants.MIN_LAUNCHES. The
            // answer is then kept until the process restarts.
            if (launchCount >= TimingConstants.MIN_LAUNCHES) {
                adsEligible = Boolean.TRUE;
            } else {
                adsEligible = Boolean.FALSE;
            }
        }
        // Checked on every call, so rotating to landscape turns ads off for that call.
        return adsEligible && AppUtils.isAdsSupported() && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Refresh delay in milliseconds, rising with time since install. Examples: 5 days gives 9
     * minutes, 100 days gives 36 hours, past 360 days gives 90 hours. Premium gives 0.
     */
    public static long getRefreshDelay() {
        if (AdStore.isPremium()) return 0L;
        long delay = 0L;
        // An install time in the future makes the difference negative, which lands in the first
        // step of 9 minutes.
        if (System.currentTimeMillis() - AdStore.getInstallTime() < 9 * 24 * 3600 * 1000L)
            delay = 1000 * 60 * 9;
        else if (System.currentTimeMillis() - AdStore.getInstallTime() < 27 * 24 * 3600 * 1000L)
            delay = 1000 * 3600 * 9;
        else if (System.currentTimeMillis() - AdStore.getInstallTime() < 45 * 24 * 3600 * 1000L)
            delay = 1000 * 3600 * 18;
        else if (System.currentTimeMillis() - AdStore.getInstallTime() < 90 * 24 * 3600 * 1000L)
            delay = 1000 * 3600 * 27;
        else if (System.currentTimeMillis() - AdStore.getInstallTime() < 135 * 24 * 3600 * 1000L)
            delay = 1000 * 3600 * 36;
        else if (System.currentTimeMillis() - AdStore.getInstallTime() < 180 * 24 * 3600 * 1000L)
            delay = 1000 * 3600 * 45;
        else if (System.currentTimeMillis() - AdStore.getInstallTime() < 225 * 24 * 3600 * 1000L)
            delay = 1000 * 3600 * 54;
        else if (System.currentTimeMillis() - AdStore.getInstallTime() < 270 * 24 * 3600 * 1000L)
            delay = 1000 * 3600 * 63;
        else if (System.currentTimeMillis() - AdStore.getInstallTime() < 315 * 24 * 3600 * 1000L)
            delay = 1000 * 3600 * 72;
        else if (System.currentTimeMillis() - AdStore.getInstallTime() < 360 * 24 * 3600 * 1000L)
            delay = 1000 * 3600 * 81;
        else delay = 1000 * 3600 * 90;
        // The int products stay within range. The largest, 1000 times 3600 times 90, is
        // 324,000,000.
        return delay;
    }

    /**
     * Maps the index of each null entry to its rank among the nulls. Example: [a, null, b, null]
     * gives {1: 0, 3: 1}. A null or null-free list gives an empty map.
     */
    public static Map indexNullPositions(List input) {
        Map indexes = new HashMap();
        int offset = 0;
        if (input != null) {
            for (int i = 0; i < input.size(); i++) {
                Object value = input.get(i);
                if (value == null) {
                    indexes.put(i, offset);
                    offset++;
                }
            }
        }
        return indexes;
    }

    /**
     * Inserts null entries as ad slots into items. Lists of one to three items get a single slot
     * at the end. Longer lists get a slot at index start + 3 and at every positive multiple of the
     * stored frequency counted from start. Nothing changes unless ads are supported and the
     * install interval has passed.
     */
    public static void insertAdSlots(List items, int start, Context context) {
        if (AppUtils.isAdsSupported() && isIntervalElapsed()) {
            // Frequency comes from default preferences and is -1 when never stored.
            int frequency = PreferenceManager.getDefaultSharedPreferences(context).getInt(StringDecoder.decode(-115479237797939L), -1);
            // short lists get a single slot at the end
            if (!items.isEmpty() && items.size() < 4) {
                items.add(null);
                return;
            }
            List positions = new ArrayList();
            int index = 0;
            for (int i = 0; i < items.size(); i++) {
                // index always equals i, so distances count original positions from start.
                if (index != start + 3) {
                    int distance = index - start;
                    // Example: start 0, frequency 10 and 25 items give slots before original items
                    // 3, 10 and 20.
                    if (distance > 0 && distance % frequency == 0) {
                        positions.add(i);
                    }
                } else {
                    positions.add(i);
                }
                index++;
            }
            // Each insertion shifts later items right by one, so the offset grows with each slot
            // to keep it before the intended original item.
            int inserted = 0;
            for (Object position : positions) {
                items.add((Integer) position + inserted, null);
                inserted++;
            }
        }
    }

    /**
     * Inserts ad slots counted back from the end of the list: after the item 5 places from the
     * last, and after items whose distance from the last is a positive multiple of the frequency.
     * The last item never gets a slot after it, because its distance is 0.
     */
    public static void insertAdSlotsFromEnd(List items) {
        if (AppUtils.isAdsSupported() && isIntervalElapsed()) {
            // The frequency is read from default preferences under its own key, defaulting to -1.
            int frequency = PreferenceManager.getDefaultSharedPreferences(AdStore.getContext()).getInt(StringDecoder.decode(-115453467994163L), -1);
            List positions = new ArrayList();
            for (int i = items.size() - 1; i > -1; i--) {
                int distance = items.size() - 1 - i;
                // Example: 12 items with frequency 4 give distances 4, 5 and 8 at indexes 7, 6 and
                // 3, and a slot is placed after each.
                if (distance == 5 || distance > 0 && distance % frequency == 0) {
                    positions.add(i);
                }
            }
            // positions are in descending order, so earlier insertions do not shift later ones
            for (Object position : positions) {
                items.add((Integer) position + 1, null);
            }
        }
    }

    /**
     * Decodes with RGB_565, which uses 2 bytes per pixel and has no alpha.
     */
    public static Bitmap decodeRgb565(byte[] src) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeByteArray(src, 0, src.length, opt);
    }

    /**
     * True once TimingConstants.INTERVAL_MS has passed since install. The disabled switch
     * overrides everything, and a clock set before the install time counts as elapsed.
     */
    public static boolean isIntervalElapsed() {
        if (isAdsDisabled()) return false;
        if (System.currentTimeMillis() < AdStore.getInstallTime()) {
            return true;
        }
        return System.currentTimeMillis() - AdStore.getInstallTime() >= TimingConstants.INTERVAL_MS;
    }

    /**
     * Refill only: with a null callback, no new chain starts while one is already running for the
     * placement.
     */
    public static void loadAds(AdPlacementType type, View hostView) {
        loadAdsWithCallback(type, null, hostView);
    }

    /**
     * Drops and destroys ads cached for over an hour. Entries are appended in load order, so the
     * loop stops at the first fresh ad at the head.
     */
    public static void destroyExpiredAds(Queue ads, Activity activity) {
        while (!ads.isEmpty() && System.currentTimeMillis() - ((CachedAd) ads.peek()).loadedAt > 60 * 60 * 1000L) {
            CachedAd ad = (CachedAd) ads.poll();
            if (ad.nativeAd != null) {
                ad.nativeAd.destroy();
            }
            if (ad.maxAd != null) {
                // A MAX ad is destroyed through a new loader instance built on the given Activity.
                MaxNativeAdLoader loader = new MaxNativeAdLoader(StringDecoder.decode(-115784180475955L), activity);
                loader.destroy(ad.maxAd);
            }
        }
    }

    /**
     * Swaps each theme's own base colour for the other one, so text never takes the same base
     * colour as its theme. Only one swap can apply, since the theme has a single value.
     */
    public static void applyTextColor(EditText editText, ColorOption textKey) {
        if (ThemeMode.DARK.equals(AdStore.getThemeMode()) && ColorOption.DARK_BASE.equals(textKey))
            textKey = ColorOption.LIGHT_BASE;
        if (ThemeMode.LIGHT.equals(AdStore.getThemeMode()) && ColorOption.LIGHT_BASE.equals(textKey))
            textKey = ColorOption.DARK_BASE;
        AppUtils.setTextColorValue(editText, textKey.getColor());
    }

    /**
     * Decides whether to show the rating prompt. It requires ad support, an installer package,
     * side-loading or premium, at least 9 launches, and a second stored counter of 9 or less, then
     * applies two cool-downs.
     */
    public static boolean shouldShowRatingPrompt() {
        if (!AppUtils.isAdsSupported()) return false;
        boolean premium = AppUtils.hasInstallerPackage() || AppUtils.isSideloaded();
        if (AdStore.isPremium()) premium = true;

        if (!premium) return false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AdStore.getContext());
        long launchCount = prefs.getLong(StringDecoder.decode(-116887987071027L), 0L);
        if (launchCount < 9L) return false;
        if (prefs.getLong(StringDecoder.decode(-116862217267251L), 0L) > 9)
            return false;

        long promptBlockUntil = prefs.getLong(StringDecoder.decode(-116823562561587L), -1L);
        // 8553600000 ms is 99 days. It is the quiet period after a block ends and the retry gap
        // after a flagged prompt.
        long cycleLength = 8553600000L;
        // Before the block time the prompt is allowed. In the 99 days after it the prompt is
        // refused.
        if (promptBlockUntil != -1L) {
            if (System.currentTimeMillis() < promptBlockUntil) return true;
            if (System.currentTimeMillis() - promptBlockUntil < cycleLength) return false;
        }
        // A last-prompt time in the future counts as due. Otherwise the gap is 99 days if a flag
        // is set, or TimingConstants.RATING_RETRY_DAYS days if not.
        long lastPrompt = prefs.getLong(StringDecoder.decode(-117076965632051L), -1L);
        if (lastPrompt != -1L) {
            if (System.currentTimeMillis() < lastPrompt) return true;
            long interval;
            if (prefs.getBoolean(StringDecoder.decode(-117038310926387L), false))
                interval = cycleLength;
            else
                interval = TimingConstants.RATING_RETRY_DAYS * 86400 * 1000L;
            if (System.currentTimeMillis() - lastPrompt < interval) return false;
        }
        // With neither timestamp stored, the remaining gates decide alone and the prompt is due.
        return true;
    }

    /**
     * Schedules the periodic widget refresh only if some widget of any listed provider class is
     * placed. The first such class queues the work and the loop ends there, since one unique job
     * refreshes them all.
     */
    public static void scheduleWidgetRefresh() {
        Context context = AdStore.getContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (Class clazz : CalendarWidgetProvider.widgetProviders) {
            if (manager.getAppWidgetIds(new ComponentName(context, clazz)).length <= 0) continue;
            Constraints constraints = new Constraints.Builder()
                    .build();
            // The period comes from an integer resource read as milliseconds. Premium uses 25
            // seconds instead.
            long delay = AdStore.getContext().getResources().getInteger(IntegerIds.widgetRefreshDelay);

            PeriodicWorkRequest periodicRequest = new PeriodicWorkRequest.Builder(RefreshWidgetsJobWorker.class, delay, TimeUnit.MILLISECONDS)
                    .setConstraints(constraints)
                    .build();
            if (AdStore.isPremium()) {

                periodicRequest = new PeriodicWorkRequest.Builder(RefreshWidgetsJobWorker.class, 25, TimeUnit.SECONDS)
                        .setConstraints(constraints)
                        .build();
            }
            // KEEP leaves a job already queued under this name as it is, so a new period does not
            // apply until that job is cancelled.
            WorkManager.getInstance(AdStore.getContext())
                    .enqueueUniquePeriodicWork(StringDecoder.decode(-115157115250739L), ExistingPeriodicWorkPolicy.KEEP, periodicRequest);
            return;
        }
    }

    /**
     * Decides whether an ad is due. It passes through the install interval, a first-launch check,
     * an install grace period and a block time, then compares time since the block with a stored
     * interval in seconds. Premium is the fallback answer.
     */
    public static boolean shouldShowAd() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AdStore.getContext());
        long lastLaunch = prefs.getLong(StringDecoder.decode(-116114892957747L), 0L);
        if (!isIntervalElapsed()) return false;

        // Unless a flag is set, a last launch must be recorded and lie after the install time.
        if (!prefs.getBoolean(StringDecoder.decode(-116059058382899L), false)) {
            if (lastLaunch == 0L || AdStore.getInstallTime() >= lastLaunch) {
                return false;
            }
        }

        if (System.currentTimeMillis() - AdStore.getInstallTime() < TimingConstants.INSTALL_GRACE_MS)
            return false;
        // With no block time stored it is -1, so the elapsed differences below are huge and the
        // result is true once the earlier gates pass.
        long blockUntil = prefs.getLong(StringDecoder.decode(-116046173481011L), -1L);
        if (System.currentTimeMillis() < blockUntil) return true;
        // For premium, the first REMINDER_INTERVAL_SECONDS after a block ends return false.
        if (System.currentTimeMillis() - blockUntil < TimingConstants.REMINDER_INTERVAL_SECONDS * 1000L && AdStore.isPremium()) {
            return false;
        }
        // The interval is stored in seconds and defaults to
        // TimingConstants.REMINDER_INTERVAL_SECONDS.
        if (System.currentTimeMillis() - blockUntil >= prefs.getLong(StringDecoder.decode(-116007518775347L), TimingConstants.REMINDER_INTERVAL_SECONDS) * 1000L)
            return true;
        return AdStore.isPremium();
    }

    /**
     * Maps a mediation network name to an AdPlacement by lower-cased substring tests in a fixed
     * order, first match winning. Names containing several markers therefore go to whichever is
     * tested first. Anything unmatched gives UNKNOWN.
     */
    public static AdPlacement networkFromName(String networkName) {
        String network = networkName.toLowerCase();
        AdPlacement target = AdPlacement.NETWORK_1;

        if (network.contains(target.value().toLowerCase())) {
            return target;
        }

        // UNKNOWN's own value is tested second, ahead of most networks.
        if (network.contains(AdPlacement.UNKNOWN.value().toLowerCase())) {
            return AdPlacement.UNKNOWN;
        }
        target = AdPlacement.NETWORK_2;

        if (network.contains(target.value().toLowerCase())) {
            return target;
        }
        target = AdPlacement.NETWORK_3;

        // Some networks also match a second decoded alias.
        if (network.contains(target.value().toLowerCase()) || network.contains(StringDecoder.decode(-115693986162739L))) {
            return target;
        }
        target = AdPlacement.NETWORK_4;

        if (network.contains(target.value().toLowerCase())) {
            return target;
        }
        target = AdPlacement.NETWORK_5;

        if (network.contains(target.value().toLowerCase())) {
            return target;
        }
        target = AdPlacement.NETWORK_6;

        if (network.contains(target.value().toLowerCase())) {
            return target;
        }
        target = AdPlacement.NETWORK_7;

        if (network.contains(target.value().toLowerCase())) {
            return target;
        }
        target = AdPlacement.NETWORK_8;

        if (network.contains(target.value().toLowerCase())) {
            return target;
        }

        // NETWORK_9's alias is checked before its own value. NETWORK_10 is reached only through
        // its alias.
        if (network.contains(StringDecoder.decode(-115663921391667L))) {
            return AdPlacement.NETWORK_9;
        }
        target = AdPlacement.NETWORK_9;

        if (network.contains(target.value().toLowerCase())) {
            return target;
        }

        if (network.contains(StringDecoder.decode(-115642446555187L))) {
            return AdPlacement.NETWORK_10;
        }
        target = AdPlacement.NETWORK_11;

        if (network.contains(target.value().toLowerCase()) || network.contains(StringDecoder.decode(-115616676751411L))) {
            return target;
        }
        target = AdPlacement.NETWORK_12;

        if (network.contains(target.value().toLowerCase())) {
            return target;
        }
        target = AdPlacement.NETWORK_13;

        if (network.contains(target.value().toLowerCase())) {
            return target;
        }
        return AdPlacement.UNKNOWN;
    }

    /**
     * Loads app-wide state once per process: context, date format, logging, database, settings,
     * colour and theme, install time, lock settings, observers, then the scheduled jobs and the
     * font. The initialized flag is set only at the end, so a call that fails partway leaves the
     * next call free to try again.
     */
    public static void init(Context context) {
        if (AdStore.isInitialized()) return;
        // The application context is stored first, because getPrefs and most helpers read it from
        // AdStore.
        AdStore.setContext(context.getApplicationContext());
        if (AppUtils.is24HourFormat()) {
            dateFormat = new SimpleDateFormat(StringDecoder.decode(-123016905402419L));
        } else {
            dateFormat = new SimpleDateFormat(StringDecoder.decode(-122716257691699L));
        }
        LogConfig.init(context);
        // Logging properties are built here. The handler class is added only for non-premium
        // sessions.
        Properties props = new Properties();
        props.put(StringDecoder.decode(-122681897953331L), StringDecoder.decode(-122613178476595L));
        props.put(StringDecoder.decode(-122600293574707L), StringDecoder.decode(-122767797299251L));
        props.put(StringDecoder.decode(-122754912397363L), StringDecoder.decode(-122372660308019L));
        if (!AdStore.isPremium()) {
            props.put(StringDecoder.decode(-122359775406131L), LogHandler.class.getName());
        }
        props.put(StringDecoder.decode(-122522984163379L), String.format(Locale.ENGLISH, StringDecoder.decode(-122123552204851L), StringDecoder.decode(-122054832728115L)));
        props.put(StringDecoder.decode(-122226631419955L), StringDecoder.decode(-115225834727475L));
        props.put(StringDecoder.decode(-115212949825587L), StringDecoder.decode(-115358978713651L));
        // An ArrayIndexOutOfBoundsException from configuration is logged and startup goes on.
        // Other exceptions propagate.
        try {
            LogConfig.configure(props);
        } catch (ArrayIndexOutOfBoundsException e) {
            log.error(StringDecoder.decode(-115333208909875L), e);
        }
        DatabaseHelper.open(context);
        Collection rows = HistoryDao.getInstance().query(null);
        // The first settings row must exist. An empty table throws here and init does not
        // complete.
        Item settings = (Item) rows.iterator().next();
        AdStore.setSettings(settings);
        ColorOption colorOption = (ColorOption) AppUtils.findByValue(ColorOption.values(), settings.url);
        if (colorOption != null) {
            AdStore.setColorOption(colorOption);
        } else {
            AdStore.setColorOption(ColorOption.DEFAULT);
        }

        ThemeMode themeMode = (ThemeMode) AppUtils.findByValue(ThemeMode.values(), settings.name);
        AdStore.setThemeMode(themeMode);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The install time is recorded on the first run and reused afterwards. getRefreshDelay,
        // shouldShowAd and isIntervalElapsed all measure from it.
        long installTime = prefs.getLong(StringDecoder.decode(-115320324007987L), -1L);
        if (installTime == -1L) {
            installTime = new Date().getTime();
            prefs.edit().putLong(StringDecoder.decode(-115019676297267L), installTime).apply();
        }
        AdStore.setInstallTime(installTime);
        // Lock codes live in the secure preferences from getPrefs, not in default preferences.
        String lockCode = getPrefs().getString(StringDecoder.decode(-114993906493491L), null);
        AdStore.setLockCode(lockCode);
        AdStore.setBackupLockCode(getPrefs().getString(StringDecoder.decode(-114968136689715L), null));
        String lockTypeValue = getPrefs().getString(StringDecoder.decode(-114942366885939L), null);
        LockType lockedType = (LockType) AppUtils.findByValue(LockType.values(), lockTypeValue);
        // A stored code with no known lock type is treated as PIN, and that type is written back
        // so later starts agree.
        if (lockCode != null && lockedType == null) {
            lockedType = LockType.PIN;
            getPrefs().edit().putString(StringDecoder.decode(-114929481984051L), lockedType.value()).apply();
        }
        AdStore.setLockType(lockedType);
        ActivityObserver.register(context);
        AdStore.refresh();
        // Reminders and widget refresh are scheduled on every fresh start, after the settings are
        // loaded.
        scheduleEventCheck();
        scheduleWidgetRefresh();
        // Sync is scheduled only when enabled and on API 24 or later.
        if (SyncPreferences.isSyncEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            scheduleSync();
        // The typeface is set only when the stored preview name equals one of the known font
        // names.
        if (settings.preview != null) {
            for (Object value : FontRepository.getFonts().values()) {
                String fontName = (String) value;
                if (fontName == null) continue;
                if (settings.preview.equals(fontName)) {
                    AdStore.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
                    break;
                }
            }
        }
        AdStore.setInitialized(true);
    }

    /**
     * Reads a switch from secure preferences, defaulting to false, so ads stay enabled until it is
     * set.
     */
    public static boolean isAdsDisabled() {
        return getPrefs().getBoolean(StringDecoder.decode(-116132072826931L), false);
    }

    /**
     * Schedules periodic sync with a connected-network requirement every
     * TimingConstants.SYNC_INTERVAL_MINUTES plus 25 minutes, or every 25 seconds for premium. KEEP
     * leaves an existing job under this name untouched.
     */
    public static void scheduleSync() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        PeriodicWorkRequest periodicRequest = new PeriodicWorkRequest.Builder(SyncJobWorker.class, TimingConstants.SYNC_INTERVAL_MINUTES + 25, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .build();
        if (AdStore.isPremium()) {

            periodicRequest = new PeriodicWorkRequest.Builder(SyncJobWorker.class, 25, TimeUnit.SECONDS)
                    .setConstraints(constraints)
                    .build();
        }
        WorkManager.getInstance(AdStore.getContext())
                .enqueueUniquePeriodicWork(StringDecoder.decode(-114899417212979L), ExistingPeriodicWorkPolicy.KEEP, periodicRequest);
    }

    /**
     * Creates the preferences on first use from AdStore's context, so init must have stored it.
     * Key or keystore errors from the encrypted store are rethrown unchecked.
     */
    public static SharedPreferences getPrefs() {
        if (securePrefs == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                    securePrefs = EncryptedSharedPreferences.create(StringDecoder.decode(-117519347263539L), masterKeyAlias, AdStore.getContext(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
                } catch (IOException | GeneralSecurityException e) {
                    throw new RuntimeException(e);
                }
            } else {
                // Below API 23 plain preferences are used under the same accessor.
                securePrefs = new PlainPreferences(AdStore.getContext());
            }
        }
        return securePrefs;
    }

    /**
     * Adjusts a colour for a theme in HSV. A null key gives 0.
     */
    public static int getColorForTheme(ColorOption key, ThemeMode theme) {
        if (key == null) return 0;

        float[] hsv = AppUtils.toHsv(key.getColor());
        if (ThemeMode.DARK.equals(theme)) {
            // In the dark theme LIGHT_BASE maps to a fixed parsed colour instead of the HSV shift.
            if (key.equals(ColorOption.LIGHT_BASE)) return Color.parseColor(StringDecoder.decode(-114761978259507L));
            // Other dark-theme colours lose saturation and gain brightness times 7, clamped at
            // full. Example: V 0.1 becomes 0.7.
            hsv[1] *= 0.36f;
            hsv[2] *= 7;
        }
        if (ThemeMode.LIGHT.equals(theme)) {

            // The light theme mutes and darkens slightly. Other themes keep the colour.
            hsv[1] *= 0.9f;
            hsv[2] *= 0.7f;
        }
        // HSVToColor returns an opaque colour, so any alpha in the key colour is not kept.
        return Color.HSVToColor(hsv);
    }

    /**
     * Paints an edge-centre-edge gradient from an event colour. Light colours are first darkened
     * to V times 0.7 for the centre. The edges come from the centre by theme, as in applyGradient.
     */
    public static void applyGradientForEvent(GradientDrawable drawable, ColorOption key) {

        int centerColor = key.getColor();
        // The light-colour set is kept in AdStore.
        if (AdStore.getLightColors().contains(key)) {
            float[] base = AppUtils.toHsv(centerColor);
            base[2] = base[2] * 0.7f;
            centerColor = Color.HSVToColor(base);
        }
        float[] hsv = AppUtils.toHsv(centerColor);
        // Dark edges get fixed saturation 0.18 and brightness times 3.6, while the centre stays as
        // is.
        if (ThemeMode.DARK.equals(AdStore.getThemeMode())) {

            hsv[1] = 0.18f;

            hsv[2] *= 3.6f;

        } else if (ThemeMode.LIGHT.equals(AdStore.getThemeMode())) {

            // In the light theme the centre itself is brightened first. Example: centre V 0.5
            // becomes 0.6, and the edges become 0.6 times 0.18, about 0.11, at saturation 0.36.
            hsv[2] *= 1.2f;
            centerColor = Color.HSVToColor(hsv);
            hsv = AppUtils.toHsv(centerColor);
            hsv[1] = 0.36f;
            hsv[2] *= 0.18f;
        }
        int color = Color.HSVToColor(hsv);

        // The drawable is changed in place.
        drawable.setColors(new int[]{color, centerColor, color});
    }

    /**
     * Same edge rules as applyGradientForEvent, for a raw colour without the light-colour
     * darkening.
     */
    public static void applyGradient(GradientDrawable drawable, int centerColor) {

        float[] hsv = AppUtils.toHsv(centerColor);
        if (ThemeMode.DARK.equals(AdStore.getThemeMode())) {

            hsv[1] = 0.18f;

            hsv[2] *= 3.6f;

        } else if (ThemeMode.LIGHT.equals(AdStore.getThemeMode())) {

            hsv[2] *= 1.2f;
            centerColor = Color.HSVToColor(hsv);
            hsv = AppUtils.toHsv(centerColor);
            hsv[1] = 0.36f;
            hsv[2] *= 0.18f;
        }
        int color = Color.HSVToColor(hsv);

        drawable.setColors(new int[]{color, centerColor, color});
    }

    /**
     * Formats a positive duration in seconds by its largest whole unit: weeks, then days, hours
     * and minutes. Example: 1209600 gives 2 weeks, and 90000 is not whole in weeks or days, so it
     * gives 25 hours. Zero, negatives or no whole minute give count -1 and a null unit in the
     * format.
     */
    public static String formatDuration(long duration) {
        String unit = null;
        long count = -1;
        Context context = AdStore.getContext();
        // Division is done in float, and whole units are found by comparing each quotient with its
        // int truncation.
        float weeks = duration, days = duration, hours = duration, minutes = duration;

        weeks = weeks / 604800;

        days = days / 86400;

        hours = hours / 3600;

        minutes = minutes / 60;

        if (weeks > 0 && weeks - (int) weeks == 0) {
            count = (long) weeks;
            unit = count > 1 ? context.getString(StringIds.weeksPlural) : context.getString(StringIds.weekSingular);
        } else if (days > 0 && days - (int) days == 0) {
            count = (long) days;
            unit = count > 1 ? context.getString(StringIds.daysPlural) : context.getString(StringIds.daySingular);
        } else if (hours > 0 && hours - (int) hours == 0) {
            count = (long) hours;
            unit = count > 1 ? context.getString(StringIds.hoursPlural) : context.getString(StringIds.hourSingular);
        } else if (minutes > 0 && minutes - (int) minutes == 0) {
            count = (long) minutes;
            unit = count > 1 ? context.getString(StringIds.minutesPlural) : context.getString(StringIds.minuteSingular);
        }
        return context.getString(StringIds.durationFormat, count, unit);
    }

    /**
     * On the shared executor, loads events created from today's midnight onward in a fixed zone
     * and schedules alarms for each non-archived top-level event that has reminders. A repeating
     * event whose next occurrence has an edited child uses the child's reminders instead. Failures
     * are only logged.
     */
    public static void scheduleEventCheck() {
        executor.execute(new Runnable() {
            public void run() {
                try {
                    TimeZone tz = TimeZone.getTimeZone(StringDecoder.decode(-82704342362163L));
                    Calendar calendar = Calendar.getInstance(tz);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    // Only the columns that scheduling and nextOccurrence read are loaded.
                    TaskQuery query = new TaskQuery();
                    query.columns = new ArrayList();
                    query.columns.add(TaskRecordDao.Properties.id.columnName);
                    query.columns.add(TaskRecordDao.Properties.createdAt.columnName);
                    query.columns.add(TaskRecordDao.Properties.title.columnName);
                    query.columns.add(TaskRecordDao.Properties.updatedAt.columnName);
                    query.columns.add(TaskRecordDao.Properties.url.columnName);
                    query.columns.add(TaskRecordDao.Properties.path.columnName);
                    query.columns.add(TaskRecordDao.Properties.groupId.columnName);
                    query.columns.add(TaskRecordDao.Properties.archived.columnName);
                    query.createdFrom = calendar.getTime();
                    // The window spans 90 days from midnight.
                    query.createdTo = new Date(calendar.getTime().getTime() + 24 * 3600 * 1000L * 90);
                    query.groupFilter = calendar.getTime();

                    // calendar is later handed to nextOccurrence, which moves it. That is fine
                    // only because the query bounds were read from it before this point.
                    Collection events = TaskDao.getInstance().query(query);
                    List children = new ArrayList();
                    for (Object object : events) {
                        TaskRecord event = (TaskRecord) object;
                        // Children are edited single occurrences. They are set aside and checked
                        // per parent below.
                        if (event.parentId != null) children.add(event);
                    }
                    events.removeAll(children);
                    // One offset is read for the whole pass, and each event's now is shifted by
                    // it.
                    int clockOffset = AppUtils.getTimeOffset(new Date());
                    for (Object object : events) {
                        TaskRecord event = (TaskRecord) object;
                        if (event.archived) continue;
                        NotificationQuery reminderQuery = new NotificationQuery();
                        reminderQuery.key = event.recordId;
                        Collection reminders = AlarmDao.getInstance().query(reminderQuery);
                        // Events without reminders are skipped before any occurrence is worked
                        // out.
                        if (!reminders.isEmpty()) {
                            Date occurrence = nextOccurrence(event, new Date(System.currentTimeMillis() + clockOffset), calendar);
                            if (event.url != null) {
                                // an edited occurrence of a repeating event replaces the event's own reminders
                                boolean hasChild = false;
                                for (Object childObject : children) {
                                    TaskRecord child = (TaskRecord) childObject;
                                    if (child.parentId.equals(event.recordId)) {
                                        // Only a child created exactly at the next occurrence
                                        // counts. Children for other dates do not suppress the
                                        // parent's reminders.
                                        if (occurrence != null && occurrence.equals(child.createdAt)) {
                                            hasChild = true;
                                            // An archived child still suppresses the parent but
                                            // schedules nothing.
                                            if (!child.archived) {
                                                NotificationQuery childQuery = new NotificationQuery();
                                                childQuery.key = child.recordId;
                                                Collection childReminders = AlarmDao.getInstance().query(childQuery);
                                                for (Object reminderObject : childReminders) {
                                                    UsageStats reminder = (UsageStats) reminderObject;
                                                    scheduleNotification(child, reminder);
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                                if (hasChild) continue;
                            }
                            for (Object reminderObject : reminders) {
                                UsageStats reminder = (UsageStats) reminderObject;
                                scheduleNotification(event, reminder);
                            }
                        }
                    }
                } catch (Exception e) {
                    log.error(StringDecoder.decode(-82687162492979L), e);
                }
            }
        });
    }

    /**
     * Schedules one reminder alarm at the event's base time plus reminder.endTime seconds. The
     * base is updatedAt when set and createdAt otherwise. Example: base 10:00 with endTime -900
     * gives 09:45. Times already before the offset-adjusted now are skipped.
     */
    private static void scheduleNotification(TaskRecord event, UsageStats reminder) {
        Map data = new HashMap();
        // The alarm carries the reminder key in its data map, and the key's int value is passed as
        // the alarm's request code.
        data.put(StringDecoder.decode(-115144230348851L), reminder.key);
        if (event.updatedAt == null) {
            if (event.createdAt.getTime() + (reminder.endTime * 1000L) >= System.currentTimeMillis() + AppUtils.getTimeOffset(new Date())) {
                AppUtils.scheduleAlarm(event.createdAt.getTime() + (reminder.endTime * 1000L), EventNotificationReceiver.class, data, reminder.key.intValue());
            }
        } else if (event.updatedAt.getTime() + (reminder.endTime * 1000L) >= System.currentTimeMillis() + AppUtils.getTimeOffset(new Date())) {
            AppUtils.scheduleAlarm(event.updatedAt.getTime() + (reminder.endTime * 1000L), EventNotificationReceiver.class, data, reminder.key.intValue());
        }
    }

    /**
     * Names the backup from the current time, formatted with a decoded pattern, and saves it with
     * saveFile, so the same storage and threading rules apply.
     */
    public static void exportBackup(ValueHandler handler) {
        DateFormat nameFormat = new SimpleDateFormat(StringDecoder.decode(-114457035581491L));
        saveFile(StringDecoder.decode(-114401201006643L), nameFormat.format(new Date()), handler);
    }

    /**
     * Picks the accent for an option from the settings' theme name. Dark uses the dark accent
     * resource for light options and the option's own colour otherwise. Light uses the light
     * accent. Other themes use white.
     */
    public static int getThemeColor(ColorOption option) {
        long color;
        if (ThemeMode.DARK.value().equals(AdStore.getSettings().name)) {
            if (AdStore.getLightColors().contains(option)) {
                color = ContextCompat.getColor(AdStore.getContext(), ColorIds.darkAccent);
            } else {
                float[] hsv = new float[3];
                Color.colorToHSV(option.getColor(), hsv);
                hsv[1] *= 1.4f;
                hsv[2] *= 0.81f;
                color = option.getColor();
            }
        } else if (ThemeMode.LIGHT.value().equals(AdStore.getSettings().name)) {
            color = ContextCompat.getColor(AdStore.getContext(), ColorIds.lightAccent);
        } else color = Color.WHITE;
        return (int) color;
    }

    /**
     * Like getThemeColor, but the dark theme darkens other options to V times 0.8, and the tint
     * resources are read through the given context.
     */
    public static int getDimmedColor(ColorOption option, Context context) {
        long color;
        if (ThemeMode.DARK.value().equals(AdStore.getSettings().name)) {
            if (AdStore.getLightColors().contains(option)) {
                color = context.getResources().getColor(ColorIds.darkTint);
            } else {
                float[] hsv = AppUtils.toHsv(option.getColor());
                hsv[2] *= 0.8f;
                color = Color.HSVToColor(hsv);
            }
        } else if (ThemeMode.LIGHT.value().equals(AdStore.getSettings().name)) {
            color = context.getResources().getColor(ColorIds.lightTint);
        } else color = Color.WHITE;
        return (int) color;
    }

    /**
     * Falls back to AdStore's default colour when none is selected.
     */
    public static int getDefaultColor() {
        return getThemeColor(AdStore.getSelectedColor() != null ? AdStore.getSelectedColor() : AdStore.getDefaultColor());
    }

    /**
     * Wraps the callbacks and the final callback in a RunAllTask on the shared executor.
     */
    public static void runAll(Collection callbacks, Runnable callback) {
        executor.execute(new RunAllTask(callbacks, callback));
    }

    /**
     * Makes thumbnail bytes for an attachment by MIME type: scaled image files, video frames,
     * audio cover art, and two exact types decoded by AppUtils, the last encoded as PNG. Unmatched
     * types and exceptions give null, and exceptions are logged.
     */
    public static byte[] createThumbnail(AttachmentData item) {

        try {
            if (item.mimeType.startsWith(StringDecoder.decode(-117222994520115L)))
                return AppUtils.loadScaledImage(item.file, getThumbnailSize());

            // Video frames come from ThumbnailUtils at MINI_KIND and are then shrunk and
            // JPEG-encoded by compressThumbnail.
            if (item.mimeType.startsWith(StringDecoder.decode(-117184339814451L))) {
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(item.file.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
                return compressThumbnail(thumb);
            } else if (item.mimeType.startsWith(StringDecoder.decode(-117162864977971L))) {
                // On API 29 and later the platform builds the audio thumbnail. Earlier versions
                // read the embedded picture themselves.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Bitmap thumb = ThumbnailUtils.createAudioThumbnail(item.file.getAbsolutePath(), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                    return compressThumbnail(thumb);
                } else {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    // Released however the file reads or its art decodes.
                    try {
                    retriever.setDataSource(item.file.getAbsolutePath());
                    byte[] raw = retriever.getEmbeddedPicture();
                    byte[] thumb = null;
                    if (raw != null) {

                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        // The bounds-only pass fills just outWidth and outHeight and returns no
                        // bitmap, which gives the size needed to choose a sample without decoding
                        // pixels.
                        opt.inJustDecodeBounds = true;
                        Bitmap decoded = BitmapFactory.decodeByteArray(raw, 0, raw.length, opt);
                        int width = opt.outWidth;
                        int height = opt.outHeight;
                        // Example: 1200 by 900 art with a 360 target gives min(3, 2) = 2.
                        int scale = Math.min(width / getThumbnailSize(), height / getThumbnailSize());
                        opt.inJustDecodeBounds = false;
                        opt.inSampleSize = AppUtils.calculateSampleSize(scale);
                        decoded = BitmapFactory.decodeByteArray(raw, 0, raw.length, opt);

                        thumb = AppUtils.toJpegBytes(decoded);

                        decoded.recycle();
                    }
                    // Audio without embedded art gives null.
                    return thumb;
                    } finally {
                    retriever.release();
                    }
                }
            } else if (item.mimeType.equals(StringDecoder.decode(-117124210272307L))) {
                // A null decode gives null before compressThumbnail is reached.
                Bitmap bmp = AppUtils.decodeImageFile(item.file);
                if (bmp == null) return null;
                return compressThumbnail(bmp);
            } else if (item.mimeType.equals(StringDecoder.decode(-117330368702515L))) {
                Bitmap bmp = AppUtils.decodeFirstPage(item.file);
                return compressBitmap(bmp);
            }
        } catch (Exception e) {
            log.error(StringDecoder.decode(-116883692103731L), e);
        }
        return null;
    }

    /**
     * Scales a bitmap so its shorter side equals the thumbnail size, keeps the aspect ratio, and
     * encodes PNG. The source is recycled, so callers must not reuse it. Null gives null.
     */
    private static byte[] compressBitmap(Bitmap source) {
        if (source != null) {
            int shortSide = Math.min(source.getWidth(), source.getHeight());
            int thumbSize = getThumbnailSize();
            byte[] thumb = null;
            if (shortSide > thumbSize) {
                // Example: 1080 by 1920 with a 360 target gives a ratio of 1/3 and a 360 by 640
                // result.
                float ratio = ((float) thumbSize / shortSide);
                int width = (int) (ratio * source.getWidth());
                int height = (int) (ratio * source.getHeight());
                // Scaled with filtering off.
                Bitmap decoded = Bitmap.createScaledBitmap(source, width, height, false);
                thumb = compressPng(decoded);
                decoded.recycle();
            } else {
                thumb = compressPng(source);
            }
            source.recycle();
            return thumb;
        }
        return null;
    }

    /**
     * Builds the default thumbnail from a drawable resource through the same PNG path.
     */
    public static byte[] createDefaultThumbnail() {
        return compressBitmap(AppUtils.loadBitmap(DrawableIds.defaultThumbnail));
    }

    /**
     * The target side is a third of the screen width in portrait and a fifth in landscape.
     * Example: 1080 px wide in portrait gives 360.
     */
    public static int getThumbnailSize() {
        Context context = AdStore.getContext();
        int size;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            size = AppUtils.getDisplayMetrics().widthPixels / 3;
        else size = AppUtils.getDisplayMetrics().widthPixels / 5;

        return size;
    }

    /**
     * Copies an event's fields one by one into a new TaskRecord. Reminders and attachments are
     * loaded again through their queries, and only when the source had them and a query is given.
     * Otherwise those lists stay at the new record's defaults.
     */
    public static TaskRecord copyEvent(TaskRecord copyFrom, NotificationQuery reminderQuery, AttachmentQuery attachmentQuery) {
        TaskRecord copy = new TaskRecord();

        copy.recordId = copyFrom.recordId;

        copy.parentId = copyFrom.parentId;

        copy.byteCount = copyFrom.byteCount;

        copy.title = copyFrom.title;

        copy.createdAt = copyFrom.createdAt;

        copy.updatedAt = copyFrom.updatedAt;

        copy.dueAt = copyFrom.dueAt;

        copy.expiresAt = copyFrom.expiresAt;

        copy.body = copyFrom.body;

        copy.url = copyFrom.url;

        copy.path = copyFrom.path;

        copy.groupId = copyFrom.groupId;

        copy.scheduledAt = copyFrom.scheduledAt;

        copy.author = copyFrom.author;

        copy.summary = copyFrom.summary;

        copy.notes = copyFrom.notes;

        copy.flagged = copyFrom.flagged;

        copy.pinned = copyFrom.pinned;

        copy.archived = copyFrom.archived;

        copy.startedAt = copyFrom.startedAt;

        copy.finishedAt = copyFrom.finishedAt;

        copy.lastViewedAt = copyFrom.lastViewedAt;

        copy.active = copyFrom.active;

        TaskDao.getInstance().beginTransaction().endTransaction();

        if (copyFrom.reminders != null) {
            if (reminderQuery != null)
                copy.reminders = AlarmDao.getInstance().query(reminderQuery);

        }
        if (copyFrom.attachments != null && attachmentQuery != null)
            copy.attachments = AttachmentDao.getInstance().query(attachmentQuery);

        // Date fields are assigned, not cloned, so the copy and the source share those Date
        // objects.
        return copy;
    }

    /**
     * Passes null queries, so no reminders or attachments are loaded.
     */
    public static TaskRecord copyEventOnly(TaskRecord copyFrom) {
        return copyEvent(copyFrom, null, null);
    }

    /**
     * Orders events by updatedAt ascending with null first. When both are null it orders by
     * createdAt, then by title, then by recordId. Two events with equal non-null updatedAt skip
     * the createdAt step.
     */
    public static Comparator eventComparator() {


        return new Comparator<TaskRecord>() {
            public int compare(TaskRecord lh, TaskRecord rh) {
                Date lhTime = lh.updatedAt, rhTime = rh.updatedAt;
                if (lhTime == null && rhTime != null) return -1;
                if (lhTime != null && rhTime == null) return 1;
                if (lhTime != null && rhTime != null) {
                    int result = Long.compare(lhTime.getTime(), rhTime.getTime());
                    if (result != 0) return result;
                }
                if (lh.updatedAt == null && rh.updatedAt == null) {
                    int result = Long.compare(lh.createdAt.getTime(), rh.createdAt.getTime());
                    if (result != 0) return result;
                }
                int result = lh.title.compareTo(rh.title);
                if (result != 0) return result;
                if (!lh.recordId.equals(rh.recordId)) return lh.recordId.compareTo(rh.recordId);
                return 0;
            }
        };
    }


    /**
     * Fills part of a list of partly loaded events in place. Entries from start to start + count,
     * clamped to the list, that are not null and not yet active are queried by id with a wide
     * column set. Each loaded record is marked active and replaces the entry with the same id, so
     * later calls skip it.
     */
    public static void loadBatch(int start, List events, int count) {
        int end = start + count;
        if (end > events.size()) end = events.size();
        List eventIds = new ArrayList();
        for (int i = start; i < end && i < events.size(); i++) {
            TaskRecord event = (TaskRecord) events.get(i);
            // Null entries, such as ad slots, are skipped and left as they are.
            if (event != null && !event.active) eventIds.add(event.recordId);
        }
        TaskQuery query = new TaskQuery();
        query.ids = eventIds;
        query.columns = new ArrayList();
        query.columns.add(TaskRecordDao.Properties.id.columnName);
        query.columns.add(TaskRecordDao.Properties.createdAt.columnName);
        query.columns.add(TaskRecordDao.Properties.parentId.columnName);
        query.columns.add(TaskRecordDao.Properties.byteCount.columnName);
        query.columns.add(TaskRecordDao.Properties.title.columnName);
        query.columns.add(TaskRecordDao.Properties.updatedAt.columnName);
        query.columns.add(TaskRecordDao.Properties.dueAt.columnName);
        query.columns.add(TaskRecordDao.Properties.expiresAt.columnName);
        query.columns.add(TaskRecordDao.Properties.body.columnName);
        query.columns.add(TaskRecordDao.Properties.url.columnName);
        query.columns.add(TaskRecordDao.Properties.path.columnName);

        query.columns.add(TaskRecordDao.Properties.scheduledAt.columnName);

        query.columns.add(TaskRecordDao.Properties.notes.columnName);

        query.columns.add(TaskRecordDao.Properties.flagged.columnName);

        query.columns.add(TaskRecordDao.Properties.archived.columnName);
        Collection cachedEvents = new ArrayList();
        // No query runs when every entry is null or already loaded.
        if (!eventIds.isEmpty()) cachedEvents = TaskDao.getInstance().query(query);
        for (Object object : cachedEvents) {
            TaskRecord event = (TaskRecord) object;
            event.active = true;
        }
        for (int i = start; i < end && i < events.size(); i++) {
            TaskRecord event = (TaskRecord) events.get(i);
            if (event != null)
                for (Object object : cachedEvents) {
                    TaskRecord loaded = (TaskRecord) object;
                    if (loaded.recordId.equals(event.recordId)) {
                        // The placeholder is replaced by the loaded object, so references to the
                        // old entry see none of the new fields.
                        events.set(i, loaded);
                        break;
                    }
                }
        }
    }

    /**
     * Loads a batch of 9 starting at start.
     */
    public static void prefetchEvents(int start, List events) {
        loadBatch(start, events, 9);
    }

    /**
     * Encodes PNG and returns null for an already recycled bitmap. PNG is lossless, so the quality
     * value has no effect on the bytes.
     */
    public static byte[] compressPng(final Bitmap bitmap) {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            if (bitmap.isRecycled()) {
                return null;
            }
            int quality = 99;
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
            return out.toByteArray();
        } finally {
            AppUtils.closeQuietly(out);
        }
    }

    public static NativeAdHolder parseJsonAd(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        NativeAdHolder ad = new NativeAdHolder();
        // getString throws JSONException for any absent key, so every field, the icon URL
        // included, must be in the reply.
        ad.id = json.getString(StringDecoder.decode(-115590906947635L));
        ad.title = json.getString(StringDecoder.decode(-117489282492467L));
        ad.body = json.getString(StringDecoder.decode(-117437742884915L));
        ad.callToAction = json.getString(StringDecoder.decode(-117373318375475L));
        ad.imageUrl = json.getString(StringDecoder.decode(-117631016413235L));
        ad.iconUrl = json.getString(StringDecoder.decode(-117596656674867L));
        ad.url = json.getString(StringDecoder.decode(-117566591903795L));
        return ad;
    }

    /**
     * Turns a document tree URI into a folder and writes the backup there.
     */
    public static DocumentFile createExportFile(Uri target) {
        DocumentFile file = DocumentFile.fromTreeUri(AdStore.getContext(), target);
        return createExportFileFromDoc(file);
    }

    public static DocumentFile createExportFileFromDoc(DocumentFile folder) {
        Context context = AdStore.getContext();
        DateFormat nameFormat = new SimpleDateFormat(StringDecoder.decode(-114560114796595L));
        // The name is a formatted timestamp joined with a decoded suffix.
        String formatted = String.format(Locale.ENGLISH, StringDecoder.decode(-114585884600371L), nameFormat.format(new Date()), StringDecoder.decode(-114504280221747L));
        // Creates the document with a decoded MIME type. The provider may adjust the display name.
        DocumentFile created = folder.createFile(StringDecoder.decode(-114491395319859L), formatted);
        OutputStream out = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            out = resolver.openOutputStream(created.getUri());
            // copyDatabaseTo writes the backup and closes the stream.
            copyDatabaseTo(out);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
        return created;
    }

    /**
     * The background drawable resource must be a GradientDrawable, or the cast fails. Its colours
     * are set from the selected colour, or the default one, with the theme's edge rules.
     */
    public static Drawable createBackground(Context context) {
        ColorOption key = AdStore.getSelectedColor() != null ? AdStore.getSelectedColor() : AdStore.getDefaultColor();
        Drawable base = ContextCompat.getDrawable(AdStore.getContext(), DrawableIds.backgroundDrawable);
        GradientDrawable drawable = (GradientDrawable) base;
        applyGradient(drawable, key.getColor());
        return base;
    }

    /**
     * Returns the child drawable at index from the container's state. Any failure, such as a
     * different state type or an index out of range, gives null and is logged only for premium.
     */
    public static Drawable getDrawableChild(StateListDrawable drawable, int index) {
        Drawable child = null;
        try {
            DrawableContainer.DrawableContainerState state = (DrawableContainer.DrawableContainerState) drawable.getConstantState();
            child = state.getChildren()[index];
        } catch (Exception e) {
            if (AdStore.isPremium())
                log.error(StringDecoder.decode(-114452740614195L), e);
        }
        return child;
    }

    /**
     * Takes one cached ad for this row. The row's views are rebuilt only when the network differs
     * from the one last shown in it, and adNetwork records that network. The queue is topped up
     * whenever 4 or fewer remain, which is below the target of 5.
     */
    public static void bindNativeAd(EventHolder holder, AdPlacementType type, int position) {
        // Returns without binding or refilling below KitKat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        Queue cached = (Queue) AdStore.getAdQueues().get(type);
        // Expired ads are removed before one is taken.
        destroyExpiredAds(cached, (Activity) holder.itemView.getContext());
        if (!cached.isEmpty()) {

            // poll removes the ad, so each cached ad is bound to one row only.
            CachedAd cachedAd = (CachedAd) cached.poll();
            AdPlacement network = null;
            if (cachedAd.nativeAd != null) {
                network = getNativeNetwork(cachedAd.nativeAd);
                // A Google ad re-inflates the row from holder.layoutId only when a different
                // network was shown there last. The first bind of a row uses its existing views.
                if (holder.adNetwork != null && !network.equals(holder.adNetwork)) {
                    ((ViewGroup) holder.itemView).removeAllViews();
                    LayoutInflater inflater = (LayoutInflater) holder.itemView.getContext().getSystemService(StringDecoder.decode(-116196497336371L));
                    View inflated = inflater.inflate(holder.layoutId, null);
                    ((ViewGroup) holder.itemView).addView(inflated);
                    holder.bindViews();
                }
                // The Google ad fills the holder's views.
                AppUtils.fillGoogleAd(cachedAd.nativeAd, holder);
            } else if (cachedAd.maxAd != null) {

                // A MAX ad puts its own prebuilt view into the row, then rebinds the holder and
                // fills it.
                network = getNetworkType(cachedAd.maxAd);
                if (holder.adNetwork != null && !network.equals(holder.adNetwork) || holder.itemView != null) {
                    ((ViewGroup) holder.itemView).removeAllViews();
                    ((ViewGroup) holder.itemView).addView(cachedAd.maxView);
                    holder.bindViews();
                    AppUtils.fillMaxAd(cachedAd.maxAd, holder);
                }
            } else if (cachedAd.holder != null) {
                // Entries carrying only a NativeAdHolder are tagged NONE and follow the same
                // re-inflate rule as Google ads.
                network = AdPlacement.NONE;
                if (holder.adNetwork != null && !network.equals(holder.adNetwork)) {
                    ((ViewGroup) holder.itemView).removeAllViews();
                    LayoutInflater inflater = (LayoutInflater) holder.itemView.getContext().getSystemService(StringDecoder.decode(-115852899952691L));
                    View inflated = inflater.inflate(holder.layoutId, null);
                    ((ViewGroup) holder.itemView).addView(inflated);
                    holder.bindViews();
                }
                AppUtils.fillHolderAd(cachedAd.holder, holder);
            }
            // An entry matching none of the three branches leaves the row's recorded network
            // unchanged.
            if (network != null) holder.adNetwork = network;
        }
        if (cached.size() <= 4) loadAds(type, holder.itemView);

    }

}
