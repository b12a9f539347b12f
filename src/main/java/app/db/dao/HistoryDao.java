/*
 * Stores and queries Item rows through BaseDao, with one lazily created shared instance that
 * resetInstance can replace. Its filter supports only an id match. writeModifiedTime writes the
 * item's date into the date column with raw SQL inside a transaction. getTimestamps reads every id
 * together with its date into a map.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.Item;
import app.db.ItemDao;

import query.HistoryQuery;

import app.util.AppUtils;
import strings.StringDecoder;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class HistoryDao extends BaseDao<HistoryQuery, Item, ItemDao> {


    static HistoryDao instance;

    Pattern pattern = Pattern.compile(StringDecoder.decode(-137039973623859L));

    public HistoryDao(ItemDao dao) {
        super(dao);
    }

    public static HistoryDao getInstance() {
        if (instance == null) {
            instance = new HistoryDao(db.itemDao());
        }
        return instance;
    }

    /**
     * Drops the cached instance and builds a new one from db.itemDao(); references taken earlier
     * still point at the old object.
     */
    public static HistoryDao resetInstance() {
        instance = null;
        return getInstance();
    }

    @Override
    void buildFilter(HistoryQuery query, Collection clauses, Collection args, Collection orderClauses) {
        buildWhere(query, clauses, args, orderClauses);
    }

    @Override
    public void deleteRecord(Item item) {
        delete(item);
    }

    public void writeModifiedTime(Item item) {
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                // item.date and item.id are formatted into the statement text, so item.date must
                // be non-null, or getTime throws before any SQL runs.
                String statementFormat = StringDecoder.decode(-138684946098227L);
                String sortDirection = StringDecoder.decode(-140471652493363L);
                String sql = String.format(Locale.ENGLISH, statementFormat, sortDirection, ItemDao.Properties.date.columnName, item.date.getTime(), ItemDao.Properties.id.columnName, item.id);
                db.getWritableDatabase().execSQL(sql);
                db.commit();
            }
        });
    }

    void buildWhere(HistoryQuery query, Collection clauses, Collection args, Collection orderClauses) {
        // Adds one clause and one argument, kept in matching order so that each value lines up
        // with its clause.
        if (query.id != null) {
            String format = StringDecoder.decode(-136743620880435L);
            String clause = String.format(Locale.ENGLISH, format, ItemDao.Properties.id.columnName);
            clauses.add(clause);
            args.add(query.id);
        }
    }

    /**
     * Has the same shape as AlarmDao.getTimestamps: column 0 becomes a Long key, column 1 is read
     * as epoch milliseconds for the Date value, and a repeated id keeps the last row.
     */
    public Map getTimestamps() {
        Map map = new HashMap();
        String format = StringDecoder.decode(-136730735978547L);
        String sql = String.format(Locale.ENGLISH, format, ItemDao.Properties.id.columnName, ItemDao.Properties.date.columnName, StringDecoder.decode(-136631951730739L));
        Cursor cursor = db.getWritableDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            map.put(cursor.getLong(0), new Date(cursor.getLong(1)));
        }
        cursor.close();
        return map;
    }

    public void delete(Item item) {
        AppUtils.delete(item);
    }
}
