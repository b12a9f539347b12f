/*
 * Confirmed removal of one attachment from an EventActivity: it finds the row whose attachment
 * equals the listener's, drops it from attachmentRows, records the attachment for removal, removes
 * the row view and marks the activity dirty.
 */
package co.caldeto.calendar.activity;

import callbacks.IoTask;

class ItemDetachAction implements IoTask {
    final ItemDetachListener listener;

    ItemDetachAction(ItemDetachListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        EventActivity.AttachmentRow matchingRow = null;
        for (EventActivity.AttachmentRow row : listener.activity.attachmentRows) {
            if (row.attachment.equals(listener.attachment)) {
                matchingRow = row;
                break;
            }
        }
        listener.activity.attachmentRows.remove(matchingRow);
        // The removed attachment is recorded in removedAttachments, and dirty marks the activity
        // as changed.
        listener.activity.removedAttachments.add(listener.attachment);
        listener.activity.attachmentsContainer.removeView(listener.rowView);
        listener.activity.dirty = true;
    }
}
