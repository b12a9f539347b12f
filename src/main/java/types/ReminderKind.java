package types;

/**
 * The actions a selection in a list makes available; the adapters hand them to their screen,
 * which shows the matching buttons or warning. The adapters name them by where they sit, the
 * screens by what they do: both names are the same constant.
 */
public enum ReminderKind {
    DELETABLE,
    RESTORE,
    DELETE,
    REMOVABLE;

    /** The main screen's one action: the selected events can be deleted. */
    public static final ReminderKind MAIN_ACTION = DELETABLE;
    /** The trash screen's first action: restore the selected events. */
    public static final ReminderKind TRASH_PRIMARY_ACTION = RESTORE;
    /** The trash screen's second action: delete the selected events for good. */
    public static final ReminderKind TRASH_SECONDARY_ACTION = DELETE;
    /** Selected notifications can be removed. */
    public static final ReminderKind SELECTION = REMOVABLE;
}
