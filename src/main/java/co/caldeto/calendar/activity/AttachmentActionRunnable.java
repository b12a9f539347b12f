/*
 * Runs the attachment action picked in the list dialog by reading the label at the chosen index
 * and comparing it, as text, with each option's string resource, then calling the matching
 * activity method for this attachment. The match depends on the label text, not on its position in
 * the list.
 */
package co.caldeto.calendar.activity;

import res.StringIds;

import callbacks.IoTask;

class AttachmentActionRunnable implements IoTask {

    final AttachmentActionListener listener;
    final int which;

    AttachmentActionRunnable(final AttachmentActionListener listener, final int which) {
        this.listener = listener;
        this.which = which;
    }

    @Override
    public void run() {

        // Each check reads the label again, and the return ends the run after the first match.
        if (((String) listener.options.get(which)).equals(listener.context.getString(StringIds.openOption))) {
            listener.clickListener.activity.openAttachment(listener.clickListener.attachment);
            return;
        }

        if (((String) listener.options.get(which)).equals(listener.context.getString(StringIds.shareOption))) {
            listener.clickListener.activity.shareAttachment(listener.clickListener.attachment);
            return;
        }

        if (((String) listener.options.get(which)).equals(listener.context.getString(StringIds.openInDialogOption))) {
            listener.clickListener.activity.openInDialog(listener.clickListener.attachment);
            return;
        }

        // Remove also passes the tile view so the activity can drop it from the grid.
        if (((String) listener.options.get(which)).equals(listener.context.getString(StringIds.removeOption))) {
            listener.clickListener.activity.removeItem(listener.clickListener.attachment, listener.clickListener.view);
        }
    }
}
