package query;

import java.util.Collection;

/**
 * Filter for AttachmentDao.query: the attachments of one event, with only the listed columns read
 * (null reads all but the file content).
 */
public class AttachmentQuery {
    public Long taskId;
    public Collection columns;
    public boolean includeAll;
}
