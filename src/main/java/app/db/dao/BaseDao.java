/*
 * Shared base of the DAO wrappers, on top of greenDAO. It holds the open DatabaseHelper in a
 * static field, set by DatabaseHelper.open. Public insert, update, save and delete route through
 * package hooks that subclasses override, and the insert and update hooks stamp the modification
 * time first. query asks the subclass's buildFilter for clauses, arguments and order terms, joins
 * them into SQL, and passes that to greenDAO's queryRaw.
 */
package app.db.dao;

import android.database.sqlite.SQLiteDatabase;

import app.db.BaseEntity;
import app.db.DaoSession;

import org.greenrobot.greendao.AbstractDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import app.util.SyncPreferences;

/**
 * Base of the DAO wrappers: Q is the query object, E the entity, D the greenDAO DAO of its table.
 * Every write stamps the entity's modification time first. The hooks insertEntity (insert),
 * updateEntity (update) and deleteEntity(E, boolean) (delete) are what subclasses override;
 * buildFilter turns a query into WHERE clauses, their arguments and ORDER BY terms.
 */
public abstract class BaseDao<Q, E extends BaseEntity, D extends AbstractDao> {

    /**
     * Null until DatabaseHelper.open and again after close; every getInstance and getSession call
     * depends on it.
     */
    static DatabaseHelper db;
    static Logger logger = LoggerFactory.getLogger(BaseDao.class);

    final D dao;

    protected BaseDao(D dao) {
        this.dao = dao;
    }

    public static boolean isSyncEnabled() {
        return SyncPreferences.isSyncEnabled();
    }

    /**
     * Appends " WHERE c1 AND c2 ..." and " ORDER BY o1, o2 ..." for the clauses given.
     */
    static void appendWhere(StringBuilder sql, Collection clauses, Collection orderClauses) {
        if (!clauses.isEmpty()) {
            sql.append(" WHERE ");
            appendJoined(sql, clauses, " AND ");
        }
        if (!orderClauses.isEmpty()) {
            sql.append(" ORDER BY ");
            appendJoined(sql, orderClauses, ", ");
        }
    }

    private static void appendJoined(StringBuilder sql, Collection parts, String separator) {
        // Puts the separator only between items, so [a, b, c] with " AND " gives "a AND b AND c"
        // with no trailing separator.
        Iterator i = parts.iterator();
        while (i.hasNext()) {
            sql.append(i.next());
            if (i.hasNext()) {
                sql.append(separator);
            }
        }
    }

    /**
     * The default adds nothing, so a subclass that does not override it gets every row in table
     * order.
     */
    void buildFilter(Q query, Collection clauses, Collection args, Collection orderClauses) {
    }

    void insertEntity(E entity) {
        // The stamp is set before the insert, so the stored row carries it.
        entity.setModifiedAt(new Date());
        dao.insert(entity);
    }

    void updateEntity(E entity) {
        entity.setModifiedAt(new Date());
        dao.update(entity);
    }

    void deleteEntity(E entity, boolean fromClient) {
        // The base ignores fromClient; subclasses may use it to treat deletes from this device
        // differently.
        deleteRecord(entity);
    }

    public void deleteRecord(E entity) {
        dao.delete(entity);
    }

    public void insert(E entity) {
        insertEntity(entity);
    }

    public void update(E entity) {
        updateEntity(entity);
    }

    /**
     * Writes the entity back, like update.
     */
    public void detach(E entity) {
        update(entity);
    }

    /**
     * Inserts an entity without a key, updates one that has a key.
     */
    public void save(E entity) {
        // Relies on the greenDAO DAO writing the new row id back after an insert, so a second save
        // on the same object updates it.
        if (entity.getRecordId() == null) {
            insert(entity);
        } else {
            update(entity);
        }
    }

    public void delete(E entity) {
        // Deletes made through the public API always pass fromClient as true.
        deleteEntity(entity, true);
    }

    /**
     * All rows matching the query; a null query matches every row. The filter values are bound
     * as arguments.
     */
    public Collection query(Q query) {
        Collection clauses = new ArrayList();
        Collection args = new ArrayList();
        Collection orderClauses = new ArrayList();
        if (query != null) {
            buildFilter(query, clauses, args, orderClauses);
        }
        StringBuilder sql = new StringBuilder();
        appendWhere(sql, clauses, orderClauses);
        String[] values = new String[args.size()];
        int i = 0;
        for (Object arg : args) {
            // Arguments are bound as strings, so a taskId of 7 becomes "7"; the number of ? marks
            // in the clauses must equal args.size().
            values[i++] = arg == null ? null : arg.toString();
        }
        // queryRaw puts the table's SELECT in front of this text, which is why the text starts
        // with a space and the WHERE keyword.
        return dao.queryRaw(sql.toString(), values);
    }

    public DaoSession getSession() {
        return db.getSession();
    }

    /**
     * Each write is complete when its statement returns, so the writer has nothing left to flush.
     */
    public Writer getWriter() {
        return () -> {
        };
    }

    public interface Writer {
        void flush();
    }

    public SQLiteDatabase beginTransaction() {
        // The caller must later call endTransaction on the returned database, after
        // setTransactionSuccessful if the work should be kept.
        SQLiteDatabase database = db.getWritableDatabase();
        database.beginTransaction();
        return database;
    }
}
