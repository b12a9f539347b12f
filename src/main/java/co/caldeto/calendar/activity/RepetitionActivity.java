/*
 * Edits how a task repeats. onCreate loads the task by the id in the intent and shows a radio list
 * of RepeatType labels, interval pickers and one checkbox per RepeatOption day. Choosing a type
 * writes its value into event.url and toggles which section is visible. saveRepetition then
 * derives event.groupId as an interval in seconds, or event.path as a joined list of day values.
 * It updates the record through TaskDao, flushes the writer and returns the record id. The changed
 * flag, set by every picker, checkbox and list choice, decides whether back asks to save first.
 */
package co.caldeto.calendar.activity;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import strings.StringDecoder;

import app.adapter.RadioListAdapter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import customview.MyCheckBox;

import app.db.dao.TaskDao;

import types.RepeatOption;
import types.RepeatType;
import types.SettingRowType;

import app.db.TaskRecord;

import app.util.AppUtils;

import query.TaskQuery;

import callbacks.IoTask;
import callbacks.ValueCallback;

import store.AdStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RepetitionActivity extends BaseActivity {

    /**
     * Set by any user edit and never reset, so once it is true every back press asks about saving.
     */
    boolean changed;

    LinearLayout weekdayContainer;
    NumberPicker intervalPicker;
    LinearLayout intervalLayout;
    RecyclerView repeatList;
    View weekdaysView;
    NumberPicker unitPicker;
    /**
     * Maps each day checkbox to its RepeatOption; the LinkedHashMap iterates in
     * RepeatOption.values() order.
     */
    Map dayCheckBoxes;
    View cancelButton;
    /**
     * The task being edited: url holds the RepeatType value, path the weekday list, and groupId
     * the interval in seconds.
     */
    TaskRecord event;
    View saveButton;
    /**
     * Picker labels in index order, with days at 0 and weeks at 1. saveRepetition recovers the
     * unit by comparing label text, not the index.
     */
    List unitLabels;

    private void updateIntervalVisibility(RepeatType repeatType) {
        if (RepeatType.INTERVAL.equals(repeatType)) {
            intervalLayout.setVisibility(View.VISIBLE);
        } else {
            intervalLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the weekday section from event.url and event.path. It only ever checks boxes, so a
     * box checked earlier stays checked when path no longer lists it.
     */
    private void updateWeekdaysVisibility() {
        if (event.url != null) {
            RepeatType type = AppUtils.findByValue(RepeatType.values(), event.url);

            if (RepeatType.WEEKDAYS.equals(type)) {
                weekdaysView.setVisibility(View.VISIBLE);
                // Without a stored path a default list is used. Each piece is trimmed before it is
                // matched against RepeatOption values.
                String weekList = event.path != null ? event.path : StringDecoder.decode(-11699943024691L);
                String[] weekArray = weekList.split(StringDecoder.decode(-11704237991987L));

                for (String weekday : weekArray) {
                    for (Iterator iterator = dayCheckBoxes.keySet().iterator(); iterator.hasNext(); ) {
                        CheckBox checkBox = (CheckBox) iterator.next();
                        RepeatOption repeatOption =
                            (RepeatOption) dayCheckBoxes.get(checkBox);
                        
                        // The break ends the box search for this weekday only; the outer loop
                        // moves on to the next weekday.
                        if (repeatOption.value().equals(weekday.trim())) {
                            checkBox.setChecked(true);
                            break;
                        }
                    }
                }
            } else {
                weekdaysView.setVisibility(View.GONE);
            }
        } else {
            weekdaysView.setVisibility(View.GONE);
        }
    }

    private void saveRepetition() {
        // Both derived fields are cleared first. A type other than INTERVAL or WEEKDAYS then
        // stores neither, and switching types leaves no stale value.
        event.path = null;
        event.groupId = null;

        RepeatType type = AppUtils.findByValue(RepeatType.values(), event.url);

        if (RepeatType.INTERVAL.equals(type)) {
            int interval = intervalPicker.getValue();

            if (unitLabels.get(unitPicker.getValue()).equals(getString(StringIds.WEEKS))) {
                // Seconds per interval; for example, 2 weeks gives 2 * 604800 = 1209600. With the
                // interval at most 99, the int part of the product stays small.
                event.groupId = interval * 7 * 24 * 60 * 60L;
            } else
            if (unitLabels.get(unitPicker.getValue()).equals(getString(StringIds.DAYS))) {
                // For example, 3 days gives 3 * 86400 = 259200 seconds.
                event.groupId = interval * 24 * 60 * 60L;
            }
        } else
        if (RepeatType.WEEKDAYS.equals(type)) {
            StringBuilder weekList = new StringBuilder();

            int dayCount = 0;

            // Day values are joined in map order, which is RepeatOption order rather than click
            // order. The separator goes before every value after the first.
            for (Iterator iterator = dayCheckBoxes.keySet().iterator(); iterator.hasNext(); ) {
                CheckBox checkBox = (CheckBox) iterator.next();

                if (checkBox.isChecked()) {
                    if (dayCount > 0) {
                        weekList.append(StringDecoder.decode(-11695648057395L));
                    }

                    RepeatOption repeatOption =
                        (RepeatOption) dayCheckBoxes.get(checkBox);

                    weekList.append(repeatOption.value());
                    dayCount++;
                }
            }

            // With no day checked, nothing is saved and the activity stays open, though path and
            // groupId are already cleared on the in-memory event.
            if (dayCount == 0) {
                AppUtils.showToast(StringIds.SELECT_DAY);
                return;
            }

            event.path = weekList.toString();
        }

        // The update is flushed before the result is returned and the activity finishes.
        TaskDao.getInstance().update(event);
        TaskDao.getInstance().getWriter().flush();

        Intent response = new Intent();
        response.putExtra(StringDecoder.decode(-11687058122803L), event.recordId);
        setResult(RESULT_OK, response);
        finish();
    }

    @Override
    void initViews() {
        saveButton = findViewById(ViewIds.CONFIRM_BUTTON);
        cancelButton = findViewById(ViewIds.CANCEL_BUTTON);
        unitPicker = findViewById(ViewIds.UNIT_PICKER);
        repeatList = findViewById(ViewIds.LIST);
        weekdaysView = findViewById(SettingRowType.WEEKDAYS.getViewId());
        weekdayContainer = findViewById(ViewIds.WEEKDAY_CONTAINER);
        adContainer = findViewById(ViewIds.AD_CONTAINER);
        intervalPicker = findViewById(ViewIds.INTERVAL_PICKER);
        intervalLayout = findViewById(ViewIds.INTERVAL_LAYOUT);
    }

    @Override
    public void onBackPressed() {
        // With unsaved edits, a dialog offers to save (which also finishes) or to discard and
        // finish.
        if (changed) {
            AppUtils.showConfirmDialog(StringIds.CHANGES_TITLE, StringIds.CHANGES_MESSAGE,
                new IoTask() {
                    @Override
                    public void run() {
                        saveRepetition();
                    }
                },
                new IoTask() {
                    @Override
                    public void run() {
                        finish();
                    }
                },
                RepetitionActivity.this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.REPETITION);
        initViews();

        long eventId = getIntent().getLongExtra(StringDecoder.decode(-11730007795763L), -1L);

        TaskQuery taskQuery = new TaskQuery();
        taskQuery.id = eventId;

        // Requires the query to return at least one record; an empty result makes next() throw
        // NoSuchElementException.
        event = (TaskRecord) TaskDao.getInstance().query(taskQuery).iterator().next();

        intervalPicker.setMinValue(1);
        intervalPicker.setMaxValue(99);

        // setSelectionDividerHeight exists only from API 29 (Q), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intervalPicker.setSelectionDividerHeight(0);
        }

        unitLabels = new ArrayList();
        unitLabels.add(getString(StringIds.DAYS));
        unitLabels.add(getString(StringIds.WEEKS));

        unitPicker.setMinValue(0);
        unitPicker.setMaxValue(unitLabels.size() - 1);
        // Days is the default unit until a stored interval says otherwise.
        unitPicker.setValue(unitLabels.indexOf(getString(StringIds.DAYS)));
        unitPicker.setDisplayedValues((String[]) unitLabels.toArray(new String[unitLabels.size()]));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            unitPicker.setSelectionDividerHeight(0);
        }

        Collection items = new ArrayList<>();
        String selectedItem = null;

        // Labels come from each type's toString. selectedItem stays null when event.url matches no
        // type value.
        for (RepeatType type : RepeatType.values()) {
            items.add(type.toString());

            if (type.value().equals(event.url)) {
                selectedItem = type.toString();
            }
        }

        RepeatType repeatType = AppUtils.findByValue(RepeatType.values(), event.url);

        // Restores the pickers from the stored seconds, preferring the largest whole unit. For
        // example, 1209600 gives 2.0 weeks, while 172800 gives 0.2857 weeks and so 2 days. A value
        // that is whole in neither unit leaves the defaults.
        if (RepeatType.INTERVAL.equals(repeatType)) {
            float weeks = event.groupId / 604800f;
            float days  = event.groupId / 86400f;
            float hours = event.groupId / 3600f;
            float minutes = event.groupId / 60f;

            if (weeks > 0.0f && ((int) weeks) - weeks == 0) {
                intervalPicker.setValue((int) weeks);
                unitPicker.setValue(unitLabels.indexOf(getString(StringIds.WEEKS)));
            } else 
            if (days > 0.0f && ((int) days) - days == 0) {
                intervalPicker.setValue((int) days);
                unitPicker.setValue(unitLabels.indexOf(getString(StringIds.DAYS)));
            }
        }

        // One listener shared by both pickers; any value change counts as an edit.
        NumberPicker.OnValueChangeListener markChanged = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                changed = true;
            }
        };
        intervalPicker.setOnValueChangedListener(markChanged);
        unitPicker.setOnValueChangedListener(markChanged);

        dayCheckBoxes = new LinkedHashMap<>();

        // One checkbox per RepeatOption, added to the container and to the map in the same order.
        for (RepeatOption day : RepeatOption.values()) {
            MyCheckBox checkBox = new MyCheckBox(this);
            checkBox.setClickable(true);
            checkBox.setText(day.toString());
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changed = true;
                }
            });

            weekdayContainer.addView(checkBox);

            dayCheckBoxes.put(checkBox, day);
        }

        repeatList.setLayoutManager(new LinearLayoutManager(this));

        RadioListAdapter adapter = new RadioListAdapter(
            items, new ValueCallback() {
                @Override
                public void onValue(Object item) {
                    select((String) item);
                }

                // Maps the clicked label back to its RepeatType by comparing toString, the same
                // text the list was built from.
                public void select(String item) {
                    RepeatType repeatType = null;

                    for (RepeatType type : RepeatType.values()) {
                        if (type.toString().equals(item)) {
                            repeatType = type;
                            break;
                        }
                    }

                    event.url = repeatType.value();

                    // Leaving WEEKDAYS drops the stored day list. groupId is left as it is, and
                    // saveRepetition resets it anyway.
                    if (!RepeatType.WEEKDAYS.value().equals(event.url)) {
                        event.path = null;
                    }

                    changed = true;
                    updateIntervalVisibility(repeatType);
                    updateWeekdaysVisibility();
                }
            }, selectedItem, AdStore.getThemeMode(), this);

        repeatList.setAdapter(adapter);

        // Initial visibility follows the stored type before the user chooses anything.
        updateIntervalVisibility(repeatType);
        updateWeekdaysVisibility();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveRepetition();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves without saving and without setting a result.
                showInterstitialOrFinish();
            }
        });
    }
}
