/*
 * Maps TaskRecord objects to one SQLite table for greenDAO's AbstractDao. Writes go through
 * bindEntity, which fills a prepared statement by bind index. Reads go through readEntity, which
 * rebuilds a record from consecutive cursor columns starting at an offset, and the Object-typed
 * overrides cast and forward to these helpers and to assignKey and keyOf. Column n in Properties
 * is bind index n + 1 and cursor position offset + n, so adding or moving a column means changing
 * Properties, bindEntity, readEntity and the table-creation string together. Dates are stored as
 * epoch milliseconds and booleans as 1 or 0.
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

public class TaskRecordDao extends AbstractDao {

    /**
     * Ordinals run 0 to 21 without gaps and follow the TaskRecord constructor order. The fourth
     * argument marks id as the only primary key, and the names come from StringDecoder.a calls.
     */
    public static class Properties {
        public static final Property id = new Property(0, Long.class, StringDecoder.a(-80208966363187L), true, StringDecoder.a(-80174606624819L));
        public static final Property byteCount = new Property(1, long.class, StringDecoder.a(-80127361984563L), false, StringDecoder.a(-79813829371955L));
        public static final Property parentId = new Property(2, Long.class, StringDecoder.a(-79762289764403L), false, StringDecoder.a(-79959858260019L));
        public static final Property title = new Property(3, String.class, StringDecoder.a(-79873958914099L), false, StringDecoder.a(-79573311203379L));
        public static final Property createdAt = new Property(4, Date.class, StringDecoder.a(-79547541399603L), false, StringDecoder.a(-79504591726643L));
        public static final Property updatedAt = new Property(5, Date.class, StringDecoder.a(-79448757151795L), false, StringDecoder.a(-79680685385779L));
        public static final Property dueAt = new Property(6, Date.class, StringDecoder.a(-79642030680115L), false, StringDecoder.a(-79607670941747L));
        public static final Property expiresAt = new Property(7, Date.class, StringDecoder.a(-79285548394547L), false, StringDecoder.a(-79251188656179L));
        public static final Property body = new Property(8, String.class, StringDecoder.a(-79221123885107L), false, StringDecoder.a(-79195354081331L));
        public static final Property url = new Property(9, String.class, StringDecoder.a(-79169584277555L), false, StringDecoder.a(-79388627609651L));
        public static final Property path = new Property(10, String.class, StringDecoder.a(-79349972903987L), false, StringDecoder.a(-81183923939379L));
        public static final Property groupId = new Property(11, Long.class, StringDecoder.a(-81102319560755L), false, StringDecoder.a(-81231168579635L));
        public static final Property scheduledAt = new Property(12, Date.class, StringDecoder.a(-81067959822387L), false, StringDecoder.a(-80990650411059L));
        public static final Property author = new Property(13, String.class, StringDecoder.a(-80629873158195L), false, StringDecoder.a(-80582628517939L));
        public static final Property summary = new Property(14, String.class, StringDecoder.a(-80552563746867L), false, StringDecoder.a(-80775902046259L));
        public static final Property notes = new Property(15, String.class, StringDecoder.a(-80724362438707L), false, StringDecoder.a(-80367880153139L));
        public static final Property flagged = new Property(16, boolean.class, StringDecoder.a(-80290570741811L), false, StringDecoder.a(-80509614073907L));
        public static final Property pinned = new Property(17, boolean.class, StringDecoder.a(-80440894597171L), false, StringDecoder.a(-80402239891507L));
        public static final Property archived = new Property(18, boolean.class, StringDecoder.a(-82304910403635L), false, StringDecoder.a(-82270550665267L));
        public static final Property startedAt = new Property(19, Date.class, StringDecoder.a(-82236190926899L), false, StringDecoder.a(-82459529226291L));
        public static final Property finishedAt = new Property(20, Date.class, StringDecoder.a(-82395104716851L), false, StringDecoder.a(-82347860076595L));
        public static final Property lastViewedAt = new Property(21, Date.class, StringDecoder.a(-82012852627507L), false, StringDecoder.a(-81939838183475L));
    }

    public static final String TABLENAME = StringDecoder.a(-71996988893235L);
    public static Class entityClass = Properties.class;

    /**
     * Builds the statement by joining three StringDecoder.a fragments, with the middle one chosen
     * by ifNotExists, and runs the result in a single execSQL call.
     */
    public static void createTable(SQLiteDatabase sqLiteDatabase, boolean ifNotExists) {
        String ifClause = StringDecoder.a(ifNotExists ? -77228259059763L : -77155244615731L);
        sqLiteDatabase.execSQL(StringDecoder.a(-77159539583027L) + ifClause + StringDecoder.a(-79023555389491L));
    }

    /**
     * clearBindings comes first because nullable fields are skipped rather than bound. Without it,
     * a reused statement would keep the previous record's value in those slots instead of NULL.
     */
    protected void bindEntity(SQLiteStatement stmt, TaskRecord entity) {
        stmt.clearBindings();
        // A null id leaves slot 1 NULL, which is how a record that has no key yet gets written.
        Long id = entity.getRecordNumber();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getByteCount());
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(3, parentId);
        }
        stmt.bindString(4, entity.getTitle());
        // Dates become epoch milliseconds; for example, a createdAt one second after the epoch
        // binds as 1000. createdAt, dueAt, startedAt, finishedAt and the view time are bound with
        // no null check.
        stmt.bindLong(5, entity.getCreatedAt().getTime());
        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(6, updatedAt.getTime());
        }
        stmt.bindLong(7, entity.getDueAt().getTime());
        Date expiresAt = entity.getExpiresAt();
        if (expiresAt != null) {
            stmt.bindLong(8, expiresAt.getTime());
        }
        stmt.bindString(9, entity.getBody());
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(10, url);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(11, path);
        }
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(12, groupId);
        }
        Date scheduledAt = entity.getScheduledAt();
        if (scheduledAt != null) {
            stmt.bindLong(13, scheduledAt.getTime());
        }
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(14, author);
        }
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(15, summary);
        }
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(16, notes);
        }
        // Booleans bind as 1 or 0, and readEntity turns any nonzero short back into true.
        stmt.bindLong(17, entity.isFlagged() ? 1L : 0L);
        stmt.bindLong(18, entity.isPinned() ? 1L : 0L);
        stmt.bindLong(19, entity.isArchived() ? 1L : 0L);
        stmt.bindLong(20, entity.getStartedAt().getTime());
        stmt.bindLong(21, entity.getFinishedAt().getTime());
        // The last-viewed time is read through getViewTime, which returns the same field as
        // getModifiedAt.
        stmt.bindLong(22, entity.getViewTime().getTime());
    }

    public TaskRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The key is the first column of the entity at offset, and a NULL there yields null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    /**
     * Reads column n at offset + n. With offset 0, title comes from cursor column 3; if the
     * record's columns start after 5 columns of another table, offset 5 reads title from column 8.
     * Nullable columns are checked with isNull first, and the others are read directly.
     */
    @Override
    public TaskRecord readEntity(Cursor cursor, int offset) {
        Long recordId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        long byteCount = cursor.getLong(offset + 1);
        Long parentId = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        String title = cursor.getString(offset + 3);
        long createdMillis = cursor.getLong(offset + 4);
        Date createdAt = new Date(createdMillis);
        Date updatedAt = null;
        if (!cursor.isNull(offset + 5)) {
            long updatedMillis = cursor.getLong(offset + 5);
            updatedAt = new Date(updatedMillis);
        }
        long dueMillis = cursor.getLong(offset + 6);
        Date dueAt = new Date(dueMillis);
        Date expiresAt = null;
        if (!cursor.isNull(offset + 7)) {
            long expiresMillis = cursor.getLong(offset + 7);
            expiresAt = new Date(expiresMillis);
        }
        String body = cursor.getString(offset + 8);
        String url = null;
        if (!cursor.isNull(offset + 9)) {
            url = cursor.getString(offset + 9);
        }
        String path = null;
        if (!cursor.isNull(offset + 10)) {
            path = cursor.getString(offset + 10);
        }
        Long groupId = null;
        if (!cursor.isNull(offset + 11)) {
            groupId = cursor.getLong(offset + 11);
        }
        Date scheduledAt = null;
        if (!cursor.isNull(offset + 12)) {
            long scheduledMillis = cursor.getLong(offset + 12);
            scheduledAt = new Date(scheduledMillis);
        }
        String author = null;
        if (!cursor.isNull(offset + 13)) {
            author = cursor.getString(offset + 13);
        }
        String summary = null;
        if (!cursor.isNull(offset + 14)) {
            summary = cursor.getString(offset + 14);
        }
        String notes = null;
        if (!cursor.isNull(offset + 15)) {
            notes = cursor.getString(offset + 15);
        }
        // Nonzero means true, so 1 reads as true and 0 as false.
        boolean flagged = cursor.getShort(offset + 16) != 0;
        boolean pinned = cursor.getShort(offset + 17) != 0;
        boolean archived = cursor.getShort(offset + 18) != 0;
        long startedMillis = cursor.getLong(offset + 19);
        Date startedAt = new Date(startedMillis);
        long finishedMillis = cursor.getLong(offset + 20);
        Date finishedAt = new Date(finishedMillis);
        long viewedMillis = cursor.getLong(offset + 21);
        Date lastViewedAt = new Date(viewedMillis);
        // The arguments go in column order to the 22-argument constructor, which leaves the
        // in-memory collections and flags at their initial values.
        return new TaskRecord(recordId, byteCount, parentId, title, createdAt,
                updatedAt, dueAt, expiresAt, body, url, path, groupId,
                scheduledAt, author, summary, notes, flagged, pinned, archived,
                startedAt, finishedAt, lastViewedAt);
    }

    /**
     * Stores the new row id through assignRecordId and returns it boxed; for example, rowId 42
     * sets recordId to 42 and returns 42.
     */
    protected Long assignKey(TaskRecord entity, long rowId) {
        entity.assignRecordId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for one that has not been inserted yet.
     */
    public Long keyOf(TaskRecord entity) {
        return entity != null ? entity.getRecordNumber() : null;
    }

    /**
     * bindValues, getKey and updateKeyAfterInsert cast their Object argument to TaskRecord, so any other type throws
     * ClassCastException.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Object value) {
        bindEntity(stmt, (TaskRecord) value);
    }

    @Override
    public Object getKey(Object value) {
        return keyOf((TaskRecord) value);
    }

    @Override
    protected Object updateKeyAfterInsert(Object value, long rowId) {
        return assignKey((TaskRecord) value, rowId);
    }

    /**
     * Refreshes an existing object: it reads a fresh record, then copies the 22 stored fields onto
     * the target. The collections, active and the screen flags on that object therefore survive
     * the reload.
     */
    @Override
    protected void readEntity(Cursor cursor, Object obj, int offset) {
        TaskRecord entity = (TaskRecord) obj;
        TaskRecord read = readEntity(cursor, offset);
        entity.recordId = read.recordId;
        entity.byteCount = read.byteCount;
        entity.parentId = read.parentId;
        entity.title = read.title;
        entity.createdAt = read.createdAt;
        entity.updatedAt = read.updatedAt;
        entity.dueAt = read.dueAt;
        entity.expiresAt = read.expiresAt;
        entity.body = read.body;
        entity.url = read.url;
        entity.path = read.path;
        entity.groupId = read.groupId;
        entity.scheduledAt = read.scheduledAt;
        entity.author = read.author;
        entity.summary = read.summary;
        entity.notes = read.notes;
        entity.flagged = read.flagged;
        entity.pinned = read.pinned;
        entity.archived = read.archived;
        entity.startedAt = read.startedAt;
        entity.finishedAt = read.finishedAt;
        entity.lastViewedAt = read.lastViewedAt;
    }

    /**
     * Unwraps greenDAO's statement wrapper and casts the raw statement to SQLiteStatement, so a
     * wrapper holding any other statement type throws ClassCastException.
     */
    @Override
    protected void bindValues(DatabaseStatement statement, Object obj) {
        bindEntity((SQLiteStatement) statement.getRawStatement(), (TaskRecord) obj);
    }

    /**
     * True once recordId is set, for example after an insert has passed through assignKey.
     */
    @Override
    protected boolean hasKey(Object obj) {
        return keyOf((TaskRecord) obj) != null;
    }

    /**
     * Returning true lets AbstractDao write keys and reread values back into existing entity
     * objects through updateKeyAfterInsert and the three-argument readEntity.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
