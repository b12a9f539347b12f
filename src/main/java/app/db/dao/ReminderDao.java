/*
 * Lazily built singleton for the REMINDER change log. It inherits all of BaseDao's writes and
 * queries, and adds no filter.
 */
package app.db.dao;

import app.db.Reminder;
import app.db.ReminderRecordDao;

/**
 * Data access for the sync change log, with one lazily created shared instance.
 */
public class ReminderDao extends BaseDao<Object, Reminder, ReminderRecordDao> {

    static ReminderDao instance;

    public ReminderDao(ReminderRecordDao dao) {
        super(dao);
    }

    public static ReminderDao getInstance() {
        if (instance == null) {
            // Needs DatabaseHelper.open to have run; DatabaseHelper.reset clears instance so it is
            // rebuilt on the new session.
            instance = new ReminderDao(db.reminderRecordDao());
        }
        return instance;
    }
}
