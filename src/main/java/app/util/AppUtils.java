/*
 * Gathers static helpers the rest of the app calls directly. Most of them reach the application
 * context through AdStore.getContext(), so AdStore has to be set up first. Messages and tasks go
 * through runOnMain, which runs at once on the main thread and otherwise posts to mainHandler.
 * execute and runWithProgress share runReporting and reportError, so a UserVisibleException
 * becomes its own message and any other failure becomes a logged generic error. encryptFile and
 * decryptFile share one cipher helper and a 16-byte IV prefix, and hashPassword pairs with pbkdf2
 * under one iteration count.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.android.gms.ads.nativead.NativeAd;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.adapter.EventHolder;
import app.adapter.NotificationListAdapter;
import app.db.BaseEntity;
import app.db.dao.DatabaseHelper;
import app.dialogs.ConfirmDialog;
import app.dialogs.ReminderDialog;
import app.model.AdPlacementType;
import app.model.DialogType;
import callbacks.IoTask;
import data.NativeAdHolder;
import errors.UserVisibleException;
import res.StringIds;
import store.AdStore;
import strings.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's shared static helpers: enum lookup, messages and dialogs, running tasks, display and
 * colour, time and alarms, files, ads, store checks and text checks. Everything that needs a
 * context uses the application context kept in AdStore.
 */
public abstract class AppUtils {

    static Logger log = LoggerFactory.getLogger(AppUtils.class);

    /**
     * Bound to the main looper when the class loads, so anything posted here runs on the UI
     * thread, whichever thread posts it.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shared by hashPassword and every pbkdf2 call. Changing it makes hashes stored earlier fail
     * to match.
     */
    static final int PASSWORD_ITERATIONS = 10000;

    // ---------------------------------------------------------------- enum lookup

    /**
     * The constant whose value() equals the given text (the form in which it is stored), or null
     * when none does or the text is null.
     */
    public static <T> T findByValue(T[] values, String value) {
        if (value == null) return null;
        // Each constant's key comes from valueOf, and the match is exact and case-sensitive. For
        // example, findByValue(ThemeMode.values(), "DARK") returns DARK, but "dark" returns null.
        // The values must be enum constants, or the cast in valueOf fails.
        for (T item : values) {
            if (value.equals(valueOf(item))) return item;
        }
        return null;
    }

    private static String valueOf(Object item) {
        try {
            // getMethod finds only public methods. An enum without value() throws
            // NoSuchMethodException, a ReflectiveOperationException, and the constant's name() is
            // used instead.
            Method method = ((Enum) item).getDeclaringClass().getMethod("value");
            return (String) method.invoke(item);
        } catch (ReflectiveOperationException e) {
            return ((Enum) item).name();
        }
    }

    // ---------------------------------------------------------------- messages and dialogs

    public static void showToast(int resId) {
        // The string is resolved on the calling thread. Only the Toast itself is moved to the main
        // thread.
        showToast(AdStore.getContext().getString(resId));
    }

    public static void showToast(final String text) {
        showMessage(text, Toast.LENGTH_SHORT);
    }

    public static void showErrorRes(int resId) {
        showErrorText(AdStore.getContext().getString(resId));
    }

    public static void showErrorText(String text) {
        showMessage(text, Toast.LENGTH_LONG);
    }

    /**
     * Toasts use the short duration and errors the long one. Both go through runOnMain, because a
     * Toast needs a looper thread to be created on.
     */
    private static void showMessage(final String text, final int duration) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AdStore.getContext(), text, duration).show();
            }
        });
    }

    public static void showConfirmDialog(int titleRes, int messageRes, IoTask onYes, Context context) {
        showConfirmDialog(titleRes, messageRes, onYes, null, context);
    }

    /**
     * The dialog shows itself; onYes runs on the positive button, onNo (may be null) on the
     * negative one and on Back.
     */
    public static void showConfirmDialog(int titleRes, int messageRes, IoTask onYes, IoTask onNo, Context context) {
        new ConfirmDialog(titleRes, messageRes, onYes, onNo, context);
    }

    /**
     * Shows the notice unless the user asked for it not to be shown again (the dialog stores
     * that under the type's preference key), and returns it, or null when nothing is shown.
     */
    public static Dialog showDialog(DialogType type, boolean checked, Activity activity) {
        // A missing key counts as false, so the notice is built until the flag is stored as true.
        // checked is handed to ReminderDialog unchanged.
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(type.getPreferenceKey(), false)) {
            return null;
        }
        return new ReminderDialog(type, checked, activity);
    }

    // ---------------------------------------------------------------- running tasks

    /**
     * Runs the task on the main thread (at once when already there). A UserVisibleException is
     * shown to the user; any other failure is logged and reported as a generic error.
     */
    public static void execute(final IoTask task) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                runReporting(task);
            }
        });
    }

    /**
     * Catches Exception only, so Errors still propagate. It runs on the main thread from execute
     * and on a worker thread from runWithProgress. In both cases the messages reach the screen
     * through showMessage, which moves them to the main thread.
     */
    static void runReporting(IoTask task) {
        try {
            task.run();
        } catch (Exception e) {
            reportError(e);
        }
    }

    static void reportError(Exception e) {
        // A UserVisibleException carries its own string resource and is not logged. Anything else
        // is logged with its stack trace and shown as the generic message.
        if (e instanceof UserVisibleException) {
            showErrorRes(((UserVisibleException) e).getMessageResId());
            return;
        }
        log.error("task failed", e);
        showErrorRes(StringIds.genericError);
    }

    private static void runOnMain(Runnable runnable) {
        // Comparing loopers tells whether the caller is on the main thread. When it is not, the
        // runnable runs only after this method has returned, in the order of posting.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runWithProgress(int messageRes, IoTask task, Context context) {
        // null tells the private overload to leave the dialog untitled.
        runWithProgress(null, messageRes, task, context);
    }

    public static void runWithProgressDialog(int titleRes, int messageRes, IoTask task, Context context) {
        runWithProgress(titleRes, messageRes, task, context);
    }

    /**
     * Shows a progress dialog, runs the task on the background executor and closes the dialog
     * when it ends; a failure is reported as in execute.
     */
    private static void runWithProgress(Integer titleRes, int messageRes, final IoTask task, Context context) {
        // The dialog is built and shown on the calling thread, which therefore has to be the main
        // thread, with a context that can show a window.
        final ProgressDialog progress = new ProgressDialog(context);
        if (titleRes != null) progress.setTitle(titleRes);
        progress.setMessage(context.getString(messageRes));
        // Back cannot close the dialog while the task runs; only the posted dismissal below closes
        // it.
        progress.setCancelable(false);
        progress.show();
        // The task runs on the executor from AppHelper.getExecutor(), so it runs off the main
        // thread and must not touch views directly.
        AppHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runReporting(task);
                } finally {
                    // finally closes the dialog even if reporting throws. Dismissal is posted to
                    // the main thread that owns the dialog, and isShowing skips a dialog that is
                    // no longer showing.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progress.isShowing()) progress.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs the task when the app may write to shared storage; otherwise asks for the permission
     * and tells the user so.
     */
    public static void runWithPermission(int messageRes, IoTask task, Context context) {
        // Below API 23 storage permissions are granted at install, so the task runs without a
        // check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            execute(task);
            return;
        }
        // Only an activity can show the permission request; from any other context only the
        // message appears. The task is neither run nor queued, so it has to be started again after
        // the permission is granted.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
        showToast(messageRes);
    }

    // ---------------------------------------------------------------- display and colour

    public static float dpToPx(float dp, Context context) {
        // Uses the density of the context's display and returns an unrounded value. For example,
        // 16 dp at density 2.0 gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static DisplayMetrics getDisplayMetrics() {
        return AdStore.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * Color.colorToHSV fills the array with hue in degrees from 0 to 360, then saturation and
     * value from 0 to 1.
     */
    public static float[] toHsv(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv;
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static Bitmap loadBitmap(int drawableRes) {
        return BitmapFactory.decodeResource(AdStore.getContext().getResources(), drawableRes);
    }

    public static void tintSeekBar(SeekBar seekBar, int color) {
        // SRC_ATOP keeps the drawables' shapes and alpha but replaces their colour. A seek bar
        // without a thumb gets only its progress tinted.
        seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        if (seekBar.getThumb() != null) seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Colours the status bar of the activity in front.
     */
    public static void setStatusBarColor(int color) {
        Activity activity = ActivityObserver.getCurrentActivity();
        // setStatusBarColor exists from API 21. On older versions, or when ActivityObserver tracks
        // no activity (it was never registered, or the last activity was destroyed), the call does
        // nothing.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void setTextColorValue(EditText editText, int color) {
        editText.setTextColor(color);
    }

    public static boolean isRtl() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean hasBackButton() {
        return true;
    }

    public static boolean isCompactLayout() {
        // Masks the size bits of screenLayout. SMALL, NORMAL and UNDEFINED count as compact; LARGE
        // and XLARGE do not.
        int size = AdStore.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size <= Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    // ---------------------------------------------------------------- time and alarms

    /**
     * The device zone's offset from UTC at that moment, in ms. Times are kept as local wall-clock
     * values, so "now" in those terms is System.currentTimeMillis() plus this offset.
     */
    public static int getTimeOffset(Date date) {
        // Includes any daylight saving in force at that instant. For example, a zone at UTC+2
        // gives 7200000.
        return TimeZone.getDefault().getOffset(date.getTime());
    }

    public static boolean is24HourFormat() {
        return android.text.format.DateFormat.is24HourFormat(AdStore.getContext());
    }

    /**
     * The time from the network clock, or the device's own time when none is available.
     */
    public static Date getNetworkTime() {
        // SystemClock.currentNetworkTimeClock exists from API 33 and throws DateTimeException, a
        // RuntimeException, when no network time is known. Older versions and that failure both
        // fall back to the device clock.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                return new Date(SystemClock.currentNetworkTimeClock().millis());
            } catch (RuntimeException e) {
                log.warn("no network time", e);
            }
        }
        return new Date();
    }

    /**
     * Sends a broadcast to the receiver at the given local wall-clock time, with the extras. The
     * request code tells the alarms apart: an alarm with the same code is replaced.
     */
    public static void scheduleAlarm(long atMillis, Class receiver, Map extras, int requestCode) {
        Context context = AdStore.getContext();
        Intent intent = new Intent(context, receiver);
        // Each value goes through the matching typed putExtra, so the receiver reads it back with
        // the same type. Keys must be Strings, and any other value type must be Serializable, or
        // the casts fail.
        for (Object key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof Long) intent.putExtra((String) key, (Long) value);
            else if (value instanceof Integer) intent.putExtra((String) key, (Integer) value);
            else if (value instanceof Boolean) intent.putExtra((String) key, (Boolean) value);
            else if (value instanceof String) intent.putExtra((String) key, (String) value);
            else intent.putExtra((String) key, (Serializable) value);
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent for the same
        // receiver and request code. From API 31 every pending intent has to declare its
        // mutability, which FLAG_IMMUTABLE does.
        PendingIntent pending = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Turns the local wall-clock value into epoch ms. For example, 10:00 in local terms at
        // UTC+2 becomes 08:00 UTC, because 7200000 is subtracted.
        long triggerAt = atMillis - getTimeOffset(new Date(atMillis));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 31 the user can withhold exact alarms. In that case the alarm is inexact, but
        // it still wakes the device, even when idle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pending);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pending);
        }
    }

    /**
     * The notification sounds as title -> sound URI, for the pickers and the rows that show the
     * chosen sound: NotificationListAdapter.loadRingtones() read the other way round, so the "no
     * ringtone" title maps to a null URI.
     */
    public static Map getRingtones() {
        Map ringtones = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) NotificationListAdapter.loadRingtones().entrySet()) {
            // Keys and values are swapped, so when two sounds share one title, only one of them
            // remains under that title.
            ringtones.put(entry.getValue(), entry.getKey());
        }
        return ringtones;
    }

    // ---------------------------------------------------------------- files and I/O

    public static void copyFile(File from, File to) {
        // A file URI sends plain files through the same content-resolver path as content URIs.
        copyUriToFile(Uri.fromFile(from), to);
    }

    public static void copyUriToFile(Uri uri, File to) {
        try {
            InputStream in = AdStore.getContext().getContentResolver().openInputStream(uri);
            try {
                // copy closes the output stream, and the input is closed here whether copying
                // succeeds or fails. I/O failures come out as UncheckedIOException.
                copy(in, new FileOutputStream(to));
            } finally {
                closeQuietly(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            // One 16 KB buffer is reused for every read, and only the count actually read is
            // written each time.
            byte[] buffer = new byte[16384];
            int count;
            while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
            out.flush();
        } finally {
            // copy always closes the output it is given, after flushing on success. The input
            // stays open, and the caller has to close it.
            closeQuietly(out);
        }
    }

    /**
     * Writes an AES copy of the file next to it (random IV first, key from the SHA-256 of the
     * given key) and returns the copy.
     */
    public static File encryptFile(File file, String key) {
        // An existing file of the same name with .enc appended is overwritten.
        File target = new File(file.getParentFile(), file.getName() + ".enc");
        try {
            // Each call makes a fresh random IV. It is written unencrypted as the first 16 bytes,
            // and decryptFile reads it back before decrypting.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            OutputStream out = new FileOutputStream(target);
            out.write(iv);
            InputStream in = new FileInputStream(file);
            try {
                // Closing the CipherOutputStream inside copy writes the final padded block and
                // closes the file stream. For example, a 100-byte file becomes 16 + 112 bytes,
                // because PKCS5 pads up to the next multiple of 16.
                copy(in, new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE, key, iv)));
            } finally {
                closeQuietly(in);
            }
        } catch (IOException | GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
        return target;
    }

    /**
     * Writes the plain content of a file made by encryptFile into the cache directory and returns
     * that file.
     */
    public static File decryptFile(File file, String key) {
        String name = file.getName();
        // Only a trailing .enc is stripped. For example, photo.jpg.enc is written as photo.jpg in
        // the cache directory, replacing any file of that name.
        if (name.endsWith(".enc")) name = name.substring(0, name.length() - 4);
        File target = new File(AdStore.getContext().getCacheDir(), name);
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] iv = new byte[16];
                int read = 0;
                // read may return fewer bytes than asked for, so the loop repeats until all 16 IV
                // bytes are in. A file shorter than 16 bytes fails as truncated.
                while (read < iv.length) {
                    int count = in.read(iv, read, iv.length - read);
                    if (count == -1) throw new IOException("truncated file");
                    read += count;
                }
                // The cipher stream decrypts while copy reads from it, and copy closes the target
                // file at the end.
                copy(new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE, key, iv)), new FileOutputStream(target));
            } finally {
                closeQuietly(in);
            }
        } catch (IOException | GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
        return target;
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        // The SHA-256 digest is always 32 bytes, so any key text gives an AES-256 key, and the
        // same text always gives the same key, which both directions rely on.
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /**
     * The name the content provider shows for the uri, or its last path segment.
     */
    public static String getFileName(Uri uri) {
        String name = null;
        // Only content: URIs are queried for a display name. Other schemes, or a query with no
        // row, fall back to the last path segment, which is null for a URI without a path.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = AdStore.getContext().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) name = cursor.getString(0);
                } finally {
                    cursor.close();
                }
            }
        }
        if (name == null) name = uri.getLastPathSegment();
        return name;
    }

    /**
     * The file name without any directory part, for messages.
     */
    public static String displayName(String fileName) {
        if (fileName == null) return null;
        return new File(fileName).getName();
    }

    /**
     * The roots of the storage volumes the app can reach (the directories above each
     * Android/data/... app folder).
     */
    public static Collection<File> getStorageRoots(Context context) {
        Collection<File> roots = new ArrayList<>();
        // getExternalFilesDirs can hold null for a volume that is not mounted, and such entries
        // are skipped. A path such as /storage/emulated/0/Android/data/pkg/files is cut to
        // /storage/emulated/0; a path without /Android/data/ after its first character is kept
        // whole.
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            if (dir == null) continue;
            String path = dir.getAbsolutePath();
            int index = path.indexOf("/Android/data/");
            roots.add(index > 0 ? new File(path.substring(0, index)) : dir);
        }
        return roots;
    }

    /**
     * Reads until end of stream but does not close the stream, which stays with the caller.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        int count;
        while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
        return out.toByteArray();
    }

    public static void closeQuietly(Closeable closeable) {
        // Close failures are logged as warnings and not rethrown, so they never replace an
        // exception already on its way out of a finally block.
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            log.warn("close failed", e);
        }
    }

    /**
     * Posts the JSON to the url and returns the response body.
     */
    public static String postJson(JSONObject json, String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Both timeouts are in milliseconds.
            conn.setReadTimeout(9999);
            conn.setConnectTimeout(18000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            Writer writer = new OutputStreamWriter(conn.getOutputStream(), StandardCharsets.UTF_8);
            writer.write(json.toString());
            // Closing the writer sends the body before the response is read. getInputStream throws
            // IOException for an HTTP error status, so only a successful response body is
            // returned.
            writer.close();
            InputStream in = conn.getInputStream();
            try {
                return new String(readBytes(in), StandardCharsets.UTF_8);
            } finally {
                closeQuietly(in);
            }
        } finally {
            // disconnect runs on every path, failures included.
            conn.disconnect();
        }
    }

    public static void delete(BaseEntity entity) {
        DatabaseHelper.getInstance().getSession().delete(entity);
    }

    // ---------------------------------------------------------------- images

    public static byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG quality 50 trades detail for size, and the bitmap itself is left unchanged.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        return out.toByteArray();
    }

    public static byte[] toCompressedBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The largest power of two not above the scale, at least 1: the inSampleSize that shrinks an
     * image by about that factor.
     */
    public static int calculateSampleSize(int scale) {
        int sampleSize = 1;
        while (sampleSize * 2 <= scale) sampleSize *= 2;
        return sampleSize;
    }

    public static Bitmap decodeImageFile(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * The first page of a PDF, rendered on white at its own size.
     */
    public static Bitmap decodeFirstPage(File file) {
        try {
            // Closing the renderer also closes the descriptor.
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(descriptor);
            try {
                PdfRenderer.Page page = renderer.openPage(0);
                // The page size is in points, so the bitmap has one pixel per point.
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                // White is painted first because rendering leaves areas it does not paint
                // transparent.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // The page is closed before the renderer, because PdfRenderer allows only one open
                // page at a time.
                page.close();
                return bitmap;
            } finally {
                renderer.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The image decoded at a sample size that keeps its shorter side near the given size, as
     * JPEG bytes, or null when it cannot be decoded.
     */
    public static byte[] loadScaledImage(File file, int size) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first decode only reads the image bounds into opt and loads no pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
        opt.inJustDecodeBounds = false;
        // For example, a 4000x3000 image at size 500 gives 3000 / 500 = 6, so a sample size of 4
        // and a decode at 1000x750. Math.max avoids dividing by zero when size is 0 or negative.
        // An unreadable file leaves the bounds at -1, which gives a sample size of 1, and the
        // second decode then returns null.
        opt.inSampleSize = calculateSampleSize(Math.min(opt.outWidth, opt.outHeight) / Math.max(size, 1));
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
        if (bitmap == null) return null;
        byte[] bytes = toJpegBytes(bitmap);
        // Only the JPEG bytes are kept, so the pixels are freed at once.
        bitmap.recycle();
        return bytes;
    }

    public static byte[] emptyBytes() {
        return new byte[0];
    }

    // ---------------------------------------------------------------- ads

    public static void fillGoogleAd(NativeAd ad, EventHolder holder) {
        // titleText and dateText are used unconditionally, so the layout needs them. timeText and
        // actionButton are optional and skipped when absent.
        holder.titleText.setText(ad.getHeadline());
        if (holder.timeText != null) holder.timeText.setText(ad.getBody());
        if (holder.actionButton != null) holder.actionButton.setText(ad.getCallToAction());
        holder.dateText.setVisibility(View.VISIBLE);
    }

    /**
     * A MAX ad brings its own rendered view; the row only shows its ad label again.
     */
    public static void fillMaxAd(MaxAd ad, EventHolder holder) {
        if (holder.dateText != null) holder.dateText.setVisibility(View.VISIBLE);
    }

    /**
     * The app's own ad: its texts and icon, and a click that opens its link.
     */
    public static void fillHolderAd(final NativeAdHolder ad, EventHolder holder) {
        holder.titleText.setText(ad.title);
        if (holder.timeText != null) holder.timeText.setText(ad.body);
        // The icon is set only when both the view and the bitmap exist.
        if (holder.iconImage != null && ad.icon != null) holder.iconImage.setImageBitmap(ad.icon);
        if (holder.actionButton != null) holder.actionButton.setText(ad.callToAction);
        holder.dateText.setVisibility(View.VISIBLE);
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad without a URL ignores clicks.
                if (ad.url == null) return;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.url));
                // NEW_TASK lets startActivity work from whatever context the view holds, even one
                // that is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
            }
        };
        // The whole row and the action button share one listener, so both open the same link.
        holder.itemView.setOnClickListener(open);
        if (holder.actionButton != null) holder.actionButton.setOnClickListener(open);
    }

    public static void showGoogleAd(NativeAd ad, ViewGroup container) {
        fillGoogleAd(ad, inflateAdView(container));
    }

    public static void showMaxAd(MaxAd ad, MaxNativeAdView view, ViewGroup container) {
        container.removeAllViews();
        // A view can have only one parent, so a MAX view still attached to an earlier container is
        // detached first; otherwise addView would throw IllegalStateException.
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        container.addView(view);
        fillMaxAd(ad, new EventHolder(view));
    }

    public static void showHolderAd(NativeAdHolder ad, ViewGroup container) {
        fillHolderAd(ad, inflateAdView(container));
    }

    private static EventHolder inflateAdView(ViewGroup container) {
        container.removeAllViews();
        // The container is passed in for layout params, but the view is attached by hand after the
        // old views are removed, so the container ends up holding only this ad.
        View view = LayoutInflater.from(container.getContext()).inflate(AdPlacementType.BANNER.getLayoutRes(), container, false);
        container.addView(view);
        return new EventHolder(view);
    }

    /**
     * Right-to-left layouts put the AdChoices mark at the start (top left) instead of the end.
     */
    public static boolean showAdChoicesAtStart() {
        return isRtl();
    }

    /**
     * The package named by a store link's id parameter, or null.
     */
    public static String extractPackageName(String url) {
        if (url == null) return null;
        // For example, a link ending in ?id=x.y gives x.y, and a link without an id parameter
        // gives null.
        return Uri.parse(url).getQueryParameter("id");
    }

    public static boolean isAdsSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static String getInstallId() {
        return Settings.Secure.getString(AdStore.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // ---------------------------------------------------------------- store and environment

    private static String getInstaller() {
        Context context = AdStore.getContext();
        // getInstallerPackageName returns null when no installer is recorded. Every store check
        // below repeats this lookup.
        return context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }

    /**
     * The default build, sold through Google Play: every install not made by another store.
     */
    public static boolean isGooglePlayStore() {
        // Any install not matched by the two other checks counts here, installs with no recorded
        // installer included.
        return !isAmazonStore() && !isSamsungStore();
    }

    public static boolean isAmazonStore() {
        return "com.amazon.venezia".equals(getInstaller());
    }

    public static boolean isSamsungStore() {
        return "com.sec.android.app.samsungapps".equals(getInstaller());
    }

    public static boolean hasInstallerPackage() {
        return getInstaller() != null;
    }

    public static boolean isSideloaded() {
        // The exact opposite of hasInstallerPackage, on the same lookup.
        return getInstaller() == null;
    }

    /**
     * Whether the install referrer has been stored already (ReferrerReceiver stores it once).
     */
    public static boolean hasReferrer() {
        // Only the key's presence is checked, never its value.
        return PreferenceManager.getDefaultSharedPreferences(AdStore.getContext()).contains(StringDecoder.a(-24451700926515L));
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AdStore.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the info is null, which gives false. Only the active network is
        // considered.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---------------------------------------------------------------- text and validation

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNumeric(String text) {
        // An optional minus followed by digits only: "-12" passes, but "+12", "1.5" and "" do not.
        // The length is not limited, so a passing text can still be out of range for int or long.
        return text != null && text.matches("-?\\d+");
    }

    public static boolean isValidEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * Both texts joined by a space; a blank one is left out.
     */
    public static String mergeText(String first, String second) {
        // For example, ("a", "b") gives "a b" and (" ", "b") gives "b". When both are blank,
        // second is returned unchanged, even if it is null.
        if (isBlank(first)) return second;
        if (isBlank(second)) return first;
        return first + " " + second;
    }

    /**
     * A salted PBKDF2 hash of the password, as "salt$hash" in Base64; PasswordVerifier checks a
     * password against it.
     */
    public static String hashPassword(String password) {
        // Each call draws a new 16-byte salt, so the same password hashes differently every time.
        // The salt is therefore stored with the hash.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        byte[] hash = pbkdf2(password.getBytes(StandardCharsets.UTF_8), salt);
        // Base64 never contains $, so the stored text splits at exactly one separator. NO_WRAP
        // keeps both parts free of line breaks.
        return Base64.encodeToString(salt, Base64.NO_WRAP) + "$" + Base64.encodeToString(hash, Base64.NO_WRAP);
    }

    /**
     * PBKDF2 with HMAC-SHA256, 256 bits; PasswordVerifier hashes the entered password with it.
     */
    public static byte[] pbkdf2(byte[] password, byte[] salt) {
        // PBEKeySpec takes chars, so the bytes are decoded back from UTF-8 before hashing.
        char[] chars = new String(password, StandardCharsets.UTF_8).toCharArray();
        try {
            // 256 is the derived key length in bits, so the result is 32 bytes.
            PBEKeySpec spec = new PBEKeySpec(chars, salt, PASSWORD_ITERATIONS, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }
}
