/*
 * Holds one attachment row for greenDAO. AttachmentDataDao reads and writes the public fields by
 * column position. The BaseEntity accessors expose the id, name and modifiedAt, so BaseDao can
 * choose between insert and update and stamp the time.
 */
package app.db;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.util.Date;

/**
 * A file attached to an event. The stored columns are those of AttachmentDataDao.Properties; the
 * file is kept under the row's id and found again with AttachmentDao.resolveFile. file, bitmap
 * and cachedView are not stored.
 */
public class AttachmentData extends BaseEntity {
    public Long id;
    public Long taskId;
    public String name;
    public String mimeType;
    public byte[] thumbnail;
    public boolean encrypted;
    public int position;
    public Date modifiedAt;

    /**
     * Set before an insert to the file to store; AttachmentDao.insertEntity copies it once the row
     * has its id.
     */
    public File file;
    public Bitmap bitmap;
    public View cachedView;

    public AttachmentData() {
    }

    @Override
    public String getName() {
        return name;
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
        return modifiedAt;
    }

    @Override
    public void setModifiedAt(Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }
}
