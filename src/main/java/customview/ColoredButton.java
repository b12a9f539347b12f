/*
 * Tints the inflated button's background once, when it is built, with AppHelper.getDefaultColor()
 * in SRC_ATOP mode. mutate() keeps the tint off drawable state that other buttons may share.
 */
package customview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Button;

import app.util.AppHelper;

/**
 * A Button, used from layout XML, whose background is tinted with the app's current color.
 */
public class ColoredButton extends Button {

    public ColoredButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        getBackground().mutate().setColorFilter(AppHelper.getDefaultColor(), PorterDuff.Mode.SRC_ATOP);
    }
}
