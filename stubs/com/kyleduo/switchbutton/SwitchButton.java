// Stand-in for com.kyleduo.switchbutton.SwitchButton (kyleduo SwitchButton): Android's own Switch,
// with the app's setTintColor(ColorOption) that tints thumb and track in the chosen colour while
// checked.
package com.kyleduo.switchbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Switch;

import app.model.ColorOption;

public class SwitchButton extends Switch {

    private static final int[][] STATES = {{android.R.attr.state_checked}, {}};

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTintColor(ColorOption colorOption) {
        int color = colorOption.getColor();
        setThumbTintList(new ColorStateList(STATES, new int[]{color, Color.WHITE}));
        setTrackTintList(new ColorStateList(STATES, new int[]{color, Color.LTGRAY}));
    }
}
