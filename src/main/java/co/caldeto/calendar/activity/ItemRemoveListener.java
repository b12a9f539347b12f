/*
 * Click handler for a reminder row's delete control. It does nothing while the activity is
 * read-only; otherwise it asks for confirmation and runs ItemRemoveAction with this listener's
 * activity, reminder and row view.
 */
package co.caldeto.calendar.activity;

import res.StringIds;

import android.view.View;

import app.db.UsageStats;

import app.util.AppUtils;

class ItemRemoveListener implements View.OnClickListener {
    final EventActivity activity;
    final UsageStats reminder;
    final View rowView;

    ItemRemoveListener(EventActivity activity, UsageStats reminder, View rowView) {
        this.activity = activity;
        this.reminder = reminder;
        this.rowView = rowView;
    }

    @Override
    public void onClick(View v) {
        if (activity.readOnly) {
            return;
        }
        AppUtils.showConfirmDialog(StringIds.confirmDeleteTitle, StringIds.confirmDeleteMessage, new ItemRemoveAction(this), activity);
    }
}
