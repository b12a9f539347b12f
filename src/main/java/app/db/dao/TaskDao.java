/*
 * Reads and writes task rows and carries changes on to their reminders (UsageStats through
 * AlarmDao) and attachments (AttachmentData through AttachmentDao). query assembles a raw SELECT
 * from a column list, falling back to the static list of every Property column, and adds the
 * clauses and bound arguments from buildWhere. It maps each cursor row to a TaskRecord and can
 * also load that row's reminders and attachments by setting the nested query's key or taskId to
 * the row id. Inserts go through setDefaults and updates through updateTask and persistTask; both
 * write the task first, then save child rows using task.recordId. The deletion path can save sync
 * entries through ReminderDao before and between its statements.
 */
package app.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.AttachmentData;
import app.db.AttachmentDataDao;
import app.db.Reminder;
import app.db.TaskRecord;
import app.db.TaskRecordDao;
import app.db.TaskRecordDao.Properties;
import app.db.UsageStats;

import query.TaskQuery;

import app.model.ColorOption;
import app.ui.SyncChangeKind;

import app.util.AppUtils;
import strings.StringDecoder;
import app.util.TextUtils;

import org.greenrobot.greendao.Property;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Data access for task rows. It builds raw SQL from the column names in Properties and
 * hands out one lazily created shared instance.
 */
public class TaskDao extends BaseDao<TaskQuery, TaskRecord, TaskRecordDao> {

    /**
     * Cached by getInstance and cleared by reset.
     */
    static TaskDao instance;

    // Column names of every task property, used when a query selects no columns of its own.
    static Collection columns;

    static {
        // Collects the column name of every public Property field on Properties and
        // skips fields of other types. If reflection throws, the error is logged and the list
        // keeps whatever was added before the failure.
        try {
            columns = new ArrayList();
            Field[] fields = Properties.class.getFields();
            for (Field field : fields) {
                Object value = field.get(null);
                if (value instanceof Property) {
                    columns.add(((Property) value).columnName);
                }
            }
        } catch (Exception e) {
            logger.error(StringDecoder.decode(-123235948734515L),e);
        }
    }

    public TaskDao(TaskRecordDao dao) {
        super(dao);
    }

    /**
     * Discards the cached instance and returns a fresh one from db.taskRecordDao(); references
     * taken earlier keep the old object.
     */
    public static TaskDao reset() {
        instance = null;
        return getInstance();
    }

    /**
     * On a normal update, finishedAt is overwritten with the current time. When systemUpdate is
     * set, the existing value is kept. Child links are processed after the row is written because
     * they read task.recordId.
     */
    private void persistTask(TaskRecord task, boolean stampFinished) {
        // stampFinished is true on the updateTask path, which is the only caller of this private
        // method in this class.
        if (stampFinished && !task.systemUpdate) {
            task.finishedAt = new Date();
        }
        // This is true only for a non-null, non-empty attachments list and is otherwise reset to false,
        // whatever value was stored before.
        task.flagged = task.attachments != null && !task.attachments.isEmpty();
        // Calls the base update directly: this class's updateEntity leads back into persistTask,
        // so calling it here would recurse.
        super.updateEntity(task);
        if (task.reminders != null) {
            for (UsageStats reminder : (Collection<UsageStats>) task.reminders) {
                // Reminders that already have a key are written back. New ones are tied to this task
                // through startTime and then saved.
                if (reminder.key != null) {
                    AlarmDao.getInstance().detach(reminder);
                } else {
                    reminder.startTime = task.recordId;
                    AlarmDao.getInstance().save(reminder);
                }
            }
        }
        if (task.removedReminders != null) {
            for (UsageStats reminder : (Collection<UsageStats>) task.removedReminders) {
                // removedReminders holds the removed reminders. Null entries and entries without a
                // key are skipped, so only existing rows are deleted.
                if (reminder != null && reminder.key != null) {
                    AlarmDao.getInstance().delete(reminder);
                }
            }
        }
        // Attachments are only removed here; new or changed entries in task.attachments are not
        // written by this method.
        if (task.removedAttachments != null) {
            for (AttachmentData attachment : (Collection<AttachmentData>) task.removedAttachments) {
                // removedAttachments holds the removed attachments.
                if (attachment != null && attachment.id != null) {
                    AttachmentDao.getInstance().delete(attachment);
                }
            }
        }
    }

    /**
     * Builds the instance from db.taskRecordDao() on the first call and returns the cached one
     * afterwards.
     */
    public static TaskDao getInstance() {
        if (instance == null) {
            instance = new TaskDao(db.taskRecordDao());
        }
        return instance;
    }

    /**
     * archived is set on the in-memory task before the statement runs. The statement binds two
     * values in this order: the current time in milliseconds, then task.recordId. The archived,
     * lastViewedAt and id column names are formatted into it.
     */
    public void moveToTrash(TaskRecord task) {
        db.runInTransaction(() -> {
            task.archived = true;
            String commandFmt = StringDecoder.decode(-123223063832627L);
            String sortFmt = StringDecoder.decode(-123347617884211L);
            String sql = String.format(Locale.ENGLISH, commandFmt, sortFmt, Properties.archived.columnName, Properties.lastViewedAt.columnName, Properties.id.columnName);
            db.getWritableDatabase().execSQL(sql, new Object[]{new Date().getTime(), task.recordId});
        });
    }

    /**
     * Attachments are stamped with task.recordId only after save has run. Every one is inserted,
     * even one that already has an id.
     */
    public void saveAll(TaskRecord task) {
        this.save(task);
        if (task.attachments != null) {
            for (AttachmentData attachment : (Collection<AttachmentData>) task.attachments) {
                attachment.taskId = task.recordId;
                AttachmentDao.getInstance().insert(attachment);
            }
        }
    }

    /**
     * Maps each id (column 0) to lastViewedAt read as epoch milliseconds (column 1); a repeated id
     * keeps the last row, and an empty result gives an empty map.
     */
    public Map getTimestamps() {
        Map map = new HashMap();
        String format = StringDecoder.decode(-123618200823859L);
        String select = StringDecoder.decode(-123261718538291L);
        String sql = String.format(Locale.ENGLISH, format, Properties.id.columnName, Properties.lastViewedAt.columnName, select);
        Cursor cursor = db.getWritableDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            map.put(cursor.getLong(0), new Date(cursor.getLong(1)));
        }
        cursor.close();
        return map;
    }


    /**
     * Passes true, so a normal update stamps finishedAt with the current time unless systemUpdate
     * is set.
     */
    void updateTask(TaskRecord task) {
        persistTask(task, true);
    }

    /**
     * The fromClient flag only decides whether Reminder rows are written in deleteWithAttachments.
     */
    @Override
    void deleteEntity(TaskRecord task, boolean fromClient) {
        deleteWithAttachments(task, fromClient);
    }

    @Override
    void buildFilter(TaskQuery query, Collection clauses, Collection args, Collection orderClauses) {
        buildWhere(query, clauses, args, orderClauses);
    }

    @Override
    void insertEntity(TaskRecord task) {
        // setDefaults calls super.insertEntity itself, which keeps this override from being
        // entered again.
        setDefaults(task);
    }

    @Override
    void updateEntity(TaskRecord task) {
        // The update path runs updateEntity, then updateTask, then persistTask, then
        // super.updateEntity, and only after that the child rows.
        this.updateTask(task);
    }

    @Override
    public void deleteRecord(TaskRecord task) {
        this.onDelete(task);
    }

    /**
     * Every attachment is stamped with the task id, but only those without an id are inserted. An
     * attachment that already has an id changes only in memory here.
     */
    public void updateWithAttachments(TaskRecord task) {
        detach(task);
        if (task.attachments != null) {
            for (AttachmentData attachment : (Collection<AttachmentData>) task.attachments) {
                attachment.taskId = task.recordId;
                if (attachment.id == null) {
                    AttachmentDao.getInstance().insert(attachment);
                }
            }
        }
    }

    public void writeModifiedTime(TaskRecord task) {
        db.runInTransaction(() -> {
            String statementFormat = StringDecoder.decode(-138573276948531L);
            String setTemplate = StringDecoder.decode(-138710715902003L);
            // lastViewedAt and recordId are formatted into the statement text with Locale.ENGLISH,
            // so lastViewedAt must be non-null.
            String sql = String.format(Locale.ENGLISH, statementFormat, setTemplate, Properties.lastViewedAt.columnName, task.lastViewedAt.getTime(), Properties.id.columnName, task.recordId);
            db.getWritableDatabase().execSQL(sql);
            db.commit();
        });
    }
    public void onDelete(TaskRecord task) {}

    /**
     * systemUpdate is forced to true for the update so that persistTask keeps the task's existing
     * finishedAt. The caller's value is put back afterwards. Attachments added to the task are
     * stored as updateWithAttachments stores them.
     */
    public void reinsert(TaskRecord task) {
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                boolean originalUpdate = task.systemUpdate;
                task.systemUpdate = true;
                onDelete(task);
                updateWithAttachments(task);
                task.systemUpdate = originalUpdate;
            }
        });

    }

    /**
     * Runs up to four steps in a fixed order. When sync is enabled and fromClient is true, it
     * first saves one Reminder per attachment id of this task. It then runs the statement on the
     * attachments' taskId column. Under the same condition it saves one Reminder for the task
     * itself. Last, it runs the statement on the task's id column.
     */
    void deleteWithAttachments(TaskRecord task, boolean fromClient) {
        if (BaseDao.isSyncEnabled() && fromClient) {
            String query = String.format(Locale.ENGLISH, StringDecoder.decode(-131185933199411L), AttachmentDataDao.Properties.id.columnName,
                    StringDecoder.decode(-131331962087475L), AttachmentDataDao.Properties.taskId.columnName);

            // task.recordId is turned into a string for binding, so it must be non-null; toString
            // on null throws before the query runs.
            Cursor cursor = db.getWritableDatabase().rawQuery(query, new String[]{task.recordId.toString()});
            while (cursor.moveToNext()) {
                long attachmentId = cursor.getLong(0);
                Reminder reminder = new Reminder();
                // Each Reminder carries the removeKind label and the attachment id as refId; for
                // example, attachment ids 4 and 9 produce two Reminders with refId 4 and 9.
                reminder.message = SyncChangeKind.removeKind.label();
                reminder.refId = attachmentId;
                ReminderDao.getInstance().save(reminder);
            }
            cursor.close();
        }
        String query = String.format(Locale.ENGLISH, StringDecoder.decode(-131293307381811L), StringDecoder.decode(-130893875423283L), AttachmentDataDao.Properties.taskId.columnName);
        // Here task.recordId is bound as an object, not converted to a string as in the read
        // above.
        db.getWritableDatabase().execSQL(query, new Object[]{task.recordId});
        if (BaseDao.isSyncEnabled() && fromClient) {
            Reminder reminder = new Reminder();
            // The task-level Reminder uses restoreKind with refId set to task.recordId, and it is
            // saved before the statement on the task's id column runs.
            reminder.message = SyncChangeKind.restoreKind.label();
            reminder.refId = task.recordId;
            ReminderDao.getInstance().save(reminder);
        }
        query = String.format(Locale.ENGLISH, StringDecoder.decode(-130855220717619L), StringDecoder.decode(-131005544572979L), Properties.id.columnName);

        db.getWritableDatabase().execSQL(query, new Object[]{task.recordId});
    }

    public Collection query(TaskQuery query) {

        // Assigning the shared list changes the caller's query, so a reused TaskQuery keeps the
        // full column list on later calls, and the identity check further down sees that list.
        if (query.columns == null) {
            query.columns = columns;
        }
        // The statement is built from decoded pieces in this order: the lead, the column list, two
        // fixed pieces, the piece before the filters, then whatever appendWhere adds.
        StringBuilder sql = new StringBuilder(StringDecoder.decode(-130979774769203L));
        int index = 0;

        // A separator piece is appended after every column but the last, and a second piece after
        // every column; for columns [a, b, c], the separator follows a and b only. An empty
        // columns collection appends nothing here.
        for (String column : (Collection<String>) query.columns) {
            sql.append(column);
            if (index < query.columns.size() - 1) {
                sql.append(StringDecoder.decode(-124073467357235L));
            }
            sql.append(StringDecoder.decode(-124064877422643L));
            index++;
        }
        sql.append(StringDecoder.decode(-124056287488051L));
        sql.append(StringDecoder.decode(-124030517684275L));
        Collection clauses = new ArrayList();
        Collection args = new ArrayList();
        Collection orderClauses = new ArrayList();
        // buildWhere fills clauses and args in matching order; args never reach appendWhere and
        // are bound only through rawQuery below.
        buildWhere(query, clauses, args, orderClauses);
        sql.append(StringDecoder.decode(-124004747880499L));
        BaseDao.appendWhere(sql, clauses, orderClauses);
        SQLiteDatabase database = db.getWritableDatabase();
        Collection<String> argStrings = new ArrayList<>();
        // Arguments become strings for rawQuery: a Long 42 becomes the string 42, a date already
        // turned into getTime() becomes its millisecond count, and a null stays null in the array.
        for (Object arg : args) {
            if (arg == null) {
                argStrings.add(null);
            } else {
                argStrings.add(arg.toString());
            }
        }

        Cursor cursor = database.rawQuery(sql.toString(), argStrings.toArray(new String[argStrings.size()]));
        Collection results = new ArrayList();
        while (cursor.moveToNext()) {
            TaskRecord record = new TaskRecord();
            // Each field is read only when its column is in the result. Columns left out of
            // columns keep the defaults of TaskRecord.
            int columnIndex = cursor.getColumnIndex(Properties.id.columnName);
            if (columnIndex != -1) {
                record.recordId = cursor.getLong(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(Properties.parentId.columnName);
            if (columnIndex != -1) {
                record.parentId = cursor.getLong(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(Properties.byteCount.columnName);
            if (columnIndex != -1) {
                long byteCount = cursor.getLong(columnIndex);
                // A stored 0 counts as unset and leaves the TaskRecord default in place;
                // updatedAt, expiresAt and scheduledAt below follow the same rule.
                if (byteCount != 0L) {
                    record.byteCount = byteCount;
                }
            }
            columnIndex = cursor.getColumnIndex(Properties.title.columnName);
            if (columnIndex != -1) {
                record.title = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(Properties.createdAt.columnName);
            if (columnIndex != -1) {
                // createdAt always gets a Date when its column is present, so a stored 0 becomes
                // Date(0) rather than null; dueAt, startedAt, finishedAt and lastViewedAt behave
                // the same way.
                record.createdAt = new Date(cursor.getLong(columnIndex));
            }
            columnIndex = cursor.getColumnIndex(Properties.updatedAt.columnName);
            if (columnIndex != -1) {
                long ts = cursor.getLong(columnIndex);
                if (ts != 0L) {
                    record.updatedAt = new Date(ts);
                }
            }
            columnIndex = cursor.getColumnIndex(Properties.dueAt.columnName);
            if (columnIndex != -1) {
                record.dueAt = new Date(cursor.getLong(columnIndex));
            }
            columnIndex = cursor.getColumnIndex(Properties.expiresAt.columnName);
            if (columnIndex != -1) {
                long ts = cursor.getLong(columnIndex);
                if (ts != 0L) {
                    record.expiresAt = new Date(ts);
                }
            }
            columnIndex = cursor.getColumnIndex(Properties.body.columnName);
            if (columnIndex != -1) {
                record.body = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(Properties.url.columnName);
            if (columnIndex != -1) {
                record.url = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(Properties.path.columnName);
            if (columnIndex != -1) {
                record.path = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(Properties.groupId.columnName);
            if (columnIndex != -1) {
                record.groupId = cursor.getLong(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(Properties.scheduledAt.columnName);
            if (columnIndex != -1) {
                long ts = cursor.getLong(columnIndex);
                if (ts != 0L) {
                    record.scheduledAt = new Date(ts);
                }
            }
            columnIndex = cursor.getColumnIndex(Properties.author.columnName);
            if (columnIndex != -1) {
                record.author = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(Properties.summary.columnName);
            if (columnIndex != -1) {
                record.summary = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(Properties.notes.columnName);
            if (columnIndex != -1) {
                record.notes = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(Properties.flagged.columnName);
            if (columnIndex != -1) {
                // Only the exact value 1 reads as true; 0, 2 or any other int gives false, and
                // archived below works the same way.
                record.flagged = cursor.getInt(columnIndex) == 1;
            }
            columnIndex = cursor.getColumnIndex(Properties.archived.columnName);
            if (columnIndex != -1) {
                record.archived = cursor.getInt(columnIndex) == 1;
            }
            columnIndex = cursor.getColumnIndex(Properties.startedAt.columnName);
            if (columnIndex != -1) {
                record.startedAt = new Date(cursor.getLong(columnIndex));
            }
            columnIndex = cursor.getColumnIndex(Properties.finishedAt.columnName);
            if (columnIndex != -1) {
                record.finishedAt = new Date(cursor.getLong(columnIndex));
            }
            columnIndex = cursor.getColumnIndex(Properties.lastViewedAt.columnName);
            if (columnIndex != -1) {
                record.lastViewedAt = new Date(cursor.getLong(columnIndex));
            }
            // This is an identity check. active is true only when query.columns is the shared
            // default list, either because it was null or because the caller passed that same
            // collection. An equal but separate list gives false.
            if (query.columns == columns) {
                record.active = true;
            } else {
                record.active = false;
            }
            if (query.notificationQuery != null) {
                // The nested query object is changed for each row, so after the loop its key holds
                // the last row's id. AlarmDao matches key against startTime, which persistTask and
                // setDefaults set to the task id.
                query.notificationQuery.key = record.recordId;
                record.reminders = AlarmDao.getInstance().query(query.notificationQuery);
            }
            if (query.attachmentQuery != null) {
                // Attachments get the same per-row change: taskId is overwritten with each row's
                // id before AttachmentDao.query runs.
                query.attachmentQuery.taskId = record.recordId;
                record.attachments = AttachmentDao.getInstance().query(query.attachmentQuery);
            }
            results.add(record);
        }
        cursor.close();
        return results;
    }

    void buildWhere(TaskQuery query, Collection clauses, Collection args, Collection orderClauses) {
        if (query.id != null) {
            String format = StringDecoder.decode(-123996157945907L);
            String clause = String.format(Locale.ENGLISH, format, Properties.id.columnName);

            clauses.add(clause);
            args.add(query.id);
        }
        // ids are written into the clause text instead of being bound, so this adds a clause but
        // no argument; a null or empty collection adds nothing. For ids [3, 8], the text is the
        // opening piece, the id column with its piece and 3, the separator, the id column with its
        // piece and 8, and then the closing piece.
        if (query.ids != null && !query.ids.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder.decode(-123983273044019L));

            int i = 0;
            for (Long id : (Collection<Long>) query.ids) {
                if (i > 0) {
                    builder.append(StringDecoder.decode(-123974683109427L));
                }
                builder.append(Properties.id.columnName + StringDecoder.decode(-124219496245299L));
                builder.append(id);
                i++;
            }
            builder.append(StringDecoder.decode(-124210906310707L));
            clauses.add(builder.toString());
        }
        if (query.createdFrom != null) {
            String format = StringDecoder.decode(-124202316376115L);
            String clause = String.format(Locale.ENGLISH, format, Properties.createdAt.columnName);
            clauses.add(clause);
            // Dates are bound as epoch milliseconds, which matches how query reads createdAt back
            // with getLong.
            args.add(query.createdFrom.getTime());
        }
        if (query.createdTo != null) {
            String format = StringDecoder.decode(-124176546572339L);
            String clause = String.format(Locale.ENGLISH, format, Properties.createdAt.columnName);
            clauses.add(clause);
            args.add(query.createdTo.getTime());
        }
        if (query.activeSince != null) {
            String format = StringDecoder.decode(-124150776768563L);
            String clause = String.format(Locale.ENGLISH, format, Properties.createdAt.columnName, Properties.dueAt.columnName);
            clauses.add(clause);
            // The clause names createdAt and dueAt, and the same millisecond value is added twice,
            // so this filter adds two arguments after those of earlier clauses.
            args.add(query.activeSince.getTime());
            args.add(query.activeSince.getTime());
        }
        // The range is used only when the array has exactly two elements and both are non-null;
        // any other shape adds nothing. dueRange[0] is bound before dueRange[1].
        if (query.dueRange != null && query.dueRange.length == 2 && query.dueRange[0] != null
                && query.dueRange[1] != null) {
            String format = StringDecoder.decode(-123798589450291L);
            String clause = String.format(Locale.ENGLISH, format, Properties.dueAt.columnName, Properties.createdAt.columnName);
            clauses.add(clause);
            args.add(query.dueRange[0].getTime());
            args.add(query.dueRange[1].getTime());
        }
        // Adds a clause with no argument.
        if (query.hasUrl) {
            String format = StringDecoder.decode(-123721280038963L);
            String clause = String.format(Locale.ENGLISH, format, Properties.url.columnName);
            clauses.add(clause);
        }
        if (query.groupFilter != null) {
            String format = StringDecoder.decode(-123940323371059L);
            // scheduledAt is formatted into the clause twice, and one argument is added.
            String clause = String.format(Locale.ENGLISH, format, Properties.scheduledAt.columnName, Properties.scheduledAt.columnName);
            clauses.add(clause);
            args.add(query.groupFilter.getTime());
        }
        // Blank or whitespace-only text is skipped. Two arguments are added in order: first the
        // raw searchText placed into one decoded pattern, then the same text after
        // TextUtils.escape placed into another. The clause names title and summary.
        if (query.searchText != null && !query.searchText.trim().isEmpty()) {
            String format = StringDecoder.decode(-123845834090547L);
            String searchPattern = String.format(format, query.searchText);
            format = StringDecoder.decode(-123532301477939L);
            String clause = String.format(Locale.ENGLISH, format, Properties.title.columnName, Properties.summary.columnName);
            clauses.add(clause);
            args.add(searchPattern);
            format = TextUtils.escape(query.searchText);
            clause = String.format(StringDecoder.decode(-123433517230131L), format);
            args.add(clause);
        }
        if (query.deleted != null) {
            String format = StringDecoder.decode(-123669740431411L);
            String clause = String.format(Locale.ENGLISH, format, Properties.archived.columnName);
            clauses.add(clause);
            // This filter has three states: null adds no clause, true binds 1 and false binds 0,
            // the same values that query reads back for archived.
            args.add(query.deleted ? 1 : 0);
        }
        if (query.orderByCreated) {
            String sortFmt = StringDecoder.decode(-123656855529523L);
            String orderClause = String.format(Locale.ENGLISH, sortFmt, Properties.createdAt.columnName);
            // Adds ordering only, with no argument.
            orderClauses.add(orderClause);
        }
    }

    /**
     * startedAt and finishedAt default to now only when null. Unlike persistTask, every reminder
     * is saved here, whether or not it has a key.
     */
    void setDefaults(TaskRecord task) {
        if (task.startedAt == null) {
            task.startedAt = new Date();
        }
        if (task.finishedAt == null) {
            task.finishedAt = new Date();
        }
        // Calls the base insert directly, because insertEntity in this class routes back into
        // setDefaults.
        super.insertEntity(task);
        if (task.reminders != null) {
            for (UsageStats reminder : (Collection<UsageStats>) task.reminders) {
                // task.recordId is read after the base insert has run, so each reminder is tied to
                // the id that insert leaves on the task.
                reminder.startTime = task.recordId;
                AlarmDao.getInstance().save(reminder);
            }
        }
    }

    /**
     * Builds the list from a query over the body column. Each row's second column is a name
     * matched against ColorOption.values() through AppUtils.findByValue, and results are added in
     * cursor order.
     */
    public List loadTypes() {
        List colors = new ArrayList();
        String fmt = StringDecoder.decode(-131495170844723L);
        String command = StringDecoder.decode(-131211703003187L);
        String sql = String.format(Locale.ENGLISH, fmt, Properties.body.columnName, command, Properties.body.columnName);
        Cursor cursor = db.getWritableDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            cursor.getInt(0);
            String name = cursor.getString(1);
            ColorOption color = (ColorOption) AppUtils.findByValue(ColorOption.values(), name);
            colors.add(color);
        }
        cursor.close();
        return colors;
    }
}
