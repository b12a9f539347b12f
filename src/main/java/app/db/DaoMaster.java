/*
 * Builds the greenDAO schema for the app's six tables. The constructor registers each DAO class so
 * that DaoConfig can read its table and properties. newSession then gives a DaoSession those
 * configs, and OpenHelper creates the tables on the first open of a new database file.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry point of the schema: registers every DAO class (DaoConfig reads each one's TABLENAME and
 * Properties) and creates the tables through each DAO's own createTable.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and the open helper; the helper compares it with the version
     * stored in the database file.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Each DAO issues its own CREATE TABLE. With ifNotExists false, a table that already exists
     * makes execSQL throw.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        ItemDao.createTable(db, ifNotExists);
        MediaDao.createTable(db, ifNotExists);
        TaskRecordDao.createTable(db, ifNotExists);
        UsageStatsDao.createTable(db, ifNotExists);
        AttachmentDataDao.createTable(db, ifNotExists);
        ReminderRecordDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // The raw Class cast lets the generic registerDaoClass accept DAOs declared with the raw
        // AbstractDao type.
        registerDaoClass((Class) ItemDao.class);
        registerDaoClass((Class) MediaDao.class);
        registerDaoClass((Class) TaskRecordDao.class);
        registerDaoClass((Class) UsageStatsDao.class);
        registerDaoClass((Class) AttachmentDataDao.class);
        registerDaoClass((Class) ReminderRecordDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope keeps one entity object per key for as long as the session lives, until
        // DaoSession.refresh clears it.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables when the database file is new.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the file has just been created, so every table is missing and no IF
            // NOT EXISTS is needed.
            createAllTables(db, false);
        }
    }
}
