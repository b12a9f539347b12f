/*
 * A plain mutable filter whose fields start null or false until the caller sets them.
 */
package query;

import java.util.Collection;

/**
 * Filter for AttachmentDao.query: the attachments of one event (taskId). columns names the columns
 * the caller needs and includeAll is set by the callers; AttachmentDao reads every column of the
 * (small) rows either way.
 */
public class AttachmentQuery {
    public Long taskId;
    public Collection columns;
    public boolean includeAll;
}
