/*
 * A single-field filter; id starts null and so matches every row.
 */
package query;

/**
 * Filter for HistoryDao.query; a null id matches every row.
 */
public class HistoryQuery {
    public Long id;
}
