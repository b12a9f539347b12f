/*
 * Stores and queries UsageStats rows through the BaseDao contract, using one shared instance that
 * is created on first request and then reused. Inserts pass through setDefaults, which fills
 * firstSeenAt and then runs the base insert. Filters come from buildWhere: id and key each add a
 * clause with a bound argument, and pending adds ordering only. writeModifiedTime and
 * getTimestamps run raw SQL on the writable database, built from greenDAO column names. TaskDao
 * uses the key filter here to load a task's reminders, because it sets each reminder's startTime
 * to the task id.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.UsageStats;
import app.db.UsageStatsDao;
import app.db.UsageStatsDao.Properties;

import query.NotificationQuery;

import app.util.AppUtils;
import strings.StringDecoder;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class AlarmDao extends BaseDao<NotificationQuery, UsageStats, UsageStatsDao> {

    static AlarmDao instance;

    Pattern pattern = Pattern.compile(StringDecoder.decode(-126173706364979L));

    public AlarmDao(UsageStatsDao dao) {
        super(dao);
    }

    /**
     * Creates the instance from db.usageStatsDao() on the first call only; later calls return the
     * same object, and this class has no reset.
     */
    public static AlarmDao getInstance() {
        if (instance == null) {
            instance = new AlarmDao(db.usageStatsDao());
        }
        return instance;
    }

    @Override
    void buildFilter(NotificationQuery query, Collection clauses, Collection args, Collection ordering) {
        buildWhere(query, clauses, args, ordering);
    }

    @Override
    void insertEntity(UsageStats reminder) {
        setDefaults(reminder);
    }

    @Override
    public void deleteRecord(UsageStats notification) {
        delete(notification);
    }

    /**
     * lastSeenAt and key are formatted into the SQL text rather than bound, so notification.lastSeenAt
     * must be non-null.
     */
    public void writeModifiedTime(UsageStats notification) {
        // Values are formatted with Locale.ENGLISH, so numbers such as the epoch milliseconds from
        // getTime are written with ASCII digits whatever the device locale is.
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                String statementFormat = StringDecoder.decode(-124885216176179L);
                String sortClause = StringDecoder.decode(-125022655129651L);
                String sql = String.format(Locale.ENGLISH, statementFormat, sortClause, Properties.lastSeenAt.columnName, notification.lastSeenAt.getTime(), Properties.id.columnName, notification.key);
                db.getWritableDatabase().execSQL(sql);
                db.commit();
            }
        });
    }

    /**
     * id and key each add one clause and one argument, in the same order. key filters the
     * startTime column. pending only adds ordering on firstSeenAt.
     */
    void buildWhere(NotificationQuery query, Collection clauses, Collection args, Collection ordering) {
        if (query.id != null) {
            String format = StringDecoder.decode(-126427109435443L);
            String clause = String.format(Locale.ENGLISH, format, Properties.id.columnName);
            clauses.add(clause);
            args.add(query.id);
        }
        if (query.key != null) {
            String format = StringDecoder.decode(-126414224533555L);
            String clause = String.format(Locale.ENGLISH, format, Properties.startTime.columnName);
            clauses.add(clause);
            args.add(query.key);
        }
        // pending adds to ordering and adds no argument, so args stays matched to the clauses
        // list.
        if (query.pending) {
            String format = StringDecoder.decode(-126384159762483L);
            String clause = String.format(Locale.ENGLISH, format, Properties.firstSeenAt.columnName);
            ordering.add(clause);
        }
    }

    void setDefaults(UsageStats reminder) {
        // An existing firstSeenAt is kept; only a null one is set to the current time.
        if (reminder.firstSeenAt == null) {
            reminder.firstSeenAt = new Date();
        }
        super.insertEntity(reminder);
    }

    /**
     * Maps column 0 of each row, read as a long, to a Date built from column 1 as epoch
     * milliseconds; for example, a row (7, 1500) becomes 7L -> Date(1500). A repeated id keeps the
     * last row read, and a query with no rows gives an empty map.
     */
    public Map getTimestamps() {
        Map map = new HashMap();
        String fmt = StringDecoder.decode(-126362684926003L);
        String condition = StringDecoder.decode(-125989022771251L);
        String query = String.format(Locale.ENGLISH, fmt, Properties.id.columnName, Properties.lastSeenAt.columnName, condition);
        Cursor cursor = db.getWritableDatabase().rawQuery(query, null);
        while (cursor.moveToNext()) {
            map.put(cursor.getLong(0), new Date(cursor.getLong(1)));
        }
        cursor.close();
        return map;
    }

    /**
     * Removal is handed to AppUtils.delete; deleteRecord here and TaskDao's removed-reminder loop
     * both go through this method.
     */
    public void delete(UsageStats reminder) {
        AppUtils.delete(reminder);
    }

}
