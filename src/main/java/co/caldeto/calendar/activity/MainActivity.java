/*
 * Runs the calendar's main screen: a swipeable month grid of 360 pages centred on the current
 * month, plus a day list of events that opens when a day cell is tapped. onCreate sets up the
 * formats and calendars, fills the page-to-month maps in buildMonthRange, builds the recycled
 * pager in setupPager, and selects page 180 after layout. bindPage then fills a page's 42 cells
 * from collectEventsForDay, which merges one day's query results with shifted copies of the
 * repeating events from loadAllEvents. The fields selectedDate and searchMode decide which mode
 * the toolbar, pager and list show. Background tasks read a remote config line and fetch promo
 * records, and stored timestamps in the default preferences limit how often they run.
 */
package co.caldeto.calendar.activity;

import res.ColorIds;
import res.DimenIds;
import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.SelectableEventAdapter;
import app.db.TaskRecord;
import app.db.TaskRecordDao;
import app.db.ThumbnailRecord;
import app.db.dao.SettingDao;
import app.db.dao.TaskDao;
import app.dialogs.IconListDialog;
import app.dialogs.MonthPickerDialog;
import dialogs.RatingDialog;
import app.util.AppHelper;
import app.util.AppUtils;

import data.AdClickRecord;
import store.AdStore;
import model.EventLayout;
import data.NativeAdHolder;

import callbacks.IoTask;
import callbacks.ValueCallback;
import callbacks.ValueHandler;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import customview.MyTextView;

import enums.AdPlacement;
import enums.AdSource;
import app.model.ColorOption;
import types.SelectionAction;
import types.RepeatOption;
import app.model.ThemeMode;
import model.TimingConstants;

import menu.ActionMenu;

import query.TaskQuery;
import query.SettingQuery;

import strings.StringDecoder;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    ViewPager monthPager;
    RecyclerView eventList;
    Calendar monthCalendar;
    Calendar dayCalendar;
    TextView dateTitle;
    Date today;
    View searchButton;
    View filterButton;
    View addEventButton;
    int cellColor;
    int emptyColor;
    SelectableEventAdapter eventAdapter;
    EditText searchInput;
    View cancelButton;
    /**
     * Maps a page index (Integer 0 to 359) to the first instant of that page's month, as built by
     * buildMonthRange.
     */
    Map indexToDate;
    /**
     * The reverse of indexToDate. The keys are boxed Long millis because date.getTime() autoboxes,
     * so scrollToDate must look up with a long value, not a Date.
     */
    Map dateToIndex;
    /**
     * Holds one EventLayout per multi-day task recordId, so a wrapped title is split once per page
     * and reused for every day cell the event crosses. bindPage clears it on each call, because
     * the split depends on that page's month and cell width.
     */
    Map wrapCache = new HashMap();
    LayoutInflater inflater;
    /**
     * Records which recycled view currently stands for each page index. setupPager's
     * instantiateItem fills it, and bindPage reads it.
     */
    View[] pageViews;
    TextView emptyText;
    RelativeLayout contentLayout;
    View backButton;
    TextView countText;
    SimpleDateFormat dateFormat;
    SimpleDateFormat titleFormat;
    View purgeButton;
    IconListDialog pickerPopup;
    Map dayNames;
    View hintView;
    View navButton;
    /**
     * The page the pager last reported. onPageSelected compares the new position with it to decide
     * which neighbour to bind.
     */
    int currentPage = 0;
    /**
     * A non-null value means the day list for this date is showing. Null means the month pager is
     * the active view.
     */
    Date selectedDate;
    /**
     * Maps a cell's root view to the drawable tinted as today. Cells are reused across months, so
     * every rebind clears and removes the tint before the cell can show a different day.
     */
    Map highlightDrawables = new HashMap();
    SharedPreferences defaultPrefs;
    long launchCount;
    boolean searchMode;
    boolean useAlternateStoreLink;
    /**
     * Set only by the background check in checkRemoteConfig, and read by handleBack when the user
     * leaves the top level.
     */
    boolean updateAvailable;

    /**
     * The flag is set before the views change, because later toolbar code such as refreshToolbar
     * and hideToolbarButtons branches on searchMode.
     */
    private void enterSearch() {
        this.searchMode = true;
        this.hideSearchViews();
        this.showSearchInput();
    }

    /**
     * Each press undoes only the topmost layer, in this order: the options menu, the action sheet,
     * search, list selection, and the day list (which returns to the month view and may show an
     * interstitial). Only at the top level does it offer the rating dialog or the update dialog,
     * or finish the activity.
     */
    private void handleBack() {
        if (this.optionsMenu != null && this.optionsMenu.isShowing()) {
            this.optionsMenu.dismiss();
            return;
        }
        if (this.actionSheet != null && this.actionSheet.isShowing()) {
            this.actionSheet.hide();
            return;
        }
        if (this.searchMode) {
            this.exitSearch();
        } else if (this.eventAdapter != null && this.eventAdapter.isSelectionMode()) {
            this.eventAdapter.exitSelection();
        } else if (this.selectedDate != null) {
            this.showMonthView();
            this.showInterstitial();
        } else {
            if (!AppHelper.isAdsDisabled() && AppHelper.shouldShowRatingPrompt()) {
                RatingDialog rateDialog = new RatingDialog(this);
                rateDialog.show();
                return;
            }
            if (this.updateAvailable) {
                // The current time is stored before the dialog opens, so it is kept whichever
                // button the user chooses.
                this.defaultPrefs.edit().putLong(StringDecoder.decode(-6430018152499L), System.currentTimeMillis()).apply();
                IoTask action = new IoTask() {

                    @Override // callbacks.IoTask
                    public void run() {
                        String pkgName = MainActivity.this.getPackageName();
                        // Keeps the text after the last occurrence of the decoded separator. If
                        // the separator is absent, lastIndexOf returns -1 and the whole package
                        // name is kept.
                        String pkgId = pkgName.substring(pkgName.lastIndexOf(StringDecoder.decode(-7551004616755L)) + 1);
                        try {
                            // The first URL uses pkgId. Unless the remote flag asks for the
                            // alternate link, it is replaced by a pkgName URL, and replaced again
                            // when the installer's package name starts with the decoded prefix.
                            String url = String.format(StringDecoder.decode(-7542414682163L), StringDecoder.decode(-7516644878387L), pkgId);
                            if (!MainActivity.this.useAlternateStoreLink) {
                                url = String.format(StringDecoder.decode(-7688443570227L), pkgName);
                                String source = MainActivity.this.getPackageManager().getInstallerPackageName(pkgName);
                                if (source != null && source.startsWith(StringDecoder.decode(-7598249257011L))) {
                                    url = String.format(StringDecoder.decode(-7267536775219L), pkgName);
                                }
                            }
                            Intent intent = new Intent(StringDecoder.decode(-7357731088435L), Uri.parse(url));
                            MainActivity.this.startActivity(intent);
                            MainActivity.this.finishActivity();
                        } catch (ActivityNotFoundException e) {
                            String url = String.format(StringDecoder.decode(-6958299129907L), StringDecoder.decode(-6932529326131L), pkgId);
                            Intent intent = new Intent(StringDecoder.decode(-7104328017971L), Uri.parse(url));
                            MainActivity.this.startActivity(intent);
                            MainActivity.this.finishActivity();
                        }
                    }
                };
                // Declining the update still closes the activity, just as a plain back press at
                // the top level would.
                IoTask onNo = new IoTask() {

                    @Override // callbacks.IoTask
                    public void run() {
                        MainActivity.this.finishActivity();
                    }
                };
                AppUtils.showConfirmDialog(StringIds.new_version_available, StringIds.update, action, onNo, this);
                return;
            }
            this.finishActivity();
        }
    }

    /**
     * Fetches a one-line config from a remote endpoint on the shared executor, stores its flags in
     * preferences, and decides whether an update prompt is due.
     */
    private void checkRemoteConfig() {
        long lastCheck = this.defaultPrefs.getLong(StringDecoder.decode(-6125075474483L), 0);
        long elapsed = System.currentTimeMillis() - lastCheck;
        // Skips the request only when the stored time lies in the future, for example after the
        // device clock was set back. Every other call sends the request.
        if (elapsed < 0) {
            return;
        }
        AppHelper.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    String remoteUrl = String.format(StringDecoder.decode(-21990684665907L), StringDecoder.decode(-22179663226931L));
                    JSONObject reqJson = new JSONObject();
                    reqJson.put(StringDecoder.decode(-24000729360435L), MainActivity.this.getPackageName());
                    String response = AppUtils.postJson(reqJson, remoteUrl);
                    MainActivity.this.defaultPrefs.edit().putLong(StringDecoder.decode(-23949189752883L), new Date().getTime()).apply();
                    // The reply must split into at least eight fields. With fewer, the first
                    // missing index throws inside the try block, and any preferences already
                    // written by earlier lines stay written. Boolean.parseBoolean yields false for
                    // any text other than "true" in any case.
                    String[] parts = response.split(StringDecoder.decode(-23936304850995L));
                    String versionCode = parts[0].trim();
                    MainActivity.this.useAlternateStoreLink = Boolean.parseBoolean(parts[1].trim());
                    MainActivity.this.defaultPrefs.edit().putBoolean(StringDecoder.decode(-23927714916403L), Boolean.parseBoolean(parts[2].trim())).apply();
                    MainActivity.this.defaultPrefs.edit().putBoolean(StringDecoder.decode(-24185412954163L), Boolean.parseBoolean(parts[3].trim())).apply();
                    MainActivity.this.defaultPrefs.edit().putBoolean(StringDecoder.decode(-24155348183091L), Boolean.parseBoolean(parts[4].trim())).apply();
                    MainActivity.this.defaultPrefs.edit().putBoolean(StringDecoder.decode(-24129578379315L), Boolean.parseBoolean(parts[5].trim())).apply();
                    MainActivity.this.defaultPrefs.edit().putLong(StringDecoder.decode(-24116693477427L), Long.parseLong(parts[6].trim())).apply();
                    // A numeric eighth field is stored as a long. Any other value removes that
                    // preference, so the remote side can clear it by sending text.
                    String blockCodes = parts[7].trim();
                    if (AppUtils.isNumeric(blockCodes)) {
                        MainActivity.this.defaultPrefs.edit().putLong(StringDecoder.decode(-24082333739059L), Long.parseLong(blockCodes)).apply();
                    } else {
                        MainActivity.this.defaultPrefs.edit().remove(StringDecoder.decode(-23751621257267L)).apply();
                    }
                    // An empty first field ends the check with updateAvailable unchanged. The
                    // flags written above have already been applied by then.
                    if (versionCode == null || versionCode.trim().isEmpty()) {
                        return;
                    }
                    int latestVersion = Integer.parseInt(versionCode);
                    PackageInfo pkgInfo = MainActivity.this.getPackageManager().getPackageInfo(MainActivity.this.getPackageName(), 0);
                    int currentVersion = pkgInfo.versionCode;
                    // A remote code equal to or lower than the installed versionCode means no
                    // update. For example, a remote code of 41 against an installed 41 returns
                    // here.
                    if (currentVersion >= latestVersion) {
                        return;
                    }
                    long lastNag = MainActivity.this.defaultPrefs.getLong(StringDecoder.decode(-23712966551603L), 0L);
                    long sinceLastNag = System.currentTimeMillis() - lastNag;
                    // 604800000 ms is 7 × 86,400,000 ms, one week. The stored time defaults to 0,
                    // so the first newer version always passes this test.
                    long weekMs = 604800000;
                    if (sinceLastNag <= weekMs) {
                        return;
                    }
                    MainActivity.this.updateAvailable = true;
                } catch (Exception ex) {
                    // Failures are logged only when AdStore.isPremium() returns true. Otherwise
                    // they are silently dropped.
                    if (!AdStore.isPremium()) {
                        return;
                    }
                    BaseActivity.log.error(StringDecoder.decode(-23678606813235L), ex);
                }
            }
        });
    }

    /**
     * Builds one 9sp single-line row for a day cell. A null task produces a blank placeholder
     * without a background colour, which bindPage uses to hold a row open. Theme modes other than
     * LIGHT and DARK leave the default text colour.
     */
    private TextView createEventView(TaskRecord task) {
        MyTextView textView = new MyTextView(this);
        textView.setTextSize(9.0f);
        if (task != null) {
            ColorOption color = AppUtils.findByValue(ColorOption.values(), task.body);
            textView.setBackgroundColor(AppHelper.getTextColor(color));
        }
        if (ThemeMode.LIGHT.equals(AdStore.getThemeMode())) {
            textView.setTextColor(this.getResources().getColor(ColorIds.event_text_light));
        } else if (ThemeMode.DARK.equals(AdStore.getThemeMode())) {
            textView.setTextColor(this.getResources().getColor(ColorIds.event_text_dark));
        }
        textView.setMaxLines(1);
        return textView;
    }

    private void exitSearch() {
        this.searchMode = false;
        this.hideKeyboardAndInput();
        this.showSearchViews();
        // Setting the text fires afterTextChanged, which runs applySearchFilter and switches to
        // the list. That is why the branch below must run afterwards, to restore the day list or
        // the pager.
        this.searchInput.setText(StringDecoder.decode(-6460082923571L));
        if (this.selectedDate != null) {
            this.showEventsForDate(this.selectedDate);
        } else {
            this.monthPager.setVisibility(View.VISIBLE);
            this.eventList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the events the DAO gives for activeSince = date, merged with repeating events whose
     * occurrence covers date. Both are collected in a TreeSet ordered by
     * AppHelper.eventComparator, so entries that the comparator treats as equal collapse into one.
     */
    private Collection collectEventsForDay(Date date, Collection allEvents) {
        TaskQuery query = new TaskQuery();
        query.activeSince = date;
        query.deleted = false;
        Collection dayEvents = TaskDao.getInstance().query(query);
        Collection withRepeats = new ArrayList();
        Iterator iter = allEvents.iterator();
        while (iter.hasNext()) {
            TaskRecord task = (TaskRecord) iter.next();
            // The search for an occurrence starts one event-duration before date, so an occurrence
            // that began earlier but still runs on date can be found. For example, a two-day event
            // checked at the start of a day begins its search two days earlier.
            Date originalTime = new Date(date.getTime() - (task.dueAt.getTime() - task.createdAt.getTime()));
            Date repeatDate = AppHelper.nextOccurrence(task, originalTime, this.dayCalendar);
            if (repeatDate != null) {
                Date endDate = new Date(task.dueAt.getTime() - task.createdAt.getTime() + repeatDate.getTime());
                // The occurrence counts only if it starts at or before date and ends at or after
                // it. Its copy has every timestamp moved by the same offset, which keeps its
                // duration.
                if (repeatDate.getTime() <= date.getTime() && endDate.getTime() >= date.getTime()) {
                    long offset = repeatDate.getTime() - task.createdAt.getTime();
                    TaskRecord repeatTask = AppHelper.copyEventOnly(task);
                    repeatTask.createdAt = new Date(repeatTask.createdAt.getTime() + offset);
                    if (repeatTask.updatedAt != null) {
                        repeatTask.updatedAt = new Date(repeatTask.updatedAt.getTime() + offset);
                    }
                    repeatTask.dueAt = new Date(repeatTask.dueAt.getTime() + offset);
                    if (repeatTask.expiresAt != null) {
                        repeatTask.expiresAt = new Date(repeatTask.expiresAt.getTime() + offset);
                    }
                    withRepeats.add(repeatTask);
                }
            }
        }
        Collection merged = new TreeSet(AppHelper.eventComparator());
        merged.addAll(dayEvents);
        merged.addAll(withRepeats);
        return merged;
    }

    /**
     * The year bounds come from the first and last months in the range.
     */
    private void showMonthPicker() {
        Date startDate = (Date) this.indexToDate.get(0);
        Date endDate = (Date) this.indexToDate.get(this.indexToDate.size() - 1);
        this.dayCalendar.setTime(startDate);
        int startYear = this.dayCalendar.get(Calendar.YEAR);
        this.dayCalendar.setTime(endDate);
        int endYear = this.dayCalendar.get(Calendar.YEAR);
        // Keys 0 and size minus 1 are the oldest and newest months built by buildMonthRange. The
        // current page's month is the one preselected. dayCalendar is left at the end year's
        // month.
        Date current = (Date) this.indexToDate.get(this.currentPage);
        MonthPickerDialog picker = new MonthPickerDialog(current, startYear, endYear, this.dayCalendar, this);
        picker.show();
    }

    /**
     * Builds the first of the current month the same way buildMonthRange does, so the lookup in
     * scrollToDate hits.
     */
    private void jumpToToday() {
        this.dayCalendar.setTime(new Date(System.currentTimeMillis() + AppUtils.getTimeOffset(new Date())));
        this.dayCalendar.set(Calendar.DAY_OF_MONTH, 1);
        this.dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        this.dayCalendar.set(Calendar.MINUTE, 0);
        this.dayCalendar.set(Calendar.SECOND, 0);
        this.dayCalendar.set(Calendar.MILLISECOND, 0);
        this.scrollToDate(this.dayCalendar.getTime());
    }

    /**
     * Hides only the buttons the current mode shows: back and add in the day list, nav and filter
     * in the month view. showSearchViews reverses this exactly.
     */
    private void hideSearchViews() {
        if (this.selectedDate != null) {
            this.backButton.setVisibility(View.GONE);
            this.addEventButton.setVisibility(View.GONE);
        } else {
            this.navButton.setVisibility(View.GONE);
            this.filterButton.setVisibility(View.GONE);
        }
        this.dateTitle.setVisibility(View.GONE);
        this.searchButton.setVisibility(View.GONE);
    }

    private void hideKeyboardAndInput() {
        this.searchInput.setVisibility(View.GONE);
        this.cancelButton.setVisibility(View.GONE);
        // The result is cast to InputMethodManager, so the decoded service name must resolve to
        // that service or the cast throws.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(StringDecoder.decode(-6464377890867L));
        imm.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
    }

    private void showFilterMenu() {
        // A LinkedHashMap keeps insertion order, so the popup lists month selection before today.
        // The callback compares the chosen label with the same localized strings.
        LinkedHashMap menuItems = new LinkedHashMap();
        Drawable calendarIcon = this.getResources().getDrawable(DrawableIds.ic_calendar);
        menuItems.put(this.getString(StringIds.select_month), calendarIcon);
        Drawable todayIcon = this.getResources().getDrawable(DrawableIds.ic_today);
        menuItems.put(this.getString(StringIds.today), todayIcon);
        ValueCallback<String> callback = new ValueCallback<String>() {

            @Override // callbacks.ValueCallback
            public void onValue(String selected) {
                if (selected.equals(MainActivity.this.getString(StringIds.select_month))) {
                    MainActivity.this.showMonthPicker();
                }
                if (selected.equals(MainActivity.this.getString(StringIds.today))) {
                    MainActivity.this.jumpToToday();
                }
            }
        };
        // The popup is kept in pickerPopup so the filter button's listener can close it on a
        // second tap rather than open another.
        this.pickerPopup = new IconListDialog(this.filterButton, menuItems, callback);
        this.pickerPopup.show();
    }

    /**
     * Fills 360 month entries: keys 180 down to 0 step back one month each from the current month,
     * and keys 180 to 359 step forward. Key 180 is written twice with the same date, key 0 is 180
     * months back, and key 359 is 179 months ahead. Every entry is truncated to the first day at
     * midnight, which is the form that scrollToDate lookups must match.
     */
    private void buildMonthRange() {
        this.indexToDate = new HashMap();
        this.dateToIndex = new HashMap();
        this.monthCalendar.setTime(new Date(System.currentTimeMillis() + AppUtils.getTimeOffset(new Date())));
        this.monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
        this.monthCalendar.set(Calendar.HOUR_OF_DAY, 0);
        this.monthCalendar.set(Calendar.MINUTE, 0);
        this.monthCalendar.set(Calendar.SECOND, 0);
        this.monthCalendar.set(Calendar.MILLISECOND, 0);
        int key = 180;
        for (int i = 180; i >= 0; --i) {
            Date date = this.monthCalendar.getTime();
            this.indexToDate.put(key, date);
            this.dateToIndex.put(date.getTime(), key);
            --key;
            this.monthCalendar.add(Calendar.MONTH, -1);
        }
        this.monthCalendar.setTime(new Date(System.currentTimeMillis() + AppUtils.getTimeOffset(new Date())));
        this.monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
        this.monthCalendar.set(Calendar.HOUR_OF_DAY, 0);
        this.monthCalendar.set(Calendar.MINUTE, 0);
        this.monthCalendar.set(Calendar.SECOND, 0);
        this.monthCalendar.set(Calendar.MILLISECOND, 0);
        for (int i = 180; i < 360; ++i) {
            Date date = this.monthCalendar.getTime();
            this.indexToDate.put(i, date);
            this.dateToIndex.put(date.getTime(), i);
            this.monthCalendar.add(Calendar.MONTH, 1);
        }
    }

    /**
     * Fills one page's 6×7 grid: weekday labels in the user's order, blank cells before the first
     * day, then each day with its event rows and overflow count, then blank trailing cells. An
     * index outside pageViews returns quietly, so callers can pass page ± 1 without bounds checks.
     */
    private void bindPage(final int page) {
        if (page < 0 || page >= this.pageViews.length) {
            return;
        }
        this.wrapCache.clear();
        final View pageView = this.pageViews[page];
        final Date displayDate = (Date) this.indexToDate.get(page);
        final List dayLabels = new ArrayList();
        dayLabels.add(pageView.findViewById(ViewIds.weekday_1));
        dayLabels.add(pageView.findViewById(ViewIds.weekday_2));
        dayLabels.add(pageView.findViewById(ViewIds.weekday_3));
        dayLabels.add(pageView.findViewById(ViewIds.weekday_4));
        dayLabels.add(pageView.findViewById(ViewIds.weekday_5));
        dayLabels.add(pageView.findViewById(ViewIds.weekday_6));
        dayLabels.add(pageView.findViewById(ViewIds.weekday_7));
        // The weekday order from AdStore must supply at least seven entries, one per header label.
        List uiDays = AdStore.getWeekdayOrder();
        for (int i = 0; i < dayLabels.size(); ++i) {
            RepeatOption day = (RepeatOption) uiDays.get(i);
            String name = (String) this.dayNames.get(day);
            TextView label = (TextView) dayLabels.get(i);
            label.setText(name);
        }
        View weekdayHeader = pageView.findViewById(ViewIds.weekday_header);
        weekdayHeader.setBackgroundColor(this.cellColor);
        final List cells = new ArrayList();
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_1_1)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_1_2)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_1_3)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_1_4)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_1_5)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_1_6)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_1_7)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_2_1)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_2_2)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_2_3)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_2_4)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_2_5)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_2_6)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_2_7)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_3_1)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_3_2)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_3_3)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_3_4)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_3_5)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_3_6)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_3_7)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_4_1)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_4_2)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_4_3)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_4_4)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_4_5)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_4_6)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_4_7)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_5_1)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_5_2)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_5_3)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_5_4)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_5_5)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_5_6)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_5_7)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_6_1)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_6_2)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_6_3)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_6_4)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_6_5)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_6_6)));
        cells.add(new DayViewHolder(pageView.findViewById(ViewIds.cell_6_7)));
        // firstDayIndex is the position of the month's first weekday in the user's order. For
        // example, with weeks starting on Monday and a month starting on Wednesday it is 2, so
        // cells 0 and 1 stay blank.
        this.monthCalendar.setTime(displayDate);
        int firstDayCal = this.monthCalendar.get(Calendar.DAY_OF_WEEK);
        RepeatOption firstDay = AppHelper.weekdayFromInt(firstDayCal);
        List weekdays = AdStore.getWeekdayOrder();
        int firstDayIndex = weekdays.indexOf(firstDay);
        // Moving to the first of the next month and back one day gives the last day of this month.
        // For example, from the first of February in a non-leap year this lands on the 28th, so
        // daysInMonth is 28.
        this.monthCalendar.add(Calendar.MONTH, 1);
        this.monthCalendar.add(Calendar.DAY_OF_MONTH, -1);
        int daysInMonth = this.monthCalendar.get(Calendar.DAY_OF_MONTH);
        int i;
        // Leading blank cells are cleared of text, rows and any earlier today tint, because the
        // same views showed another month before.
        for (i = 0; i < firstDayIndex; ++i) {
            DayViewHolder cell = (DayViewHolder) cells.get(i);
            cell.dayNumber.setText(StringDecoder.decode(-6331233904691L));
            cell.eventCountText.setText(StringDecoder.decode(-6335528871987L));
            cell.eventContainer.removeAllViews();
            cell.rightBorder.setBackgroundColor(this.cellColor);
            cell.leftBorder.setBackgroundColor(this.emptyColor);
            if (this.highlightDrawables.get(cell.itemView) != null) {
                ((Drawable) this.highlightDrawables.get(cell.itemView)).clearColorFilter();
                this.highlightDrawables.remove(cell.itemView);
            }
        }
        // The calendar is reset to the first of the month. The day loop then advances it by one
        // day per cell.
        this.monthCalendar.setTime(displayDate);
        final int lastDayResult = daysInMonth;
        final int startOffset = firstDayIndex;
        final Collection allEvents = this.loadAllEvents();
        int borderWidth = this.getResources().getDimensionPixelSize(DimenIds.grid_line_width);
        // One cell's usable text width is the pager width divided by 7, minus a grid line.
        // pageHeight leaves out the toolbar and any visible banner.
        int dayWidth = this.monthPager.getWidth() / 7 - borderWidth;
        TextView firstLabel = (TextView) dayLabels.get(0);
        firstLabel.measure(0, 0);
        int labelHeight = firstLabel.getMeasuredHeight();
        int bannerHeight = 0;
        if (this.adContainer != null && this.adContainer.getVisibility() != View.GONE) {
            bannerHeight = this.adContainer.getHeight();
        }
        int toolbarHeight = this.getResources().getDimensionPixelSize(DimenIds.toolbar_height);
        int pageHeight = AppUtils.getScreenHeight() - toolbarHeight - bannerHeight;
        // height left for event rows in one day cell, measured once per page
        int availableHeight = 0;
        for (i = 1; i <= daysInMonth; ++i) {
            int cellIndex = i + firstDayIndex - 1;
            DayViewHolder cell = (DayViewHolder) cells.get(cellIndex);
            final TextView dayNumber = cell.dayNumber;
            final TextView countLabel = cell.eventCountText;
            final ViewGroup container = cell.eventContainer;
            cell.leftBorder.setBackgroundColor(this.cellColor);
            cell.rightBorder.setBackgroundColor(this.cellColor);
            // Cells in the first column hide their left border, so the grid has no line at the
            // outer edge.
            if (cellIndex % 7 == 0) {
                cell.leftBorder.setVisibility(View.INVISIBLE);
            }
            dayNumber.setText(i + StringDecoder.decode(-6322643970099L));
            container.removeAllViews();
            final Date currentDate = this.monthCalendar.getTime();
            if (this.highlightDrawables.get(cell.itemView) != null) {
                ((Drawable) this.highlightDrawables.get(cell.itemView)).clearColorFilter();
                this.highlightDrawables.remove(cell.itemView);
            }
            // Today's cell gets child 1 of its StateListDrawable, mutated so the tint does not
            // spread to other cells that share the drawable state. That drawable is recorded so
            // later binds can clear it.
            if (currentDate.equals(this.today)) {
                Drawable drawable = AppHelper.getDrawableChild((StateListDrawable) cell.dayCell.getBackground(), 1);
                drawable.mutate();
                drawable.setColorFilter(this.getHighlightColor(), PorterDuff.Mode.SRC_ATOP);
                this.highlightDrawables.put(cell.itemView, drawable);
            }
            Collection allDayEvents = this.collectEventsForDay(currentDate, allEvents);
            final Collection originalEvents = allDayEvents;
            // Measured once per page from the first day. Each of the six rows gets (pageHeight −
            // labelHeight − borderWidth) / 6, less the day number and a border. For example, with
            // values 1200, 40, 2 and a 30 px day number this gives 1158 / 6 = 193, minus 32, which
            // is 161.
            if (availableHeight == 0) {
                dayNumber.measure(0, 0);
                int dayLabelHeight = dayNumber.getMeasuredHeight();
                availableHeight = (pageHeight - labelHeight - borderWidth) / 6 - dayLabelHeight - borderWidth;
            }
            Map spareViews = new LinkedHashMap();
            int eventIdx = 0;
            int maxEvents = 0;
            Iterator iter = allDayEvents.iterator();
            while (iter.hasNext()) {
                TaskRecord task = (TaskRecord) iter.next();
                TextView eventView = createEventView(task);
                // The number of rows that fit is measured from the first event's view. For
                // example, 161 / 28 gives 5. If the result is 0, it is measured again for every
                // following event.
                if (maxEvents == 0) {
                    eventView.measure(0, 0);
                    maxEvents = availableHeight / eventView.getMeasuredHeight();
                }
                // Point events, whose due time is not after their start, take one row in one cell.
                // They first reuse the oldest placeholder left by a multi-day event, at that
                // placeholder's index, and otherwise are appended.
                if (task.dueAt.getTime() <= task.createdAt.getTime()) {
                    if (eventIdx < maxEvents) {
                        if (!spareViews.isEmpty()) {
                            TextView spareView = (TextView) spareViews.keySet().iterator().next();
                            int index = (Integer) spareViews.get(spareView);
                            container.removeView(spareView);
                            container.addView(eventView, index);
                            spareViews.remove(spareView);
                        } else {
                            container.addView(eventView);
                        }
                        eventView.setText(task.title);
                    }
                } else {
                    // Multi-day events are laid out once per page. Their title is split into one
                    // chunk per covered day, and they keep the same row in every cell, so they
                    // read as a continuous bar across the week.
                    int totalDays;
                    EventLayout layout = (EventLayout) this.wrapCache.get(task.recordId);
                    if (layout == null) {
                        int startMonth;
                        int endMonth;
                        // Start and end months (1 to 12) are read in the decoded zone. java.time
                        // is used from API 26, and a SimpleDateFormat month pattern is used on
                        // older releases.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startMonth = task.createdAt.toInstant().atZone(ZoneId.of(StringDecoder.decode(-6326938937395L))).toLocalDate().getMonthValue();
                            endMonth = task.dueAt.toInstant().atZone(ZoneId.of(StringDecoder.decode(-6584636975155L))).toLocalDate().getMonthValue();
                        } else {
                            SimpleDateFormat monthFmt = new SimpleDateFormat(StringDecoder.decode(-6567457105971L));
                            monthFmt.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode(-6545982269491L)));
                            startMonth = Integer.valueOf(monthFmt.format(task.createdAt));
                            endMonth = Integer.valueOf(monthFmt.format(task.dueAt));
                        }
                        // totalDays is the number of cells the event covers on this page. For
                        // example, an event ending at 10:00 on the 3rd gives 2 whole days from the
                        // 1st plus 1, which is 3. An event inside one month from 00:00 on the 5th
                        // to 00:00 on the 7th also gives 2 + 1 = 3.
                        if (endMonth > startMonth) {
                            int currentMonth = this.monthCalendar.get(Calendar.MONTH) + 1;
                            if (currentMonth == endMonth) {
                                totalDays = (int) ((task.dueAt.getTime() - displayDate.getTime()) / 86400000L);
                                totalDays++;
                            } else {
                                if (startMonth < currentMonth && endMonth > currentMonth) {
                                    totalDays = daysInMonth;
                                } else {
                                    totalDays = (int) ((displayDate.getTime() + (daysInMonth - 1) * 86400 * 1000L - task.createdAt.getTime()) / 86400000L);
                                    totalDays++;
                                }
                            }
                        } else {
                            totalDays = (int) ((task.dueAt.getTime() - task.createdAt.getTime()) / 86400000L);
                            totalDays++;
                        }
                        String content = task.title;
                        StringBuilder line = new StringBuilder();
                        final List lines = new ArrayList();
                        lines.add(line);
                        layout = new EventLayout();
                        // When this event falls below the visible rows, the loop walks back to the
                        // nearest earlier point event that still sits in a visible row. The bar
                        // takes that row and the point event's view is removed. If no such event
                        // exists, the position stays at eventIdx and the bar is not drawn.
                        if (eventIdx >= maxEvents) {
                            // The copy is in TreeSet order, the same order the outer loop follows,
                            // so index nextEvent names the event placed on that earlier iteration.
                            final List sorted = new ArrayList(originalEvents);
                            int nextEvent = eventIdx - 1;
                            while (true) {
                                if (nextEvent >= 0) {
                                    TaskRecord prev = (TaskRecord) sorted.get(nextEvent);
                                    if (prev.createdAt.getTime() == prev.dueAt.getTime() && nextEvent < maxEvents) {
                                        layout.position = nextEvent;
                                        if (nextEvent < container.getChildCount()) {
                                            container.removeViewAt(nextEvent);
                                        }
                                    } else {
                                        --nextEvent;
                                        continue;
                                    }
                                }
                                if (layout.position == null) {
                                    layout.position = eventIdx;
                                }
                                break;
                            }
                        } else {
                            layout.position = eventIdx;
                        }
                        Rect bounds = new Rect();
                        int j = 0;
                        // Characters are added one at a time and the candidate line is measured
                        // with the row's paint. Going past dayWidth starts a new line. When the
                        // lines already equal totalDays, the rest of the title is dropped.
                        while (j < content.length()) {
                            String nextChar = content.substring(j, j + 1);
                            String test = line.toString() + nextChar;
                            eventView.getPaint().getTextBounds(test, 0, test.length(), bounds);
                            if (bounds.width() > dayWidth) {
                                if (lines.size() == totalDays) {
                                    break;
                                }
                                line = new StringBuilder();
                                lines.add(line);
                                line.append(nextChar);
                            } else {
                                line.append(nextChar);
                            }
                            ++j;
                        }
                        // Each day offset 0 to totalDays − 1 gets its chunk. Days beyond the
                        // wrapped text get the decoded filler string instead.
                        for (j = 0; j < totalDays; ++j) {
                            if (j < lines.size()) {
                                layout.texts.put(j, ((StringBuilder) lines.get(j)).toString());
                            } else {
                                layout.texts.put(j, StringDecoder.decode(-6528802400307L));
                            }
                        }
                        this.wrapCache.put(task.recordId, layout);
                    }
                    if (layout.position < maxEvents) {
                        // The container is padded with blank placeholders up to the event's row,
                        // so the bar stays level across cells. Each placeholder is recorded in
                        // spareViews, so later point events in this cell can take its slot.
                        while (container.getChildCount() < layout.position) {
                            TextView spareView = this.createEventView(null);
                            container.addView(spareView);
                            spareViews.put(spareView, container.indexOfChild(spareView));
                        }
                        container.addView(eventView, layout.position);
                        // The chunk is chosen by whole days since the event start. For example, in
                        // the cell one day after a midnight start the index is 1, the second
                        // chunk.
                        int index = (int) ((currentDate.getTime() - task.createdAt.getTime()) / 86400000L);
                        eventView.setText((CharSequence) layout.texts.get(index));
                    }
                }
                eventIdx++;
            }
            final Date itemDate = currentDate;
            final Collection itemTasks = allEvents;
            // Events beyond the visible rows are counted into the corner label. For example, 7
            // events with 5 visible rows shows the decoded prefix followed by 2.
            int count = allDayEvents.size() - maxEvents;
            if (count > 0) {
                countLabel.setText(StringDecoder.decode(-6533097367603L) + count);
            } else {
                countLabel.setText(StringDecoder.decode(-6524507433011L));
            }
            // The click passes the repeating events already loaded for this page, so opening the
            // day list does not query them again.
            cell.dayCell.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MainActivity.this.showEventsList(itemDate, itemTasks);
                }
            });
            this.monthCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Trailing cells start right after the last day. The first one keeps a coloured left
        // border to close the last day's cell, unless it starts a new row. Later trailing cells
        // and every right border become transparent.
        int firstTrailing = lastDayResult + startOffset;
        i = firstTrailing;
        while (i < cells.size()) {
            DayViewHolder cell = (DayViewHolder) cells.get(i);
            cell.dayNumber.setText(StringDecoder.decode(-6511622531123L));
            cell.eventCountText.setText(StringDecoder.decode(-6515917498419L));
            cell.eventContainer.removeAllViews();
            if (i != firstTrailing) {
                cell.leftBorder.setBackgroundColor(this.emptyColor);
            } else if (i % 7 != 0) {
                cell.leftBorder.setBackgroundColor(this.cellColor);
            }
            cell.rightBorder.setBackgroundColor(this.emptyColor);
            if (this.highlightDrawables.get(cell.itemView) != null) {
                ((Drawable) this.highlightDrawables.get(cell.itemView)).clearColorFilter();
                this.highlightDrawables.remove(cell.itemView);
            }
            ++i;
        }
    }

    /**
     * Backs 360 pages with 18 inflated views. pageViews records which view currently shows each
     * index, so bindPage writes into the view the pager has attached.
     */
    private void setupPager() {
        this.pageViews = new View[360];
        View[] cache = new View[18];
        for (int i = 0; i < cache.length; ++i) {
            cache[i] = this.inflater.inflate(LayoutIds.month_page, null);
        }
        androidx.viewpager.widget.PagerAdapter adapter = new androidx.viewpager.widget.PagerAdapter() {

            @Override // androidx.viewpager.widget.PagerAdapter
            public int getCount() {
                return MainActivity.this.pageViews.length;
            }

            @Override // androidx.viewpager.widget.PagerAdapter
            public boolean isViewFromObject(View view, Object obj) {
                return view == obj;
            }

            @Override // androidx.viewpager.widget.PagerAdapter
            public Object instantiateItem(ViewGroup container, int index) {
                // The slot is index modulo 18; for example, page 200 uses slot 2. If that view is
                // still attached for another page, the first detached or empty slot is used
                // instead.
                View monthView = cache[index % cache.length];
                if (monthView == null) {
                    cache[index % cache.length] = MainActivity.this.inflater.inflate(LayoutIds.month_page, null);
                    monthView = cache[index % cache.length];
                }
                if (monthView.getParent() != null) {
                    for (int i = 0; i < cache.length; ++i) {
                        if (cache[i] == null) {
                            cache[i] = MainActivity.this.inflater.inflate(LayoutIds.month_page, null);
                            monthView = cache[i];
                            break;
                        }
                        if (cache[i].getParent() == null) {
                            monthView = cache[i];
                            break;
                        }
                    }
                }
                MainActivity.this.pageViews[index] = monthView;
                // Combined with the pager's own rotation in onCreate for right-to-left layouts,
                // this turns each page back so its contents read normally while the swipe
                // direction is mirrored.
                if (AppUtils.isRtl()) {
                    monthView.setRotationY(180);
                }
                container.addView(monthView);
                return monthView;
            }

            @Override // androidx.viewpager.widget.PagerAdapter
            public void destroyItem(ViewGroup container, int index, Object obj) {
                container.removeView((View) obj);
            }
        };
        this.monthPager.setAdapter(adapter);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageSelected(int position) {
                try {
                    // Moving forward binds the page after the new one, and moving back binds the
                    // one before. The new page was already bound as a neighbour. A same-page
                    // report, such as the first selection of page 180 after onCreate set
                    // currentPage, binds the page at once and both neighbours 500 ms later.
                    if (position > MainActivity.this.currentPage) {
                        MainActivity.this.bindPage(position + 1);
                    } else if (position < MainActivity.this.currentPage) {
                        MainActivity.this.bindPage(position - 1);
                    } else {
                        MainActivity.this.bindPage(position);
                        MainActivity.this.dateTitle.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                MainActivity.this.bindPage(position + 1);
                                MainActivity.this.bindPage(position - 1);
                            }
                        }, 500);
                    }
                    MainActivity.this.currentPage = position;
                    Date date = (Date) MainActivity.this.indexToDate.get(position);
                    MainActivity.this.dateTitle.setText(MainActivity.this.dateFormat.format(date));
                } catch (Exception ex) {
                    BaseActivity.log.warn(StringDecoder.decode(-23858995439667L), ex);
                }
            }

            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageScrollStateChanged(int state) {
            }
        };
        this.monthPager.setOnPageChangeListener(listener);
    }

    private void openAddEvent() {
        Intent intent = new Intent(this, EventActivity.class);
        // Sends the selected day's millis, so this may be called only in the day list, where
        // selectedDate is set. The request code must match the check in onActivityResult.
        intent.putExtra(StringDecoder.decode(-6357003708467L), this.selectedDate.getTime());
        this.startActivityForResult(intent, 7000000);
    }

    /**
     * Loads every non-deleted event with a url and marks each one as repeating. This set is what
     * collectEventsForDay and applySearchFilter expand into occurrences. bindPage runs this query
     * once per page.
     */
    private Collection loadAllEvents() {
        TaskQuery query = new TaskQuery();
        query.hasUrl = true;
        query.deleted = false;
        Collection allEvents = TaskDao.getInstance().query(query);
        Iterator iter = allEvents.iterator();
        while (iter.hasNext()) {
            TaskRecord task = (TaskRecord) iter.next();
            task.repeating = true;
        }
        return allEvents;
    }

    private void fetchAdBanners(final Map dbEntries, final Collection downloaded) {
        this.fetchAdBannersAttempt(dbEntries, downloaded, 0);
    }

    /**
     * One round of the promo fetch. A stored time newer than two weeks (1209600000 ms, 14 ×
     * 86,400,000) stops the chain before any request is made.
     */
    private void fetchAdBannersAttempt(final Map dbEntries, final Collection downloaded, final int attempt) {
        long lastUpdate = this.defaultPrefs.getLong(StringDecoder.decode(-6112190572595L), 0L);
        long twoWeeks = 1209600000;
        if (lastUpdate > 0 && System.currentTimeMillis() - lastUpdate < twoWeeks) {
            return;
        }
        AppHelper.sendRequestWithRetry(new ValueHandler<NativeAdHolder>() {

            @Override // callbacks.ValueHandler
            public void handle(NativeAdHolder ad) {
                int count = AppHelper.getPrefs().getInt(StringDecoder.decode(-5467945478195L), 0);
                AppHelper.getPrefs().edit().putInt(StringDecoder.decode(-5437880707123L), ++count).apply();
                // Only ads whose url contains the decoded marker are saved. Others go straight to
                // the next fetch at the end of the handler.
                if (ad.url.contains(StringDecoder.decode(-5424995805235L))) {
                    String pkgName = AppUtils.extractPackageName(ad.url);
                    // An ad for this app's own package restarts the chain through fetchAdBanners,
                    // which resets attempt to 0.
                    if (MainActivity.this.getPackageName().equals(pkgName)) {
                        MainActivity.this.fetchAdBanners(dbEntries, downloaded);
                        return;
                    }
                    // A package seen twice in one chain means the ads have cycled. The time is
                    // stored, a preference is removed, and the chain ends.
                    if (downloaded.contains(pkgName)) {
                        MainActivity.this.defaultPrefs.edit().putLong(StringDecoder.decode(-5399226001459L), System.currentTimeMillis()).apply();
                        MainActivity.this.defaultPrefs.edit().remove(StringDecoder.decode(-5360571295795L)).apply();
                        return;
                    }
                    // Existing records are keyed by package in hash (see fetchPromosIfDue), so a
                    // package fetched before is updated rather than duplicated.
                    ThumbnailRecord dbEntry;
                    if (dbEntries.containsKey(pkgName)) {
                        dbEntry = (ThumbnailRecord) dbEntries.get(pkgName);
                    } else {
                        dbEntry = new ThumbnailRecord();
                    }
                    dbEntry.name = ad.title;
                    dbEntry.path = ad.body;
                    dbEntry.mimeType = ad.url;
                    dbEntry.hash = pkgName;
                    InputStream stream = null;
                    // The icon is fetched first, then the image and banner only when their URLs
                    // are non-null and differ from the decoded string. A failed download is
                    // logged, and the record is still saved with whatever bytes arrived.
                    try {
                        stream = (InputStream) new URL(ad.iconUrl).getContent();
                        byte[] bytes = AppUtils.readBytes(stream);
                        dbEntry.previewBytes = bytes;
                        AppUtils.closeQuietly(stream);
                        if (ad.imageUrl != null && !ad.imageUrl.equals(StringDecoder.decode(-5051333650483L))) {
                            stream = (InputStream) new URL(ad.imageUrl).getContent();
                            bytes = AppUtils.readBytes(stream);
                            dbEntry.thumbBytes = bytes;
                            AppUtils.closeQuietly(stream);
                        }
                        if (ad.bannerUrl != null && !ad.bannerUrl.equals(StringDecoder.decode(-5038448748595L))) {
                            stream = (InputStream) new URL(ad.bannerUrl).getContent();
                            bytes = AppUtils.readBytes(stream);
                            dbEntry.rawBytes = bytes;
                            AppUtils.closeQuietly(stream);
                        }
                    } catch (Exception e) {
                        AppUtils.closeQuietly(stream);
                        BaseActivity.log.warn(StringDecoder.decode(-5008383977523L), e);
                    }
                    if (dbEntry.recordId == null) {
                        SettingDao.getInstance().insert(dbEntry);
                    } else {
                        SettingDao.getInstance().update(dbEntry);
                    }
                    downloaded.add(pkgName);
                }
                // A success fetches the next ad with attempt unchanged, so the chain continues
                // until a repeat, the own-package case, or too many failures.
                MainActivity.this.fetchAdBannersAttempt(dbEntries, downloaded, attempt);
            }
        }, new Runnable() {

            @Override
            public void run() {
                // Failures raise attempt and successes keep it, so a chain ends on its tenth
                // failure: attempt 9 failing gives next = 10, which exceeds 9.
                int next = attempt + 1;
                int maxRetries = 9;
                if (next > maxRetries) {
                    return;
                }
                MainActivity.this.fetchAdBannersAttempt(dbEntries, downloaded, next);
            }
        });
    }

    /**
     * In the day view the query is for that day; in the month view it covers the current page's
     * month, with dueRange[1] set to the start of the month's last day. For each repeating event only
     * its next occurrence from the range start is considered, so each one appears at most once.
     */
    private void applySearchFilter() {
        TaskQuery query = new TaskQuery();
        query.searchText = this.searchInput.getText().toString();
        query.deleted = false;
        Date startDate = null;
        Date endDate = null;
        if (this.selectedDate != null) {
            query.activeSince = this.selectedDate;
        } else {
            Date pageDate = (Date) this.indexToDate.get(this.currentPage);
            this.dayCalendar.setTime(pageDate);
            this.dayCalendar.set(Calendar.DAY_OF_MONTH, 1);
            this.dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
            this.dayCalendar.set(Calendar.MINUTE, 0);
            this.dayCalendar.set(Calendar.SECOND, 0);
            this.dayCalendar.set(Calendar.MILLISECOND, 0);
            startDate = this.dayCalendar.getTime();
            this.dayCalendar.add(Calendar.MONTH, 1);
            this.dayCalendar.add(Calendar.DAY_OF_MONTH, -1);
            endDate = this.dayCalendar.getTime();
            query.dueRange[0] = startDate;
            query.dueRange[1] = endDate;
        }
        Collection regularResults = TaskDao.getInstance().query(query);
        Collection allEvents = this.loadAllEvents();
        Collection repeatResults = new ArrayList();
        Iterator repeatIter = allEvents.iterator();
        while (repeatIter.hasNext()) {
            TaskRecord task = (TaskRecord) repeatIter.next();
            // The occurrence search starts from the selected day in the day view, or from the
            // first of the page's month otherwise.
            Date rangeStart = this.selectedDate != null ? this.selectedDate : startDate;
            Date repeatDate = AppHelper.nextOccurrence(task, rangeStart, this.dayCalendar);
            // In the day view an occurrence must start within [selectedDate, selectedDate + 1
            // day). In the month view startDate is set and the window is [first day, last day + 1
            // day). For example, for a 30-day month it runs up to 00:00 on the next month's first
            // day, exclusive.
            if (repeatDate != null && ((this.selectedDate == null
                    || repeatDate.getTime() >= this.selectedDate.getTime()
                    && repeatDate.getTime() < this.selectedDate.getTime() + 86400000L)
                    && (startDate == null
                    || repeatDate.getTime() >= startDate.getTime()
                    && repeatDate.getTime() < endDate.getTime() + 86400000L))) {
                long offset = repeatDate.getTime() - task.createdAt.getTime();
                TaskRecord repeatTask = AppHelper.copyEventOnly(task);
                repeatTask.createdAt = new Date(repeatTask.createdAt.getTime() + offset);
                if (repeatTask.updatedAt != null) {
                    repeatTask.updatedAt = new Date(repeatTask.updatedAt.getTime() + offset);
                }
                repeatTask.dueAt = new Date(repeatTask.dueAt.getTime() + offset);
                if (repeatTask.expiresAt != null) {
                    repeatTask.expiresAt = new Date(repeatTask.expiresAt.getTime() + offset);
                }
                repeatResults.add(repeatTask);
            }
        }
        Collection merged = new TreeSet(AppHelper.eventComparator());
        merged.addAll(regularResults);
        merged.addAll(repeatResults);
        // Each keystroke builds a new adapter from the merged set. eventAdapter still refers to
        // the day list's adapter.
        SelectableEventAdapter searchAdapter = new SelectableEventAdapter(merged, this);
        this.eventList.setAdapter(searchAdapter);
        this.monthPager.setVisibility(View.INVISIBLE);
        this.eventList.setVisibility(View.VISIBLE);
    }

    private void showSearchViews() {
        if (this.selectedDate != null) {
            this.backButton.setVisibility(View.VISIBLE);
            this.addEventButton.setVisibility(View.VISIBLE);
        } else {
            this.navButton.setVisibility(View.VISIBLE);
            this.filterButton.setVisibility(View.VISIBLE);
        }
        this.dateTitle.setVisibility(View.VISIBLE);
        this.searchButton.setVisibility(View.VISIBLE);
    }

    /**
     * The hint is hidden and its dismissal time stored only while it is visible. The options menu
     * toggles on every tap.
     */
    private void dismissHint() {
        if (this.hintView.getVisibility() == View.VISIBLE) {
            this.hintView.setVisibility(View.INVISIBLE);
            this.defaultPrefs.edit().putLong(StringDecoder.decode(-6503032596531L), System.currentTimeMillis()).apply();
        }
        this.optionsMenu = this.toggleOptionsMenu(this.optionsMenu, this);
    }

    private void showSearchInput() {
        this.searchInput.setVisibility(View.VISIBLE);
        this.searchInput.requestFocus();
        // After 160 ms, a synthetic down and up touch at (0, 0) is sent to the field so it behaves
        // as if tapped. The caret is then moved to the end of any existing text.
        this.searchInput.postDelayed(new Runnable() {

            @Override
            public void run() {
                MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0);
                MainActivity.this.searchInput.dispatchTouchEvent(motionEvent);
                motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0);
                MainActivity.this.searchInput.dispatchTouchEvent(motionEvent);
                MainActivity.this.searchInput.setSelection(MainActivity.this.searchInput.getText().toString().length());
            }
        }, 160);
        this.cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads the repeating events before building the list, so edits made elsewhere appear.
     */
    private void showEventsForDate(Date date) {
        Collection allEvents = this.loadAllEvents();
        this.showEventsList(date, allEvents);
    }

    /**
     * Switches to the day list. The empty-state label is created once, kept in emptyText, and
     * removed when the day has events. An existing label is left in place when the day is still
     * empty.
     */
    private void showEventsList(Date date, Collection allEvents) {
        this.backButton.setVisibility(View.VISIBLE);
        this.navButton.setVisibility(View.GONE);
        this.filterButton.setVisibility(View.GONE);
        this.addEventButton.setVisibility(View.VISIBLE);
        this.dateTitle.setText(this.titleFormat.format(date));
        this.monthPager.setVisibility(View.INVISIBLE);
        this.eventList.setVisibility(View.VISIBLE);
        Collection dayEvents = this.collectEventsForDay(date, allEvents);
        this.eventAdapter = new SelectableEventAdapter(dayEvents, this);
        this.eventList.setAdapter(this.eventAdapter);
        this.selectedDate = date;
        if (dayEvents.isEmpty() && this.emptyText == null) {
            this.emptyText = new TextView(this);
            this.emptyText.setText(StringIds.no_events);
            this.emptyText.setTextSize(18);
            int color = -1;
            if (ThemeMode.LIGHT.equals(this.themeStyle)) {
                color = androidx.core.content.ContextCompat.getColor(this, ColorIds.empty_text_light);
            } else if (ThemeMode.DARK.equals(this.themeStyle)) {
                color = androidx.core.content.ContextCompat.getColor(this, ColorIds.empty_text_dark);
            }
            this.emptyText.setTextColor(color);
            this.contentLayout.addView(this.emptyText);
            // The layout params are read only after addView, because a view gets RelativeLayout
            // params from its parent when it is added.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.emptyText.getLayoutParams();
            // The color stays -1 (white) when the theme is neither LIGHT nor DARK.
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            int padding = this.getResources().getDimensionPixelSize(DimenIds.margin);
            params.setMargins(padding, 0, padding, 0);
            this.emptyText.setGravity(Gravity.CENTER);
        } else if (!dayEvents.isEmpty() && this.emptyText != null) {
            this.contentLayout.removeView(this.emptyText);
            this.emptyText = null;
        }
    }

    /**
     * Undoes showEventsList: selectedDate becomes null and the title reverts to the current page's
     * month.
     */
    private void showMonthView() {
        this.backButton.setVisibility(View.GONE);
        this.navButton.setVisibility(View.VISIBLE);
        this.filterButton.setVisibility(View.VISIBLE);
        this.addEventButton.setVisibility(View.GONE);
        Date date = (Date) this.indexToDate.get(this.currentPage);
        this.dateTitle.setText(this.dateFormat.format(date));
        this.monthPager.setVisibility(View.VISIBLE);
        this.eventList.setVisibility(View.INVISIBLE);
        this.selectedDate = null;
        if (this.emptyText != null) {
            this.contentLayout.removeView(this.emptyText);
            this.emptyText = null;
        }
    }

    /**
     * Derives today's tint from the default colour in HSV. LIGHT cuts saturation to 36% (for
     * example 1.0 becomes 0.36), and DARK cuts brightness to 36%. Other modes use the colour
     * unchanged.
     */
    private int getHighlightColor() {
        ColorOption fallback = AdStore.getDefaultColor();
        int color = AppHelper.getTextColor(fallback);
        float[] hsv = AppUtils.toHsv(color);
        if (ThemeMode.LIGHT.equals(this.themeStyle)) {
            hsv[1] *= 0.36f;
        }
        if (ThemeMode.DARK.equals(this.themeStyle)) {
            hsv[2] *= 0.36f;
        }
        return Color.HSVToColor(hsv);
    }

    /**
     * Swaps the toolbar to the selection display with back and count visible. hideToolbarButtons
     * restores the search or normal views from searchMode.
     */
    public void refreshToolbar() {
        if (this.searchMode) {
            this.hideKeyboardAndInput();
        } else {
            this.hideSearchViews();
        }
        this.backButton.setVisibility(View.VISIBLE);
        this.countText.setVisibility(View.VISIBLE);
    }

    @Override // co.caldeto.calendar.activity.BaseActivity
	void initViews() {
        this.contentLayout = this.findViewById(ViewIds.content_layout);
        this.navButton = this.findViewById(ViewIds.nav_button);
        this.hintView = this.findViewById(ViewIds.hint);
        this.dateTitle = this.findViewById(ViewIds.title);
        this.searchButton = this.findViewById(ViewIds.search_button);
        this.filterButton = this.findViewById(ViewIds.filter_button);
        this.addEventButton = this.findViewById(ViewIds.add_event_button);
        this.searchInput = this.findViewById(ViewIds.search_input);
        this.cancelButton = this.findViewById(ViewIds.cancel_search);
        this.backButton = this.findViewById(ViewIds.back_button);
        this.countText = this.findViewById(ViewIds.selection_count);
        this.purgeButton = this.findViewById(ViewIds.purge_button);
        this.monthPager = this.findViewById(ViewIds.month_pager);
        this.eventList = this.findViewById(ViewIds.event_list);
        this.adContainer = this.findViewById(ViewIds.ad_container);
    }

    /**
     * On the executor, it stops when promos were never fetched, when the delay since the last
     * fetch is too short, when the last prompt is too recent, or when there is no network.
     * Otherwise it indexes the stored records by hash and starts a fetch chain with a fresh
     * seen-package list.
     */
    public void fetchPromosIfDue() {
        AppHelper.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                if (AdStore.getLastFetchedAt() == 0L) return;
                long elapsed = System.currentTimeMillis() - AdStore.getLastFetchedAt();
                if (elapsed < TimingConstants.PROMO_DELAY_DAYS * 86400 * 1000L) return;
                long lastPrompt = MainActivity.this.defaultPrefs.getLong(StringDecoder.decode(-23846110537779L), 0L);
                long idle = System.currentTimeMillis() - lastPrompt;
                if (idle < TimingConstants.PROMO_INTERVAL_DAYS * 86400 * 1000L) return;
                if (!AppUtils.isNetworkAvailable()) return;
                Map dbEntries = new HashMap();
                SettingQuery query = new SettingQuery();
                Collection entries = SettingDao.getInstance().query(query);
                Iterator iter = entries.iterator();
                while (iter.hasNext()) {
                    ThumbnailRecord entry = (ThumbnailRecord) iter.next();
                    dbEntries.put(entry.hash, entry);
                }
                Collection downloaded = new ArrayList();
                MainActivity.this.fetchAdBanners(dbEntries, downloaded);
            }
        });
    }

    public void hideToolbarButtons() {
        this.backButton.setVisibility(View.GONE);
        this.countText.setVisibility(View.GONE);
        this.purgeButton.setVisibility(View.GONE);
        if (this.searchMode) {
            this.showSearchInput();
        } else {
            this.showSearchViews();
        }
    }

    /**
     * Dates that are not a first-of-month key from buildMonthRange are ignored. currentPage is set
     * first, so the pager's report takes the same-page branch, which binds the page and then its
     * neighbours.
     */
    public void scrollToDate(Date date) {
        Integer page = (Integer) this.dateToIndex.get(date.getTime());
        if (page == null) return;
        this.currentPage = page;
        this.monthPager.setCurrentItem(page);
    }

    @Override // co.caldeto.calendar.activity.BaseActivity
	public void loadInterstitial(String adUnitId) {
        if (!AppHelper.shouldShowAd()) {
            return;
        }
        InterstitialAd.load(this, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError err) {
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {

                    // One record per loaded ad. It is created when the ad is shown, so clicks are
                    // counted on that showing's record.
                    AdClickRecord record;

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MainActivity.this.interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Each showing adds a network interstitial record with one impression to
                        // the shared click records.
                        AdPlacement placement = AdPlacement.INTERSTITIAL;
                        record = new AdClickRecord();
                        record.source = AdSource.NETWORK.value();
                        record.placement = placement.value();
                        record.impressions = 1;
                        AdStore.getClickRecords().add(record);
                    }

                    @Override
                    public void onAdClicked() {
                        ++record.clicks;
                    }
                });
                MainActivity.this.interstitialAd = ad;
            }
        });
    }

    public void refreshCurrentPage() {
        this.bindPage(this.currentPage);
    }

    /**
     * Does nothing without a loaded ad or when shouldShowAd refuses. After the ad is shown, the
     * time is stored in preferences.
     */
    public void showInterstitial() {
        if (this.interstitialAd == null) {
            return;
        }
        if (!AppHelper.shouldShowAd()) {
            return;
        }
        this.interstitialAd.show(this);
        this.defaultPrefs.edit().putLong(StringDecoder.decode(-6395658414131L), System.currentTimeMillis()).apply();
    }

    /**
     * Visible when any kind is DELETABLE; hidden for an empty collection.
     */
    public void updatePurgeButton(Collection kinds) {
        this.purgeButton.setVisibility(View.GONE);
        Iterator iter = kinds.iterator();
        while (iter.hasNext()) {
            SelectionAction kind = (SelectionAction) iter.next();
            if (kind == SelectionAction.DELETABLE) {
                this.purgeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setBadgeCount(int count) {
        countText.setText(count + StringDecoder.decode(-6472967825459L));
    }

    /**
     * Request 7000000 is the add-event screen. After a save the current page is rebound, and in
     * the day view neighbor pages are rebound when the saved task can show on them. Example: with
     * March selected, a task starting in February rebinds the previous page; a repeating task
     * rebinds both. Months are compared with their year (year * 12 + MONTH).
     */
    @Override // android.app.Activity
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7000000) {
            if (resultCode != RESULT_OK) {
                return;
            }
            this.bindPage(this.currentPage);
            if (this.selectedDate != null) {
                this.showEventsForDate(this.selectedDate);
                if (this.searchMode) {
                    this.hideSearchViews();
                }
                this.dayCalendar.setTime(this.selectedDate);
                int eventMonth = this.dayCalendar.get(Calendar.YEAR) * 12 + this.dayCalendar.get(Calendar.MONTH);
                TaskQuery query = new TaskQuery();
                // The saved task's id comes back as an extra, defaulting to -1. Only the four
                // columns needed for the month check are loaded, and the query is expected to
                // return one row.
                long taskId = data.getLongExtra(StringDecoder.decode(-4669081561139L), -1L);
                query.id = taskId;
                query.columns = new ArrayList();
                query.columns.add(TaskRecordDao.Properties.id.columnName);
                query.columns.add(TaskRecordDao.Properties.createdAt.columnName);
                query.columns.add(TaskRecordDao.Properties.dueAt.columnName);
                query.columns.add(TaskRecordDao.Properties.url.columnName);
                TaskRecord task = (TaskRecord) TaskDao.getInstance().query(query).iterator().next();
                // A task with a url is one of the repeating events from loadAllEvents, so it can
                // appear in any month and both neighbours are rebound.
                if (task.url != null) {
                    this.bindPage(this.currentPage - 1);
                    this.bindPage(this.currentPage + 1);
                    return;
                }
                this.dayCalendar.setTime(task.createdAt);
                int startMonth = this.dayCalendar.get(Calendar.YEAR) * 12 + this.dayCalendar.get(Calendar.MONTH);
                this.dayCalendar.setTime(task.dueAt);
                int endMonth = this.dayCalendar.get(Calendar.YEAR) * 12 + this.dayCalendar.get(Calendar.MONTH);
                if (startMonth < eventMonth) {
                    this.bindPage(this.currentPage - 1);
                }
                if (endMonth > eventMonth) {
                    this.bindPage(this.currentPage + 1);
                }
            }
        } else if (requestCode == 436436734) {
            if (resultCode != RESULT_OK) {
                return;
            }
            this.finishAffinity();
            Intent relaunch = new Intent(this, this.getClass());
            this.startActivity(relaunch);
        }
    }

    @Override // android.app.Activity
	public void onBackPressed() {
        this.handleBack();
    }

    @Override // android.app.Activity
	public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the banner. Portrait shows it only when it holds a native ad view, and
        // otherwise keeps it INVISIBLE so its space stays reserved.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.adContainer.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (this.adContainer.getChildCount() > 0 && this.adContainer.getChildAt(0) instanceof MaxNativeAdView) {
                this.adContainer.setVisibility(View.VISIBLE);
            } else {
                this.adContainer.setVisibility(View.INVISIBLE);
            }
        }
        // The page is rebound after the next layout, because cell sizes come from the pager width
        // and banner height, which change with rotation.
        IoTask run = new IoTask() {

            @Override // callbacks.IoTask
            public void run() {
                MainActivity.this.bindPage(MainActivity.this.currentPage);
            }
        };
        AppHelper.runOnLayout(run, this.dateTitle);
    }

    @Override // android.app.Activity
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.activity_main);
        this.initViews();
        // Both calendars use the decoded zone. today is midnight after AppUtils.getTimeOffset,
        // built the same way as the cell dates, so bindPage can compare them with equals.
        this.monthCalendar = Calendar.getInstance(TimeZone.getTimeZone(StringDecoder.decode(-5012678944819L)));
        this.dayCalendar = Calendar.getInstance(TimeZone.getTimeZone(StringDecoder.decode(-4995499075635L)));
        this.dayCalendar.setTime(new Date(System.currentTimeMillis() + AppUtils.getTimeOffset(new Date())));
        this.dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        this.dayCalendar.set(Calendar.MINUTE, 0);
        this.dayCalendar.set(Calendar.SECOND, 0);
        this.dayCalendar.set(Calendar.MILLISECOND, 0);
        this.today = this.dayCalendar.getTime();
        this.inflater = this.getLayoutInflater();
        this.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.themeStyle = AppUtils.findByValue(ThemeMode.values(), AdStore.getSettings().name);
        this.mainHandler = new Handler();
        // The launch count is increased and stored on every creation of the activity.
        this.launchCount = this.defaultPrefs.getLong(StringDecoder.decode(-4978319206451L), 0L) + 1L;
        this.defaultPrefs.edit().putLong(StringDecoder.decode(-4952549402675L), launchCount).apply();
        // The stored count is missing (read as -1) or not positive. A sample row's height is
        // measured and the number of rows that fill the longer screen side is stored. For example,
        // 2000 px / 130 px is 15.4, rounded up to 16.
        int hintCount = this.defaultPrefs.getInt(StringDecoder.decode(-5201657505843L), -1);
        if (hintCount <= 0) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(LayoutIds.measure_item, null);
            TextView title = layout.findViewById(ViewIds.title);
            TextView subtitle = layout.findViewById(ViewIds.subtitle);
            Rect bounds = new Rect();
            title.getPaint().getTextBounds(StringDecoder.decode(-5175887702067L), 0, StringDecoder.decode(-5158707832883L).length(), bounds);
            int titleHeight = bounds.height();
            subtitle.getPaint().getTextBounds(StringDecoder.decode(-5141527963699L), 0, StringDecoder.decode(-5124348094515L).length(), bounds);
            int subHeight = bounds.height();
            WindowManager wm = (WindowManager) AdStore.getContext().getSystemService(StringDecoder.decode(-5107168225331L));
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            Configuration config = this.getResources().getConfiguration();
            int compareHeight = screenHeight;
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                compareHeight = screenWidth;
            }
            int rowHeight = (int) (titleHeight + AppUtils.dpToPx(5.0f, this) + subHeight
                    + this.getResources().getDimensionPixelSize(DimenIds.item_padding) * 2);
            int rows = (int) Math.ceil((double) compareHeight / rowHeight);
            defaultPrefs.edit().putInt(StringDecoder.decode(-4793635612723L), rows).apply();
        }
        this.dateFormat = new SimpleDateFormat(StringDecoder.decode(-4767865808947L), Locale.getDefault());
        String country = Locale.getDefault().getCountry();
        // Four decoded country codes choose the alternate pattern for the day-list title, and
        // every other country uses the default one.
        if (StringDecoder.decode(-4724916135987L).equals(country)
                || StringDecoder.decode(-4720621168691L).equals(country)
                || StringDecoder.decode(-4699146332211L).equals(country)
                || StringDecoder.decode(-4694851364915L).equals(country)) {
            this.titleFormat = new SimpleDateFormat(StringDecoder.decode(-4673376528435L), Locale.getDefault());
        } else {
            this.titleFormat = new SimpleDateFormat(StringDecoder.decode(-4883829925939L), Locale.getDefault());
        }
        this.dateFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode(-4531642607667L)));
        this.titleFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode(-4514462738483L)));
        // For theme modes other than LIGHT and DARK, cellColor stays 0, which is transparent.
        if (ThemeMode.LIGHT.equals(AdStore.getThemeMode())) {
            this.cellColor = this.getResources().getColor(ColorIds.foreground_light);
        } else if (ThemeMode.DARK.equals(AdStore.getThemeMode())) {
            this.cellColor = this.getResources().getColor(ColorIds.foreground_dark);
        }
        this.emptyColor = this.getResources().getColor(android.R.color.transparent);
        Bitmap searchIcon = AppUtils.loadBitmap(DrawableIds.ic_search);
        double searchScale = 0.5;
        // The search icon is scaled to half the toolbar height. For example, a 168 px toolbar
        // gives an 84 px square.
        int size = (int) (this.getResources().getDimensionPixelSize(DimenIds.toolbar_height) * searchScale);
        searchIcon = Bitmap.createScaledBitmap(searchIcon, size, size, true);
        Drawable iconDrawable = new BitmapDrawable(this.getResources(), searchIcon);
        ColorOption color = AdStore.getSelectedColor() != null
                ? AdStore.getSelectedColor()
                : AdStore.getDefaultColor();
        // Light accent colours get the dark decoded tint for hint and icon, and dark accents get
        // the light one, so both stay readable on the toolbar.
        if (AdStore.getLightColors().contains(color)) {
            int darkColor = Color.parseColor(StringDecoder.decode(-4497282869299L));
            this.searchInput.setHintTextColor(darkColor);
            this.searchInput.setTextColor(androidx.core.content.ContextCompat.getColor(this, ColorIds.foreground_light));
            iconDrawable.setColorFilter(darkColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            int lightColor = Color.parseColor(StringDecoder.decode(-4462923130931L));
            this.searchInput.setHintTextColor(lightColor);
            this.searchInput.setTextColor(androidx.core.content.ContextCompat.getColor(this, ColorIds.foreground_dark));
            iconDrawable.setColorFilter(lightColor, PorterDuff.Mode.SRC_ATOP);
        }
        if (AppUtils.isRtl()) {
            this.searchInput.setCompoundDrawablesWithIntrinsicBounds(null, null, iconDrawable, null);
            this.monthPager.setRotationY(180);
        } else {
            this.searchInput.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
        }
        ((androidx.recyclerview.widget.SimpleItemAnimator) this.eventList.getItemAnimator()).setSupportsChangeAnimations(false);
        // Three pages on each side stay attached, seven in all, well within the 18 recycled views.
        this.monthPager.setOffscreenPageLimit(3);
        this.eventList.setLayoutManager(new LinearLayoutManager(this));
        androidx.recyclerview.widget.DividerItemDecoration divider = new androidx.recyclerview.widget.DividerItemDecoration(this, androidx.recyclerview.widget.DividerItemDecoration.VERTICAL);
        divider.setDrawable(AppHelper.createBackground(this));
        this.eventList.addItemDecoration(divider);
        // Must run before setupPager and the first page selection, because both read indexToDate.
        this.buildMonthRange();
        this.dayNames = new HashMap();
        SimpleDateFormat dayFormat = new SimpleDateFormat(StringDecoder.decode(-4428563392563L), Locale.getDefault());
        dayFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode(-4411383523379L)));
        // Each weekday's localized name comes from pointing dayCalendar at that day of the current
        // week and formatting it. This leaves dayCalendar changed.
        java.util.Iterator iter = AdStore.getWeekdayOrder().iterator();
        while (iter.hasNext()) {
            RepeatOption day = (RepeatOption) iter.next();
            this.dayCalendar.set(Calendar.DAY_OF_WEEK, day.getCalendarDay());
            String name = dayFormat.format(this.dayCalendar.getTime());
            this.dayNames.put(day, name);
        }
        this.setupPager();
        // Selects the current month only after layout, so bindPage measures a pager that has a
        // width. currentPage is set first, so the selection binds the page and then its
        // neighbours.
        IoTask pageRunnable = new IoTask() {

            @Override // callbacks.IoTask
            public void run() {
                MainActivity.this.currentPage = 180;
                MainActivity.this.monthPager.setCurrentItem(180, false);
            }
        };
        AppHelper.runOnLayout(pageRunnable, this.dateTitle);
        this.checkRemoteConfig();
        this.fetchPromosIfDue();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.adContainer.setVisibility(View.GONE);
        }
        this.navButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.this.dismissHint();
            }
        });
        this.dateTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.this.showMonthPicker();
            }
        });
        this.searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.this.enterSearch();
            }
        });
        this.filterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MainActivity.this.pickerPopup != null && MainActivity.this.pickerPopup.isShowing()) {
                    MainActivity.this.pickerPopup.hide();
                } else {
                    MainActivity.this.showFilterMenu();
                }
            }
        });
        this.searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                MainActivity.this.applySearchFilter();
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.this.exitSearch();
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.this.handleBack();
            }
        });
        this.addEventButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.this.openAddEvent();
            }
        });
        this.purgeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts on the day list's adapter. updatePurgeButton shows this button only when a
                // selected kind is deletable.
                MainActivity.this.eventAdapter.purgeSelectedEvents();
            }
        });
    }

    @Override // android.app.Activity
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Whatever the request, the screen closes unless the decoded permission is granted.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, StringDecoder.decode(-4639016790067L)) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        this.finish();
    }

    @Override // android.app.Activity
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // onCreate has already built the screen. No saved view state is applied: the search
        // field's restored text would start a search while the search views stay hidden.
    }

    @Override // android.app.Activity
	protected void onResume() {
        super.onResume();
        // The hint is shown with the icon colour when ActionMenu asks for it. dismissHint hides it
        // again.
        if (ActionMenu.shouldShowHint() && this.hintView != null) {
            this.hintView.getBackground().setColorFilter(this.getIconColor(), PorterDuff.Mode.SRC_ATOP);
            this.hintView.setVisibility(View.VISIBLE);
        }
    }

    @Override // android.app.Activity
	public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Holds the parts of one grid cell. bindPage creates a fresh holder for each cell on every
     * bind, and its itemView is the key into highlightDrawables.
     */
    static class DayViewHolder extends RecyclerView.ViewHolder {

        View leftBorder;
        View dayCell;
        TextView dayNumber;
        TextView eventCountText;
        LinearLayout eventContainer;
        View rightBorder;

        public DayViewHolder(View itemView) {
            super(itemView);
            this.leftBorder = itemView.findViewById(ViewIds.left_border);
            this.dayCell = itemView.findViewById(ViewIds.day_cell);
            this.dayNumber = itemView.findViewById(ViewIds.day_number);
            this.eventCountText = itemView.findViewById(ViewIds.more_count);
            this.eventContainer = itemView.findViewById(ViewIds.event_container);
            this.rightBorder = itemView.findViewById(ViewIds.right_border);
        }
    }
}
