/*
 * Edits one calendar event record. onCreate loads the record by id through TaskDao, or builds a
 * new one with a default reminder, then fills the title, notes, date and time buttons, reminder
 * rows, attachment rows and color swatches, and wires the controls. Edits go straight into the
 * shared event object and set dirty; the date and time pickers also keep four Calendar fields in
 * step and reset reminder offsets that no longer fit. Child screens for reminders, repetition,
 * attachments, colors, camera and files are started with request codes, and onActivityResult
 * merges their results back. saveEvent copies the views into the record, stores it and schedules
 * reminder alarms; the save button, the back key and sync call it, while discardChanges restores
 * the snapshot taken at load time.
 */
package co.caldeto.calendar.activity;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import callbacks.IoTask;
import callbacks.ValueCallback;
import callbacks.VarargsHandler;

import co.caldeto.calendar.receiver.EventNotificationReceiver;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import app.db.dao.AlarmDao;
import app.db.dao.AttachmentDao;
import app.db.dao.EventCopyDao;
import app.db.dao.TaskDao;

import app.dialogs.IconListDialog;
import app.dialogs.NameInputDialog;
import dialog.TimeMismatchDialog;

import errors.UserVisibleException;

import app.db.AttachmentData;
import app.db.AttachmentDataDao;
import app.db.TaskRecord;
import app.db.TaskRecordDao;
import app.db.UsageStats;

import query.AttachmentQuery;
import query.TaskQuery;
import query.NotificationQuery;

import res.ColorIds;
import res.DimenIds;
import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import store.AdStore;

import strings.StringDecoder;

import app.model.ColorOption;
import types.RepeatOption;
import types.RepeatType;
import app.model.ThemeMode;

import app.util.AppHelper;
import app.util.AppUtils;
import util.NoteFormatter;
import app.util.SyncPreferences;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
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
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

/**
 * Calls such as runOnUi, lockScreenShown, applyCurrentStatusBar and showInterstitialOrFinish are
 * not declared in this class, so they come from its superclass chain; initViews and tintBackground
 * override hooks declared there.
 */
public class EventActivity extends BaseActivity {
    int inputType;
    View headerView;
    SharedPreferences defaultPrefs;
    LinearLayout detailsLayout;
    NotificationManager notificationManager;
    View locationContainer;
    /**
     * Four calendars mirror the event: startDateCal and endDateCal follow createdAt and dueAt,
     * startTimeCal and endTimeCal follow updatedAt and expiresAt. The pickers read their initial
     * values from these calendars when they are built, so a picker must be rebuilt after a
     * calendar changes.
     */
    Calendar startDateCal;
    ImageView startIcon;
    Calendar startTimeCal;
    LinearLayout colorGrid;
    Calendar endDateCal;
    View colorRow;
    Calendar endTimeCal;
    View selectedColorView;
    DateFormat dateFormat;
    ImageView iconView;
    DateFormat timeFormat;
    TextView allDayLabel;
    DatePickerDialog startDatePicker;
    SwitchButton allDaySwitch;
    TimePickerDialog startTimePicker;
    TextView startLabel;
    DatePickerDialog endDatePicker;
    Button startDateButton;
    TimePickerDialog endTimePicker;
    Button startTimeButton;
    TextView repeatLabel;
    private boolean finishing;
    Button endDateButton;
    ColorStateList textColors;
    Button endTimeButton;
    ColorStateList hintColors;
    View endDateRow;
    int readOnlyTextColor;
    ImageView endIcon;
    int textSize;
    LinearLayout reminderList;
    LayoutInflater inflater;
    View endRow;
    /**
     * Grid column count, null until ensureColumns computes it; onConfigurationChanged recomputes
     * it.
     */
    Integer columnCount;
    View repeatRow;
    int lightIconColor;
    ImageView reminderIcon;
    int darkIconColor;
    TextView repeatSummary;
    ViewGroup repeatContainer;
    /**
     * Start of the current day in the calendars' time zone, computed once in onCreate from the
     * offset-adjusted clock. It is used to count days for events without a start time and to
     * decide whether their alarms are scheduled.
     */
    Long midnightMillis;
    View repeatDetails;
    /**
     * Copied from event.archived in onCreate. While it is set, saving, date and time changes,
     * swatch clicks and most child screens are refused.
     */
    boolean readOnly;
    View locationRow;
    View menuAnchor;
    /**
     * Reminders taken out of the list since the last hand-off. saveEvent passes a copy of this
     * queue as removedReminders, and openNotifications clears it after writing it to the record.
     */
    Collection removedNotifications;
    TextView noteLabel;
    Collection<NotificationRow> notificationRows;
    ImageView notesIcon;
    Collection removedAttachments;
    LinearLayout attachmentsContainer;
    Collection<AttachmentRow> attachmentRows;
    View repeatDivider;
    boolean keyboardOpen;
    ViewGroup layoutGroup;
    EditText notesEdit;
    /**
     * FileProvider URI of the temporary photo file made by launchCamera. It is used as the result
     * when the camera returns without data.
     */
    Uri cameraUri;
    /**
     * Maps a MIME-type prefix to a tinted icon. It is built in onCreate and searched by
     * addAttachmentView for attachments without a thumbnail.
     */
    Map iconMap;
    Drawable defaultIcon;
    /**
     * Snapshot of a loaded record. saveEvent compares titles with it, and discardChanges restores
     * it.
     */
    TaskRecord originalEvent;
    IconListDialog overflowMenu;
    IconListDialog attachMenu;
    RelativeLayout rootLayout;
    RelativeLayout colorBox;
    ViewGroup saveButtonGroup;
    TextView titleView;
    View copyButton;
    View removeButton;
    View menuButton;
    ScrollView scrollView;
    /**
     * The record being edited. Pickers, listeners and saves read and write this one object, and
     * discardChanges may replace it with originalEvent.
     */
    TaskRecord event;
    RelativeLayout contentContainer;
    /**
     * Notification id from the launching intent; an extra of -1 leaves it null.
     */
    Integer notificationId;
    EditText titleEdit;
    Intent resultIntent;
    LinearLayout notesBlock;
    /**
     * True for a record created on this screen, false for one loaded by id in onCreate.
     */
    private boolean creating;
    ViewGroup repeatSection;
    View remindersRow;
    /**
     * Value entered through askForKey. While it is set, attachments are encrypted when added and
     * decrypted when opened, and pinned events may be saved.
     */
    String calendarKey;
    View attachRow;
    Pattern timePattern = Pattern.compile(StringDecoder.decode(-6760730634291L));
    /**
     * Set when allDaySwitch is turned on. From then on, a start time pick also moves the end time
     * to the same hour and minute.
     */
    boolean startTimeChanged = false;
    /**
     * performSync returns at once while this is true.
     */
    AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Set by any edit; cleared by reloadFromModel and after the save in startSync.
     */
    boolean dirty = false;

    /**
     * Returns the accent color of the current theme.
     */
    private int themeAccentColor() {
        // Uses the color selected in AdStore if there is one, otherwise the light or dark theme
        // icon color, otherwise white. applyTheme tints the title and start icons with it.
        if (AdStore.getSelectedColor() != null) {
            return AdStore.getSelectedColor().getColor();
        }
        else if (ThemeMode.LIGHT.equals(AdStore.getThemeMode())) {
            return getResources().getColor(ColorIds.lightIconColor);
        }
        else if (ThemeMode.DARK.equals(AdStore.getThemeMode())) {
            return getResources().getColor(ColorIds.darkIconColor);
        }
        return Color.WHITE;
    }

    /**
     * Builds the photo and file menu anchored on menuAnchor; the LinkedHashMap keeps insertion
     * order, so photo is listed first. The handler does its work through runOnUi, and a missing
     * file manager becomes a UserVisibleException carrying noFileManager.
     */
    private void setupAttachMenu() {
        LinkedHashMap iconMap = new LinkedHashMap<>();
        iconMap.put(getString(StringIds.photo), getResources().getDrawable(DrawableIds.photoIcon));
        iconMap.put(getString(StringIds.file), getResources().getDrawable(DrawableIds.fileIcon));

        ValueCallback handler = new ValueCallback() {
            @Override
            public void onValue(Object selection) {
                handleSelection((String) selection);
            }

            public void handleSelection(String selection) {
                runOnUi(new IoTask() {
                    @Override
                    public void run() {
                        // Selections are matched against the localized labels that were used as
                        // the map keys above.
                        if (selection.equals(getString(StringIds.photo))) {
                            launchCamera();
                        }

                        if (selection.equals(getString(StringIds.file))) {
                            try {
                                launchFilePicker();
                                return;
                            }
                            catch (ActivityNotFoundException e) {
                                throw new UserVisibleException(StringIds.noFileManager);
                            }
                        }
                    }
                });
            }
        };
        attachMenu = new IconListDialog(menuAnchor, iconMap, handler, true);
    }

    /**
     * Recreates both date pickers so they open on the current calendar values. A picker that was
     * open is dismissed first and shown again after rebuilding. onCreate, swatch clicks, color
     * results and rotation call this.
     */
    private void refreshDatePickers() {
        boolean startShowing = false, endShowing = false;
        if (startDatePicker != null && startDatePicker.isShowing()) {
            startShowing = true;
            startDatePicker.dismiss();
        }

        if (endDatePicker != null && endDatePicker.isShowing()) {
            endShowing = true;
            endDatePicker.dismiss();
        }

        createStartDatePickerDialog();
        createEndDatePicker();

        if (startShowing)
            startDatePicker.show();

        if (endShowing)
            endDatePicker.show();
    }

    /**
     * Builds the end date picker from endDateCal. On a pick, both end calendars take the new year,
     * month and day, and endTimeCal keeps its time of day.
     */
    private void createEndDatePicker() {
        endDatePicker = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        endDateCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        endDateCal.set(Calendar.MONTH, monthOfYear);
                        endDateCal.set(Calendar.YEAR, year);
                        endTimeCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        endTimeCal.set(Calendar.MONTH, monthOfYear);
                        endTimeCal.set(Calendar.YEAR, year);

                        Date newEndDate = endDateCal.getTime();

                        // A rejected end date shows a toast and leaves event.dueAt as it was; the
                        // end calendars go back to that date.
                        if (newEndDate.before(event.createdAt)) {
                            AppUtils.showErrorRes(StringIds.endDateBeforeStart);
                            endDateCal.setTime(event.dueAt);
                            endTimeCal.set(endDateCal.get(Calendar.YEAR), endDateCal.get(Calendar.MONTH), endDateCal.get(Calendar.DAY_OF_MONTH));
                            return;
                        }
                        // The date is accepted, so dueAt takes it. When times are used (switch
                        // checked), expiresAt takes endTimeCal, which now holds the new date with
                        // the old time.
                        event.dueAt = newEndDate;
                        if (allDaySwitch.isChecked()) {        //update end time as well
                            event.expiresAt = endTimeCal.getTime();
                        }
                        updateDateTimeLabels();
                        dirty = true;
                    }
                }, endDateCal.get(Calendar.YEAR), endDateCal.get(Calendar.MONTH),
                endDateCal.get(Calendar.DAY_OF_MONTH), this);
    }

    /**
     * Builds the end time picker from endTimeCal's hour and minute, in the 12- or 24-hour style
     * given by AppUtils.is24HourFormat. A time before event.updatedAt is refused with a toast, and
     * endTimeCal is restored from expiresAt. Example: start 10:00 and a pick of 09:30 on the same
     * day is refused.
     */
    private void createEndTimePicker() {
        endTimePicker = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                        endTimeCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        endTimeCal.set(Calendar.MINUTE, minute);

                        Date newEndTime = endTimeCal.getTime();

                        if (newEndTime.before(event.updatedAt)) {
                            AppUtils.showErrorRes(StringIds.endTimeBeforeStart);
                            endTimeCal.setTime(event.expiresAt);
                            return;
                        }
                        event.expiresAt = newEndTime;
                        updateDateTimeLabels();
                        dirty = true;
                    }
                }, endTimeCal.get(Calendar.HOUR_OF_DAY), endTimeCal.get(Calendar.MINUTE),
                AppUtils.is24HourFormat(), this);
    }

    /**
     * Rebuilds the screen from event after a key has been entered. It resets the title, reminder
     * rows, attachment rows and the color scheme chosen by event.body, refreshes the TaskDao
     * session and clears dirty. Rows and views are cleared before populating so nothing appears
     * twice. It needs overflowMenu to exist, because both color paths use it.
     */
    final void reloadFromModel() {
        titleEdit.setText(event.title);
        boolean pinned = event.pinned;

        notificationRows.clear();
        reminderList.removeAllViews();

        populateReminders();
        attachmentRows.clear();
        attachmentsContainer.removeAllViews();
        populateAttachments();
        ColorOption option = AppUtils.findByValue(ColorOption.values(), event.body);
        AdStore.setSelectedColor(option);

        if (option != null) {
            applyColorScheme();
        } else {
            applyNoColorTheme();
        }

        TaskDao.getInstance().getSession().refresh();

        dirty = false;
    }

    /**
     * Builds the overflow menu on menuButton with discard, share, synchronize (only when
     * AdStore.isPremium) and delete, kept in that order by the LinkedHashMap. A menu that was open
     * is hidden and the new one is shown in its place. applyColorScheme, applyNoColorTheme and
     * updateNotesVisibility call this again.
     */
    private void setupOverflowMenu() {
        boolean isShowing = false;
        if (overflowMenu != null && overflowMenu.isShowing()) {
            overflowMenu.hide();
            isShowing = true;
        }

        LinkedHashMap iconMap = new LinkedHashMap<>();
        iconMap.put(getString(StringIds.discardChanges), getResources().getDrawable(DrawableIds.discardIcon));

        iconMap.put(getString(StringIds.share), getResources().getDrawable(DrawableIds.shareIcon));
        if (AdStore.isPremium())
            iconMap.put(getString(StringIds.synchronize), getResources().getDrawable(DrawableIds.syncIcon));
        iconMap.put(getString(StringIds.delete), getResources().getDrawable(DrawableIds.deleteIcon));

        ValueCallback handler = new ValueCallback() {
            @Override
            public void onValue(Object selection) {
                onOptionPicked((String) selection);
            }

            // Compares the picked label with each localized string in turn; the first match runs
            // its action and returns.
            public void onOptionPicked(String selection) {
                if (selection.equals(getString(StringIds.discardChanges))) {
                    discardChanges();
                    return;
                }

                if (selection.equals(getString(StringIds.color))) {
                    openColorChooser();
                    return;
                }

                if (selection.equals(getString(StringIds.attachments))) {
                    openAttachments();
                    return;
                }

                if (selection.equals(getString(StringIds.share))) {
                    shareText();
                    return;
                }

                if (selection.equals(getString(StringIds.synchronize))) {
                    startSync();
                    return;
                }

                if (selection.equals(getString(StringIds.delete))) {

                    confirmDelete();
                    return;
                }
            }
        };
        overflowMenu = new IconListDialog(menuButton, iconMap, handler);

        if (isShowing) {
            overflowMenu.show();
        }
    }

    /**
     * Builds the start date picker from startDateCal. A pick moves createdAt, and also updatedAt
     * when times are used. It then pushes the end forward if it now lies before the start, adjusts
     * reminder rows and shows the remaining time.
     */
    private void createStartDatePickerDialog() {
        startDatePicker = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        startDateCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        startDateCal.set(Calendar.MONTH, monthOfYear);
                        startDateCal.set(Calendar.YEAR, year);
                        startTimeCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        startTimeCal.set(Calendar.MONTH, monthOfYear);
                        startTimeCal.set(Calendar.YEAR, year);
                        // createdAt takes startDateCal's full time value, not only its date
                        // fields.
                        event.createdAt = startDateCal.getTime();

                        if (allDaySwitch.isChecked()) {
                            event.updatedAt = startTimeCal.getTime();
                        }

                        // The end date is now before the start, so dueAt becomes createdAt and the
                        // end calendars follow. Example: end on the 5th and a new start on the 8th
                        // moves the end to the 8th. endDatePicker is rebuilt so it opens on the
                        // new date.
                        if (event.dueAt.before(event.createdAt)) {
                            event.dueAt = event.createdAt;
                            endDateCal.setTime(event.dueAt);
                            endTimeCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            endTimeCal.set(Calendar.MONTH, monthOfYear);
                            endTimeCal.set(Calendar.YEAR, year);
                            if (allDaySwitch.isChecked()) {        //update end time as well
                                event.expiresAt = endTimeCal.getTime();
                            }
                            createEndDatePicker();
                        }
                        // With times in use, an end time before the new start time is raised to
                        // it, and endTimePicker is rebuilt.
                        if (allDaySwitch.isChecked() && event.expiresAt.before(event.updatedAt)) {
                            event.expiresAt = event.updatedAt;
                            endTimeCal.setTime(event.expiresAt);
                            createEndTimePicker();
                        }
                        updateDateTimeLabels();

                        // With no reminder rows, one is added. Its offset is defaultStartOffset
                        // (28800 s on a normal day) when there is no start time, else
                        // defaultReminderOffset (-900 s).
                        if (notificationRows.isEmpty()) {
                            UsageStats reminder = new UsageStats();
                            if (event.updatedAt == null)
                                reminder.endTime = defaultStartOffset();
                            else
                                reminder.endTime = defaultReminderOffset();
                            addNotificationRow(reminder);
                        } else {
                            List selectedRows = new ArrayList<>();

                            // Handles rows whose offset does not suit the current mode: 0 or less
                            // for an event without a start time, above 0 for a timed one. The
                            // first row keeps its place, takes the default offset and has its
                            // label redrawn; later rows passing the same test are collected for
                            // removal. Example: a timed event with offsets +600 and +1200 ends
                            // with a single row at -900.
                            int rowCounter = 0;
                            for (NotificationRow row : notificationRows) {
                                if (rowCounter == 0) {
                                    if ((event.updatedAt == null
                                            && row.reminder.endTime <= 0) || (event.updatedAt != null && row.reminder.endTime > 0)) {
                                        UsageStats reminder = row.reminder;
                                        if (event.updatedAt == null)
                                            reminder.endTime = defaultStartOffset();
                                        else
                                            reminder.endTime = defaultReminderOffset();

                                        TextView nameView = row.view.findViewById(
                                                ViewIds.notificationText);
                                        nameView.setText(AppHelper.formatReminderTime(reminder,
                                                event.updatedAt == null));
                                    }
                                } else {
                                    if ((event.updatedAt == null
                                            && row.reminder.endTime <= 0) || (event.updatedAt != null && row.reminder.endTime > 0)) {
                                        selectedRows.add(row);
                                    }
                                }

                                ++rowCounter;
                            }

                            // Rows are removed only after the loop, because notificationRows
                            // cannot change while it is being iterated. Removed reminders go to
                            // removedNotifications so that saveEvent hands them on as
                            // removedReminders.
                            for (Object o : selectedRows) {
                                NotificationRow row = (NotificationRow) o;
                                removedNotifications.add(row.reminder);
                                reminderList.removeView(row.view);
                                notificationRows.remove(row);
                            }
                        }

                        // Every accepted start date marks the event dirty and shows the
                        // remaining-time toast.
                        dirty = true;
                        showRemainingTime(event, midnightMillis);
                    }
                }, startDateCal.get(Calendar.YEAR), startDateCal.get(Calendar.MONTH),
                startDateCal.get(Calendar.DAY_OF_MONTH), this);
    }

    /**
     * Builds the start time picker from startTimeCal. A pick sets updatedAt; while
     * startTimeChanged is set, the end time gets the same hour and minute. An end time before the
     * new start is raised to it. Reminder rows are then checked as for the start date, using only
     * the timed rule.
     */
    private void createStartTimePicker() {
        startTimePicker = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                        startTimeCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        startTimeCal.set(Calendar.MINUTE, minute);
                        event.updatedAt = startTimeCal.getTime();
                        if (startTimeChanged) {
                            endTimeCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            endTimeCal.set(Calendar.MINUTE, minute);
                            event.expiresAt = endTimeCal.getTime();
                        }

                        if (event.expiresAt.before(event.updatedAt)) {
                            event.expiresAt = event.updatedAt;
                            endTimeCal.setTime(event.expiresAt);
                            createEndTimePicker();
                        }

                        updateDateTimeLabels();
                        if (notificationRows.isEmpty()) {
                            UsageStats reminder = new UsageStats();
                            reminder.endTime = defaultReminderOffset();
                            addNotificationRow(reminder);
                        } else {
                            List selectedRows = new ArrayList<>();

                            int rowCounter = 0;
                            for (NotificationRow row : notificationRows) {
                                if (rowCounter == 0) {
                                    // Only positive offsets count here. The first such row becomes
                                    // -900 s, and later ones are queued in removedNotifications
                                    // and taken off the screen.
                                    if (row.reminder.endTime > 0) {
                                        UsageStats reminder = row.reminder;
                                        reminder.endTime = defaultReminderOffset();

                                        TextView nameView = row.view.findViewById(
                                                ViewIds.notificationText);
                                        nameView.setText(AppHelper.formatReminderTime(reminder,
                                                event.updatedAt == null));
                                    }
                                } else {
                                    if (row.reminder.endTime > 0) {
                                        selectedRows.add(row);
                                    }
                                }

                                ++rowCounter;
                            }

                            for (Object o : selectedRows) {
                                NotificationRow row = (NotificationRow) o;
                                removedNotifications.add(row.reminder);
                                reminderList.removeView(row.view);
                                notificationRows.remove(row);
                            }
                        }

                        dirty = true;

                        showRemainingTime(event, midnightMillis);
                    }
                }, startTimeCal.get(Calendar.HOUR_OF_DAY), startTimeCal.get(Calendar.MINUTE),
                AppUtils.is24HourFormat(), this);
    }

    /**
     * Runs the same dismiss, rebuild and reshow sequence as refreshDatePickers, for the two time
     * pickers.
     */
    private void refreshTimePickers() {
        boolean startShowing = false, endShowing = false;
        if (startTimePicker != null && startTimePicker.isShowing()) {
            startShowing = true;
            startTimePicker.dismiss();
        }

        if (endTimePicker != null && endTimePicker.isShowing()) {
            endShowing = true;
            endTimePicker.dismiss();
        }

        createStartTimePicker();
        createEndTimePicker();

        if (startShowing)
            startTimePicker.show();

        if (endShowing)
            endTimePicker.show();
    }


    /**
     * Returns the colors from TaskDao.loadTypes, followed by each AdStore color option not already
     * among them (compared with equals). Stored colors come first; for a new event, onCreate uses
     * the first entry as the default body.
     */
    private static List loadColorList() {
        List colors = TaskDao.getInstance().loadTypes();

        for (ColorOption type : AdStore.getColorOptions()) {
            boolean found = false;
            for (ColorOption existing : (List<ColorOption>) colors) {
                if (existing.equals(type)) {
                    found = true;
                    break;
                }
            }

            if (!found)
                colors.add(type);
        }

        return colors;
    }

    /**
     * After confirmation, a saved record is moved to trash through TaskDao.moveToTrash and
     * eventDeleted is shown; an unsaved record is not touched. Either way the activity ends with
     * RESULT_OK and resultIntent.
     */
    private void confirmDelete() {
        AppUtils.showConfirmDialog(StringIds.deleteConfirmation, StringIds.confirm, new IoTask() {
            @Override
            public void run() {
                if (event.recordId != null) {
                    TaskDao.getInstance().moveToTrash(event);
                    BaseActivity.showMessage(StringIds.eventDeleted);
                }

                finishing = true;
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }, this);
    }

    /**
     * Clears the container and adds one view per attachment in event.attachments order. Callers
     * clear attachmentRows first, because addAttachmentView appends to it.
     */
    private void populateAttachments() {
        attachmentsContainer.removeAllViews();
        for (AttachmentData attachment : (Collection<AttachmentData>) event.attachments) {
            addAttachmentView(attachment);
        }
    }

    /**
     * Fills the color row with as many swatches as fit. A 1000 px row with 40 px tiles and 10 px
     * margins gives 1000 / 50 = 20 tiles. If the event has a color not among the first tileCount
     * entries, it replaces the last one shown.
     */
    private void populateColorPalette() {
        colorGrid.removeAllViews();
        int gridWidth = colorGrid.getWidth();
        int tileSize = getResources().getDimensionPixelSize(DimenIds.swatchSize);
        int padding = getResources().getDimensionPixelSize(DimenIds.swatchMargin);
        // getWidth is 0 before layout; postPaletteLayout defers this method until colorGrid has
        // been measured.
        int tileCount = gridWidth / (tileSize + padding);
        List allColors, shown;
        allColors = loadColorList();
        ColorOption selected = AppUtils.findByValue(ColorOption.values(),
                event.body);

        shown = new ArrayList<>();
        if (tileCount < allColors.size())
            shown.addAll(allColors.subList(0, tileCount));
        else
            shown.addAll(allColors);

        if (selected != null && !shown.contains(selected)) {                //replace the last element
            shown.remove(shown.size() - 1);
            shown.add(selected);
        }

        for (int i = 0; i < tileCount && i < shown.size(); ++i) {
            ColorOption color = (ColorOption) shown.get(i);

            // Each swatch drawable is mutated before tinting, so its color filter does not reach
            // other swatches that share the same drawable state.
            final View swatch = inflater.inflate(LayoutIds.colorSwatchItem, null);
            View colorBlock = swatch.findViewById(ViewIds.swatchColor);
            Drawable drawable = colorBlock.getBackground();
            drawable.mutate();
            drawable.setColorFilter(color.getColor(), PorterDuff.Mode.SRC_ATOP);

            // The selected swatch gets the light or dark selection background and is remembered in
            // selectedColorView, so a later click can clear the mark.
            if (color.equals(selected)) {
                if (ThemeMode.LIGHT.equals(AdStore.getThemeMode()))
                    swatch.setBackgroundResource(DrawableIds.swatchSelectedLight);
                else if (ThemeMode.DARK.equals(AdStore.getThemeMode()))
                    swatch.setBackgroundResource(DrawableIds.swatchSelectedDark);

                selectedColorView = swatch;
            }

            // A click moves the selection mark and writes the color value into event.body and
            // AdStore. It then marks the event dirty, recolors the screen, and rebuilds the
            // pickers, showing again any that were open.
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (readOnly)
                        return;

                    if (selectedColorView != null)
                        selectedColorView.setBackground(null);

                    if (ThemeMode.LIGHT.equals(AdStore.getThemeMode()))
                        swatch.setBackgroundResource(DrawableIds.swatchSelectedLight);
                    else if (ThemeMode.DARK.equals(AdStore.getThemeMode()))
                        swatch.setBackgroundResource(DrawableIds.swatchSelectedDark);

                    selectedColorView = swatch;
                    event.body = color.value();

                    AdStore.setSelectedColor(color);
                    dirty = true;
                    applyColorScheme();

                    refreshDatePickers();
                    refreshTimePickers();
                }
            });

            // Each swatch is added at tileSize by tileSize with padding as end margin, matching
            // the tileSize + padding step used to count tiles.
            colorGrid.addView(swatch, tileSize, tileSize);
            ((LinearLayout.LayoutParams) swatch.getLayoutParams()).setMarginEnd(padding);
        }
    }

    /**
     * Hands populateColorPalette to AppHelper.runOnLayout with saveButtonGroup, so the palette is
     * built after layout has given colorGrid a width.
     */
    private void postPaletteLayout() {
        AppHelper.runOnLayout(new IoTask() {
            @Override
            public void run() {
                populateColorPalette();
            }
        }, saveButtonGroup);
    }

    /**
     * Adds one row per reminder in event.reminders. With none, the list is cleared and the
     * placeholder row is added instead.
     */
    private void populateReminders() {
        for (UsageStats reminder : (Collection<UsageStats>) event.reminders) {
            addNotificationRow(reminder);
        }

        if (notificationRows.isEmpty()) {
            reminderList.removeAllViews();
            addReminderPlaceholder();
        }
    }

    /**
     * Copies the editor's fields into e, stores it and schedules its reminder alarms. Returns true
     * only when a new record was created or an existing one was stored after an edit (dirty) or
     * with a changed title. It returns false without storing for read-only screens, for pinned
     * events without calendarKey, and for blank titles.
     */
    private boolean saveEvent(TaskRecord record) {
        if (readOnly) return false;
        if (record.pinned && calendarKey == null)
            return false;

        boolean modified = false;

        record.title = titleEdit.getText().toString();
        // Removes the input method's composing span, so the stored notes carry none.
        notesEdit.clearComposingText();
        String body = notesEdit.getText().toString().trim();
        // Blank notes clear both notes and summary. Otherwise notes keep their formatting through
        // NoteFormatter.toStorage, and summary is the trimmed plain text capped at 360 characters
        // plus a decoded suffix. Example: 500 characters become the first 360 plus that suffix.
        if (body.isEmpty()) {
            record.notes = null;
            record.summary = null;
        } else {
            record.notes = NoteFormatter.toStorage(notesEdit.getText());
            if (body.length() >= 360) {
                record.summary = body.substring(0, 360) + StringDecoder.decode(-1250287593523L);
            } else {
                record.summary = body;
            }
            // While the summary ends with one decoded string, it is cut back to the last
            // occurrence of another decoded string.
            while (record.summary.endsWith(StringDecoder.decode(-3157253072947L))) {
                record.summary = record.summary.substring(0, record.summary.lastIndexOf(StringDecoder.decode(-3148663138355L)));
            }
        }
        // The record takes the row lists in row order, plus copies of the removal queues, so later
        // changes to those queues do not reach it.
        record.reminders = extractNotifications(notificationRows);
        record.removedReminders = new ArrayList<>(removedNotifications);
        record.attachments = extractAttachments(attachmentRows);
        record.removedAttachments = new ArrayList<>(removedAttachments);

        // A blank title returns false here. The fields above have already been copied into the
        // record, but nothing is stored.
        if (record.title.trim().isEmpty())
            return modified;

        // clearInvalidRepeat reads and clears the event field; callers pass event, so repetitions
        // the span no longer allows are dropped before storing.
        clearInvalidRepeat();

        if (record.recordId == null) {
            TaskDao.getInstance().saveAll(record);
            modified = true;
        } else {
            // originalEvent is null for events created on this screen; then the title comparison
            // is skipped and the updateWithAttachments branch is taken.
            if (originalEvent != null && record.title.equals(originalEvent.title)) {        //title unchanged
                TaskDao.getInstance().reinsert(record);
                modified = dirty;
            } else {
                TaskDao.getInstance().updateWithAttachments(record);
                modified = true;
            }
        }

        // Alarms are scheduled only for upcoming events: a timed one whose start time is after the
        // offset-adjusted now, or an unarchived one without a start time whose start date is at or
        // after midnightMillis.
        if (record.updatedAt != null && record.updatedAt.getTime() > (System.currentTimeMillis() + AppUtils.getTimeOffset(new Date())) || (record.updatedAt == null && record.createdAt.getTime() >= midnightMillis && !record.archived)) {
            // Each reminder fires at the start plus endTime seconds; a trigger already in the past
            // is skipped. Example: start 10:00 with endTime -900 gives 09:45, and endTime 28800
            // without a start time gives createdAt plus 8 hours. The reminder key is the alarm's
            // request code and goes into the extras with the record id.
            for (UsageStats reminder : (Collection<UsageStats>) record.reminders) {
                if (record.updatedAt != null) {
                    if (record.updatedAt.getTime() + reminder.endTime * 1000L < (System.currentTimeMillis() + AppUtils.getTimeOffset(new Date())))
                        continue;

                    Map extras = new HashMap();
                    extras.put(StringDecoder.decode(-3140073203763L), record.recordId);
                    extras.put(StringDecoder.decode(-3110008432691L), reminder.key);

                    AppUtils.scheduleAlarm(record.updatedAt.getTime() + reminder.endTime * 1000L, EventNotificationReceiver.class, extras, reminder.key.intValue());
                } else {
                    if (record.createdAt.getTime() + reminder.endTime * 1000L
                            < (System.currentTimeMillis() + AppUtils.getTimeOffset(new Date())))
                        continue;

                    Map extras = new HashMap();
                    extras.put(StringDecoder.decode(-3084238628915L), record.recordId);
                    extras.put(StringDecoder.decode(-3071353727027L), reminder.key);

                    AppUtils.scheduleAlarm(record.createdAt.getTime() + reminder.endTime * 1000L, EventNotificationReceiver.class, extras, reminder.key.intValue());
                }
            }
        }
        return modified;
    }

    /**
     * Gives a never-saved record a database id before that id is handed to another screen; a null
     * title first gets a decoded default. Records that already have recordId are left alone.
     */
    private void ensureSaved() {
        if (event.recordId == null) {
            if (event.title == null)
                event.title = StringDecoder.decode(-2066331379763L);

            TaskDao.getInstance().saveAll(event);
        }
    }

    /**
     * Writes createdAt and dueAt to the date buttons. The time buttons show updatedAt and
     * expiresAt, or are hidden while those are null.
     */
    private void updateDateTimeLabels() {
        startDateButton.setText(dateFormat.format(event.createdAt));
        if (event.updatedAt == null) {
            startTimeButton.setVisibility(View.GONE);
        } else {
            startTimeButton.setVisibility(View.VISIBLE);
            startTimeButton.setText(timeFormat.format(event.updatedAt));
        }

        endDateButton.setText(dateFormat.format(event.dueAt));
        if (event.expiresAt == null) {
            endTimeButton.setVisibility(View.GONE);
        } else {
            endTimeButton.setVisibility(View.VISIBLE);
            endTimeButton.setText(timeFormat.format(event.expiresAt));
        }
    }


    /**
     * Sends the title and the notes as two extras of an intent with a decoded action and MIME
     * type, through the system chooser titled shareVia.
     */
    private void shareText() {
        String text = titleEdit.getText().toString();
        String description = notesEdit.getText().toString();

        Intent share = new Intent(StringDecoder.decode(-1641129617459L));
        share.setType(StringDecoder.decode(-1533755435059L));
        share.putExtra(StringDecoder.decode(-1203042953267L), text);
        share.putExtra(StringDecoder.decode(-1361956743219L), description);

        startActivity(Intent.createChooser(share, getString(StringIds.shareVia)));
    }

    /**
     * True when layoutGroup is not visible, which onCreate arranges for new records. Child screens
     * receive this value as an extra.
     */
    private boolean isLayoutHidden() {
        return layoutGroup.getVisibility() != View.VISIBLE;
    }

    /**
     * Saves first so the attachments screen gets a real recordId, then passes the color and layout
     * flag; the result returns under 40300000.
     */
    private void openAttachments() {
        ensureSaved();
        Intent editor = new Intent(this, AttachmentsActivity.class);
        editor.putExtra(StringDecoder.decode(-1507985631283L), event.recordId);
        editor.putExtra(StringDecoder.decode(-1477920860211L), event.body);
        editor.putExtra(StringDecoder.decode(-1460740991027L), isLayoutHidden());
        startActivityForResult(editor, 40300000);
    }

    /**
     * Passes the current color value and layout flag; the pick returns under 32110000.
     */
    private void openColorChooser() {
        Intent chooser = new Intent(this, ColorChooserActivity.class);
        chooser.putExtra(StringDecoder.decode(-1456446023731L), event.body);
        chooser.putExtra(StringDecoder.decode(-1439266154547L), isLayoutHidden());
        startActivityForResult(chooser, 32110000);
    }

    /**
     * Finishes the activity and clears the selected color held in AdStore.
     */
    @Override
    public void finishActivity() {
        finish();
        AdStore.setSelectedColor(null);
    }


    /**
     * Cancels the system notification that launched this screen, but only when the intent supplied
     * an id other than -1 and the event's start date is still after the offset-adjusted now.
     */
    void cancelNotification() {
        if (notificationId != null && notificationId.intValue() != -1 && event.createdAt.after(new Date(System.currentTimeMillis() + AppUtils.getTimeOffset(new Date())))) {
            notificationManager.cancel(notificationId.intValue());
        }
    }

    /**
     * Shows colorBox again; the keyboard listener and onConfigurationChanged pair this with
     * hideToolbar in landscape.
     */
    private void showToolbar() {
        findViewById(ViewIds.colorBox).setVisibility(View.VISIBLE);
    }

    /**
     * Closes the attach menu that floats centered over the screen, if it is open.
     */
    private void hideAttachMenu() {
        if (attachMenu != null && attachMenu.isShowing()) {
            attachMenu.hide();
        }
    }

    /**
     * Colors the screen for a picked color; applyNoColorTheme undoes each step. The header and
     * the title field take the color as a tint, the scroll area a faint wash of it.
     */
    private void applyColorOption(ColorOption option) {
        int color = option.getColor();
        // Alpha 0x1A is 26 of 255, about 10% opacity, laid over the color's own red, green and
        // blue.
        scrollView.setBackgroundColor(Color.argb(0x1A, Color.red(color), Color.green(color), Color.blue(color)));
        titleEdit.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        headerView.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Lets the window shrink above the soft keyboard, which installKeyboardListener recognises by
     * exactly that change of the content height. The keyboard state chosen in onCreate is kept.
     */
    private void setupWindow() {
        // SOFT_INPUT_MASK_STATE keeps only the state bits, dropping any earlier adjust mode before
        // ADJUST_RESIZE is added.
        int state = getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE;
        getWindow().setSoftInputMode(state | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    /**
     * Shows a toast with the time left until the event. Events without a start time count whole
     * days from midnightMillis to createdAt; timed events split updatedAt minus the
     * offset-adjusted now into days, hours and minutes. A count of 1 or less uses the singular
     * label, above 1 the plural.
     */
    public static void showRemainingTime(TaskRecord event, long midnightMillis) {
        Context context = AdStore.getContext();
        String dayLabel, hourLabel, minuteLabel;

        if (event.updatedAt == null) {
            // Example: createdAt three days after midnightMillis gives 259200000 / 86400000 = 3. A
            // count of 0 or less shows noDaysRemaining.
            long daysDelta = (event.createdAt.getTime() - midnightMillis) / 86400000L;

            dayLabel = context.getString(daysDelta > 1 ? StringIds.days : StringIds.day);
            String message = context.getString(StringIds.remainingOneUnit, daysDelta, dayLabel);
            if (daysDelta > 0)
                AppUtils.showToast(message);
            else
                AppUtils.showToast(StringIds.noDaysRemaining);

            return;
        }

        int timeZoneOffset = AppUtils.getTimeOffset(new Date());

        long currentTime = System.currentTimeMillis() + timeZoneOffset;

        long timeDiff = event.updatedAt.getTime() - currentTime;

        // Example: 93900000 ms left is 1 day, leaving 7500000 ms, which is 2 hours, leaving 300000
        // ms, which is 5 minutes. The largest nonzero unit picks the message: three units with
        // days, two with hours, minutes alone otherwise.
        long daysDelta = timeDiff / 86400000L;
        timeDiff -= (daysDelta * 86400000L);
        long hoursDelta = timeDiff / 3600000L;
        timeDiff -= hoursDelta * 3600000L;
        long minutesDelta = timeDiff / 60000L;

        dayLabel = context.getString(daysDelta > 1 ? StringIds.days : StringIds.day);
        hourLabel = context.getString(hoursDelta > 1 ? StringIds.hours : StringIds.hour);
        minuteLabel = context.getString(minutesDelta > 1 ? StringIds.minutes : StringIds.minute);
        String message;
        if (daysDelta > 0) {
            message = context.getString(StringIds.remainingThreeUnits, daysDelta, dayLabel, hoursDelta, hourLabel,
                    minutesDelta, minuteLabel);
            AppUtils.showToast(message);
            return;
        }

        if (hoursDelta > 0) {
            message = context.getString(StringIds.remainingTwoUnits, hoursDelta, hourLabel, minutesDelta,
                    minuteLabel);
            AppUtils.showToast(message);
            return;
        }

        // A start less than a minute away, or already past, shows no toast.
        if (minutesDelta > 0) {
            message = context.getString(StringIds.remainingOneUnit, minutesDelta, minuteLabel);
            AppUtils.showToast(message);
            return;
        }
    }

    /**
     * Opens NameInputDialog for event. Entering a value stores its first string in calendarKey and
     * rebuilds the screen through reloadFromModel. The Runnable passed as the dismiss action
     * refreshes the TaskDao session and closes the activity.
     */
    final void askForKey() {
        VarargsHandler handler = new VarargsHandler() {
            @Override
            public void handle(Object[] args) {
                onKeyEntered((String[]) args);
            }

            public void onKeyEntered(String... strings) {
                calendarKey = strings[0];
                reloadFromModel();
            }
        };

        Runnable onDismiss = new Runnable() {
            @Override
            public void run() {
                refreshAndFinish();
            }

            public void refreshAndFinish() {
                TaskDao.getInstance().getSession().refresh();

                finish();
            }
        };

        NameInputDialog dialog = new NameInputDialog(this, event, handler, onDismiss);
        dialog.show();
    }


    /**
     * On Android 13 and later, without the notification permission (decoded name), this asks
     * through a confirmation dialog and requests it under 556; onRequestPermissionsResult calls
     * this method again once it is granted. With permission, the current rows and removal queue
     * are written to the record, either by saving it new or by updating it, so the notifications
     * screen reads the same list. The queue is then cleared and the screen opens under 22211100.
     */
    private void openNotifications() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, StringDecoder.decode(-1731323930675L)) != PackageManager.PERMISSION_GRANTED) {
            AppUtils.showConfirmDialog(StringIds.notificationPermission, StringIds.grantPermission, new IoTask() {
                @Override
                public void run() {
                    ActivityCompat.requestPermissions(EventActivity.this, new String[]{StringDecoder.decode(-22570505250867L)}, 556);
                }
            }, this);

            return;
        }

        event.reminders = extractNotifications(notificationRows);
        event.removedReminders = new ArrayList<>(removedNotifications);
        if (event.recordId == null) {
            ensureSaved();
        } else {
            TaskDao.getInstance().update(event);
        }

        removedNotifications.clear();

        Intent editor = new Intent(this, NotificationsActivity.class);
        editor.putExtra(StringDecoder.decode(-1842993080371L), event.recordId);
        editor.putExtra(StringDecoder.decode(-1812928309299L), event.updatedAt == null);
        editor.putExtra(StringDecoder.decode(-1787158505523L), isLayoutHidden());
        startActivityForResult(editor, 22211100);
    }

    /**
     * Refused when read-only. Otherwise it saves so the repetition screen has a recordId, and
     * opens that screen under 101010202.
     */
    private void openRepetition() {
        if (readOnly)
            return;

        ensureSaved();
        Intent editor = new Intent(this, RepetitionActivity.class);
        editor.putExtra(StringDecoder.decode(-1765683669043L), event.recordId);
        editor.putExtra(StringDecoder.decode(-1735618897971L), isLayoutHidden());
        startActivityForResult(editor, 101010202);
    }

    /**
     * A custom text color wins; otherwise DARK mode gives the dark default text color, and any
     * other mode gives the light one.
     */
    final int defaultTextColor() {
        Integer customColor;
        if ((customColor = AppHelper.getCustomTextColor()) != null)
            return customColor;

        if (AdStore.getThemeMode().equals(ThemeMode.DARK)) {
            return getResources().getColor(ColorIds.darkDefaultText);
        } else {
            return getResources().getColor(ColorIds.lightDefaultText);
        }

    }

    /**
     * Builds one attachment row: a decoded RGB565 thumbnail when bytes exist, else a MIME icon,
     * plus the name and a remove button tinted with the text color. The row goes into
     * attachmentsContainer and, as an AttachmentRow, into attachmentRows, which saveEvent reads.
     */
    private void addAttachmentView(final AttachmentData attachment) {
        final View row = inflater.inflate(LayoutIds.attachmentItem, null);
        ImageView icon = row.findViewById(ViewIds.attachmentIcon);
        TextView name = row.findViewById(ViewIds.attachmentName);
        ViewGroup removeButton = row.findViewById(ViewIds.attachmentRemove);

        byte[] thumbBytes;
        if ((thumbBytes = attachment.thumbnail) == null) {
            Drawable typeIcon = null;
            String key;
            // The first iconMap key that starts the MIME type wins. iconMap is a HashMap, so when
            // several keys match, which one comes first is not fixed. No match, or a null MIME
            // type, gives defaultIcon.
            for (Iterator i = iconMap.keySet().iterator(); i.hasNext(); ) {
                key = (String) i.next();
                if (attachment.mimeType != null && attachment.mimeType.startsWith(key)) {
                    typeIcon = (Drawable) iconMap.get(key);
                    break;
                }
            }

            if (typeIcon == null)
                typeIcon = defaultIcon;
            icon.setImageDrawable(typeIcon);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            // Thumbnails are cropped to fill the icon, while type icons are fitted whole.
            icon.setImageBitmap(AppHelper.decodeRgb565(thumbBytes));
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        name.setTextColor(currentTextColor());
        name.setText(attachment.name);

        ImageView removeIcon = (ImageView) removeButton.getChildAt(0);
        Drawable removeDrawable = removeIcon.getDrawable();
        removeDrawable.setColorFilter(currentTextColor(), PorterDuff.Mode.SRC_ATOP);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening copies the file into the external cache under the attachment's name;
                // with calendarKey set, the file returned by decryptFile is used instead. A
                // missing external cache ends the click without action. The copy is marked
                // deleteOnExit and shared through FileProvider with read permission.
                File cacheDir;

                try {
                    cacheDir = getExternalCacheDir();
                    if (cacheDir == null)
                        return;
                    // The attachment queries in this class load only id, name, thumbnail and MIME
                    // type, so a missing file is fetched through AttachmentDao.resolveFile on
                    // first open.
                    if (attachment.file == null) {
                        attachment.file = AttachmentDao.getInstance().resolveFile(attachment);
                    }

                    File copy = fileInDirectory(cacheDir, attachment.name);
                    if (calendarKey != null)
                        copy = AppUtils.decryptFile(attachment.file, calendarKey);
                    else
                        AppUtils.copyFile(attachment.file, copy);
                    copy.deleteOnExit();

                    Intent intent = new Intent();
                    intent.setAction(StringDecoder.decode(-6279694297139L));
                    String type = attachment.mimeType;
                    String authority = getPackageName() + StringDecoder.decode(-5897442207795L);
                    Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), authority, copy);
                    intent.setDataAndType(contentUri, type);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    throw new UserVisibleException(StringIds.noAppForAttachment);
                }
            }
        });

        // Removal is handed to ItemDetachListener with this activity, the attachment and its row.
        removeButton.setOnClickListener(new ItemDetachListener(this, attachment, row));

        attachmentsContainer.addView(row);

        AttachmentRow ui = new AttachmentRow();
        ui.attachment = attachment;
        ui.view = row;

        attachmentRows.add(ui);
    }


    /**
     * With sync disabled, this opens SynchronizationActivity instead. Unsaved or edited records
     * are saved first, and a refused save (blank title, read-only, or pinned without a key) stops
     * the sync. performSync then runs on AppHelper's executor; any exception shows syncFailed and
     * is logged.
     */
    private void startSync() {
        if (!SyncPreferences.isSyncEnabled()) {
            Intent editor = new Intent(this, SynchronizationActivity.class);
            startActivity(editor);
            return;
        }

        if (dirty || event.recordId == null) {
            if (!saveEvent(event))
                return;
            if (dirty)
                dirty = false;
        }

        AppHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    performSync();
                } catch (Exception e) {
                    AppUtils.showErrorRes(StringIds.syncFailed);

                    BaseActivity.log.error(StringDecoder.decode(-22003569567795L), e);
                }
            }
        });
    }

    /**
     * Adds the row shown while the event has no notifications.
     */
    final void addReminderPlaceholder() {
        final View row = inflater.inflate(LayoutIds.notificationItem, null);
        TextView nameView = row.findViewById(ViewIds.notificationText);
        Button addButton = row.findViewById(ViewIds.notificationAdd);
        ViewGroup removeButton = row.findViewById(ViewIds.notificationRemove);

        nameView.setTextColor(currentHintColor());
        nameView.setText(StringIds.noNotifications);
        addButton.setVisibility(View.GONE);
        removeButton.setVisibility(View.GONE);

        // Tapping the placeholder text saves the record so it has an id, then opens
        // NotificationActivity for a new reminder under 22111000. Read-only records ignore the
        // tap.
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readOnly) return;

                ensureSaved();
                Intent editor = new Intent(EventActivity.this, NotificationActivity.class);
                editor.putExtra(StringDecoder.decode(-23665721911347L), event.recordId);
                editor.putExtra(StringDecoder.decode(-23652837009459L), event.updatedAt == null);
                editor.putExtra(StringDecoder.decode(-23901945112627L), isLayoutHidden());
                startActivityForResult(editor, 22111000);
            }
        });

        reminderList.addView(row);
    }

    /**
     * Runs on an executor thread, so every UI step is posted to rootLayout. While loading is
     * set, this does nothing.
     */
    private void performSync() {
        if (loading.get())
            return;

        if (!AppUtils.isNetworkAvailable()) {
            rootLayout.post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showErrorRes(StringIds.noNetwork);
                }
            });

            return;
        }

        // When the stored check time is more than 72 hours (259200000 ms) old, the phone clock is
        // compared with AppUtils.getNetworkTime. A gap over 419580 ms shows TimeMismatchDialog and
        // stops the sync; a smaller gap stores the current time as the new check time. A missing
        // value reads as 0, so the check runs.
        long lastSyncTimeMillis = defaultPrefs.getLong(StringDecoder.decode(-1417791318067L), 0L);
        if ((System.currentTimeMillis() - lastSyncTimeMillis
                > 72 * 60 * 60 * 1000)) {
            Date netTime = AppUtils.getNetworkTime();
            Date phoneTime = new Date();

            long timeDiff = Math.abs(netTime.getTime() - phoneTime.getTime());
            if (timeDiff > 419580L) {
                rootLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        new TimeMismatchDialog(EventActivity.this).show();
                    }
                });

                return;
            } else {
                defaultPrefs.edit().putLong(StringDecoder.decode(-1392021514291L), System.currentTimeMillis()).apply();
            }
        }

        // The next sync step, ShowLoaderTask, is posted to the UI thread.
        rootLayout.post(new ShowLoaderTask(this));
    }

    /**
     * Refused when read-only. Otherwise it saves the record and opens NotificationActivity under
     * 22111000 without a reminder key; the add button on the first reminder row calls this.
     */
    private void openNotificationSettings() {
        if (readOnly)
            return;

        ensureSaved();
        Intent editor = new Intent(this, NotificationActivity.class);
        editor.putExtra(StringDecoder.decode(-7718508341299L), event.recordId);
        editor.putExtra(StringDecoder.decode(-7963321477171L), event.updatedAt == null);
        editor.putExtra(StringDecoder.decode(-7937551673395L), isLayoutHidden());
        startActivityForResult(editor, 22111000);
    }


    /**
     * Text color: archived events use the read-only color first, then a custom color from
     * AppHelper.getCustomTextColor, then the theme text color.
     */
    private int currentTextColor() {
        if (event.archived)
            return readOnlyTextColor;

        Integer color;
        if ((color = AppHelper.getCustomTextColor()) != null)
            return color;

        if (ThemeMode.LIGHT.equals(AdStore.getThemeMode())) {
            color = getResources().getColor(ColorIds.lightTextColor);
        } else if (ThemeMode.DARK.equals(AdStore.getThemeMode())) {
            color = getResources().getColor(ColorIds.darkTextColor);
        }

        return color;
    }

    /**
     * Appends one reminder row and records it in notificationRows, which saveEvent and the pickers
     * read. If the placeholder is showing (views present but no rows), it is cleared first.
     */
    private void addNotificationRow(final UsageStats reminder) {
        if (notificationRows.isEmpty() && reminderList.getChildCount() > 0)
            reminderList.removeAllViews();

        // A reminder without firstSeenAt gets the current time.
        if (reminder.firstSeenAt == null)
            reminder.firstSeenAt = new Date();

        final View row = inflater.inflate(LayoutIds.notificationItem, null);
        TextView nameView = row.findViewById(ViewIds.notificationText);
        Button addButton = row.findViewById(ViewIds.notificationAdd);
        ViewGroup removeButton = row.findViewById(ViewIds.notificationRemove);

        nameView.setTextColor(currentTextColor());
        nameView.setText(AppHelper.formatReminderTime(reminder, event.updatedAt == null));

        addButton.setTextColor(currentTextColor());
        // Only the first row shows the add button, since only that row is added while
        // notificationRows is still empty.
        if (notificationRows.isEmpty()) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
        ImageView removeIcon = (ImageView) removeButton.getChildAt(0);
        Drawable removeDrawable = removeIcon.getDrawable();
        removeDrawable.setColorFilter(currentTextColor(), PorterDuff.Mode.SRC_ATOP);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotificationSettings();
            }
        });

        // Tapping a row saves the record if needed. A reminder without a key is then inserted
        // through AlarmDao, linked by setting startTime to recordId; one with a key is updated.
        // Either way the editor can open it by key, and the edit returns under 22111000.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readOnly)
                    return;

                ensureSaved();
                if (reminder.key == null) {
                    reminder.startTime = event.recordId;
                    AlarmDao.getInstance().insert(reminder);
                } else
                    AlarmDao.getInstance().update(reminder);

                Intent editor = new Intent(EventActivity.this, NotificationActivity.class);
                editor.putExtra(StringDecoder.decode(-2779295950899L), reminder.key);
                editor.putExtra(StringDecoder.decode(-2753526147123L), event.recordId);
                editor.putExtra(StringDecoder.decode(-2998339282995L),
                        event.updatedAt == null);
                editor.putExtra(StringDecoder.decode(-2972569479219L), isLayoutHidden());
                startActivityForResult(editor, 22111000);
            }
        });

        // Removal is handed to ItemRemoveListener with the reminder and its row.
        removeButton.setOnClickListener(new ItemRemoveListener(this, reminder, row));

        reminderList.addView(row);

        NotificationRow ui = new NotificationRow();
        ui.reminder = reminder;
        ui.view = row;
        notificationRows.add(ui);
    }

    /**
     * Copies the picked content into the app cache under its display name; fileInDirectory rejects
     * names that would leave the directory. With calendarKey set, the copy is encrypted, gets a
     * default thumbnail and a decoded suffix on its name; otherwise AppHelper.createThumbnail
     * makes its thumbnail. position is the current row count, so a new attachment after two rows
     * gets 2.
     */
    private AttachmentData createAttachment(Uri uri) {
        String name = AppUtils.getFileName(uri);
        String mime = getContentResolver().getType(uri);
        File copy = fileInDirectory(getCacheDir(), name);

        AppUtils.copyUriToFile(uri, copy);
        AttachmentData attachment = new AttachmentData();
        attachment.mimeType = mime;
        if (calendarKey != null) {
            attachment.file = AppUtils.encryptFile(copy, calendarKey);
            attachment.encrypted = true;
            attachment.thumbnail = AppHelper.createDefaultThumbnail();
            attachment.name = name + StringDecoder.decode(-2087806216243L);
        } else {
            attachment.file = copy;
            attachment.encrypted = false;
            attachment.thumbnail = AppHelper.createThumbnail(attachment);
            attachment.name = name;
        }

        attachment.position = attachmentRows.size();
        return attachment;
    }

    /**
     * Tints the section icons and labels for the current theme and color. The title, start, end,
     * reminder and notes icons take themeAccentColor, the repeat icon and the labels take the text
     * color, and noteLabel the hint color. Each drawable is mutated first so the tints apply to
     * this screen's copies. Every call also hides the end rows, the location row and the repeat
     * divider, and refreshes the repeat label.
     */
    private void applyTheme() {
        ColorOption pickedColor = AdStore.getSelectedColor() != null ? AdStore.getSelectedColor() : AdStore.getDefaultColor();
        int highlightColor = themeAccentColor();

        int textColor = currentTextColor(), hintColor = currentHintColor();

        Drawable startDrawable = startIcon.getDrawable();
        Drawable titleDrawable = iconView.getDrawable();
        Drawable endDrawable = endIcon.getDrawable();
        Drawable reminderDrawable = reminderIcon.getDrawable();
        Drawable repeatDrawable = ((ImageView) repeatContainer.getChildAt(0)).getDrawable();
        Drawable notesDrawable = notesIcon.getDrawable();

        startDrawable.mutate();
        titleDrawable.mutate();
        endDrawable.mutate();
        reminderDrawable.mutate();
        repeatDrawable.mutate();
        notesDrawable.mutate();

        titleDrawable.setColorFilter(highlightColor, PorterDuff.Mode.SRC_ATOP);
        startDrawable.setColorFilter(highlightColor, PorterDuff.Mode.SRC_ATOP);

        allDayLabel.setTextColor(textColor);
        allDaySwitch.setTintColor(pickedColor);
        startLabel.setTextColor(textColor);
        startDateButton.setTextColor(textColor);
        startTimeButton.setTextColor(textColor);
        repeatLabel.setTextColor(textColor);
        endDateButton.setTextColor(textColor);
        endTimeButton.setTextColor(textColor);
        endDateRow.setVisibility(View.GONE);

        endRow.setVisibility(View.GONE);
        endDrawable.setColorFilter(highlightColor, PorterDuff.Mode.SRC_ATOP);

        reminderDrawable.setColorFilter(highlightColor, PorterDuff.Mode.SRC_ATOP);
        updateRepeatLabel(repeatSummary, repeatContainer, event);
        repeatDrawable.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        locationRow.setVisibility(View.GONE);
        repeatDivider.setVisibility(View.GONE);
        notesDrawable.setColorFilter(highlightColor, PorterDuff.Mode.SRC_ATOP);

        noteLabel.setTextColor(hintColor);
    }

    /**
     * Builds dir/name from the name's last path element only, then uses canonical paths to confirm
     * the result sits directly in dir. Otherwise, or when canonical resolution fails, it throws
     * IllegalArgumentException. Example: a/b.txt becomes dir/b.txt, while .. stays .. and its
     * canonical parent is not dir, so it throws.
     */
    private static File fileInDirectory(File dir, String name) {
        File file = new File(dir, new File(name).getName());
        try {
            if (!dir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile()))
                throw new IllegalArgumentException(name);
        } catch (IOException e) {
            throw new IllegalArgumentException(name, e);
        }
        return file;
    }

    /**
     * Returns the rows' attachments in row order, in a new list.
     */
    private static Collection extractAttachments(Collection rows) {
        Collection result = new ArrayList();
        for (Object o : rows) {
            AttachmentRow row = (AttachmentRow) o;
            result.add(row.attachment);
        }

        return result;
    }

    /**
     * Applies the selected color, or the default when AdStore has none, to the title and notes
     * text. Only with a selected color are the washes, status bar, color box and its children
     * tinted and the overflow menu rebuilt. Icon tints and theme follow in every case.
     * overflowMenu must exist, and onCreate creates it through updateNotesVisibility before
     * calling this.
     */
    private void applyColorScheme() {
        ColorOption option = AdStore.getSelectedColor() != null ? AdStore.getSelectedColor() : AdStore.getDefaultColor();

        AppHelper.applyTextColor(titleEdit, option);
        AppHelper.applyTextColor(notesEdit, option);

        if (AdStore.getSelectedColor() != null) {
            applyColorOption(AdStore.getSelectedColor());
            applyCurrentStatusBar();
            boolean isShowing = overflowMenu.isShowing();
            overflowMenu.hide();
            setupOverflowMenu();
            if (isShowing)
                overflowMenu.show();

            GradientDrawable background = (GradientDrawable) findViewById(ViewIds.colorBox).getBackground();
            background.setColor(AdStore.getSelectedColor().getColor());
            tintBackground(AdStore.getSelectedColor().getColor());
        }

        updateIconTints();
        applyTheme();
    }

    /**
     * Returns the rows' reminders in row order, in a new list.
     */
    private static Collection extractNotifications(Collection rows) {
        Collection result = new ArrayList();
        for (Object o : rows) {
            NotificationRow row = (NotificationRow) o;
            result.add(row.reminder);
        }

        return result;
    }

    /**
     * Colors three icons according to the event's state. The repeat icon takes the picked color
     * while event.url is set, and its section is then hidden. The reminders icon takes it with
     * more than one reminder, and the attachments icon when flagged or when attachments exist.
     * Otherwise each icon takes the theme icon color.
     */
    private void updateIconTints() {
        ColorOption pickedColor = AdStore.getSelectedColor() != null ? AdStore.getSelectedColor() : AdStore.getDefaultColor();
        int highlightColor;
        if (ThemeMode.LIGHT.equals(AdStore.getThemeMode())) {
            highlightColor = ContextCompat.getColor(this, ColorIds.lightIconColor);
        } else if (ThemeMode.DARK.equals(AdStore.getThemeMode())) {
            highlightColor = ContextCompat.getColor(this, ColorIds.darkIconColor);
        } else {
            highlightColor = Color.WHITE;
        }

        Drawable repeatDrawable, remindersDrawable, attachDrawable;

        repeatDrawable = ((ImageView) repeatSection.getChildAt(0)).getDrawable();
        remindersDrawable = ((ImageView) ((ViewGroup) remindersRow).getChildAt(0)).getDrawable();
        attachDrawable = ((ImageView) ((ViewGroup) attachRow).getChildAt(0)).getDrawable();

        repeatDrawable.mutate();
        remindersDrawable.mutate();
        attachDrawable.mutate();

        if (event.url != null) {
            repeatSection.setVisibility(View.GONE);
            repeatDrawable.setColorFilter(pickedColor.getColor(), PorterDuff.Mode.SRC_ATOP);
        } else {
            repeatSection.setVisibility(View.VISIBLE);
            repeatDrawable.setColorFilter(highlightColor, PorterDuff.Mode.SRC_ATOP);
        }

        if (event.reminders != null && event.reminders.size() > 1) {
            remindersDrawable.setColorFilter(pickedColor.getColor(), PorterDuff.Mode.SRC_ATOP);
        } else {
            remindersDrawable.setColorFilter(highlightColor, PorterDuff.Mode.SRC_ATOP);
        }

        if (event.flagged || !event.attachments.isEmpty()) {
            attachDrawable.setColorFilter(pickedColor.getColor(), PorterDuff.Mode.SRC_ATOP);
        } else {
            attachDrawable.setColorFilter(highlightColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Hides the notes block for archived events, then rebuilds the overflow menu; onCreate relies
     * on this call to create overflowMenu.
     */
    private void updateNotesVisibility() {
        if (event.archived)
            notesBlock.setVisibility(View.GONE);
        else
            notesBlock.setVisibility(View.VISIBLE);

        setupOverflowMenu();
    }

    /**
     * Updates the repetition summary label and the views that belong to it.
     */
    private void updateRepeatLabel(TextView summaryView, View clearRepeatView, TaskRecord event) {
        // The repetition type is looked up from event.url; a null or unknown value counts as
        // no repetition.
        RepeatType repeat = AppUtils.findByValue(RepeatType.values(), event.url);

        if (repeat == null) {
            repeatRow.setVisibility(View.GONE);
            repeatDetails.setVisibility(View.GONE);
            summaryView.setTextColor(currentHintColor());
            summaryView.setText(StringIds.noRepetition);
            if (clearRepeatView != null)
                clearRepeatView.setVisibility(View.GONE);
        } else {
            repeatRow.setVisibility(View.VISIBLE);
            repeatDetails.setVisibility(View.VISIBLE);
            summaryView.setTextColor(currentTextColor());

            if (RepeatType.WEEKDAYS.equals(repeat)) {
                // WEEKDAYS: event.path holds day values split by a decoded separator. Each trimmed
                // token is matched to a RepeatOption value, and the option names are joined with
                // another decoded string; a token that matches nothing adds no name.
                String[] days = event.path.split(StringDecoder.decode(-7731393243187L));
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < days.length; i++) {
                    for (RepeatOption option : RepeatOption.values()) {
                        if (!option.value().equals(days[i].trim()))
                            continue;
                        if (i > 0)
                            text.append(StringDecoder.decode(-7722803308595L));
                        text.append(option.toString());
                        break;
                    }
                }

                summaryView.setText(getString(StringIds.repeatOnDays, text));
            } else if (RepeatType.INTERVAL.equals(repeat)) {
                // INTERVAL shows event.groupId through AppHelper.formatDuration, so groupId must
                // be non-null here.
                summaryView.setText(AppHelper.formatDuration(event.groupId.longValue()));
            } else {
                // Other repetition types show their enum toString.
                summaryView.setText(repeat.toString());
            }
            if (clearRepeatView != null)
                clearRepeatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the four repetition fields together; updateRepeatLabel and clearInvalidRepeat use url
     * to decide whether a repetition exists.
     */
    private void clearRepeatFields() {
        event.url = null;
        event.path = null;
        event.groupId = null;
        event.scheduledAt = null;
    }

    /**
     * Opens a chooser built from a decoded action, MIME type and category. The picked file returns
     * under 16000000, where files over 9 MB are refused.
     */
    private void launchFilePicker() {
        Intent filePicker = new Intent(StringDecoder.decode(-202315573299L));
        filePicker.setType(StringDecoder.decode(-1980432033843L));
        filePicker.addCategory(StringDecoder.decode(-1963252164659L));

        startActivityForResult(Intent.createChooser(filePicker, getString(StringIds.selectFile)), 16000000);
    }

    /**
     * Reset persisted recurrence options which no longer apply.
     */
    private void clearInvalidRepeat() {
        if (event.url == null)
            return;

        RepeatType repeat = AppUtils.findByValue(RepeatType.values(), event.url);
        // spanSeconds holds the start-to-end span in seconds; a two-day span gives 172800.
        long spanSeconds = (event.dueAt.getTime() - event.createdAt.getTime()) / 1000L;

        // A repetition is dropped when the span exceeds its period: 86400 s is one day, 604800 s
        // is seven days, 2505600 s is 29 days and 31536000 s is 365 days. WEEKDAYS is never
        // cleared, and INTERVAL is compared against event.groupId.
        if (RepeatType.DAILY.equals(repeat) && spanSeconds > 86400L) {
            clearRepeatFields();
        } else if (RepeatType.WEEKLY.equals(repeat) && spanSeconds > 604800L) {
            clearRepeatFields();
        } else if (RepeatType.MONTHLY.equals(repeat) && spanSeconds > 2505600L) {
            clearRepeatFields();
        } else if (RepeatType.WEEKDAYS.equals(repeat)) {
            return;
        } else if (RepeatType.YEARLY.equals(repeat) && spanSeconds > 31536000L) {
            clearRepeatFields();
        } else if (RepeatType.INTERVAL.equals(repeat) && spanSeconds > event.groupId) {
            clearRepeatFields();
        }
    }

    /**
     * Builds a picker intent that offers a picture pick (decoded action, type and category) plus a
     * capture intent writing to a new timestamped file in the external cache. The file's
     * FileProvider URI is kept in cameraUri, and onActivityResult uses it under 70009000 when the
     * result carries no data.
     */
    private void launchCamera() {
        Intent pickIntent = new Intent(StringDecoder.decode(-7933256706099L), null);
        pickIntent.setType(StringDecoder.decode(-915280144435L));
        pickIntent.addCategory(StringDecoder.decode(-880920406067L));

        Intent captureIntent = new Intent(StringDecoder.decode(-1005474457651L));
        String authority = getPackageName() + StringDecoder.decode(-588862629939L);
        File tempDir = getExternalCacheDir();
        File tempFile = new File(tempDir.getAbsolutePath() + StringDecoder.decode(-803610994739L) + System.currentTimeMillis() + StringDecoder.decode(-777841190963L));
        tempFile.deleteOnExit();
        cameraUri = FileProvider.getUriForFile(getApplicationContext(), authority, tempFile);
        captureIntent.putExtra(StringDecoder.decode(-747776419891L), cameraUri);

        Intent mediaSelect = new Intent(StringDecoder.decode(-726301583411L));
        mediaSelect.putExtra(StringDecoder.decode(-322574657587L), pickIntent);
        mediaSelect.putExtra(StringDecoder.decode(-477193480243L), getString(StringIds.selectPicture));
        mediaSelect.putExtra(StringDecoder.decode(-77761521715L), new Intent[]{captureIntent});
        startActivityForResult(mediaSelect, 70009000);
    }


    /**
     * Counts the grid columns that fit across the display after padding on both sides. Example:
     * 1080 px width, 16 px padding and 131 px cells give (1080 - 32) / 131 = 8; the cast drops any
     * fraction.
     */
    private void computeGridColumns() {
        columnCount = (int) ((AppUtils.getDisplayMetrics().widthPixels - getResources().getDimension(DimenIds.gridPadding) * 2.0F)
                / getResources().getDimension(DimenIds.gridCellWidth));
    }

    /**
     * Tints the first state background of every RelativeLayout child with a
     * less saturated, brighter variant of the given color.
     */
    private void tintGroupBackgrounds(ViewGroup container, int baseColor) {
        float[] hsv = AppUtils.toHsv(baseColor);
        // Example: saturation 0.5 becomes 0.35 and value 0.5 becomes 0.6. Each RelativeLayout
        // child's background must be a StateListDrawable whose first item is a GradientDrawable.
        hsv[1] *= 0.7f;
        hsv[2] *= 1.2f;
        int tinted = Color.HSVToColor(hsv);
        for (int k = 0; k < container.getChildCount(); k++) {
            View child = container.getChildAt(k);
            if (!(child instanceof RelativeLayout))
                continue;
            ((GradientDrawable) AppHelper.getDrawableChild(((StateListDrawable)child.getBackground()), 0)).setColor(tinted);
        }
    }


    /**
     * Undoes applyColorOption: it removes the scroll wash and the tints on the title and header,
     * takes text colors from the default color, and puts the default color on colorBox and its
     * children. It also closes the attach menu and rebuilds the overflow menu.
     */
    private void applyNoColorTheme() {
        ColorOption option = AdStore.getSelectedColor() != null ? AdStore.getSelectedColor() : AdStore.getDefaultColor();

        hideAttachMenu();
        View colorBox = findViewById(ViewIds.colorBox);
        scrollView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        titleEdit.getBackground().clearColorFilter();
        AppHelper.applyTextColor(titleEdit, option);
        AppHelper.applyTextColor(notesEdit, option);
        headerView.getBackground().clearColorFilter();
        applyCurrentStatusBar();

        boolean isShowing = overflowMenu.isShowing();
        overflowMenu.hide();
        setupOverflowMenu();
        if (isShowing)
            overflowMenu.show();

        updateIconTints();
        applyTheme();
        GradientDrawable background = (GradientDrawable) colorBox.getBackground();
        background.setColor(AdStore.getDefaultColor().getColor());
        tintBackground(AdStore.getDefaultColor().getColor());

        // When the settings name equals ThemeMode.DARK's value and there is no custom text color,
        // the title uses the platform's dark-theme primary text color, with a hint at 30% of its
        // saturation.
        if (ThemeMode.DARK.value().equals((AdStore.getSettings()).name) && AppHelper.getCustomTextColor() == null) {
            int fontColor = getResources().getColor(android.R.color.primary_text_dark);
            titleEdit.setTextColor(fontColor);
            float[] hsv = AppUtils.toHsv(fontColor);
            hsv[1] *= 0.3f;
            int hintColor = Color.HSVToColor(hsv);
            titleEdit.setHintTextColor(hintColor);
        }
    }

    /**
     * Computes columnCount on first need; later calls keep it until onConfigurationChanged
     * recomputes it.
     */
    private void ensureColumns() {
        if (columnCount == null) {
            computeGridColumns();
        }
    }

    /**
     * Seconds from midnight to 08:00 in a decoded time zone, found by moving the hour on the same
     * Calendar; the result is 28800 on a day with no clock change there. It is the reminder offset
     * for events without a start time.
     */
    public static long defaultStartOffset() {
        TimeZone tzUtc = TimeZone.getTimeZone(StringDecoder.decode(-3045583923251L));
        Calendar calendar = Calendar.getInstance(tzUtc);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long midnight = calendar.getTime().getTime();
        calendar.set(Calendar.HOUR_OF_DAY, 8);        //8am
        return (calendar.getTime().getTime() - midnight) / 1000;
    }

    /**
     * A value of -900 s makes a timed reminder fire 15 minutes before the start, because saveEvent
     * adds offset * 1000 to updatedAt.
     */
    public static long defaultReminderOffset() {
        return -15 * 60;
    }

    /**
     * Action of the remove button for read-only records. After confirmation it deletes through
     * TaskDao.delete rather than moving to trash, shows archivedEventDeleted and closes with
     * RESULT_OK.
     */
    private void deleteEventSeries() {
        AppUtils.showConfirmDialog(StringIds.deleteArchivedConfirmation, StringIds.confirm, new IoTask() {
            @Override
            public void run() {
                TaskDao.getInstance().delete(event);
                BaseActivity.showMessage(StringIds.archivedEventDeleted);
                setResult(RESULT_OK);
                finish();
            }
        }, this);
    }

    /**
     * Refused when read-only. After confirmation it clears the repetition and refreshes the label
     * and icon tints.
     */
    private void clearRepeat() {
        if (readOnly)
            return;

        AppUtils.showConfirmDialog(StringIds.delete, StringIds.confirm, new IoTask() {
            @Override
            public void run() {
                clearRepeatFields();
                updateRepeatLabel(repeatSummary, repeatContainer, event);
                updateIconTints();
            }
        }, this);
    }

    /**
     * Treats the keyboard as open when the content view is more than 27% shorter than the root
     * view; for a 2000 px root, that means a gap above 540 px. setupWindow makes the window resize
     * for the keyboard, which produces this gap.
     */
    private void installKeyboardListener() {
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        float heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                        if (heightDiff > 0.27f * activityRootView.getRootView().getHeight()) {
                            // keyboardOpen keeps the last state, so each open or close is handled
                            // once and not on every layout pass. The bottom bar is hidden or
                            // restored only in landscape.
                            if (keyboardOpen == false) {
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    hideToolbar();
                                }
                            }
                            keyboardOpen = true;
                        } else {
                            if (keyboardOpen == true) {
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    showToolbar();
                                }
                                keyboardOpen = false;
                            }
                        }
                    }
                });
    }


    /**
     * After confirmation, returns to the state at load time. A record created here has no
     * snapshot, so it is deleted if it was saved meanwhile (for example by ensureSaved) and the
     * screen closes. Otherwise the snapshot takes the current flagged value and removal entries
     * for reminders and attachments added during editing, replaces event, and is deleted or stored
     * back with reinsert before closing.
     */
    private void discardChanges() {
        AppUtils.showConfirmDialog(StringIds.discardChanges, StringIds.confirm, new IoTask() {
            @Override
            public void run() {
                if (originalEvent == null) {        //close the activity
                    finishing = true;

                    if (event.recordId != null) {
                        TaskDao.getInstance().delete(event);
                    }

                    finish();
                    return;
                }

                originalEvent.flagged = event.flagged;
                // Reminders and attachments that got keys while editing but are missing from the
                // snapshot are queued on it as removedReminders and removedAttachments.
                for (UsageStats reminder : (Collection<UsageStats>) event.reminders) {
                    if (reminder.key == null)
                        continue;

                    boolean same = false;
                    for (UsageStats original : (Collection<UsageStats>) originalEvent.reminders) {
                        if (original.key != null && original.key.equals(reminder.key)) {
                            same = true;
                            break;
                        }
                    }

                    if (!same)
                        originalEvent.removedReminders.add(reminder);
                }

                for (AttachmentData attachment : (Collection<AttachmentData>) event.attachments) {
                    if (attachment.id == null)
                        continue;

                    boolean same = false;
                    for (AttachmentData original : (Collection<AttachmentData>) originalEvent.attachments) {
                        if (original.id != null && original.id.equals(attachment.id)) {
                            same = true;
                            break;
                        }
                    }

                    if (!same)
                        originalEvent.removedAttachments.add(attachment);
                }

                // From here on event is the snapshot, so the delete or reinsert below acts on it.
                event = originalEvent;
                finishing = true;

                if (creating && event.recordId != null) {
                    TaskDao.getInstance().delete(event);
                } else if (event.recordId != null) {
                    TaskDao.getInstance().reinsert(event);
                }

                finish();
            }
        }, this);
    }

    /**
     * Hides colorBox and closes an open overflow menu; used while the keyboard is open in
     * landscape.
     */
    private void hideToolbar() {
        findViewById(ViewIds.colorBox).setVisibility(View.GONE);
        if (overflowMenu != null && overflowMenu.isShowing()) {
            overflowMenu.hide();
        }
    }

    /**
     * Hint color: archived events use the read-only color. A custom color from
     * AppHelper.getCustomTextColor is shown at 30% of its saturation; otherwise the theme hint color
     * applies.
     */
    private int currentHintColor() {
        if (event.archived)
            return readOnlyTextColor;

        int tone;
        Integer customColor;
        if ((customColor = AppHelper.getCustomTextColor()) != null) {
            float[] hsv = AppUtils.toHsv(customColor);
            hsv[1] *= 0.3f;
            tone = Color.HSVToColor(hsv);
            return tone;
        } else if (ThemeMode.LIGHT.equals(AdStore.getThemeMode())) {
            return getResources().getColor(ColorIds.lightHintText);
        } else if (ThemeMode.DARK.equals(AdStore.getThemeMode())) {
            return getResources().getColor(ColorIds.darkHintText);
        }

        return Color.WHITE;
    }

    /**
     * Override of the base hook; recolors the children of colorBox through tintGroupBackgrounds.
     */
    @Override
    protected void tintBackground(int color) {
        RelativeLayout colorBox = findViewById(ViewIds.colorBox);
        tintGroupBackgrounds(colorBox, color);
    }

    /**
     * Binds the view fields from the layout set in onCreate; the other methods use these fields,
     * so this runs right after setContentView. Some field names differ from their ids, for example
     * notesEdit comes from addNotificationPlaceholder and remindersRow from syncRow.
     */
    @Override
    void initViews() {
        rootLayout = findViewById(ViewIds.rootLayout);

        colorBox = findViewById(ViewIds.colorBox);
        saveButtonGroup = findViewById(ViewIds.saveButtonGroup);
        titleView = findViewById(ViewIds.titleView);
        copyButton = findViewById(ViewIds.copyButton);
        removeButton = findViewById(ViewIds.removeButton);

        menuButton = findViewById(ViewIds.typeSelectButton);

        scrollView = findViewById(ViewIds.scrollView);
        contentContainer = findViewById(ViewIds.contentRoot);

        titleEdit = findViewById(ViewIds.titleEdit);
        notesBlock = findViewById(ViewIds.notesBlock);

        repeatSection = findViewById(ViewIds.repeatSection);
        remindersRow = findViewById(ViewIds.syncRow);
        attachRow = findViewById(ViewIds.attachRow);
        detailsLayout = findViewById(ViewIds.detailsLayout);

        headerView = findViewById(ViewIds.headerView);
        iconView = findViewById(ViewIds.iconView);
        allDayLabel = findViewById(ViewIds.allDayLabel);
        allDaySwitch = findViewById(ViewIds.allDaySwitch);
        startLabel = findViewById(ViewIds.startLabel);
        startDateButton = findViewById(ViewIds.startDateButton);
        startTimeButton = findViewById(ViewIds.startTimeButton);
        repeatLabel = findViewById(ViewIds.repeatLabel);
        endDateButton = findViewById(ViewIds.endDateButton);
        endTimeButton = findViewById(ViewIds.endTimeButton);
        endDateRow = findViewById(ViewIds.endDateRow);
        endIcon = findViewById(ViewIds.endIcon);
        reminderList = findViewById(ViewIds.reminderList);
        endRow = findViewById(ViewIds.endRow);
        repeatRow = findViewById(ViewIds.repeatRow);
        reminderIcon = findViewById(ViewIds.reminderIcon);
        repeatSummary = findViewById(ViewIds.repeatSummary);
        repeatContainer = findViewById(ViewIds.repeatContainer);
        repeatDetails = findViewById(ViewIds.repeatDetails);

        locationRow = findViewById(ViewIds.locationRow);
        menuAnchor = findViewById(ViewIds.menuAnchor);
        noteLabel = findViewById(ViewIds.noteLabel);
        notesIcon = findViewById(ViewIds.notesIcon);
        attachmentsContainer = findViewById(ViewIds.attachmentsContainer);
        repeatDivider = findViewById(ViewIds.repeatDivider);
        locationContainer = findViewById(ViewIds.locationContainer);

        startIcon = findViewById(ViewIds.startIcon);
        colorGrid = findViewById(ViewIds.colorGrid);
        colorRow = findViewById(ViewIds.colorRow);
        notesEdit = findViewById(ViewIds.addNotificationPlaceholder);

        layoutGroup = findViewById(ViewIds.layoutGroup);
    }

    /**
     * Merges results from child screens by request code, and only on RESULT_OK; each branch
     * returns after handling. Other codes and cancelled results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Attachments screen: reloads the record's attachments with id, name, thumbnail and MIME
        // type only, sets flagged from whether any exist, and rebuilds the rows.
        if (requestCode == 40300000 && resultCode == RESULT_OK) {
            dirty = true;

            AttachmentQuery query = new AttachmentQuery();
            query.taskId = event.recordId;
            query.columns = new ArrayList();
            query.columns.add(AttachmentDataDao.Properties.id.columnName);
            query.columns.add(AttachmentDataDao.Properties.name.columnName);
            query.columns.add(AttachmentDataDao.Properties.thumbnail.columnName);
            query.columns.add(AttachmentDataDao.Properties.mimeType.columnName);
            query.includeAll = true;
            event.attachments = AttachmentDao.getInstance().query(query);
            event.flagged = !event.attachments.isEmpty();

            attachmentRows.clear();
            populateAttachments();
            updateIconTints();
            applyTheme();
            ensureColumns();
            return;
        }

        // Repetition screen: loads the returned record's repetition fields and copies them only
        // when its id matches the record on screen.
        if (requestCode == 101010202 && resultCode == RESULT_OK) {
            long eventId = data.getLongExtra(StringDecoder.decode(-8242494351411L), -1L);
            TaskQuery query = new TaskQuery();
            query.id = eventId;
            query.columns = new ArrayList();
            query.columns.add(TaskRecordDao.Properties.id.columnName);
            query.columns.add(TaskRecordDao.Properties.url.columnName);
            query.columns.add(TaskRecordDao.Properties.path.columnName);
            query.columns.add(TaskRecordDao.Properties.groupId.columnName);
            query.columns.add(TaskRecordDao.Properties.scheduledAt.columnName);

            TaskRecord stored = (TaskRecord) TaskDao.getInstance().query(
                    query).iterator().next();
            if (event.recordId.equals(stored.recordId)) {
                event.url = stored.url;
                event.path = stored.path;
                event.groupId = stored.groupId;
                event.scheduledAt = stored.scheduledAt;
            }

            updateIconTints();
            updateRepeatLabel(repeatSummary, repeatContainer, event);
            dirty = true;
            return;
        }

        // Notifications screen: the whole reminder list is reloaded, and removedReminders starts empty
        // again.
        if (requestCode == 22211100 && resultCode == RESULT_OK) {
            NotificationQuery query = new NotificationQuery();
            query.key = event.recordId;
            query.includeAll = true;
            event.reminders = AlarmDao.getInstance().query(query);
            event.removedReminders = new ArrayList();

            updateIconTints();

            reminderList.removeAllViews();
            notificationRows = new ArrayList();
            populateReminders();
            dirty = true;
            return;
        }


        // Single reminder editor: the stored reminder replaces the row with the same key and gets
        // its label redrawn; with no such row, it is appended as a new one.
        if (requestCode == 22111000 && resultCode == RESULT_OK) {
            long reminderId = data.getLongExtra(StringDecoder.decode(-8212429580339L), -1L);
            NotificationQuery query = new NotificationQuery();
            query.id = reminderId;

            UsageStats found = (UsageStats) AlarmDao.getInstance().query(query).iterator().next();
            boolean replaced = false;
            for (Object object : notificationRows) {
                NotificationRow row = (NotificationRow) object;
                if (row.reminder.key != null && row.reminder.key.equals(found.key)) {        //update
                    row.reminder = found;

                    boolean allDay = event.updatedAt == null;
                    TextView nameView = row.view.findViewById(ViewIds.notificationText);
                    nameView.setText(AppHelper.formatReminderTime(found, allDay));

                    replaced = true;
                    break;
                }
            }

            updateIconTints();
            if (!replaced) {
                addNotificationRow(found);
            }
            dirty = true;
            return;
        }

        // Color chooser: an unknown or missing value clears the color and switches to the no-color
        // theme. The palette and pickers are rebuilt either way.
        if (requestCode == 32110000 && resultCode == RESULT_OK) {
            String colorValue = data.getStringExtra(StringDecoder.decode(-8186659776563L));
            ColorOption option = AppUtils.findByValue(ColorOption.values(), colorValue);

            AdStore.setSelectedColor(option);
            if (option != null) {
                event.body = option.value();
                applyColorScheme();
            } else {
                event.body = null;
                applyNoColorTheme();
            }

            populateColorPalette();
            refreshDatePickers();
            refreshTimePickers();
            dirty = true;
            return;
        }

        // Camera or picture pick: the URI in data wins, and without one the file prepared in
        // launchCamera is used.
        if (requestCode == 70009000 && resultCode == RESULT_OK) {
            Uri uri;
            if (data != null && data.getData() != null) {
                uri = data.getData();
            } else {
                uri = cameraUri;
            }

            if (uri == null)
                return;

            AttachmentData attachment = createAttachment(uri);
            addAttachmentView(attachment);
            return;
        }

        // File picker: createAttachment copies the file before the size check, so a file over
        // 9437184 bytes (9 × 1024 × 1024, shown as 9 in the message) is already in the cache when
        // it is refused.
        if (requestCode == 16000000 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            AttachmentData attachment = createAttachment(uri);
            if (attachment.file.length() > 9437184L) {
                AppUtils.showErrorText(getString(StringIds.fileTooLarge, Long.valueOf(9L)));
                return;
            }

            addAttachmentView(attachment);
            return;
        }
    }

    /**
     * Back first closes an open overflow or attach menu. Otherwise it saves as the save button
     * does, but inside AppUtils.execute. It then cancels the launching notification, returns the
     * record id and, unless read-only, RESULT_OK, and ends through showInterstitialOrFinish.
     */
    @Override
    public void onBackPressed() {
        if (overflowMenu != null && overflowMenu.isShowing()) {
            overflowMenu.hide();
            return;
        }

        if (attachMenu != null && attachMenu.isShowing()) {
            attachMenu.hide();
            return;
        }

        finishing = true;
        if (event.body != null) {
            resultIntent.putExtra(StringDecoder.decode(-7984796313651L), true);
        }

        // The save runs through AppUtils.execute. The result flags are put in resultIntent
        // before it, so they travel with the result.
        AppUtils.execute(new IoTask() {
            @Override
            public void run() {
                final boolean saved = saveEvent(event);
                cancelNotification();
                if (saved)
                    AppUtils.showToast(StringIds.eventSaved);

                resultIntent.putExtra(StringDecoder.decode(-11996295768115L), event.recordId);
                if (!readOnly)
                    setResult(RESULT_OK, resultIntent);

                showInterstitialOrFinish();
            }
        });
    }

    /**
     * Configuration changes are handled in place: columns, overflow menu, palette and pickers are
     * rebuilt, and while the keyboard is open the bar is hidden in landscape and shown in
     * portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        computeGridColumns();
        updateNotesVisibility();
        postPaletteLayout();

        refreshDatePickers();
        refreshTimePickers();

        if (keyboardOpen) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                hideToolbar();
            } else {
                showToolbar();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The color named in the launching intent is put into AdStore before super.onCreate and
        // setContentView run.
        ColorOption accentPick = AppUtils.findByValue(ColorOption.values(), getIntent().getStringExtra(StringDecoder.decode(-6756435666995L)));
        AdStore.setSelectedColor(accentPick);

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityEvent);
        initViews();

        // When lockScreenShown is already set, the rest of setup is skipped.
        if (lockScreenShown)
            return;

        // An id of -1, or no extra, means a new event; a notification id of -1 leaves
        // notificationId null.
        final long eventId = getIntent().getLongExtra(StringDecoder.decode(-6739255797811L), -1L);
        int id = getIntent().getIntExtra(StringDecoder.decode(-8633336375347L), -1);
        if (id != -1)
            notificationId = id;

        final ThemeMode mode = AdStore.getThemeMode();
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        notificationManager = (NotificationManager) getSystemService(StringDecoder.decode(-8607566571571L));

        textSize = AdStore.getSettings().count;
        inflater = getLayoutInflater();
        notificationRows = new ArrayList();
        removedNotifications = new ArrayList();
        attachmentRows = new ArrayList();
        removedAttachments = new ArrayList();
        resultIntent = new Intent();
        inputType = titleEdit.getInputType();
        lightIconColor = ContextCompat.getColor(this, ColorIds.lightIconColor);
        darkIconColor = ContextCompat.getColor(this, ColorIds.darkIconColor);
        readOnlyTextColor = ContextCompat.getColor(this, ThemeMode.LIGHT.equals(mode) ? ColorIds.lightReadOnlyText : ColorIds.darkReadOnlyText);

        textColors = titleEdit.getTextColors();
        hintColors = titleEdit.getHintTextColors();

        // The calendars use one decoded time zone. startDateCal starts at the offset-adjusted now
        // and is then cut to midnight to give midnightMillis.
        startDateCal = Calendar.getInstance(TimeZone.getTimeZone(StringDecoder.decode(-8560321931315L)));
        startDateCal.setTime(new Date(System.currentTimeMillis() + AppUtils.getTimeOffset(new Date())));

        endDateCal = Calendar.getInstance(TimeZone.getTimeZone(StringDecoder.decode(-8543142062131L)));
        startTimeCal = Calendar.getInstance(TimeZone.getTimeZone(StringDecoder.decode(-8525962192947L)));
        endTimeCal = Calendar.getInstance(TimeZone.getTimeZone(StringDecoder.decode(-8783660230707L)));

        String country = Locale.getDefault().getCountry();
        // Four decoded country codes select one decoded date pattern, and every other country gets
        // another; the time pattern follows the 24-hour setting.
        if (!StringDecoder.decode(-8766480361523L).equals(country)
                && !StringDecoder.decode(-8745005525043L).equals(country)
                && !StringDecoder.decode(-8740710557747L).equals(country)
                && !StringDecoder.decode(-8719235721267L).equals(country)) {
            dateFormat = new SimpleDateFormat(StringDecoder.decode(-8371343370291L));
        } else {
            dateFormat = new SimpleDateFormat(StringDecoder.decode(-8714940753971L));
        }

        if (AppUtils.is24HourFormat())
            timeFormat = new SimpleDateFormat(StringDecoder.decode(-8302623893555L));
        else
            timeFormat = new SimpleDateFormat(StringDecoder.decode(-8276854089779L));

        dateFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode(-8517372258355L)));
        timeFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode(-8500192389171L)));

        startDateCal.set(Calendar.HOUR_OF_DAY, 0);
        startDateCal.set(Calendar.MINUTE, 0);
        startDateCal.set(Calendar.SECOND, 0);
        startDateCal.set(Calendar.MILLISECOND, 0);
        midnightMillis = startDateCal.getTime().getTime();

        int iconColor;
        if (ThemeMode.LIGHT.equals(mode))
            iconColor = lightIconColor;
        else if (ThemeMode.DARK.equals(mode))
            iconColor = darkIconColor;
        else
            iconColor = Color.WHITE;

        // Two MIME prefixes get their own icons; these and defaultIcon are tinted once here with
        // the theme icon color.
        iconMap = new HashMap();
        iconMap.put(StringDecoder.decode(-8483012519987L), ContextCompat.getDrawable(this, DrawableIds.mimeTypeIcon));
        iconMap.put(StringDecoder.decode(-8444357814323L), ContextCompat.getDrawable(this, DrawableIds.otherMimeTypeIcon));

        Drawable icon;
        for (Iterator i = iconMap.values().iterator(); i.hasNext(); ) {
            icon = (Drawable) i.next();
            icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        }

        defaultIcon = ContextCompat.getDrawable(this, DrawableIds.fileIcon);
        defaultIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);

        // On API levels above S, devices whose manufacturer name contains a decoded string get
        // private IME options on the title.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer != null && manufacturer.toLowerCase().contains(StringDecoder.decode(-8422882977843L))) {
                titleEdit.setPrivateImeOptions(StringDecoder.decode(-8388523239475L));
            }
        }

        Integer textColor;
        // A custom text color applies to the title and notes, with hints at 30% of its saturation.
        if ((textColor = AppHelper.getCustomTextColor()) != null) {
            titleEdit.setTextColor(textColor.intValue());
            float[] hsv = AppUtils.toHsv(textColor);
            hsv[1] *= 0.3f;

            int rgb = Color.HSVToColor(hsv);
            titleEdit.setHintTextColor(rgb);

            notesEdit.setTextColor(textColor.intValue());
            notesEdit.setHintTextColor(rgb);
        }

        titleEdit.setTextSize(textSize);
        notesEdit.setTextSize(textSize);
        titleEdit.getPaintFlags();

        // Existing record: loads it with all reminders and the attachment column subset, takes the
        // color from body, and styles archived records as read-only. It then snapshots the record
        // into originalEvent and keeps the keyboard hidden by focusing rootLayout.
        if (eventId != -1L) {        //for existing events
            TaskQuery query = new TaskQuery();
            query.id = eventId;
            query.notificationQuery = new NotificationQuery();
            query.notificationQuery.includeAll = true;

            query.attachmentQuery = new AttachmentQuery();
            query.attachmentQuery.columns = new ArrayList();
            query.attachmentQuery.columns.add(AttachmentDataDao.Properties.id.columnName);
            query.attachmentQuery.columns.add(AttachmentDataDao.Properties.name.columnName);
            query.attachmentQuery.columns.add(AttachmentDataDao.Properties.thumbnail.columnName);
            query.attachmentQuery.columns.add(AttachmentDataDao.Properties.mimeType.columnName);
            query.attachmentQuery.includeAll = true;

            event = (TaskRecord) TaskDao.getInstance().query(query).iterator().next();
            readOnly = event.archived;
            if (event.body != null) {
                AdStore.setSelectedColor(AppUtils.findByValue(ColorOption.values(), event.body));
            }

            if (event.archived) {
                titleEdit.setTextColor(readOnlyTextColor);
                notesEdit.setHintTextColor(currentHintColor());
                notesEdit.setTextColor(currentTextColor());
            }

            titleEdit.setText(event.title);
            String note = event.notes;
            if (note != null)
                notesEdit.setText(NoteFormatter.fromStorage(note));

            if (readOnly) {
                titleEdit.setEnabled(false);
                notesBlock.setVisibility(View.GONE);
                notesEdit.setEnabled(false);

                ImageView saveIcon = ((ImageView) (saveButtonGroup).getChildAt(0));
                saveIcon.setImageResource(DrawableIds.readOnlyIcon);

                menuButton.setVisibility(View.GONE);
                removeButton.setVisibility(View.VISIBLE);
                copyButton.setVisibility(View.VISIBLE);
            }

            // originalEvent is the snapshot that discardChanges restores; it exists only for events
            // loaded here.
            originalEvent = AppHelper.copyEvent(event, query.notificationQuery, query.attachmentQuery);

            boolean pinned = event.pinned;
            creating = false;

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            rootLayout.setFocusable(true);
            rootLayout.setFocusableInTouchMode(true);
            rootLayout.requestFocus();
        } else {
            // New record: gets the first color of loadColorList, one default reminder and an empty
            // attachment list. layoutGroup is hidden, which isLayoutHidden reports to child
            // screens.
            creating = true;
            event = new TaskRecord();
            event.body = ((ColorOption) loadColorList().get(0)).value();
            event.reminders = new ArrayList();

            UsageStats reminder = new UsageStats();
            if (event.updatedAt == null)
                reminder.endTime = defaultStartOffset();
            else
                reminder.endTime = defaultReminderOffset();
            event.reminders.add(reminder);

            event.attachments = new ArrayList();
            titleEdit.requestFocus();

            layoutGroup.setVisibility(View.GONE);
        }

        AdStore.setSelectedColor(AppUtils.findByValue(
                ColorOption.values(), event.body));

        // A record without a start date takes the intent's timestamp for both start and end; a
        // missing extra gives 0.
        if (event.createdAt == null) {
            Date startDate = new Date(getIntent().getLongExtra(StringDecoder.decode(-8006271150131L), 0L));
            event.createdAt = startDate;
            event.dueAt = startDate;
        }

        startDateCal.setTime(event.createdAt);
        endDateCal.setTime(event.dueAt);

        // A start time means times are used: the switch is checked, and the time calendars follow
        // updatedAt and expiresAt. Otherwise the time calendars copy the date calendars. The
        // switch is set before its listener is attached below, so this does not fire it.
        if (event.updatedAt != null) {
            allDaySwitch.setChecked(true);
            startTimeCal.setTime(event.updatedAt);
            endTimeCal.setTime(event.expiresAt);
        } else {
            allDaySwitch.setChecked(false);
            startTimeCal.setTime(startDateCal.getTime());
            endTimeCal.setTime(endDateCal.getTime());
        }

        if (readOnly) {
            allDaySwitch.setEnabled(false);
        }

        // The order below matters: the pickers need the calendars just set, updateNotesVisibility
        // creates overflowMenu, and applyColorScheme uses that menu.
        postPaletteLayout();

        Drawable palette = ((ImageView) ((ViewGroup) colorRow).getChildAt(0)).getDrawable();
        if (readOnly) {
            palette.setColorFilter(readOnlyTextColor, PorterDuff.Mode.SRC_ATOP);
        } else if (ThemeMode.LIGHT.equals(AdStore.getThemeMode())) {
            palette.setColorFilter(lightIconColor, PorterDuff.Mode.SRC_ATOP);
        } else if (ThemeMode.DARK.equals(AdStore.getThemeMode())) {
            palette.setColorFilter(darkIconColor, PorterDuff.Mode.SRC_ATOP);
        }

        refreshDatePickers();
        refreshTimePickers();

        updateDateTimeLabels();
        setupWindow();
        updateNotesVisibility();
        setupAttachMenu();

        boolean pinned = event.pinned;
        // A pinned record without calendarKey stays uncolored here, and saveEvent refuses to store
        // it. Otherwise the cursor goes to the end of the title, or a read-only record gets a
        // decoded notes hint.
        if (!pinned || (pinned && calendarKey != null)) {
            if (!readOnly) {
                int cursor = titleEdit.getText().length();
                titleEdit.setSelection(cursor);
            } else {
                notesEdit.setHint(StringDecoder.decode(-7980501346355L));
            }

            applyColorScheme();
        }

        populateReminders();
        populateAttachments();
        installKeyboardListener();

        // Save: puts a decoded flag in resultIntent when a color is set, then saves. It returns
        // the record id, and RESULT_OK unless read-only, cancels the launching notification and
        // closes through showInterstitialOrFinish.
        saveButtonGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishing = true;

                if (event.body != null)
                    resultIntent.putExtra(StringDecoder.decode(-6077830834227L), true);

                boolean saved = saveEvent(event);
                if (saved)
                    AppUtils.showToast(StringIds.eventSaved);

                resultIntent.putExtra(StringDecoder.decode(-6060650965043L), event.recordId);
                if (!readOnly)
                    setResult(RESULT_OK, resultIntent);

                cancelNotification();
                showInterstitialOrFinish();
            }
        });

        // Title changes mark the event dirty. The watcher is added after onCreate's setText, and
        // reloadFromModel clears dirty after its own setText.
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dirty = true;
            }
        });

        // Copy, shown for read-only records: duplicates the event through EventCopyDao, shows
        // eventCopied and closes with RESULT_OK.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUi(new IoTask() {
                    @Override
                    public void run() {
                        EventCopyDao.getInstance().copyEvent(event);
                        showMessage(StringIds.eventCopied);

                        setResult(RESULT_OK);
                        finish();
                    }
                });

            }
        });

        // Remove: read-only records are deleted through deleteEventSeries, and others go through
        // confirmDelete.
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readOnly) {
                    deleteEventSeries();
                    return;
                }

                confirmDelete();
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (overflowMenu.isShowing())
                    overflowMenu.hide();
                else
                    overflowMenu.show();
            }
        });

        repeatSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRepetition();
            }
        });

        remindersRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });

        attachRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAttachments();
            }
        });

        colorRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openColorChooser();
            }
        });

        // Turning the switch on copies the time calendars into updatedAt and expiresAt, sets
        // startTimeChanged and opens the start time picker. Turning it off clears both fields and
        // hides the time buttons. The listener does not check readOnly; onCreate disables the
        // switch for read-only records.
        allDaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (allDaySwitch.isChecked()) {
                    event.updatedAt = startTimeCal.getTime();
                    event.expiresAt = endTimeCal.getTime();
                    updateDateTimeLabels();

                    startTimeChanged = true;
                    startTimePicker.show();
                } else {
                    event.updatedAt = null;
                    event.expiresAt = null;

                    startTimeButton.setVisibility(View.GONE);
                    endTimeButton.setVisibility(View.GONE);
                }
            }
        });

        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readOnly)
                    return;

                startDatePicker.show();
            }
        });

        startTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readOnly)
                    return;

                startTimePicker.show();
            }
        });

        endDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readOnly)
                    return;

                endDatePicker.show();
            }
        });

        endTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readOnly)
                    return;

                endTimePicker.show();
            }
        });

        repeatRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRepetition();
            }
        });

        // Tapping the repeat container asks whether to clear the repetition.
        repeatContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearRepeat();
            }
        });

        // menuAnchor toggles the attach menu; read-only records cannot add attachments.
        menuAnchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readOnly)
                    return;

                if (attachMenu.isShowing())
                    attachMenu.hide();
                else
                    attachMenu.show();
            }
        });

        // Notes edits mark the event dirty as well.
        notesEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dirty = true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only request 556 is handled: once the decoded permission is granted, openNotifications runs
     * again and now passes its check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 556 && ContextCompat.checkSelfPermission(this, StringDecoder.decode(-8169479907379L)) == PackageManager.PERMISSION_GRANTED) {
            openNotifications();
        }
    }

    /**
     * Each return to the foreground resets AdStore's selected color from event.body and reapplies
     * the scheme, then makes sure columnCount exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdStore.setSelectedColor(AppUtils.findByValue(
                ColorOption.values(), event.body));
        applyColorScheme();
        ensureColumns();
    }

    /**
     * Pairs a reminder with its row view; the pickers and onActivityResult find the label through
     * it when redrawing.
     */
    static class NotificationRow {
        public View view;
        public UsageStats reminder;
    }

    /**
     * Pairs an attachment with its row view; extractAttachments reads the attachments in insertion
     * order.
     */
    static class AttachmentRow {
        public View view;
        public AttachmentData attachment;
    }
}
