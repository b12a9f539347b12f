/*
 * Reads the colour from AdStore once, at construction; a later change does not repaint it.
 */
package util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import app.model.ColorOption;
import store.AdStore;

/**
 * Background of the lock screen's code field: a transparent rounded box outlined in the app's
 * color, the same color the lock screen gives its logo.
 */
public class PinInputBackground extends GradientDrawable {

    public PinInputBackground(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Prefers the current screen's colour; one of the two must be non-null, since getColor is
        // called on it.
        ColorOption color = AdStore.getSelectedColor() != null ? AdStore.getSelectedColor() : AdStore.getDefaultColor();
        setShape(GradientDrawable.RECTANGLE);
        setCornerRadius(8 * density);
        setColor(Color.TRANSPARENT);
        setStroke((int) (2 * density), color.getColor());
    }
}
