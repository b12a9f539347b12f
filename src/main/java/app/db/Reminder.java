/*
 * One row of the sync change log, stored through ReminderRecordDao. It implements BaseEntity, with
 * message as its name and createdAt as its modification stamp.
 */
package app.db;

import java.util.Date;

/**
 * One entry of the sync change log: message names the kind of change, refId the row it concerns.
 */
public class Reminder extends BaseEntity {
    public Long id;
    public String message;
    public Long refId;
    public Date createdAt;

    public Reminder() {
    }

    @Override
    public String getName() {
        return message;
    }

    @Override
    public Long getRecordId() {
        return id;
    }

    @Override
    public void setRecordId(Long id) {
        this.id = id;
    }

    @Override
    public Date getModifiedAt() {
        // createdAt is the modification stamp too, so BaseDao's insertEntity and updateEntity
        // overwrite it with the current time on every write.
        return createdAt;
    }

    @Override
    public void setModifiedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
