/*
 * Adds only a label to TaskRecord. The constructor calls TaskRecord's no-argument constructor
 * implicitly.
 */
package data;

import app.db.TaskRecord;

/**
 * A date heading placed between list items. It is a TaskRecord because the list's batch loader
 * reads every item as one; it stays active, so the loader skips it.
 */
public class DateHeader extends TaskRecord {
    public String label;

    public DateHeader(String label) {
        this.label = label;
    }
}
