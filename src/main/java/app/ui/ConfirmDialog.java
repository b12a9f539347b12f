package app.ui;

/**
 * The kinds of change written to the sync change log (Reminder.message): a removed attachment and
 * a removed event. Not a dialog; the name is the one TaskDao imports.
 */
public enum ConfirmDialog {
    removeKind,
    restoreKind;

    public String label() {
        return name();
    }
}
