/*
 * Holds one Item row as public fields, filled by the all-args constructor that ItemDao.readEntity
 * calls with cursor values. The BaseEntity overrides map the record id to id and the modification
 * time to date. As a result, setRecordId and assignId write the same field, and getModifiedAt and
 * getDate read the same field that ItemDao binds.
 */
package app.db;

import java.util.Date;

import strings.StringDecoder;

public class Item extends BaseEntity {
    /**
     * Always non-null on items loaded by ItemDao.readEntity, which wraps the stored milliseconds
     * in a new Date.
     */
    public Date date;
    public int count;
    public boolean active;
    public boolean favorite;
    public String tag;
    /**
     * name and url are bound with bindString without a null check, and Android's bindString
     * rejects null, so both must be set before the item is saved.
     */
    public String name;
    public String url;
    public int order;
    public int position;
    /**
     * Boxed so that a NULL column round-trips as null, since ItemDao checks isNull before reading
     * and skips binding when this is null.
     */
    public Integer priority;
    public Integer rating;
    public String note;
    public String preview;
    /**
     * When null, ItemDao leaves bind slot 1 unset and hasKey reports false. After an insert,
     * applyKey stores the returned key here through assignId.
     */
    public Long id;

    public Item(Long id, String name, String url, int count, String preview, Integer priority, Integer rating, int order, int position, String tag, boolean active, boolean favorite, String note, Date date) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.count = count;
        this.preview = preview;
        this.priority = priority;
        this.rating = rating;
        this.order = order;
        this.position = position;
        this.tag = tag;
        this.active = active;
        this.favorite = favorite;
        this.note = note;
        this.date = date;
    }

    public String getTablename() {
        return StringDecoder.decode(-70279001974835L);
    }

    @Override
    public Long getRecordId() {
        return this.id;
    }

    @Override
    public void setRecordId(Long value) {
        this.id = value;
    }

    @Override
    public Date getModifiedAt() {
        return this.date;
    }

    @Override
    public void setModifiedAt(Date value) {
        this.date = value;
    }

    public String getUrl() {
        return this.url;
    }

    public String getPreview() {
        return this.preview;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Returns the same field as getModifiedAt. ItemDao binds the timestamp through this getter, so a
     * null date throws there.
     */
    public Date getDate() {
        return this.date;
    }

    public String getTag() {
        return this.tag;
    }

    public Long getKey() {
        return this.id;
    }

    public boolean isActive() {
        return this.active;
    }

    public String getNote() {
        return this.note;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public Integer getRating() {
        return this.rating;
    }

    public Integer getPriority() {
        return this.priority;
    }

    public int getPosition() {
        return this.position;
    }

    public int getOrder() {
        return this.order;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Writes the same field as setRecordId. ItemDao uses it after an insert.
     */
    public void assignId(Long id) {
        this.id = id;
    }
}
