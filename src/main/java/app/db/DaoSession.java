/*
 * Builds one greenDAO DAO per table for a single session. Each DAO gets a clone of its DaoConfig
 * from the master, with its own identity scope. Each DAO is registered under its entity class, so
 * the session's generic entity calls find the matching table. refresh clears all six scopes at
 * once. The getters hand out the same DAO instances for the whole life of the session.
 */
package app.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per table, each built on its own copy of the DaoConfig that DaoMaster collected.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are kept in fields so refresh can reach each DAO's identity scope after construction.
     */
    private final DaoConfig itemDaoConfig;
    private final DaoConfig mediaDaoConfig;
    private final DaoConfig taskRecordDaoConfig;
    private final DaoConfig usageStatsDaoConfig;
    private final DaoConfig attachmentDataDaoConfig;
    private final DaoConfig reminderRecordDaoConfig;

    private final ItemDao itemDao;
    private final MediaDao mediaDao;
    private final TaskRecordDao taskRecordDao;
    private final UsageStatsDao usageStatsDao;
    private final AttachmentDataDao attachmentDataDao;
    private final ReminderRecordDao reminderRecordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone keeps this session's cached entities separate from those of any other session
        // made from the same master.
        itemDaoConfig = daoConfigMap.get(ItemDao.class).clone();
        // Must run before the DAO is built, because the DAO takes its identity scope from the
        // config it is given.
        itemDaoConfig.initIdentityScope(type);
        mediaDaoConfig = daoConfigMap.get(MediaDao.class).clone();
        mediaDaoConfig.initIdentityScope(type);
        taskRecordDaoConfig = daoConfigMap.get(TaskRecordDao.class).clone();
        taskRecordDaoConfig.initIdentityScope(type);
        usageStatsDaoConfig = daoConfigMap.get(UsageStatsDao.class).clone();
        usageStatsDaoConfig.initIdentityScope(type);
        attachmentDataDaoConfig = daoConfigMap.get(AttachmentDataDao.class).clone();
        attachmentDataDaoConfig.initIdentityScope(type);
        reminderRecordDaoConfig = daoConfigMap.get(ReminderRecordDao.class).clone();
        reminderRecordDaoConfig.initIdentityScope(type);

        itemDao = new ItemDao(itemDaoConfig, this);
        mediaDao = new MediaDao(mediaDaoConfig, this);
        taskRecordDao = new TaskRecordDao(taskRecordDaoConfig, this);
        usageStatsDao = new UsageStatsDao(usageStatsDaoConfig, this);
        attachmentDataDao = new AttachmentDataDao(attachmentDataDaoConfig, this);
        reminderRecordDao = new ReminderRecordDao(reminderRecordDaoConfig, this);

        registerDao(Item.class, itemDao);
        // MediaDao is registered for ThumbnailRecord, so generic session calls on a
        // ThumbnailRecord are routed to it.
        registerDao(ThumbnailRecord.class, mediaDao);
        registerDao(TaskRecord.class, taskRecordDao);
        registerDao(UsageStats.class, usageStatsDao);
        registerDao(AttachmentData.class, attachmentDataDao);
        // Reminder entities go to ReminderRecordDao, the DAO for the REMINDER table.
        registerDao(Reminder.class, reminderRecordDao);
    }

    /**
     * Forgets the cached entities, so the next load reads every row again from the database.
     */
    public void refresh() {
        // Needed after the database is changed without going through these DAOs (for example by
        // raw SQL), since otherwise a load by key could return a stale cached object.
        itemDaoConfig.clearIdentityScope();
        mediaDaoConfig.clearIdentityScope();
        taskRecordDaoConfig.clearIdentityScope();
        usageStatsDaoConfig.clearIdentityScope();
        attachmentDataDaoConfig.clearIdentityScope();
        reminderRecordDaoConfig.clearIdentityScope();
    }

    public ItemDao getItemDao() {
        return itemDao;
    }

    public MediaDao getMediaDao() {
        return mediaDao;
    }

    public TaskRecordDao getTaskRecordDao() {
        return taskRecordDao;
    }

    public UsageStatsDao getUsageStatsDao() {
        return usageStatsDao;
    }

    public AttachmentDataDao getAttachmentDataDao() {
        return attachmentDataDao;
    }

    public ReminderRecordDao getReminderRecordDao() {
        return reminderRecordDao;
    }
}
