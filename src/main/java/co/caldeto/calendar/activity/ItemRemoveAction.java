/*
 * Confirmed removal of one reminder from an EventActivity, mirroring the attachment case: it
 * unlinks the matching NotificationRow, records the reminder in removedNotifications, removes the
 * row view and marks the activity dirty. When the last reminder goes, a placeholder row is added
 * back.
 */
package co.caldeto.calendar.activity;

import callbacks.IoTask;

class ItemRemoveAction implements IoTask {
    final ItemRemoveListener listener;

    ItemRemoveAction(ItemRemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        EventActivity.NotificationRow matchingRow = null;
        for (EventActivity.NotificationRow current : listener.activity.notificationRows) {
            if (current.reminder.equals(listener.reminder)) {
                matchingRow = current;
                break;
            }
        }
        listener.activity.notificationRows.remove(matchingRow);
        // The removed reminder is kept in removedNotifications, and dirty marks the activity as
        // changed.
        listener.activity.removedNotifications.add(listener.reminder);
        listener.activity.reminderList.removeView(listener.rowView);
        listener.activity.dirty = true;
        // Checked after the removal, so deleting the only reminder empties the list and brings
        // back the placeholder.
        if (listener.activity.notificationRows.isEmpty()) {
            listener.activity.addReminderPlaceholder();
        }
    }
}
