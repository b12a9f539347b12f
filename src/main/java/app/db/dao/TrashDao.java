/*
 * Restores and empties the trash. restore writes the archived flag and stamp with raw SQL and
 * updates the record in memory to match. clear loads the ids of the trashed events and deletes
 * each one through TaskDao.
 */
package app.db.dao;

import app.db.TaskRecord;
import app.db.TaskRecordDao;

import query.TaskQuery;

import java.util.ArrayList;
import java.util.Date;

/**
 * The trash: events whose archived flag is set (TaskDao.moveToTrash puts them there).
 */
public class TrashDao {

    static TrashDao instance;

    public static TrashDao getInstance() {
        if (instance == null) {
            instance = new TrashDao();
        }
        return instance;
    }

    /**
     * Takes the event out of the trash and stamps its modification time.
     */
    public void restore(TaskRecord record) {
        Date now = new Date();
        // This raw UPDATE bypasses BaseDao, so the modification stamp is set here by hand instead
        // of by updateEntity.
        String sql = "UPDATE \"" + TaskRecordDao.TABLENAME + "\" SET \"" + TaskRecordDao.Properties.archived.columnName
                + "\" = ?, \"" + TaskRecordDao.Properties.lastViewedAt.columnName + "\" = ? WHERE \""
                + TaskRecordDao.Properties.id.columnName + "\" = ?";
        // 0 clears the archived flag. The time goes in as epoch milliseconds, the form in which
        // greenDAO stores Date columns.
        BaseDao.db.getWritableDatabase().execSQL(sql, new Object[]{0, now.getTime(), record.recordId});
        // Keeps the caller's object in line with the row, since the session's cached entity is not
        // updated by the raw SQL.
        record.archived = false;
        record.lastViewedAt = now;
    }

    /**
     * Deletes every event in the trash, each with its attachments, as TaskDao.delete does.
     */
    public void clear() {
        TaskQuery query = new TaskQuery();
        query.columns = new ArrayList();
        // Only the id column is requested; each record is then passed to TaskDao.delete.
        query.columns.add(TaskRecordDao.Properties.id.columnName);
        // Selects the trashed events instead of the live ones.
        query.deleted = true;
        for (Object record : TaskDao.getInstance().query(query)) {
            TaskDao.getInstance().delete((TaskRecord) record);
        }
    }
}
