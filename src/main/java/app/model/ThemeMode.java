/*
 * Maps each stored theme key to an activity style resource. value() is the constant name, so
 * AppUtils.findByValue resolves settings back to a mode, and a renamed constant would leave stored
 * values unmatched.
 */
package app.model;

import res.StyleIds;

/**
 * The app's colour themes. value() is the key stored in the settings row; getStyleRes() is the
 * activity theme set for it.
 */
public enum ThemeMode {
    LIGHT(StyleIds.AppTheme),
    DARK(StyleIds.AppTheme_Dark),
    WHITE(StyleIds.AppTheme_White),
    BLACK(StyleIds.AppTheme_Black),
    CLASSIC(StyleIds.AppTheme_Classic);

    private final int styleRes;

    ThemeMode(int styleRes) {
        this.styleRes = styleRes;
    }

    public String value() {
        return name();
    }

    public int getStyleRes() {
        return styleRes;
    }
}
