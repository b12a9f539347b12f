// Stand-in for com.fourmob.datetimepicker.date.DatePickerDialog (flavienlaurent datetimepicker, as
// the app's fork calls it: a plain Dialog made by newInstance(..), the Context last). Backed by
// Android's own date picker dialog.
package com.fourmob.datetimepicker.date;

import android.content.Context;

public class DatePickerDialog extends android.app.DatePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    public DatePickerDialog(Context context, final OnDateSetListener listener, int year, int monthOfYear,
                            int dayOfMonth) {
        super(context, null, year, monthOfYear, dayOfMonth);
        // Android reports its picker view; the wrapper passes this dialog instead, as the
        // library's callback does.
        setOnDateSetListener((view, y, m, d) -> listener.onDateSet(this, y, m, d));
    }

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear,
                                               int dayOfMonth, Context context) {
        return new DatePickerDialog(context, listener, year, monthOfYear, dayOfMonth);
    }
}
