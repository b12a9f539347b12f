/*
 * Maps Reminder to the REMINDER table for greenDAO. The Properties ordinals, the CREATE TABLE
 * column list, the bind indexes in bindEntity and the cursor offsets in readEntity follow the same
 * order, and all four must change together. AbstractDao calls these hooks for inserts, updates,
 * loads and key handling.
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
 * DAO for the Reminder rows of the sync change log.
 */
public class ReminderRecordDao extends AbstractDao {
    public static final String TABLENAME = "REMINDER";

    public static class Properties {
        /**
         * The primary key; hasKey and readKey check it for null to tell new rows from stored ones.
         */
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property message = new Property(1, String.class, "message", false, "MESSAGE");
        public static final Property refId = new Property(2, Long.class, "refId", false, "REF_ID");
        public static final Property createdAt = new Property(3, Date.class, "createdAt", false, "CREATED_AT");
    }

    public ReminderRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Every column other than _id may be NULL, so a Reminder with no fields set can still be
        // inserted.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"MESSAGE\" TEXT,"
                + "\"REF_ID\" INTEGER,"
                + "\"CREATED_AT\" INTEGER);");
    }

    protected void bindEntity(SQLiteStatement stmt, Reminder entity) {
        // Clearing the reused statement makes every null field below store NULL instead of a value
        // left from the previous bind.
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        if (entity.message != null) {
            stmt.bindString(2, entity.message);
        }
        if (entity.refId != null) {
            stmt.bindLong(3, entity.refId);
        }
        if (entity.createdAt != null) {
            // Stored as epoch milliseconds; readEntity rebuilds the Date with new Date(long).
            stmt.bindLong(4, entity.createdAt.getTime());
        }
    }

    @Override
    public Reminder readEntity(Cursor cursor, int offset) {
        Reminder entity = new Reminder();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Object obj, int offset) {
        Reminder entity = (Reminder) obj;
        // The cursor positions run from offset to offset + 3, in the same order as the Properties
        // ordinals.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.message = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.refId = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        entity.createdAt = cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindEntity(stmt, (Reminder) entity);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Object entity) {
        bindEntity((SQLiteStatement) stmt.getRawStatement(), (Reminder) entity);
    }

    @Override
    public Object getKey(Object entity) {
        // Null for a null entity; otherwise the id, which is still null until the row is inserted.
        return entity != null ? ((Reminder) entity).id : null;
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        ((Reminder) entity).id = rowId;
        return rowId;
    }

    @Override
    protected boolean hasKey(Object entity) {
        return ((Reminder) entity).id != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
