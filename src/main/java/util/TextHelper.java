package util;

import android.text.Html;

/**
 * Turns stored event text (HTML, as the editor saves it) into displayable text.
 */
public abstract class TextHelper {

    public static CharSequence formatText(String text) {
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    }
}
