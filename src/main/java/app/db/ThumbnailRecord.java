/*
 * Holds one thumbnail entry: a name, path, MIME type, hash, three byte arrays and a modification
 * time. It exposes these through the base entity methods as well as its own getters. The
 * nine-argument constructor sets every field except thumbnail.
 */
package app.db;

import android.graphics.Bitmap;

import java.util.Date;

public class ThumbnailRecord extends BaseEntity {

    public Long recordId;
    public String name;
    public String path;
    public String mimeType;
    public String hash;
    public byte[] previewBytes;
    public byte[] thumbBytes;
    public byte[] rawBytes;
    public Date lastModifiedAt;
    /**
     * A decoded Bitmap kept only on the object. Nothing shown fills it, so it stays null until it
     * is assigned directly.
     */
    public Bitmap thumbnail;

    public ThumbnailRecord() {
    }

    @Override
    public String getName() {
        return this.name;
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
     * The base-class modification time is lastModifiedAt.
     */
    @Override
    public Date getModifiedAt() {
        return lastModifiedAt;
    }

    @Override
    public void setModifiedAt(Date lastModifiedAt) {
        this.lastModifiedAt = lastModifiedAt;
    }

    public String getPath() {
        return path;
    }

    public byte[] getPreviewBytes() {
        return previewBytes;
    }

    public byte[] getThumbBytes() {
        return thumbBytes;
    }

    public Date getLastModifiedAt() {
        return lastModifiedAt;
    }

    /**
     * getKey and setKey use the same recordId as getRecordId and setRecordId, and getDisplayName
     * returns the same name as getName.
     */
    public Long getKey() {
        return recordId;
    }

    public String getHash() {
        return hash;
    }

    public String getDisplayName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public void setKey(Long recordId) {
        this.recordId = recordId;
    }

    /**
     * Stores the given arrays by reference, so later changes to a caller's array show through the
     * getters.
     */
    public ThumbnailRecord(
            Long recordId,
            String name,
            String path,
            String mimeType,
            String hash,
            byte[] previewBytes,
            byte[] thumbBytes,
            byte[] rawBytes,
            Date lastModifiedAt) {
        this.recordId = recordId;
        this.name = name;
        this.path = path;
        this.mimeType = mimeType;
        this.hash = hash;
        this.previewBytes = previewBytes;
        this.thumbBytes = thumbBytes;
        this.rawBytes = rawBytes;
        this.lastModifiedAt = lastModifiedAt;
    }
}
