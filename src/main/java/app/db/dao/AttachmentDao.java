/*
 * Stores event attachments in two places: the ATTACHMENT_DATA row, and a copy of the file named
 * after the row id. insertEntity writes the row first, then copies the file. deleteRecord removes
 * the row, then the file. resolveFile is the one place that maps a row to its file path, and the
 * query filter selects the attachments of one event by position.
 */
package app.db.dao;

import app.db.AttachmentData;
import app.db.AttachmentDataDao;

import query.AttachmentQuery;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;

/**
 * Data access for the attachments of events, with one lazily created shared instance. The row
 * holds name, type and thumbnail; the file itself is kept in the app's files under the row id.
 */
public class AttachmentDao extends BaseDao<AttachmentQuery, AttachmentData, AttachmentDataDao> {

    /**
     * Cleared by DatabaseHelper.reset, so the next getInstance builds it on the new session.
     */
    static AttachmentDao instance;

    public AttachmentDao(AttachmentDataDao dao) {
        super(dao);
    }

    public static AttachmentDao getInstance() {
        if (instance == null) {
            // Needs DatabaseHelper.open to have run first, because it reads the DAO from
            // BaseDao.db.
            instance = new AttachmentDao(db.attachmentDataDao());
        }
        return instance;
    }

    /**
     * The attachments of one event (taskId), in their position order.
     */
    @Override
    void buildFilter(AttachmentQuery query, Collection clauses, Collection args, Collection orderClauses) {
        // With no taskId no WHERE clause is added, so the query returns the attachments of every
        // event.
        if (query.taskId != null) {
            clauses.add(AttachmentDataDao.Properties.taskId.columnName + " = ?");
            args.add(query.taskId);
        }
        // Always added, so the results come back sorted by POSITION whether or not an event is
        // given.
        orderClauses.add(AttachmentDataDao.Properties.position.columnName);
    }

    /**
     * Once the row has its id, the file is copied to the place resolveFile finds it.
     */
    @Override
    void insertEntity(AttachmentData attachment) {
        // The insert must come first: it assigns the id that resolveFile uses as the file name.
        super.insertEntity(attachment);
        if (attachment.file != null) {
            try {
                // REPLACE_EXISTING overwrites any file already stored under this id instead of
                // failing.
                Files.copy(attachment.file.toPath(), resolveFile(attachment).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                // The row is already inserted when this is thrown. Inside
                // DatabaseHelper.runInTransaction, the exception skips commit, so the insert is
                // rolled back.
                throw new UncheckedIOException(e);
            }
        }
    }

    @Override
    public void deleteRecord(AttachmentData attachment) {
        super.deleteRecord(attachment);
        // The boolean result of delete is not checked, so a missing file does not stop the
        // deletion.
        resolveFile(attachment).delete();
    }

    /**
     * The stored file of a saved attachment.
     */
    public File resolveFile(AttachmentData attachment) {
        // Calls mkdirs every time, so the directory exists before a copy writes into it.
        File dir = new File(db.context.getFilesDir(), "attachments");
        dir.mkdirs();
        // The file name is the decimal id: row 42 maps to files/attachments/42.
        return new File(dir, String.valueOf(attachment.id));
    }
}
