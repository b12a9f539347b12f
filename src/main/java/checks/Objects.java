package checks;

/**
 * Null-safe equality used by the immutable list classes.
 */
public abstract class Objects {

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
