// Stand-in for com.sleepbot.datetimepicker.time.RadialPickerLayout (flavienlaurent datetimepicker):
// the picker view handed to OnTimeSetListener, here Android's own TimePicker.
package com.sleepbot.datetimepicker.time;

import android.content.Context;
import android.widget.TimePicker;

public class RadialPickerLayout extends TimePicker {

    public RadialPickerLayout(Context context) {
        super(context);
    }
}
