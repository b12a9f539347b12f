/*
 * Duplicates an event as a new, live record. The event fields come from AppHelper.copyEventOnly.
 * Reminders and attachments are rebuilt as unsaved objects with null ids, so that saving inserts
 * new rows instead of touching the original's. The whole copy is then stored through
 * TaskDao.saveAll.
 */
package app.db.dao;

import app.db.AttachmentData;
import app.db.TaskRecord;
import app.db.UsageStats;

import app.util.AppHelper;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stores a copy of an event as a new, live event (a copy from the trash is not trashed), with copies
 * of its reminders and attachments.
 */
public class EventCopyDao {

    static EventCopyDao instance;

    public static EventCopyDao getInstance() {
        if (instance == null) {
            instance = new EventCopyDao();
        }
        return instance;
    }

    public void copyEvent(TaskRecord event) {
        TaskRecord copy = AppHelper.copyEventOnly(event);
        // A null key makes BaseDao.save insert a new row instead of updating the original.
        copy.recordId = null;
        copy.archived = false;
        copy.reminders = new ArrayList();
        if (event.reminders != null) {
            for (UsageStats reminder : (Collection<UsageStats>) event.reminders) {
                // Only endTime and label carry over. The new reminder has a null id and 0L in its
                // second argument, so it becomes a new row.
                copy.reminders.add(new UsageStats(null, 0L, reminder.endTime, reminder.label, null, null));
            }
        }
        copy.attachments = new ArrayList();
        if (event.attachments != null) {
            for (AttachmentData attachment : (Collection<AttachmentData>) event.attachments) {
                AttachmentData attachmentCopy = new AttachmentData();
                attachmentCopy.name = attachment.name;
                attachmentCopy.mimeType = attachment.mimeType;
                attachmentCopy.thumbnail = attachment.thumbnail;
                attachmentCopy.encrypted = attachment.encrypted;
                attachmentCopy.position = attachment.position;
                // Uses the file held in memory if present; otherwise uses the original's stored
                // file. Either way AttachmentDao.insertEntity copies it under the copy's new id.
                attachmentCopy.file = attachment.file != null ? attachment.file : AttachmentDao.getInstance().resolveFile(attachment);
                copy.attachments.add(attachmentCopy);
            }
        }
        TaskDao.getInstance().saveAll(copy);
    }
}
