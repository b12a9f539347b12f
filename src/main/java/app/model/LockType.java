/*
 * Lists the unlock methods. value() is the constant name, so renaming a constant breaks keys
 * already stored.
 */
package app.model;

/**
 * How the app lock is opened. value() is the key stored in the preferences and intent extras.
 */
public enum LockType {
    PIN,
    PASSWORD,
    FINGERPRINT;

    public String value() {
        return name();
    }
}
