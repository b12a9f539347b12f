/*
 * Maps UsageStats objects to one SQLite table for greenDAO's AbstractDao. bindEntity fills an
 * insert or update statement, readEntity rebuilds an object from cursor columns starting at an
 * offset, and assignKey stores the row id after an insert. The Object-typed overrides cast and
 * forward to these typed helpers. Interval bounds are plain long columns, while the seen dates are
 * stored as epoch milliseconds.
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
 * Column n is bind index n + 1 and cursor position offset + n. Keep the properties, bindEntity and
 * readEntity in step.
 */
public class UsageStatsDao extends AbstractDao {
    /**
     * Ordinals 0 to 5 follow the constructor order. id is the only primary key, and the names come
     * from StringDecoder.a calls.
     */
    public static class Properties {
        public static final Property id = new Property(0, Long.class, StringDecoder.a(-65215235532851L), true, StringDecoder.a(-65159400958003L));
        public static final Property startTime = new Property(1, long.class, StringDecoder.a(-65365559388211L), false, StringDecoder.a(-65331199649843L));
        public static final Property endTime = new Property(2, long.class, StringDecoder.a(-65283955009587L), false, StringDecoder.a(-64931767691315L));
        public static final Property label = new Property(3, String.class, StringDecoder.a(-65120746252339L), false, StringDecoder.a(-65094976448563L));
        public static final Property firstSeenAt = new Property(4, Date.class, StringDecoder.a(-65069206644787L), false, StringDecoder.a(-65017667037235L));
        public static final Property lastSeenAt = new Property(5, Date.class, StringDecoder.a(-75690660767795L), false, StringDecoder.a(-75617646323763L));
    }

    public static final String TABLENAME = StringDecoder.a(-86763086456883L);
    public static Class entityClass = Properties.class;

    /**
     * Joins three StringDecoder.a fragments, picking the middle one by ifNotExists, and runs the
     * result in one execSQL call.
     */
    public static void createTable(SQLiteDatabase sqLiteDatabase, boolean ifNotExists) {
        String ifClause = StringDecoder.a(ifNotExists ? -85543315744819L : -85745179207731L);
        sqLiteDatabase.execSQL(StringDecoder.a(-85749474175027L) + ifClause + StringDecoder.a(-85689344632883L));
    }

    /**
     * clearBindings runs first so that a null key or label leaves its slot NULL instead of keeping
     * the previous entity's value.
     */
    protected void bindEntity(SQLiteStatement stmt, UsageStats entity) {
        stmt.clearBindings();
        Long id = entity.getKey();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getEndTime());
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(4, label);
        }
        // The seen dates have no null check, so a null firstSeenAt or lastSeenAt throws
        // NullPointerException here. A lastSeenAt one minute after the epoch binds as 60000.
        stmt.bindLong(5, entity.getFirstSeenAt().getTime());
        stmt.bindLong(6, entity.getLastSeenAt().getTime());
    }

    public UsageStatsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public UsageStats readEntity(Cursor cursor, int offset) {
        // The reading order differs from the column order, but each value is taken by position, so
        // only the offsets must match the binds. For example, with offset 2, endTime comes from
        // cursor column 4.
        long startTime = cursor.getLong(offset + 1);
        long endTime = cursor.getLong(offset + 2);
        Long key = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        String label = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        Date firstSeenAt = new Date(cursor.getLong(offset + 4));
        Date lastSeenAt = new Date(cursor.getLong(offset + 5));
        return new UsageStats(key, startTime, endTime, label, firstSeenAt, lastSeenAt);
    }

    /**
     * Writes the row id through setKey and returns it boxed, so hasKey becomes true after an
     * insert.
     */
    protected Long assignKey(UsageStats entity, long rowId) {
        entity.setKey(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for one that has not been inserted yet.
     */
    public Long keyOf(UsageStats entity) {
        return entity != null ? entity.getKey() : null;
    }

    /**
     * Each of bindValues, getKey and updateKeyAfterInsert casts to UsageStats, so other types throw ClassCastException.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Object value) {
        bindEntity(stmt, (UsageStats) value);
    }

    @Override
    public Object getKey(Object value) {
        return keyOf((UsageStats) value);
    }

    @Override
    protected Object updateKeyAfterInsert(Object value, long rowId) {
        return assignKey((UsageStats) value, rowId);
    }

    /**
     * Refreshes an existing object by reading a new one and copying all six stored fields onto it.
     */
    @Override
    protected void readEntity(Cursor cursor, Object obj, int offset) {
        UsageStats entity = (UsageStats) obj;
        UsageStats read = readEntity(cursor, offset);
        entity.key = read.key;
        entity.startTime = read.startTime;
        entity.endTime = read.endTime;
        entity.label = read.label;
        entity.firstSeenAt = read.firstSeenAt;
        entity.lastSeenAt = read.lastSeenAt;
    }

    /**
     * Casts the wrapper's raw statement to SQLiteStatement, so any other raw type throws
     * ClassCastException.
     */
    @Override
    protected void bindValues(DatabaseStatement statement, Object obj) {
        bindEntity((SQLiteStatement) statement.getRawStatement(), (UsageStats) obj);
    }

    @Override
    protected boolean hasKey(Object obj) {
        return keyOf((UsageStats) obj) != null;
    }

    /**
     * Returning true lets AbstractDao write keys and reread values back into existing objects.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
