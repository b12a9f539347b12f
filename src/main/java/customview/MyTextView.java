/*
 * Works like MyCheckBox but for text: it reads AdStore.getTypeface() once when built and keeps the
 * default typeface when that returns null.
 */
package customview;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import store.AdStore;

/**
 * A TextView made in code that starts with the typeface the user picked in the settings, so rows
 * added after BaseActivity.applyTypeface has run still show it.
 */
public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
        Typeface typeface = AdStore.getTypeface();
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
