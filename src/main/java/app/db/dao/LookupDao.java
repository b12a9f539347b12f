/*
 * Holds a static list of the column names declared as greenDAO Property constants on
 * MediaProperties, filled once through reflection.
 */
package app.db.dao;

import app.db.MediaProperties;

import strings.StringDecoder;

import org.greenrobot.greendao.Property;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;

public abstract class LookupDao extends BaseDao {

    static Collection columns;

    // Only fills the column list on first use; there is no instance to hand out.
    public static LookupDao getInstance() {
        if (columns == null) {
            try {
                // The list is assigned before any field is read, so a failure part-way leaves it
                // non-null, and the fill is not tried again.
                columns = new ArrayList();
                Field[] fields = MediaProperties.class.getFields();
                for (Field field : fields) {
                    Object value = field.get(null);
                    // Public fields of other types are skipped, so only Property constants add a
                    // name.
                    if (value instanceof Property) {
                        columns.add(((Property) value).columnName);
                    }
                }
            } catch (Exception e) {
                logger.error(StringDecoder.decode(-136876764866611L),e);
            }
        }
        return null;
    }

    protected LookupDao() {
        // Subclasses get a base that has no inner greenDAO DAO.
        super(null);
    }
}
