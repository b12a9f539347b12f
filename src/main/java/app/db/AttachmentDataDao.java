/*
 * Maps AttachmentData to the ATTACHMENT_DATA table for greenDAO. Four places must agree on column
 * order: the Properties ordinals, the CREATE TABLE column list, the bind indexes in bindEntity and
 * the cursor offsets in readEntity. Adding a column means changing all four together. AbstractDao
 * calls bindValues for inserts and updates, readEntity when loading rows, and updateKeyAfterInsert
 * to put the new row id back into the entity.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for AttachmentData rows. Column n is bind index n + 1 and cursor position offset + n. The
 * file itself is kept in the app's files by AttachmentDao.
 */
public class AttachmentDataDao extends AbstractDao {
    public static final String TABLENAME = "ATTACHMENT_DATA";

    public static class Properties {
        /**
         * The only primary-key property, so it is what getKey, hasKey and readKey work with; the
         * column is named _id, not ID.
         */
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property taskId = new Property(1, Long.class, "taskId", false, "TASK_ID");
        public static final Property name = new Property(2, String.class, "name", false, "NAME");
        public static final Property mimeType = new Property(3, String.class, "mimeType", false, "MIME_TYPE");
        public static final Property thumbnail = new Property(4, byte[].class, "thumbnail", false, "THUMBNAIL");
        /**
         * encrypted and position are primitives, so they can never be null; the table declares
         * both NOT NULL and bindEntity always binds them.
         */
        public static final Property encrypted = new Property(5, boolean.class, "encrypted", false, "ENCRYPTED");
        public static final Property position = new Property(6, int.class, "position", false, "POSITION");
        /**
         * Stored as an INTEGER of epoch milliseconds; bindEntity writes getTime() and readEntity
         * rebuilds the Date from it.
         */
        public static final Property modifiedAt = new Property(7, Date.class, "modifiedAt", false, "MODIFIED_AT");
    }

    public AttachmentDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"TASK_ID\" INTEGER,"
                + "\"NAME\" TEXT,"
                + "\"MIME_TYPE\" TEXT,"
                + "\"THUMBNAIL\" BLOB,"
                + "\"ENCRYPTED\" INTEGER NOT NULL,"
                + "\"POSITION\" INTEGER NOT NULL,"
                + "\"MODIFIED_AT\" INTEGER);");
    }

    protected void bindEntity(SQLiteStatement stmt, AttachmentData entity) {
        // Clearing first matters because the statement is reused. A null field is then simply left
        // unbound and stored as NULL, instead of keeping the value bound for the previous entity.
        stmt.clearBindings();
        if (entity.id != null) {
            // With a null id nothing is bound to _id, so SQLite assigns the next AUTOINCREMENT
            // value on insert.
            stmt.bindLong(1, entity.id);
        }
        if (entity.taskId != null) {
            stmt.bindLong(2, entity.taskId);
        }
        if (entity.name != null) {
            stmt.bindString(3, entity.name);
        }
        if (entity.mimeType != null) {
            stmt.bindString(4, entity.mimeType);
        }
        if (entity.thumbnail != null) {
            stmt.bindBlob(5, entity.thumbnail);
        }
        // Booleans become 1 or 0, which readEntity turns back into true or false with a non-zero
        // test.
        stmt.bindLong(6, entity.encrypted ? 1L : 0L);
        stmt.bindLong(7, entity.position);
        if (entity.modifiedAt != null) {
            stmt.bindLong(8, entity.modifiedAt.getTime());
        }
    }

    @Override
    public AttachmentData readEntity(Cursor cursor, int offset) {
        AttachmentData entity = new AttachmentData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Object obj, int offset) {
        AttachmentData entity = (AttachmentData) obj;
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.taskId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.mimeType = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.thumbnail = cursor.isNull(offset + 4) ? null : cursor.getBlob(offset + 4);
        // Read without an isNull check, because the column is NOT NULL.
        entity.encrypted = cursor.getShort(offset + 5) != 0;
        entity.position = cursor.getInt(offset + 6);
        entity.modifiedAt = cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindEntity(stmt, (AttachmentData) entity);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Object entity) {
        // Unwraps greenDAO's statement wrapper so both bindValues overloads share one binding
        // routine.
        bindEntity((SQLiteStatement) stmt.getRawStatement(), (AttachmentData) entity);
    }

    @Override
    public Object getKey(Object entity) {
        return entity != null ? ((AttachmentData) entity).id : null;
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        ((AttachmentData) entity).id = rowId;
        return rowId;
    }

    @Override
    protected boolean hasKey(Object entity) {
        return ((AttachmentData) entity).id != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
