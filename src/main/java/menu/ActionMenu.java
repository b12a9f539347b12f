/*
 * Builds a PopupWindow around a LinearLayout inflated from LayoutIds.actionMenu, and setItems
 * fills it with one inflated row per ActionMenuItem. Call setItems before show, because show only
 * displays the rows the container already holds, and a second setItems replaces all of them. Each
 * row's click listener captures its item, dismisses the popup and then calls the listener.
 * shouldShowHint is a static preference check, separate from the popup's state.
 */
package menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import res.LayoutIds;
import res.ViewIds;
import store.AdStore;
import strings.StringDecoder;

/**
 * The overflow menu: a popup in the top end corner of the screen with one row per item. A click
 * on a row closes the menu and hands the item to the listener.
 */
public class ActionMenu {

    public interface ActionMenuListener {
        void onItemSelected(ActionMenuItem item);
    }

    ActionMenuListener listener;

    LayoutInflater inflater;

    PopupWindow popupWindow;

    LinearLayout container;

    public ActionMenu(Activity activity, ActionMenuListener listener, LayoutInflater inflater) {
        this.listener = listener;
        this.inflater = inflater;

        // Inflated with a null parent, so the root's layout params from the XML are dropped and
        // the popup's WRAP_CONTENT size applies instead.
        container = (LinearLayout) inflater.inflate(LayoutIds.actionMenu, null);

        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /**
     * A cancelable menu closes on a touch outside it and on the back key.
     */
    public void setCancelable(boolean cancelable) {
        popupWindow.setOutsideTouchable(cancelable);
        popupWindow.setFocusable(cancelable);
    }

    public void setItems(List<ActionMenuItem> items) {
        container.removeAllViews();
        for (final ActionMenuItem item : items) {
            // Inflated against container with attachToRoot false, so the row's XML layout params
            // apply and addView below attaches it.
            View row = inflater.inflate(LayoutIds.actionMenuItem, container, false);
            ((TextView) row.findViewById(ViewIds.actionMenuTitle)).setText(item.getTitle());
            ((ImageView) row.findViewById(ViewIds.actionMenuIcon)).setImageResource(item.getIconRes());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is dismissed before the listener runs, so isShowing() is already
                    // false inside it.
                    dismiss();
                    listener.onItemSelected(item);
                }
            });
            container.addView(row);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void show(ViewGroup root) {
        int[] location = new int[2];
        root.getLocationInWindow(location);
        // Anchors the menu at the window's top end corner, with y set to root's top in window
        // coordinates. Example: if root starts 48 px down the window, the menu appears 48 px from
        // the top.
        popupWindow.showAtLocation(root, Gravity.TOP | Gravity.END, 0, location[1]);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * True until MainActivity.dismissHint has stored when the hint was dismissed.
     */
    public static boolean shouldShowHint() {
        // Only whether the key exists counts, not its stored value.
        return !PreferenceManager.getDefaultSharedPreferences(AdStore.getContext()).contains(StringDecoder.decode(-6503032596531L));
    }
}
