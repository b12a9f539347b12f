/*
 * Gives every stored row a key, a display name and a modification stamp behind one abstract API.
 * BaseDao works only through these methods: save checks getRecordId to choose between insert and
 * update, and every write calls setModifiedAt.
 */
package app.db;

import java.util.Date;

/**
 * Common base of the stored rows. Each entity names its key and the column that holds its
 * modification stamp, which BaseDao writes on every insert and update and the sync code reads.
 */
public abstract class BaseEntity {

    public abstract String getName();

    public abstract Long getRecordId();

    /**
     * A null key means the row has not been inserted yet.
     */
    public abstract void setRecordId(Long recordId);

    public abstract Date getModifiedAt();

    public abstract void setModifiedAt(Date lastViewedAt);
}
