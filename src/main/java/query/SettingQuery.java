/*
 * A single-field filter; mimeType starts null and so matches every row.
 */
package query;

/**
 * Filter for SettingDao.query; a null mimeType matches every row.
 */
public class SettingQuery {
    public String mimeType;
}
