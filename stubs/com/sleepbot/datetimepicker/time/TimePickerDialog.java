// Stand-in for com.sleepbot.datetimepicker.time.TimePickerDialog (flavienlaurent datetimepicker, as
// the app's fork calls it: a plain Dialog made by newInstance(..), the Context last). An AlertDialog
// holding Android's own TimePicker; OK reports the picked time.
package com.sleepbot.datetimepicker.time;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class TimePickerDialog extends AlertDialog {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    public TimePickerDialog(Context context, final OnTimeSetListener listener, int hourOfDay, int minute,
                            boolean is24HourMode) {
        super(context);
        final RadialPickerLayout picker = new RadialPickerLayout(context);
        picker.setIs24HourView(is24HourMode);
        picker.setHour(hourOfDay);
        picker.setMinute(minute);
        setView(picker);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok),
                (dialog, which) -> listener.onTimeSet(picker, picker.getHour(), picker.getMinute()));
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
                (DialogInterface.OnClickListener) null);
    }

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute,
                                               boolean is24HourMode, Context context) {
        return new TimePickerDialog(context, listener, hourOfDay, minute, is24HourMode);
    }
}
