/*
 * Click handler for an attachment row's delete control. It does nothing while the activity is
 * read-only; otherwise it shows a confirmation dialog that runs an ItemDetachAction built from
 * this listener's activity, attachment and row view.
 */
package co.caldeto.calendar.activity;

import res.StringIds;

import android.view.View;

import app.db.AttachmentData;

import app.util.AppUtils;

class ItemDetachListener implements View.OnClickListener {
    final EventActivity activity;
    final AttachmentData attachment;
    final View rowView;

    ItemDetachListener(EventActivity activity, AttachmentData attachment, View rowView) {
        this.activity = activity;
        this.attachment = attachment;
        this.rowView = rowView;
    }

    @Override
    public void onClick(View v) {
        if (activity.readOnly) {
            return;
        }
        AppUtils.showConfirmDialog(StringIds.confirmDeleteTitle, StringIds.confirmDeleteMessage, new ItemDetachAction(this), activity);
    }
}
