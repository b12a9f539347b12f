/*
 * Maps ThumbnailRecord objects to and from rows of a 9-column SQLite table for greenDAO.
 * bindEntity clears the statement and fills slots 1 to 9 from the record's getters. readEntity
 * reads offset to offset+8 into a new ThumbnailRecord, and the in-place overload copies those
 * values onto an existing record. After an insert, the key reaches the record through applyKey and
 * setKey, while keyOf, getKey and hasKey read it through getKey.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import strings.StringDecoder;

/**
 * DAO for ThumbnailRecord rows. The Properties ordinals fix the column order, and both readEntity and
 * bindEntity depend on that order.
 */
public class MediaDao extends AbstractDao {
    public static final String TABLENAME = StringDecoder.decode(-64042709461043L);
    public static Class entityClass = Properties.class;

    public MediaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        // Three decoded parts are concatenated directly, and ifNotExists picks the middle one.
        database.execSQL(StringDecoder.decode(-63136471361587L) + (ifNotExists ? StringDecoder.decode(-63205190838323L) : StringDecoder.decode(-63149356263475L)) + StringDecoder.decode(-62801463912499L));
    }

    @Override
    public ThumbnailRecord readEntity(Cursor cursor, int offset) {
        // A NULL key column yields a null id.
        Long id = cursor.isNull(offset) ? null : Long.valueOf(cursor.getLong(offset));
        String name = cursor.getString(offset + 1);
        String url = cursor.getString(offset + 2);
        String path = cursor.getString(offset + 3);
        String mimeType = cursor.getString(offset + 4);
        byte[] data = cursor.getBlob(offset + 5);
        // The blobs at offset+6 and offset+7 get an explicit NULL check and become null; the
        // strings and the blob at offset+5 are read directly.
        byte[] thumbnail = cursor.isNull(offset + 6) ? null : cursor.getBlob(offset + 6);
        byte[] preview = cursor.isNull(offset + 7) ? null : cursor.getBlob(offset + 7);
        // Always wrapped in a new Date, so loaded records carry a non-null time.
        long createdMillis = cursor.getLong(offset + 8);
        return new ThumbnailRecord(id, name, url, path, mimeType, data, thumbnail, preview, new Date(createdMillis));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : Long.valueOf(cursor.getLong(offset));
    }

    protected Long applyKey(ThumbnailRecord thumbnailRecord, long key) {
        // Stores the key on the record and returns it boxed; this is reached through
        // updateKeyAfterInsert.
        thumbnailRecord.setKey(Long.valueOf(key));
        return Long.valueOf(key);
    }

    @Override
    protected void bindValues(SQLiteStatement statement, Object obj) {
        bindEntity(statement, (ThumbnailRecord) obj);
    }

    @Override
    public Object getKey(Object obj) {
        return keyOf((ThumbnailRecord) obj);
    }

    @Override
    protected Object updateKeyAfterInsert(Object obj, long key) {
        return applyKey((ThumbnailRecord) obj, key);
    }

    protected void bindEntity(SQLiteStatement statement, ThumbnailRecord thumbnailRecord) {
        // Cleared first so that slots 7 and 8 are NULL when their arrays are null on a reused
        // statement.
        statement.clearBindings();
        Long key = thumbnailRecord.getKey();
        if (key != null) {
            statement.bindLong(1, key.longValue());
        }
        // Slots 2 to 6 are bound unconditionally, and Android's bindString and bindBlob reject
        // null, so these five getters must return non-null values.
        statement.bindString(2, thumbnailRecord.getDisplayName());
        statement.bindString(3, thumbnailRecord.getPath());
        statement.bindString(4, thumbnailRecord.getMimeType());
        statement.bindString(5, thumbnailRecord.getHash());
        statement.bindBlob(6, thumbnailRecord.getPreviewBytes());
        byte[] thumbBytes = thumbnailRecord.getThumbBytes();
        // The optional blobs are bound only when present.
        if (thumbBytes != null) {
            statement.bindBlob(7, thumbBytes);
        }
        byte[] rawBytes = thumbnailRecord.getRawBytes();
        if (rawBytes != null) {
            statement.bindBlob(8, rawBytes);
        }
        // getLastModifiedAt must be non-null, or getTime throws; readEntity rebuilds the Date from
        // these milliseconds.
        statement.bindLong(9, thumbnailRecord.getLastModifiedAt().getTime());
    }

    /**
     * Null-safe lookup used by getKey and hasKey.
     */
    public Long keyOf(ThumbnailRecord thumbnailRecord) {
        if (thumbnailRecord != null) {
            return thumbnailRecord.getKey();
        }
        return null;
    }

    // Column descriptors: ordinal, type, property name, primary key flag, column name
    public static class Properties {
        /**
         * Across the declarations and the static block, ordinals 0 to 8 each occur once and must
         * match the cursor offsets in readEntity and the bind slots minus one.
         */
        public static final Property created = new Property(8, Date.class, StringDecoder.decode(-77288388601907L), false, StringDecoder.decode(-77490252064819L));
        public static final Property data = new Property(5, byte[].class, StringDecoder.decode(-77709295396915L), false, StringDecoder.decode(-77679230625843L));
        public static final Property id;
        public static final Property mimeType;
        public static final Property name;
        public static final Property path;
        public static final Property preview;
        public static final Property thumbnail;
        public static final Property url;

        static {
            // The only descriptor with the primary-key flag set.
            id = new Property(0, Long.class, StringDecoder.decode(-77825259513907L), true, StringDecoder.decode(-78061482715187L));
            // A single local reference to String.class is reused for the four text descriptors.
            Class<String> stringClass = String.class;
            name = new Property(1, stringClass, StringDecoder.decode(-77997058205747L), false, StringDecoder.decode(-77971288401971L));
            url = new Property(2, stringClass, StringDecoder.decode(-77945518598195L), false, StringDecoder.decode(-77619101083699L));
            path = new Property(3, stringClass, StringDecoder.decode(-77567561476147L), false, StringDecoder.decode(-77550381606963L));
            mimeType = new Property(4, stringClass, StringDecoder.decode(-77533201737779L), false, StringDecoder.decode(-77756540037171L));
            thumbnail = new Property(6, byte[].class, StringDecoder.decode(-77666345723955L), false, StringDecoder.decode(-77365698013235L));
            preview = new Property(7, byte[].class, StringDecoder.decode(-77339928209459L), false, StringDecoder.decode(-77314158405683L));
        }
    }

    @Override
    protected void readEntity(Cursor cursor, Object obj, int offset) {
        // Reads a fresh record and copies its fields onto the given instance, so callers keep the
        // same object.
        ThumbnailRecord thumbnailRecord = (ThumbnailRecord) obj;
        ThumbnailRecord read = readEntity(cursor, offset);
        thumbnailRecord.recordId = read.recordId;
        thumbnailRecord.name = read.name;
        thumbnailRecord.path = read.path;
        thumbnailRecord.mimeType = read.mimeType;
        thumbnailRecord.hash = read.hash;
        thumbnailRecord.previewBytes = read.previewBytes;
        thumbnailRecord.thumbBytes = read.thumbBytes;
        thumbnailRecord.rawBytes = read.rawBytes;
        thumbnailRecord.lastModifiedAt = read.lastModifiedAt;
    }

    @Override
    protected void bindValues(DatabaseStatement statement, Object obj) {
        // Requires the raw statement to be an Android SQLiteStatement; any other kind fails the
        // cast.
        bindEntity((SQLiteStatement) statement.getRawStatement(), (ThumbnailRecord) obj);
    }

    @Override
    protected boolean hasKey(Object obj) {
        // True only when the record's key is non-null.
        return keyOf((ThumbnailRecord) obj) != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
