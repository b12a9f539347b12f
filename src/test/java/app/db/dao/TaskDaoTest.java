/*
 * Drives the event writes the app makes through TaskDao, EventCopyDao and TrashDao, plus TaskDao's
 * where-clause builder, on a fresh database per test. Events carry reminders and attachments in
 * lists. Saving an event stores them with the event's recordId as their owner and keeps attachment
 * contents where AttachmentDao.resolveFile points. Edits act on removedReminders and
 * removedAttachments. Everything is read back through an uncached session, and attachment contents
 * are read from the resolved file.
 */
package app.db.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.db.AttachmentData;
import app.db.TaskRecord;
import app.db.UsageStats;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import query.AttachmentQuery;
import query.TaskQuery;

/**
 * The event writes the event screen, the copy action and the trash make through TaskDao,
 * EventCopyDao and TrashDao, with their reminders (AlarmDao) and attachments (AttachmentDao), on
 * the app's database as DatabaseHelper opens it. What is stored is read anew through a session
 * without cache.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskDaoTest {

    @Before
    public void openDatabase() {
        AppDatabaseFixture.open();
    }

    @After
    public void closeDatabase() {
        DatabaseHelper.close();
    }

    /**
     * The event has no id, so saveAll must insert it. Its times are fixed so stored values can be
     * compared exactly.
     */
    static TaskRecord event(String title) {
        TaskRecord e = new TaskRecord();
        e.title = title;
        e.body = "red";
        e.createdAt = new Date(1700000000000L);
        e.dueAt = new Date(1700003600000L);
        return e;
    }

    static UsageStats reminder(long offsetSeconds) {
        // Owner 0 and no timestamps, so the tests can see saveAll set the owner to the event's id
        // and stamp the creation time.
        return new UsageStats(null, 0L, offsetSeconds, null, null, null);
    }

    static AttachmentData attachment(String name, int position, String content) throws Exception {
        AttachmentData a = new AttachmentData();
        a.name = name;
        a.mimeType = "text/plain";
        a.position = position;
        // The content starts in a temp file in the cache dir. storedFile later reads through
        // resolveFile, so the check sees what the DAO keeps rather than this path.
        a.file = File.createTempFile("att", ".txt", AppDatabaseFixture.context().getCacheDir());
        Files.write(a.file.toPath(), content.getBytes());
        return a;
    }

    static List list(Object... items) {
        // Arrays.asList is fixed-size. Wrapping it gives a list that can grow and shrink.
        return new ArrayList(Arrays.asList(items));
    }

    static TaskRecord storedEvent(Long id) {
        return (TaskRecord) AppDatabaseFixture.stored().getTaskRecordDao().load(id);
    }

    /** The attachments stored for one event, read as the attachments screen reads them. */
    static List<AttachmentData> storedAttachments(Long taskId) {
        AttachmentQuery q = new AttachmentQuery();
        q.taskId = taskId;
        // A new AttachmentDao over the uncached session keeps the app's filter and position
        // ordering while reading the rows as stored.
        return new ArrayList<>(new AttachmentDao(AppDatabaseFixture.stored().getAttachmentDataDao()).query(q));
    }

    static String storedFile(AttachmentData a) throws Exception {
        return new String(Files.readAllBytes(AttachmentDao.getInstance().resolveFile(a).toPath()));
    }

    @Test
    public void newEventIsStoredWithDefaultTimesRemindersAndAttachmentFiles() throws Exception {
        TaskRecord e = event("Dentist");
        // startedAt is given and finishedAt is not. This shows saveAll keeps given times and fills
        // missing ones with the current time.
        e.startedAt = new Date(1000);
        UsageStats r = reminder(-900);
        e.reminders = list(r);
        e.attachments = list(attachment("scan", 0, "scan text"));
        long before = System.currentTimeMillis();

        TaskDao.getInstance().saveAll(e);

        // Read back through storedEvent, so the values come from the row, not from e.
        TaskRecord stored = storedEvent(e.recordId);
        assertEquals("Dentist", stored.title);
        assertEquals("a given start stays", new Date(1000), stored.startedAt);
        assertTrue("missing finish time is now", stored.finishedAt.getTime() >= before);
        assertTrue("modification stamp", stored.lastViewedAt.getTime() >= before);

        UsageStats storedReminder = (UsageStats) AppDatabaseFixture.stored().getUsageStatsDao().load(r.key);
        // A reminder's startTime holds the owning event's recordId. That id exists only once
        // saveAll has inserted the event, so the reminders are written after the event.
        assertEquals("reminder belongs to the event", e.recordId.longValue(), storedReminder.startTime);
        assertEquals(-900L, storedReminder.endTime);
        assertTrue(storedReminder.firstSeenAt.getTime() >= before);

        List<AttachmentData> attachments = storedAttachments(e.recordId);
        assertEquals(1, attachments.size());
        assertEquals("scan", attachments.get(0).name);
        assertEquals("scan text", storedFile(attachments.get(0)));
    }

    @Test
    public void editedEventUpdatesItsRowAndAddsKeepsAndRemovesRemindersAndAttachments() throws Exception {
        TaskRecord e = event("Dentist");
        UsageStats kept = reminder(-900);
        UsageStats removed = reminder(-60);
        AttachmentData keptFile = attachment("kept", 0, "k");
        AttachmentData removedFile = attachment("removed", 1, "r");
        e.reminders = list(kept, removed);
        e.attachments = list(keptFile, removedFile);
        TaskDao.getInstance().saveAll(e);
        // Resolved before the edit, while the attachment still exists, so the test can check
        // afterwards that its file was deleted.
        File removedStored = AttachmentDao.getInstance().resolveFile(removedFile);

        e.title = "Dentist at nine";
        e.finishedAt = new Date(5);
        kept.endTime = -3600;
        UsageStats added = reminder(-300);
        e.reminders = list(kept, added);
        // Besides the real removal, the list holds a null and a reminder that was never saved. The
        // update gets past both and leaves two reminder rows.
        e.removedReminders = list(removed, null, reminder(-1));
        AttachmentData addedFile = attachment("added", 2, "a");
        e.attachments = list(keptFile, addedFile);
        e.removedAttachments = list(removedFile);
        long before = System.currentTimeMillis();

        TaskDao.getInstance().updateWithAttachments(e);

        TaskRecord stored = storedEvent(e.recordId);
        assertEquals("Dentist at nine", stored.title);
        // The given finishedAt of 5 is replaced by the update time. reinsert below keeps its given
        // value instead.
        assertTrue("finish time restamped", stored.finishedAt.getTime() >= before);
        // flagged follows whether the event still has attachments. reinsert clears it when the
        // list is empty.
        assertTrue("has attachments", stored.flagged);

        List<UsageStats> reminders = AppDatabaseFixture.stored().getUsageStatsDao().loadAll();
        assertEquals(2, reminders.size());
        for (UsageStats s : reminders) {
            assertEquals(e.recordId.longValue(), s.startTime);
            // kept was changed to -3600 and added was stored with -300. loadAll order is not
            // assumed, so the two are told apart by key.
            assertEquals(s.key.equals(kept.key) ? -3600L : -300L, s.endTime);
        }
        assertNull("removed reminder deleted", AppDatabaseFixture.stored().getUsageStatsDao().load(removed.key));

        // Returned in position order, so the kept attachment at 0 comes before the added one at 2.
        List<AttachmentData> attachments = storedAttachments(e.recordId);
        assertEquals(2, attachments.size());
        assertEquals("kept", attachments.get(0).name);
        assertEquals("added", attachments.get(1).name);
        assertEquals("a", storedFile(addedFile));
        assertFalse("removed attachment's file deleted", removedStored.exists());
    }

    @Test
    public void reinsertKeepsFinishTimeStoresAnAddedAttachmentAndCommitsTheUpdate() throws Exception {
        TaskRecord e = event("Dentist");
        e.attachments = list(attachment("scan", 0, "s"));
        TaskDao.getInstance().saveAll(e);
        e.title = "Dentist at nine";
        e.finishedAt = new Date(5000);
        // The list is empty, not null. The stored attachment stays, as the later count of 2 shows,
        // yet flagged is cleared.
        e.attachments = new ArrayList();

        TaskDao.getInstance().reinsert(e);

        TaskRecord stored = storedEvent(e.recordId);
        assertEquals("Dentist at nine", stored.title);
        assertEquals(new Date(5000), stored.finishedAt);
        assertFalse("no attachments left in the list", stored.flagged);
        assertFalse("caller's flag put back", e.systemUpdate);

        e.attachments = list(attachment("added", 1, "a"));
        // The second reinsert carries only the new attachment. A count of 2 shows the earlier row
        // survived and the new one was inserted.
        TaskDao.getInstance().reinsert(e);
        assertEquals("an added attachment is stored", 2, storedAttachments(e.recordId).size());
    }

    @Test
    public void copiedEventIsANewLiveEventWithCopiesOfItsRemindersAndAttachmentFiles() throws Exception {
        TaskRecord e = event("Dentist");
        e.archived = true; // copied from the trash
        e.reminders = list(reminder(-900));
        AttachmentData a = attachment("scan", 0, "scan text");
        e.attachments = list(a);
        TaskDao.getInstance().saveAll(e);
        // With the in-memory file reference cleared, the copy's content can only come from what
        // was stored for the original.
        a.file = null;

        EventCopyDao.getInstance().copyEvent(e);

        List<TaskRecord> events = AppDatabaseFixture.stored().getTaskRecordDao().loadAll();
        assertEquals(2, events.size());
        // loadAll order is not assumed, so the copy is taken as the row whose id differs from the
        // original's.
        TaskRecord copy = events.get(0).recordId.equals(e.recordId) ? events.get(1) : events.get(0);
        assertEquals("Dentist", copy.title);
        assertEquals(e.createdAt, copy.createdAt);
        assertFalse("the copy is live", copy.archived);

        List<UsageStats> reminders = AppDatabaseFixture.stored().getUsageStatsDao().loadAll();
        assertEquals(2, reminders.size());
        // Different owners show the reminder was duplicated for the copy, not moved to it.
        assertNotEquals(reminders.get(0).startTime, reminders.get(1).startTime);
        for (UsageStats r : reminders) {
            assertEquals(-900L, r.endTime);
            assertTrue(r.startTime == e.recordId || r.startTime == copy.recordId);
        }

        assertEquals("original keeps its attachment", 1, storedAttachments(e.recordId).size());
        List<AttachmentData> copied = storedAttachments(copy.recordId);
        assertEquals(1, copied.size());
        // The copy gets its own attachment row with a new id, and its file holds the same text.
        assertNotEquals(a.id, copied.get(0).id);
        assertEquals("scan text", storedFile(copied.get(0)));
    }

    @Test
    public void restoringFromTrashClearsArchivedAndStampsTheEvent() {
        TaskRecord e = event("Dentist");
        e.archived = true;
        TaskDao.getInstance().saveAll(e);
        long before = System.currentTimeMillis();

        TrashDao.getInstance().restore(e);

        // Only the archived flag and the stamp should change; the title stays.
        TaskRecord stored = storedEvent(e.recordId);
        assertFalse(stored.archived);
        assertTrue(stored.lastViewedAt.getTime() >= before);
        assertEquals("Dentist", stored.title);
    }

    @Test
    public void scheduledDateFilterBindsItsOwnDateWithOrWithoutACreationStart() {
        TaskQuery q = new TaskQuery();
        q.groupFilter = new Date(1700000000000L);
        List args = new ArrayList();
        // The first and third lists are passed empty and never checked. Only the bind values in
        // args are compared.
        TaskDao.getInstance().buildWhere(q, new ArrayList(), args, new ArrayList());
        // The date filter adds one bind value, the Date's epoch milliseconds.
        assertEquals(list(1700000000000L), args);

        q.createdFrom = new Date(5);
        // args is cleared because buildWhere appends to whatever list it is given.
        args.clear();
        TaskDao.getInstance().buildWhere(q, new ArrayList(), args, new ArrayList());
        // createdFrom's 5L comes first and the group date second. Each clause binds its own value
        // in clause order.
        assertEquals(list(5L, 1700000000000L), args);
    }
}
