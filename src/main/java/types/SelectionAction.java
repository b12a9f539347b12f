/*
 * Plain constants only; each screen decides what it shows for them.
 */
package types;

/**
 * The actions a selection in a list makes available; the adapters hand them to their screen,
 * which shows the matching buttons or warning.
 */
public enum SelectionAction {
    DELETABLE,
    RESTORE,
    DELETE,
    REMOVABLE
}
