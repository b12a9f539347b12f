/*
 * A mutable bean with package-private fields and public getters and setters. Nothing checks the
 * values, so title can be null and iconRes or actionId stay 0 until set.
 */
package menu;

/**
 * One row of the options menu: its title, its icon and the action id that handleMenuAction
 * switches on.
 */
public class ActionMenuItem {

    String title;

    int iconRes;

    int actionId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }
}
