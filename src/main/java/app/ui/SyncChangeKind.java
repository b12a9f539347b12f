/*
 * Labels for sync change entries. label() returns the constant name exactly as declared, lower
 * camel case included.
 */
package app.ui;

/**
 * The kinds of change written to the sync change log (Reminder.message): a removed attachment and
 * a removed event.
 */
public enum SyncChangeKind {
    removeKind,
    restoreKind;

    public String label() {
        return name();
    }
}
