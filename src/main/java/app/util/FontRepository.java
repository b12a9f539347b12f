package app.util;

import java.util.LinkedHashMap;

import co.caldeto.calendar.R;
import store.AdStore;

/**
 * The fonts the user can pick: display name to system font family, in menu order. The first
 * entry, the default font, has a null family.
 */
public abstract class FontRepository {

    private static final String[][] FAMILIES = {
            {"Sans Serif", "sans-serif"},
            {"Sans Serif Light", "sans-serif-light"},
            {"Sans Serif Medium", "sans-serif-medium"},
            {"Sans Serif Condensed", "sans-serif-condensed"},
            {"Small Caps", "sans-serif-smallcaps"},
            {"Serif", "serif"},
            {"Monospace", "monospace"},
            {"Casual", "casual"},
            {"Cursive", "cursive"},
    };

    public static LinkedHashMap getFonts() {
        LinkedHashMap fonts = new LinkedHashMap();
        fonts.put(AdStore.getContext().getString(R.string.font_default), null);
        for (String[] family : FAMILIES) {
            fonts.put(family[0], family[1]);
        }
        return fonts;
    }
}
