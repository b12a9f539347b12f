/*
 * Holds one task row for the greenDAO layer. TaskRecordDao fills a record through the 22-argument
 * constructor when reading, and it reads values back through the getters when binding. Several
 * stored fields can be reached under two names: recordId through getRecordId and getRecordNumber,
 * and lastViewedAt through getModifiedAt and getViewTime. The collections and flags below the
 * stored fields live only on the object, so a reload through the DAO never refreshes them.
 */
package app.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class TaskRecord extends BaseEntity {

    /**
     * Null until the row is inserted. TaskRecordDao.assignKey then writes the SQLite row id here
     * through assignRecordId. While it is null, bind slot 1 stays unset.
     */
    public Long recordId;
    public long byteCount;
    public Long parentId;
    /**
     * title and body are bound with bindString without a null check, and Android's bindString
     * throws IllegalArgumentException on a null value, so both must be set before a write.
     */
    public String title;
    /**
     * createdAt, dueAt, startedAt, finishedAt and lastViewedAt have getTime() called on them with
     * no null check when binding, so each must be set before an insert or update, or bindEntity
     * throws NullPointerException.
     */
    public Date createdAt;
    public Date updatedAt;
    public Date dueAt;
    public Date expiresAt;
    public String body;
    public String url;
    public String path;
    public Long groupId;
    public Date scheduledAt;
    public String author;
    public String summary;
    public String notes;
    /**
     * Stored as 1 or 0, and read back as true for any nonzero value.
     */
    public boolean flagged;
    public boolean pinned;
    public boolean archived;
    public Date startedAt;
    public Date finishedAt;
    public Date lastViewedAt;

    /**
     * The DAO never binds or reads the four collections or active, and the full constructor leaves
     * them alone. reminders and attachments stay null until set; removedReminders and
     * removedAttachments collect the removed ones and start empty. active stays true.
     */
    public Collection reminders;
    public boolean active = true;
    public Collection removedAttachments = new ArrayList();
    public Collection attachments;
    public Collection removedReminders = new ArrayList();
    /**
     * Not stored: systemUpdate keeps finishedAt on an update (TaskDao.reinsert); repeating and
     * inProgress are flags the screens set on the objects they hold.
     */
    public boolean systemUpdate;
    public boolean repeating;
    public boolean inProgress;

    /**
     * Leaves every stored field null, zero or false, so the non-null rules for titles, bodies and
     * dates above must be met before the record is bound.
     */
    public TaskRecord() {
    }

    public String getTitle() {
        return this.title;
    }

    public void assignRecordId(Long recordId) {
        this.recordId = recordId;
    }

    @Override
    public String getName() {
        return this.title;
    }

    @Override
    public Long getRecordId() {
        return recordId;
    }

    @Override
    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    /**
     * The base-class modification time is lastViewedAt, which getViewTime also returns. The DAO
     * writes this column through getViewTime.
     */
    @Override
    public Date getModifiedAt() {
        return lastViewedAt;
    }

    @Override
    public void setModifiedAt(Date lastViewedAt) {
        this.lastViewedAt = lastViewedAt;
    }

    public long getByteCount() {
        return byteCount;
    }

    public String getBody() {
        return body;
    }

    public Date getStartedAt() {
        return startedAt;
    }

    public Long getGroupId() {
        return this.groupId;
    }

    public boolean isArchived() {
        return archived;
    }

    public String getSummary() {
        return summary;
    }

    public Date getDueAt() {
        return dueAt;
    }

    public Date getExpiresAt() {
        return expiresAt;
    }

    /**
     * Returns the same value as getRecordId. TaskRecordDao reads the key through this name when it
     * binds slot 1 and in keyOf.
     */
    public Long getRecordNumber() {
        return recordId;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public Date getViewTime() {
        return lastViewedAt;
    }

    public String getAuthor() {
        return author;
    }

    public boolean isPinned() {
        return pinned;
    }

    public Date getFinishedAt() {
        return finishedAt;
    }

    public Long getParentId() {
        return parentId;
    }

    public String getUrl() {
        return url;
    }

    public Date getScheduledAt() {
        return scheduledAt;
    }

    public String getPath() {
        return path;
    }

    public String getNotes() {
        return notes;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * The parameters follow column order 0 to 21, which is the order TaskRecordDao.readEntity
     * passes them in. Only stored fields are assigned, so the collections and flags keep their
     * initializer values.
     */
    public TaskRecord(
            Long recordId,
            long byteCount,
            Long parentId,
            String title,
            Date createdAt,
            Date updatedAt,
            Date dueAt,
            Date expiresAt,
            String body,
            String url,
            String path,
            Long groupId,
            Date scheduledAt,
            String author,
            String summary,
            String notes,
            boolean flagged,
            boolean pinned,
            boolean archived,
            Date startedAt,
            Date finishedAt,
            Date lastViewedAt) {
        this.recordId = recordId;
        this.byteCount = byteCount;
        this.parentId = parentId;
        this.title = title;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.dueAt = dueAt;
        this.expiresAt = expiresAt;
        this.body = body;
        this.url = url;
        this.path = path;
        this.groupId = groupId;
        this.scheduledAt = scheduledAt;
        this.author = author;
        this.summary = summary;
        this.notes = notes;
        this.flagged = flagged;
        this.pinned = pinned;
        this.archived = archived;
        this.startedAt = startedAt;
        this.finishedAt = finishedAt;
        this.lastViewedAt = lastViewedAt;
    }
}
