/*
 * Maps a long key to text through decode, with a as a second name that gives the same result;
 * neither method keeps state.
 */
package strings;

/**
 * Stand-in for the app's hidden-string decoder. The app calls {@code decode(long)} and
 * {@code a(long)} with opaque keys in place of its own strings (SQL, preference and extra keys,
 * date patterns, service names, URLs); the table that turns a key into its text is not part of
 * the source. This class decodes nothing: both methods return the key's own decimal text, which
 * no caller can mistake for the real string. Where a job needs the real text it stops there.
 */
public abstract class StringDecoder {

    public static String decode(long key) {
        // String.valueOf writes the signed decimal form, so a negative key keeps its minus sign:
        // -42 gives "-42".
        return String.valueOf(key);
    }

    public static String a(long key) {
        return decode(key);
    }
}
