/*
 * A plain filter whose fields start null or false until the caller sets them.
 */
package query;

/**
 * Filter for AlarmDao.query: one reminder by id, the reminders of one event by key (the event's
 * record id); pending orders them by creation time. includeAll is set by callers and not read.
 */
public class NotificationQuery {
    public Long id;
    public Long key;
    public boolean pending;
    public boolean includeAll;
}
