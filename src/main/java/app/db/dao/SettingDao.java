/*
 * Stores and queries ThumbnailRecord rows through BaseDao, with one lazily created shared
 * instance. Both insert and update stamp lastModifiedAt with the current time and then call the
 * base implementation directly. The filter matches on mimeType only.
 */
package app.db.dao;

import app.db.MediaDao;
import app.db.MediaDao.Properties;
import app.db.ThumbnailRecord;

import query.SettingQuery;

import app.util.AppUtils;
import strings.StringDecoder;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class SettingDao extends BaseDao<SettingQuery, ThumbnailRecord, MediaDao> {


    static SettingDao instance;

    Pattern pattern = Pattern.compile(StringDecoder.decode(-139780162758707L));

    public SettingDao(MediaDao dao) {
        super(dao);
    }

    public static SettingDao getInstance() {
        if (instance == null) {
            instance = new SettingDao(db.mediaDao());
        }
        return instance;
    }

    /**
     * Replaces the cached instance with a new one built from db.mediaDao(); objects obtained
     * earlier are not affected.
     */
    public static SettingDao resetInstance() {
        instance = null;
        return getInstance();
    }

    @Override
    void buildFilter(SettingQuery query, Collection clauses, Collection args, Collection orderClauses) {
        buildWhere(query, clauses, args, orderClauses);
    }

    @Override
    void insertEntity(ThumbnailRecord thumbnail) {
        // Routes inserts through setDefaults, which calls super.insertEntity, so this override is
        // not entered again.
        setDefaults(thumbnail);
    }

    /**
     * Updates stamp lastModifiedAt before the base updateEntity runs.
     */
    @Override
    void updateEntity(ThumbnailRecord thumbnail) {
        prepareUpdate(thumbnail);
    }

    @Override
    public void deleteRecord(ThumbnailRecord thumbnail) {
        delete(thumbnail);
    }

    void buildWhere(SettingQuery query, Collection clauses, Collection args, Collection orderClauses) {
        // A null mimeType adds no clause and no argument, which leaves the query unfiltered by
        // this method.
        if (query.mimeType != null) {
            String where = StringDecoder.decode(-132886740248627L);
            String clause = String.format(Locale.ENGLISH, where, Properties.mimeType.columnName);
            clauses.add(clause);
            args.add(query.mimeType);
        }
    }

    void setDefaults(ThumbnailRecord thumbnail) {
        // Unlike AlarmDao.setDefaults, the stamp is written unconditionally and replaces any value
        // the caller set; prepareUpdate does the same on the update path.
        thumbnail.lastModifiedAt = new Date();
        super.insertEntity(thumbnail);
    }

    void prepareUpdate(ThumbnailRecord thumbnail) {
        thumbnail.lastModifiedAt = new Date();
        super.updateEntity(thumbnail);
    }

    public void delete(ThumbnailRecord thumbnail) {
        AppUtils.delete(thumbnail);
    }
}
