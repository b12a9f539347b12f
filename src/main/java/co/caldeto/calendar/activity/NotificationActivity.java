/*
 * Edits one reminder of an event and stores it through AlarmDao. onCreate reads the reminder key,
 * event id and all-day flag from the launching intent, then loads the stored record or creates a
 * new one. For all-day events it builds a time-of-day picker; for timed events it builds a list of
 * preset offsets plus a custom amount and unit panel. Each edit writes into the shared
 * notification object and sets changed, which onBackPressed checks before offering to save.
 * saveAndFinish turns the custom panel into endTime, inserts or updates the record, and returns
 * its key with RESULT_OK.
 */
package co.caldeto.calendar.activity;

import res.ColorIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import strings.StringDecoder;

import app.adapter.RadioListAdapter;

import app.db.UsageStats;

import app.db.dao.AlarmDao;

import app.util.AppHelper;

import app.util.AppUtils;

import store.AdStore;

import callbacks.IoTask;
import callbacks.ValueCallback;

import app.dialogs.SelectionDialog;

import app.model.ThemeMode;

import query.NotificationQuery;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Assigns adContainer in initViews without declaring it, so that field comes from BaseActivity.
 */
public class NotificationActivity extends BaseActivity {

    View saveButton;
    View cancelButton;
    ImageView timeIcon;
    View ringtoneRow;
    Button timeButton;
    RecyclerView reminderList;
    LinearLayout durationPanel;
    NumberPicker amountPicker;
    NumberPicker unitPicker;
    NumberPicker fixedPicker;
    ImageView ringtoneIcon;
    TextView ringtoneName;
    ViewGroup ringtoneClearRow;

    /**
     * Display strings for unitPicker, indexed by picker value: minutes at 0, hours at 1, days at
     * 2. Filled only for timed events.
     */
    List unitLabels;
    /**
     * Maps each preset label to its endTime offset in seconds, in insertion order, with -1 marking
     * the custom entry. It stays null in all-day mode.
     */
    Map reminderOptions;
    /**
     * Ringtone title to URI string, where a null value stands for the default sound, as
     * findRingtoneTitle and the preview code both treat it.
     */
    Map ringtoneOptions;
    SelectionDialog ringtoneDialog;

    /**
     * Holds the chosen time of day in all-day mode; its hour and minute seed each new time picker.
     */
    Calendar timeCalendar;
    boolean allDay = false;
    DateFormat dateFormat;
    /**
     * Midnight computed in onCreate; in all-day mode endTime is stored as seconds after this
     * instant.
     */
    long eventStartMillis;

    com.sleepbot.datetimepicker.time.TimePickerDialog timePicker;
    /**
     * The reminder being edited: startTime holds the event id, endTime the offset in seconds,
     * label the ringtone URI or null for default, and key stays null until the record is first
     * inserted.
     */
    UsageStats notification;
    /**
     * Set to true by every edit path and not reset in this class, so one edit is enough for back
     * press to ask about saving.
     */
    boolean changed = false;

    /**
     * Reverse lookup of a preset label by offset. Any offset not among the presets, for example
     * -7200, falls through to the custom label, which also makes the custom panel appear.
     */
    private String labelForOffset(long offset) {
        for (String label : (Set<String>) reminderOptions.keySet()) {
            if (((Long)reminderOptions.get(label)).longValue() == offset) {
                return label;
            }
        }
        return getString(StringIds.custom);
    }

    /**
     * Treats null on both sides as a match, so a null label finds the default entry. Returns null
     * when no URI matches.
     */
    private String findRingtoneTitle(String ringtoneUri) {
        for (String title : (Set<String>) ringtoneOptions.keySet()) {
            if (ringtoneOptions.get(title) == null && ringtoneUri == null || ringtoneOptions.get(title) != null && ((String)ringtoneOptions.get(title)).equals(ringtoneUri)) {
                return title;
            }
        }
        return null;
    }

    private int getAccentColor() {
        // Opaque white is used for themes other than light and white.
        int defaultAccent = !ThemeMode.LIGHT.equals(AdStore.getThemeMode()) ? (!ThemeMode.WHITE.equals(AdStore.getThemeMode()) ? Color.WHITE : getResources().getColor(ColorIds.accent_white)) : getResources().getColor(ColorIds.accent_light);
        // A colour chosen in AdStore overrides the theme default.
        return AdStore.getSelectedColor() != null ? AdStore.getSelectedColor().getColor() : defaultAccent;
    }

    /**
     * The new picker is seeded from timeCalendar. When no older picker was showing it is only
     * created here, and the time button shows it later.
     */
    private void showTimePicker() {
        // A picker that was open is recreated and shown again
        boolean shouldRestore = timePicker != null && timePicker.isShowing();
        if (shouldRestore) {
            timePicker.dismiss();
        }
        timePicker = com.sleepbot.datetimepicker.time.TimePickerDialog.newInstance(new com.sleepbot.datetimepicker.time.TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(RadialPickerLayout radialPickerLayout, int hour, int minute) {
                // For example, picking 08:30 gives endTime 30600.
                timeCalendar.set(Calendar.HOUR_OF_DAY, hour);
                timeCalendar.set(Calendar.MINUTE, minute);
                // Offset in seconds from the start of the day
                notification.endTime = (timeCalendar.getTime().getTime() - eventStartMillis) / 1000;
                // Refreshes the time button text from the new endTime.
                updateTimeRow();
                changed = true;
            }
        }, timeCalendar.get(Calendar.HOUR_OF_DAY), timeCalendar.get(Calendar.MINUTE), AppUtils.is24HourFormat(), this);
        if (shouldRestore) {
            timePicker.show();
        }
    }

    private void saveAndFinish() {
        // The panel is visible only while the custom option is selected. For example, an amount
        // of 2 with unit hours stores -7200. If the unit label matches none of the three, endTime
        // keeps its previous value.
        if (!allDay && durationPanel.getVisibility() == View.VISIBLE) {
            int amount = amountPicker.getValue();
            if (((String)unitLabels.get(unitPicker.getValue())).equals(getString(StringIds.days))) {
                notification.endTime = -86400 *amount;
            } else if (((String)unitLabels.get(unitPicker.getValue())).equals(getString(StringIds.hours))) {
                notification.endTime = -3600 *amount;
            } else if (((String)unitLabels.get(unitPicker.getValue())).equals(getString(StringIds.minutes))) {
                notification.endTime = -60 *amount;
            }
        }
        // A null key means the reminder was never stored, so it is inserted; a loaded record is
        // updated in place.
        if (notification.key == null) {
            AlarmDao.getInstance().insert(notification);
        } else {
            AlarmDao.getInstance().update(notification);
        }
        // The result intent carries the reminder key under an intent extra.
        Intent intent = new Intent();
        intent.putExtra(StringDecoder.decode(-2852310394931L), notification.key);
        // RESULT_OK makes the list screen reload its reminders.
        setResult(RESULT_OK, intent);
        finish();
    }

    private int getTextColor() {
        // A non-null value from getCustomTextColor is used as the text colour instead of the theme
        // colour.
        if (AppHelper.getCustomTextColor() != null) {
            return AppHelper.getCustomTextColor().intValue();
        }
        // Falls back to theme text colours, chosen the same way as getAccentColor.
        return !ThemeMode.LIGHT.equals(AdStore.getThemeMode()) ? (!ThemeMode.WHITE.equals(AdStore.getThemeMode()) ? Color.WHITE : getResources().getColor(ColorIds.text_white)) : getResources().getColor(ColorIds.text_light);
    }

    private void updateAllViews() {
        updateTimeRow();
        updateRingtoneRow();
    }

    /**
     * mutate gives this icon its own drawable state, so the accent tint does not spread to other
     * views that use the same resource.
     */
    private void updateTimeRow() {
        Drawable timeDrawable = timeIcon.getDrawable();
        timeDrawable.mutate();
        timeDrawable.setColorFilter(getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        if (allDay) {
            timeButton.setVisibility(View.VISIBLE);
            reminderList.setVisibility(View.GONE);
            // Formats midnight plus endTime seconds. dateFormat is only created in all-day mode,
            // the only case that reaches this branch.
            timeButton.setText(getString(StringIds.notify_at, new Object[]{dateFormat.format(new Date(eventStartMillis + (notification.endTime * 1000)))}));
        } else {
            timeButton.setVisibility(View.GONE);
            reminderList.setVisibility(View.VISIBLE);
        }
        timeButton.setTextColor(getTextColor());
    }

    private void updateRingtoneRow() {
        Drawable ringtoneDrawable = ringtoneIcon.getDrawable();
        ringtoneDrawable.mutate();
        ringtoneDrawable.setColorFilter(getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        // If the label matches no known ringtone, findRingtoneTitle returns null and the row shows
        // no text.
        if (notification.label != null) {
            ringtoneName.setTextColor(getTextColor());
            ringtoneName.setText(findRingtoneTitle(notification.label));
            ringtoneClearRow.setVisibility(View.VISIBLE);
        } else {
            ringtoneName.setTextColor(getTextColor());
            ringtoneName.setText(StringIds.default_sound);
            ringtoneClearRow.setVisibility(View.GONE);
        }
        ((ImageView)ringtoneClearRow.getChildAt(0)).getDrawable().setColorFilter(getTextColor(), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Shows the amount and unit panel only for the custom label. saveAndFinish reads the panel
     * only while it is visible, so hiding it keeps the preset offset.
     */
    private void updateDurationVisibility(String notificationLabel) {
        if (getString(StringIds.custom).equals(notificationLabel)) {
            durationPanel.setVisibility(View.VISIBLE);
        } else {
            durationPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onCreate right after setContentView; every later method relies on these fields.
     */
    @Override
    void initViews() {
        saveButton = findViewById(ViewIds.save);
        cancelButton = findViewById(ViewIds.cancel);
        timeIcon = findViewById(ViewIds.time_icon);
        ringtoneRow = findViewById(ViewIds.ringtone_row);
        timeButton = findViewById(ViewIds.time_button);
        reminderList = findViewById(ViewIds.reminder_list);
        durationPanel = findViewById(ViewIds.duration_panel);
        amountPicker = findViewById(ViewIds.amount_picker);
        unitPicker = findViewById(ViewIds.unit_picker);
        fixedPicker = findViewById(ViewIds.fixed_picker);
        ringtoneRow = findViewById(ViewIds.ringtone_row);
        ringtoneIcon = findViewById(ViewIds.ringtone_icon);
        ringtoneName = findViewById(ViewIds.ringtone_name);
        ringtoneClearRow = findViewById(ViewIds.ringtone_clear);
        adContainer = findViewById(ViewIds.ad_container);
    }

    @Override
    public void onBackPressed() {
        // Of the two tasks passed to the dialog, the first saves and closes and the second closes
        // without saving.
        if (changed) {
            AppUtils.showConfirmDialog(StringIds.save_changes_title, StringIds.save_changes_message, new IoTask() {
                @Override
                public void run() {
                    saveAndFinish();
                }
            }, new IoTask() {
                @Override
                public void run() {
                    finish();
                }
            }, this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the picker after a configuration change so that a picker that was open
        // reappears; timed events have no picker.
        if (allDay) {
            showTimePicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_notification);
        initViews();
        // A key of -1 means no stored reminder was passed, so a new one is built.
        long notificationKey = getIntent().getLongExtra(StringDecoder.decode(-3028404054067L), -1L);
        long eventId = getIntent().getLongExtra(StringDecoder.decode(-3277512157235L), -1L);
        allDay = getIntent().getBooleanExtra(StringDecoder.decode(-3247447386163L), false);
        if (notificationKey != -1) {
            NotificationQuery query = new NotificationQuery();
            query.id = Long.valueOf(notificationKey);
            // Uses the first record the query returns for this key.
            notification = (UsageStats) AlarmDao.getInstance().query(query).iterator().next();
        } else {
            notification = new UsageStats();
            // startTime links the new reminder to its event.
            notification.startTime = eventId;
            if (allDay) {
                // New all-day reminders start at the default offset taken from EventActivity.
                notification.endTime = EventActivity.defaultStartOffset();
            }
        }
        if (allDay) {
            // The format pattern follows the device's 12- or 24-hour setting.
            if (AppUtils.is24HourFormat()) {
                dateFormat = new SimpleDateFormat(StringDecoder.decode(-3221677582387L));
            } else {
                dateFormat = new SimpleDateFormat(StringDecoder.decode(-3195907778611L));
            }
            // The formatter and the calendar both get a time zone by ID instead of the device
            // default.
            dateFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode(-3161548040243L)));
            timeCalendar = Calendar.getInstance(TimeZone.getTimeZone(StringDecoder.decode(-2869490264115L)));
            // Takes today shifted by the time-zone offset, then clears the fields HOUR_OF_DAY,
            // MINUTE, SECOND and MILLISECOND. The resulting midnight becomes
            // eventStartMillis. Adding endTime * 1000 then gives the time of day; for example,
            // 32400 gives 09:00.
            timeCalendar.setTime(new Date(System.currentTimeMillis() + ((long) AppUtils.getTimeOffset(new Date()))));
            timeCalendar.set(Calendar.HOUR_OF_DAY, 0);
            timeCalendar.set(Calendar.MINUTE, 0);
            timeCalendar.set(Calendar.SECOND, 0);
            timeCalendar.set(Calendar.MILLISECOND, 0);
            eventStartMillis = timeCalendar.getTime().getTime();
            timeCalendar.setTime(new Date(eventStartMillis + (notification.endTime * 1000)));
            // The picker is created here but not shown; the time button opens it.
            showTimePicker();
            timeButton.setVisibility(View.VISIBLE);
            reminderList.setVisibility(View.GONE);
            durationPanel.setVisibility(View.GONE);
        } else {
            reminderOptions = new LinkedHashMap();
            // Offsets are seconds relative to the event start, with negative values meaning
            // earlier. -1 marks the custom entry and is not used as an offset.
            reminderOptions.put(getString(StringIds.at_start), new Long(0));
            reminderOptions.put(getString(StringIds.time_before, new Object[]{15, getString(StringIds.minutes)}), new Long(-900));
            reminderOptions.put(getString(StringIds.time_before, new Object[]{30, getString(StringIds.minutes)}), new Long(-1800));
            reminderOptions.put(getString(StringIds.time_before, new Object[]{1, getString(StringIds.hour)}), new Long(-3600));
            reminderOptions.put(getString(StringIds.custom), new Long(-1));
            reminderList.setLayoutManager(new LinearLayoutManager(this));
            // The initial selection comes from the stored offset, so any offset that is not a
            // preset selects custom.
            String selectedLabel = labelForOffset(notification.endTime);
            RadioListAdapter radioListAdapter = new RadioListAdapter(reminderOptions.keySet(), new ValueCallback() {
                @Override
                public void onValue(Object obj) {
                    onSelected((String) obj);
                }

                public void onSelected(String txt) {
                    // Choosing custom keeps the old endTime until saveAndFinish reads the pickers.
                    if (((Long)reminderOptions.get(txt)).longValue() != -1) {
                        notification.endTime = (Long)reminderOptions.get(txt);
                    }
                    updateDurationVisibility(txt);
                    changed = true;
                }
            }, selectedLabel, AdStore.getThemeMode(), this);
            reminderList.setAdapter(radioListAdapter);
            // Custom amounts range from 1 to 99 of the chosen unit.
            amountPicker.setMinValue(1);
            amountPicker.setMaxValue(99);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                amountPicker.setSelectionDividerHeight(0);
            }
            unitLabels = new ArrayList();
            unitLabels.add(getString(StringIds.minutes));
            unitLabels.add(getString(StringIds.hours));
            unitLabels.add(getString(StringIds.days));
            unitPicker.setMinValue(0);
            unitPicker.setMaxValue(unitLabels.size() - 1);
            // Hours is the default unit when there is no custom offset to show.
            unitPicker.setValue(unitLabels.indexOf(getString(StringIds.hours)));
            unitPicker.setDisplayedValues((String[]) unitLabels.toArray(new String[unitLabels.size()]));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                unitPicker.setSelectionDividerHeight(0);
            }
            // A single-value picker that only displays the word for "before" beside the other two.
            fixedPicker.setMinValue(0);
            fixedPicker.setMaxValue(0);
            fixedPicker.setDisplayedValues(new String[]{getString(StringIds.before)});
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                fixedPicker.setSelectionDividerHeight(0);
            }
            // Show a custom offset in the largest unit that divides it evenly
            if (getString(StringIds.custom).equals(selectedLabel)) {
                // For example, endTime -7200 gives days 0.083 and hours 2.0, so the pickers show 2
                // hours. -5400 gives hours 1.5 and minutes 90, so they show 90 minutes. If no unit
                // divides evenly, the defaults stay.
                float days = (((float) notification.endTime) * -1.0f) / 86400.0f;
                float hours = (((float) notification.endTime) * -1.0f) / 3600.0f;
                float mins = (((float) notification.endTime) * -1.0f) / 60.0f;
                if (days > 0.0f && days - ((float) ((int) days)) == 0.0f) {
                    amountPicker.setValue((int) days);
                    unitPicker.setValue(unitLabels.indexOf(getString(StringIds.days)));
                } else if (hours > 0.0f && hours - ((float) ((int) hours)) == 0.0f) {
                    amountPicker.setValue((int) hours);
                    unitPicker.setValue(unitLabels.indexOf(getString(StringIds.hours)));
                } else if (mins > 0.0f && mins - ((float) ((int) mins)) == 0.0f) {
                    amountPicker.setValue((int) mins);
                    unitPicker.setValue(unitLabels.indexOf(getString(StringIds.minutes)));
                }
            }
            // Only the amount and unit pickers mark the screen changed; fixedPicker has just one
            // value.
            NumberPicker.OnValueChangeListener markChanged = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                    changed = true;
                }
            };
            amountPicker.setOnValueChangedListener(markChanged);
            unitPicker.setOnValueChangedListener(markChanged);
            timeButton.setVisibility(View.GONE);
            reminderList.setVisibility(View.VISIBLE);
            updateDurationVisibility(selectedLabel);
        }
        // Ringtones are loaded in both modes, before updateAllViews needs them for the title.
        ringtoneOptions = AppUtils.getRingtones();
        updateAllViews();
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndFinish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // timePicker is created in onCreate only in all-day mode, which is also the only
                // mode where this button is visible.
                timePicker.show();
            }
        });
        ringtoneRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current ringtone's title is preselected in the dialog.
                String itemTitle = findRingtoneTitle(notification.label);
                ringtoneDialog = new SelectionDialog(ringtoneOptions.keySet(), new ValueCallback() {
                    @Override
                    public void onValue(Object obj) {
                        onSelected((String) obj);
                    }

                    public void onSelected(String txt) {
                        String uriString = (String)ringtoneOptions.get(txt);
                        // Without confirmation the callback only previews the sound; a confirmed
                        // choice is stored as the label.
                        if (ringtoneDialog.isConfirmed()) {
                            notification.label = uriString;
                            updateRingtoneRow();
                        } else {
                            // The null (default) entry previews the default notification sound.
                            RingtoneManager.getRingtone(NotificationActivity.this, uriString == null ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(uriString)).play();
                        }
                        // Set even for a preview, so previewing alone makes back press ask about
                        // saving.
                        changed = true;
                    }
                }, getString(StringIds.sound), itemTitle, true, NotificationActivity.this);
                ringtoneDialog.show();
            }
        });
        ringtoneClearRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null label means the default sound and hides the clear row.
                notification.label = null;
                updateRingtoneRow();
                changed = true;
            }
        });
    }


}
