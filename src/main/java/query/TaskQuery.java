/*
 * Carries the filter for one task query in public fields that the caller sets before passing the
 * object on; nothing here checks or combines the values.
 */
package query;

import java.util.Collection;
import java.util.Date;

/**
 * Filter for TaskDao.query. Fields left null (or false) add no condition. columns selects the
 * result columns; null selects all of them.
 */
public class TaskQuery {
    public Collection columns;
    public Long id;
    public Collection ids;
    public Date createdFrom;
    public Date createdTo;
    public Date activeSince;
    // Start and end bound; the filter applies only when both are set.
    public Date[] dueRange = new Date[2];
    public boolean hasUrl;
    public Date groupFilter;
    public String searchText;
    public Boolean deleted;
    public boolean orderByCreated;
    // When set, each result row gets its reminders and attachments loaded with these.
    public NotificationQuery notificationQuery;
    public AttachmentQuery attachmentQuery;
}
