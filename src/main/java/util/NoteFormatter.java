/*
 * toStorage and fromStorage are paired: text saved by one is read back by the other, with span
 * styles carried through HTML tags.
 */
package util;

import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;

/**
 * Converts an event's notes between the editor's styled text and the HTML kept in the database.
 */
public abstract class NoteFormatter {

    public static String toStorage(CharSequence text) {
        // toHtml needs a Spanned, so plain text is wrapped in a SpannedString without spans.
        Spanned spanned = text instanceof Spanned ? (Spanned) text : new SpannedString(text);
        return Html.toHtml(spanned, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
    }

    public static CharSequence fromStorage(String stored) {
        return Html.fromHtml(stored, Html.FROM_HTML_MODE_LEGACY);
    }
}
