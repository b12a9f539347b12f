/*
 * Gives each test a fresh app database. It closes the helper, deletes the database file and
 * recreates it with one table per entity. It then stamps the schema version, closes the file and
 * has DatabaseHelper.reset reopen it. After open(), stored() returns a cacheless session over the
 * helper's writable database, so tests can read back exactly what the app wrote.
 */
package app.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.db.AttachmentDataDao;
import app.db.DaoMaster;
import app.db.DaoSession;
import app.db.ItemDao;
import app.db.MediaDao;
import app.db.ReminderRecordDao;
import app.db.TaskRecordDao;
import app.db.UsageStatsDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;
import org.robolectric.RuntimeEnvironment;

import strings.StringDecoder;

/**
 * Test fixture, not a test. The app's tables are made by hidden CREATE TABLE statements, so
 * DatabaseHelper cannot create them (README "Known limits"). This writes the app's database file
 * (the name DatabaseHelper opens) with one table per DAO, built from that DAO's Properties (the two
 * new tables through their own createTable), at the schema version, and then lets
 * DatabaseHelper.reset open it as the app does. The app's SQL is not touched.
 */
public final class AppDatabaseFixture {

    private AppDatabaseFixture() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void open() {
        // The helper's connection is closed first, before the file is deleted and rebuilt
        // underneath it.
        DatabaseHelper.close();
        String name = StringDecoder.decode(-116510029948979L);
        context().deleteDatabase(name);
        SQLiteDatabase db = context().openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        for (Class dao : new Class[]{ItemDao.class, MediaDao.class, TaskRecordDao.class, UsageStatsDao.class}) {
            createTable(db, dao);
        }
        AttachmentDataDao.createTable(db, false);
        ReminderRecordDao.createTable(db, false);
        // The version is the one the generated DaoMaster declares. The helper opens the file at
        // the schema version it is built for.
        db.setVersion(DaoMaster.SCHEMA_VERSION);
        db.close();
        // The helper is reopened only after the file is complete and closed, so its session sees
        // every table.
        DatabaseHelper.reset(context());
    }

    static void createTable(SQLiteDatabase db, Class daoClass) {
        DaoConfig config = new DaoConfig(new StandardDatabase(db), daoClass);
        StringBuilder sql = new StringBuilder("CREATE TABLE \"" + config.tablename + "\" (");
        for (Property p : config.properties) {
            // Only ordinal 0 skips the comma, so the properties must come in ordinal order
            // starting at 0. For example, a String property becomes "col" TEXT and a byte[]
            // becomes BLOB. Every other type, such as Long, Boolean or Date, becomes INTEGER. The
            // key property also gets PRIMARY KEY AUTOINCREMENT.
            sql.append(p.ordinal == 0 ? "" : ",").append('"').append(p.columnName).append("\" ")
                    .append(p.type == String.class ? "TEXT" : p.type == byte[].class ? "BLOB" : "INTEGER")
                    .append(p.primaryKey ? " PRIMARY KEY AUTOINCREMENT" : "");
        }
        db.execSQL(sql.append(')').toString());
    }

    /** A session without identity scope on the open database: what is stored, read anew. */
    public static DaoSession stored() {
        // With IdentityScopeType.None, every load builds a new object from the row instead of
        // returning one cached by the app's session.
        return new DaoMaster(DatabaseHelper.getInstance().getWritableDatabase()).newSession(IdentityScopeType.None);
    }
}
