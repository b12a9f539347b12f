/*
 * Gives each colour resource a public constant that the rest of the code refers to, each one
 * copied from the same-named field of R.color. Nothing is computed and there are no instances, so
 * the file only changes when a colour resource is added, removed or renamed.
 */
package res;

import co.caldeto.calendar.R;

/**
 * Colour resource ids under the names the code uses.
 */
public final class ColorIds {

    /**
     * Each value is a resource id, not a colour; turning it into an ARGB value still needs a
     * Resources or Context lookup by the caller.
     */
    public static final int DARK_TEXT = R.color.DARK_TEXT;
    public static final int LIGHT_TEXT = R.color.LIGHT_TEXT;
    public static final int SAT_00 = R.color.SAT_00;
    public static final int SAT_97 = R.color.SAT_97;
    public static final int aboutText = R.color.aboutText;
    public static final int accentOnDark = R.color.accentOnDark;
    public static final int accentOnLight = R.color.accentOnLight;
    public static final int accent_light = R.color.accent_light;
    public static final int accent_white = R.color.accent_white;
    public static final int close_icon_dark = R.color.close_icon_dark;
    public static final int close_icon_light = R.color.close_icon_light;
    /**
     * Names that look alike point at different resources: darkAccent and accentOnDark, or
     * darkText, darkTextColor and darkThemeText, are each their own R.color entry, so editing one
     * colour leaves the others as they were.
     */
    public static final int darkAccent = R.color.darkAccent;
    public static final int darkDefaultText = R.color.darkDefaultText;
    public static final int darkHintText = R.color.darkHintText;
    public static final int darkIcon = R.color.darkIcon;
    public static final int darkIconColor = R.color.darkIconColor;
    public static final int darkReadOnlyText = R.color.darkReadOnlyText;
    public static final int darkText = R.color.darkText;
    public static final int darkTextColor = R.color.darkTextColor;
    public static final int darkThemeBackground = R.color.darkThemeBackground;
    public static final int darkThemeRow = R.color.darkThemeRow;
    public static final int darkThemeText = R.color.darkThemeText;
    public static final int darkTint = R.color.darkTint;
    public static final int empty_text_dark = R.color.empty_text_dark;
    public static final int empty_text_light = R.color.empty_text_light;
    public static final int empty_text_white = R.color.empty_text_white;
    public static final int event_text_dark = R.color.event_text_dark;
    public static final int event_text_light = R.color.event_text_light;
    public static final int fingerprint_dark = R.color.fingerprint_dark;
    public static final int fingerprint_failed = R.color.fingerprint_failed;
    public static final int fingerprint_light = R.color.fingerprint_light;
    public static final int foreground_dark = R.color.foreground_dark;
    public static final int foreground_light = R.color.foreground_light;
    public static final int lightAccent = R.color.lightAccent;
    public static final int lightDefaultText = R.color.lightDefaultText;
    public static final int lightHintText = R.color.lightHintText;
    public static final int lightIcon = R.color.lightIcon;
    public static final int lightIconColor = R.color.lightIconColor;
    public static final int lightReadOnlyText = R.color.lightReadOnlyText;
    public static final int lightText = R.color.lightText;
    public static final int lightTextColor = R.color.lightTextColor;
    public static final int lightThemeBackground = R.color.lightThemeBackground;
    public static final int lightThemeRow = R.color.lightThemeRow;
    public static final int lightThemeText = R.color.lightThemeText;
    public static final int lightTint = R.color.lightTint;
    /**
     * textLight, text_light and lightText are likewise three separate resources; a new constant
     * must copy the field it is meant to follow, since nothing ties the two names together.
     */
    public static final int textBlack = R.color.textBlack;
    public static final int textDark = R.color.textDark;
    public static final int textLight = R.color.textLight;
    public static final int textOnDark = R.color.textOnDark;
    public static final int textOnLight = R.color.textOnLight;
    public static final int text_light = R.color.text_light;
    public static final int text_white = R.color.text_white;

    /**
     * The private constructor keeps other classes from creating instances; only the static fields
     * are meant for use.
     */
    private ColorIds() {
    }
}
