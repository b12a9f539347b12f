/*
 * Applies AdStore.getTypeface() once in the constructor. When that returns null the default
 * typeface stays, and later changes to the setting do not reach boxes already made.
 */
package customview;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.CheckBox;

import store.AdStore;

/**
 * A CheckBox made in code that starts with the typeface the user picked in the settings.
 */
public class MyCheckBox extends CheckBox {

    public MyCheckBox(Context context) {
        super(context);
        Typeface typeface = AdStore.getTypeface();
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
