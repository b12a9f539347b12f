package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import strings.StringDecoder;

/**
 * Column n is bind index n + 1 and cursor position offset + n. Keep the properties, bindEntity and
 * r in step.
 */
public class UsageStatsDao extends M2.a_2 {
    public static class UsageStatsProperties {
        public static final M2.g_2 id = new M2.g_2(0, Long.class, StringDecoder.a(-65215235532851L), true, StringDecoder.a(-65159400958003L));
        public static final M2.g_2 startTime = new M2.g_2(1, long.class, StringDecoder.a(-65365559388211L), false, StringDecoder.a(-65331199649843L));
        public static final M2.g_2 endTime = new M2.g_2(2, long.class, StringDecoder.a(-65283955009587L), false, StringDecoder.a(-64931767691315L));
        public static final M2.g_2 label = new M2.g_2(3, String.class, StringDecoder.a(-65120746252339L), false, StringDecoder.a(-65094976448563L));
        public static final M2.g_2 firstSeenAt = new M2.g_2(4, Date.class, StringDecoder.a(-65069206644787L), false, StringDecoder.a(-65017667037235L));
        public static final M2.g_2 lastSeenAt = new M2.g_2(5, Date.class, StringDecoder.a(-75690660767795L), false, StringDecoder.a(-75617646323763L));
    }

    public static final String tableName = StringDecoder.a(-86763086456883L);
    public static Class entityClass = UsageStatsProperties.class;

    public static void createTable(SQLiteDatabase sqLiteDatabase, boolean ifNotExists) {
        String ifClause = StringDecoder.a(ifNotExists ? -85543315744819L : -85745179207731L);
        sqLiteDatabase.execSQL(StringDecoder.a(-85749474175027L) + ifClause + StringDecoder.a(-85689344632883L));
    }

    protected void bindEntity(SQLiteStatement stmt, UsageStats entity) {
        // Clears earlier bindings so a null key or label binds NULL instead of the previous row's
        // value.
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
        // Both dates are stored as epoch milliseconds and must be non-null, since a null here
        // throws from getTime.
        stmt.bindLong(5, entity.getFirstSeenAt().getTime());
        stmt.bindLong(6, entity.getLastSeenAt().getTime());
    }

    public UsageStatsDao(O2.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public Long s(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public UsageStats r(Cursor cursor, int offset) {
        // Columns are read by index, so reading key after the times changes nothing. Only key and
        // label are null-checked, matching the only fields bound conditionally.
        long startTime = cursor.getLong(offset + 1);
        long endTime = cursor.getLong(offset + 2);
        Long key = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        String label = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        Date firstSeenAt = new Date(cursor.getLong(offset + 4));
        Date lastSeenAt = new Date(cursor.getLong(offset + 5));
        return new UsageStats(key, startTime, endTime, label, firstSeenAt, lastSeenAt);
    }

    /**
     * Stores rowId as key and returns it.
     */
    protected Long assignKey(UsageStats entity, long rowId) {
        entity.setKey(rowId);
        return rowId;
    }

    public Long keyOf(UsageStats entity) {
        return entity != null ? entity.getKey() : null;
    }

    /**
     * Each of d, j and v casts to UsageStats, so other types throw ClassCastException.
     */
    @Override
    protected void d(SQLiteStatement stmt, Object value) {
        bindEntity(stmt, (UsageStats) value);
    }

    @Override
    public Object j(Object value) {
        return keyOf((UsageStats) value);
    }

    @Override
    protected Object v(Object value, long rowId) {
        return assignKey((UsageStats) value, rowId);
    }
}
