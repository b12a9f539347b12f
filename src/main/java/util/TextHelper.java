/*
 * Forwards to NoteFormatter.fromStorage, so display and editor read stored text the same way.
 */
package util;

/**
 * Turns stored event text (HTML, as the editor saves it) into displayable text.
 */
public abstract class TextHelper {

    public static CharSequence formatText(String text) {
        return NoteFormatter.fromStorage(text);
    }
}
