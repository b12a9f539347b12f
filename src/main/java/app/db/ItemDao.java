/*
 * Maps Item objects to and from rows of a 14-column SQLite table for greenDAO. On write, both
 * bindValues overloads route to bindEntity, which clears the statement and fills slots 1 to 14. On
 * read, readEntity takes the same columns from the cursor at offset to offset+13 and builds a new
 * Item, and the in-place overload copies that result onto an existing Item. After an insert,
 * updateKeyAfterInsert hands the row key to applyKey, which stores it on the item, and getKey and
 * hasKey read it back through keyOf.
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
 * DAO for Item rows. The 14 ordinals in Properties set both the cursor offsets in readEntity and the bind
 * slots (ordinal+1) in bindEntity.
 */
public class ItemDao extends AbstractDao {
    public static final String TABLENAME = StringDecoder.decode(-62977557571635L);
    public static Class entityClass = Properties.class;

    public ItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        // The three decoded parts are joined with no separator, so any spacing must already be
        // inside them; ifNotExists only chooses which middle part is used.
        database.execSQL(StringDecoder.decode(-69922519689267L) + (ifNotExists ? StringDecoder.decode(-70266117072947L) : StringDecoder.decode(-69935404591155L)) + StringDecoder.decode(-69862390147123L));
    }

    @Override
    public Item readEntity(Cursor cursor, int offset) {
        // Only the key column is checked for NULL among the first four, because name, url and
        // count are treated as required.
        Long id = cursor.isNull(offset) ? null : Long.valueOf(cursor.getLong(offset));
        String name = cursor.getString(offset + 1);
        String url = cursor.getString(offset + 2);
        int count = cursor.getInt(offset + 3);
        String preview = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        Integer priority = cursor.isNull(offset + 5) ? null : Integer.valueOf(cursor.getInt(offset + 5));
        Integer rating = cursor.isNull(offset + 6) ? null : Integer.valueOf(cursor.getInt(offset + 6));
        int order = cursor.getInt(offset + 7);
        int position = cursor.getInt(offset + 8);
        String tag = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        // Booleans come back as shorts, and any non-zero value counts as true, for example 1 gives
        // true and 0 gives false.
        boolean active = cursor.getShort(offset + 10) != 0;
        boolean favorite = cursor.getShort(offset + 11) != 0;
        String note = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        // Milliseconds written by bindEntity from getDate().getTime().
        long dateMillis = cursor.getLong(offset + 13);
        return new Item(id, name, url, count, preview, priority, rating, order, position, tag, active, favorite, note, new Date(dateMillis));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column at offset without building an Item, returning null when that
        // column is NULL.
        return cursor.isNull(offset) ? null : Long.valueOf(cursor.getLong(offset));
    }

    /**
     * Stores the key on the item and returns it boxed; this is reached through
     * updateKeyAfterInsert.
     */
    protected Long applyKey(Item item, long key) {
        item.assignId(Long.valueOf(key));
        return Long.valueOf(key);
    }

    @Override
    protected void bindValues(SQLiteStatement statement, Object obj) {
        bindEntity(statement, (Item) obj);
    }

    @Override
    public Object getKey(Object obj) {
        return keyOf((Item) obj);
    }

    @Override
    protected Object updateKeyAfterInsert(Object obj, long key) {
        return applyKey((Item) obj, key);
    }

    protected void bindEntity(SQLiteStatement statement, Item item) {
        // Clearing first means a slot skipped for a null value stays NULL instead of keeping a
        // value from the previous item when the statement is reused.
        statement.clearBindings();
        Long key = item.getKey();
        if (key != null) {
            // With no key, slot 1 stays NULL after clearBindings.
            statement.bindLong(1, key.longValue());
        }
        statement.bindString(2, item.getName());
        statement.bindString(3, item.getUrl());
        // int fields are widened to long for bindLong.
        statement.bindLong(4, item.getCount());
        String preview = item.getPreview();
        if (preview != null) {
            statement.bindString(5, preview);
        }
        Integer priority = item.getPriority();
        if (priority != null) {
            // Optional values are bound only when present. Missing ones stay NULL, which readEntity turns
            // back into null.
            statement.bindLong(6, priority.intValue());
        }
        Integer rating = item.getRating();
        if (rating != null) {
            statement.bindLong(7, rating.intValue());
        }
        // order and position are primitives and are always bound, so they can never be stored as
        // NULL from here.
        statement.bindLong(8, item.getOrder());
        statement.bindLong(9, item.getPosition());
        String tag = item.getTag();
        if (tag != null) {
            statement.bindString(10, tag);
        }
        // Stored as 1/0 to match the getShort != 0 check in readEntity.
        statement.bindLong(11, item.isActive() ? 1L : 0L);
        statement.bindLong(12, item.isFavorite() ? 1L : 0L);
        String note = item.getNote();
        if (note != null) {
            statement.bindString(13, note);
        }
        // getDate must not return null, or getTime throws.
        statement.bindLong(14, item.getDate().getTime());
    }

    /**
     * Null-safe, so getKey returns null for a null object instead of throwing.
     */
    public Long keyOf(Item item) {
        if (item != null) {
            return item.getKey();
        }
        return null;
    }

    // Column descriptors: ordinal, type, property name, primary key flag, column name
    public static class Properties {
        /**
         * The first argument is the ordinal. It must equal the offset used in readEntity and be one less
         * than the bind slot.
         */
        public static final Property active = new Property(10, Boolean.TYPE, StringDecoder.decode(-74415055480883L), false, StringDecoder.decode(-74049983260723L));
        public static final Property count = new Property(3, Integer.TYPE, StringDecoder.decode(-73229644507187L), false, StringDecoder.decode(-73199579736115L));
        public static final Property date = new Property(13, Date.class, StringDecoder.decode(-84645667579955L), false, StringDecoder.decode(-84589833005107L));
        public static final Property favorite = new Property(11, Boolean.TYPE, StringDecoder.decode(-73946904045619L), false, StringDecoder.decode(-74084342999091L));
        /**
         * id, name and url are assigned in the static block, and their ordinals 0, 1 and 2
         * complete the range 0 to 13, each ordinal used exactly once.
         */
        public static final Property id;
        public static final Property name;
        public static final Property note = new Property(12, String.class, StringDecoder.decode(-73925429209139L), false, StringDecoder.decode(-84521113528371L));
        public static final Property order = new Property(7, Integer.TYPE, StringDecoder.decode(-72692773595187L), false, StringDecoder.decode(-72830212548659L));
        public static final Property position = new Property(8, Integer.TYPE, StringDecoder.decode(-74586854172723L), false, StringDecoder.decode(-74737178028083L));
        public static final Property preview = new Property(4, String.class, StringDecoder.decode(-73156630063155L), false, StringDecoder.decode(-73126565292083L));
        /**
         * Boxed Integer.class rather than Integer.TYPE, matching the isNull checks in readEntity
         * and the null-guarded binds in bindEntity.
         */
        public static final Property priority = new Property(5, Integer.class, StringDecoder.decode(-73388558297139L), false, StringDecoder.decode(-73281184114739L));
        public static final Property rating = new Property(6, Integer.class, StringDecoder.decode(-72898932025395L), false, StringDecoder.decode(-73079320651827L));
        public static final Property tag = new Property(9, String.class, StringDecoder.decode(-74307681298483L), false, StringDecoder.decode(-74230371887155L));
        public static final Property url;

        static {
            // The only descriptor with the primary-key flag set.
            id = new Property(0, Long.class, StringDecoder.decode(-73487342544947L), true, StringDecoder.decode(-73448687839283L));
            name = new Property(1, String.class, StringDecoder.decode(-73397148231731L), false, StringDecoder.decode(-73646256334899L));
            url = new Property(2, String.class, StringDecoder.decode(-73620486531123L), false, StringDecoder.decode(-73568946923571L));
        }
    }

    /**
     * Fills an existing Item in place by reading a fresh Item and copying all 14 fields. Callers
     * holding that instance therefore see the row's values.
     */
    @Override
    protected void readEntity(Cursor cursor, Object obj, int offset) {
        Item item = (Item) obj;
        Item read = readEntity(cursor, offset);
        item.id = read.id;
        item.name = read.name;
        item.url = read.url;
        item.count = read.count;
        item.preview = read.preview;
        item.priority = read.priority;
        item.rating = read.rating;
        item.order = read.order;
        item.position = read.position;
        item.tag = read.tag;
        item.active = read.active;
        item.favorite = read.favorite;
        item.note = read.note;
        item.date = read.date;
    }

    @Override
    protected void bindValues(DatabaseStatement statement, Object obj) {
        // The cast requires the wrapped raw statement to be an Android SQLiteStatement; any other
        // kind throws ClassCastException.
        bindEntity((SQLiteStatement) statement.getRawStatement(), (Item) obj);
    }

    @Override
    protected boolean hasKey(Object obj) {
        // True only when the item's id is non-null.
        return keyOf((Item) obj) != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
