/*
 * Keeps a single open database and its DaoSession for the whole app. open builds the instance once
 * and points BaseDao.db at it. close releases the file and clears both references. reset closes
 * the database, opens it again, and drops every DAO singleton built on the old session.
 * runInTransaction and commit share the committed flag to mark a transaction successful once.
 */
package app.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.db.AttachmentDataDao;
import app.db.DaoMaster;
import app.db.DaoSession;
import app.db.Item;
import app.db.ItemDao;
import app.db.MediaDao;
import app.db.ReminderRecordDao;
import app.db.TaskRecordDao;
import app.db.UsageStatsDao;

import app.model.ColorOption;
import app.model.ThemeMode;

import strings.StringDecoder;

import java.util.Date;

/**
 * The one open database of the app and its DaoSession. open opens it once; close and reset
 * let the file be copied or replaced, and reset reopens it and drops the DAO singletons built on
 * the old session. BaseDao.db points at the open instance.
 */
public class DatabaseHelper {

    static DatabaseHelper instance;

    final Context context;
    final DaoMaster.OpenHelper helper;
    final DaoSession session;
    /**
     * True once commit has marked the current transaction; runInTransaction resets it at the start
     * of each one.
     */
    boolean committed;

    DatabaseHelper(Context context) {
        this.context = context;
        // The same file AppHelper copies for a backup.
        this.helper = new SettingsOpenHelper(context, StringDecoder.decode(-116510029948979L));
        // Opening the writable database here creates the file on first use, which runs
        // SettingsOpenHelper.onCreate before the session exists.
        this.session = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public static void open(Context context) {
        if (instance == null) {
            // Stores the application context, which outlives any activity passed in.
            instance = new DatabaseHelper(context.getApplicationContext());
            BaseDao.db = instance;
        }
    }

    public static void close() {
        if (instance != null) {
            // Closing the helper releases the database file; after this, BaseDao.db is null until
            // the next open.
            instance.helper.close();
            instance = null;
            BaseDao.db = null;
        }
    }

    public static void reset(Context context) {
        // Close must come first; otherwise open would see the old instance and do nothing.
        close();
        open(context);
        // These singletons keep DAOs from the old session, so they are dropped and each rebuilds
        // on its next getInstance.
        AlarmDao.instance = null;
        AttachmentDao.instance = null;
        ReminderDao.instance = null;
        TaskDao.reset();
        HistoryDao.resetInstance();
        SettingDao.resetInstance();
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    /**
     * Runs the task in one transaction, which is kept when the task returns without throwing.
     */
    public void runInTransaction(Runnable runnable) {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            // Reset first, so a commit in an earlier transaction does not block this one.
            committed = false;
            runnable.run();
            // Reached only if run returns normally; a call to commit inside the task has already
            // marked success, and this call then does nothing.
            commit();
        } finally {
            // endTransaction keeps the changes only if setTransactionSuccessful was called;
            // otherwise everything since beginTransaction is rolled back.
            database.endTransaction();
        }
    }

    /**
     * Marks the running transaction successful; a second call in the same transaction does nothing.
     */
    public void commit() {
        if (!committed) {
            getWritableDatabase().setTransactionSuccessful();
            committed = true;
        }
    }

    public static DatabaseHelper getInstance() {
        return instance;
    }

    public DaoSession getSession() {
        return session;
    }

    public ItemDao itemDao() {
        return session.getItemDao();
    }

    public MediaDao mediaDao() {
        return session.getMediaDao();
    }

    public TaskRecordDao taskRecordDao() {
        return session.getTaskRecordDao();
    }

    public UsageStatsDao usageStatsDao() {
        return session.getUsageStatsDao();
    }

    public AttachmentDataDao attachmentDataDao() {
        return session.getAttachmentDataDao();
    }

    public ReminderRecordDao reminderRecordDao() {
        return session.getReminderRecordDao();
    }

    /**
     * A new database also gets the settings row, which the app reads at every start.
     */
    static class SettingsOpenHelper extends DaoMaster.OpenHelper {
        SettingsOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            super.onCreate(db);
            // The row is created with a null id, so the insert assigns its key, and with new
            // Date() as its stamp.
            Item settings = new Item(null, ThemeMode.LIGHT.value(), ColorOption.DEFAULT.value(), 20, null, null, null, 0, 0, null, false, false, null, new Date());
            // Uses the database handed to onCreate, because this runs inside the constructor's
            // getWritableDatabase call, before the helper's session exists.
            new DaoMaster(db).newSession().getItemDao().insert(settings);
        }
    }
}
