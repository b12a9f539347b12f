package app.util;

/**
 * Text helpers for SQL search (not android.text.TextUtils).
 */
public abstract class TextUtils {

    /**
     * Escapes the LIKE wildcards and the escape character itself with a backslash, so the search
     * text matches literally in a LIKE clause with ESCAPE '\'.
     */
    public static String escape(String searchText) {
        return searchText.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }
}
