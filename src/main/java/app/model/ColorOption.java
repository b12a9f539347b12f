/*
 * Lists the selectable colours, each holding an opaque ARGB int fixed at declaration. value() is
 * the constant's name, and AppUtils.findByValue matches stored keys back through it. Renaming a
 * constant therefore leaves earlier stored keys unmatched.
 */
package app.model;

/**
 * The accent colours a user can pick for the app and for each event. value() is the key stored in
 * the settings row, the event and intent extras; getColor() is the colour itself (ARGB).
 * The two base colours come with the text colour used for them on a theme of the same shade.
 */
public enum ColorOption {
    DEFAULT(0xFF1E88E5),
    HIGHLIGHT(0xFFFFB300),
    DARK_BASE(0xFF212121),
    LIGHT_BASE(0xFFF5F5F5),
    DARK_BASE_TEXT(0xFFBDBDBD),
    LIGHT_BASE_TEXT(0xFF616161);

    private final int color;

    ColorOption(int color) {
        this.color = color;
    }

    public String value() {
        return name();
    }

    public int getColor() {
        return color;
    }
}
