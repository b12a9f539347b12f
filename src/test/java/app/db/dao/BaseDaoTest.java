/*
 * Exercises the BaseDao singletons on a freshly built database per test. Writes are checked
 * through the separate, uncached session from AppDatabaseFixture.stored(). Each time stamp is
 * checked against a clock reading taken before the write, because the DAOs read the clock
 * themselves. The last test rebuilds the helper with reset and checks that every singleton now
 * points at the new session's DAOs.
 */
package app.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.db.AttachmentData;
import app.db.Item;
import app.db.ThumbnailRecord;
import app.db.UsageStats;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import query.AttachmentQuery;
import query.HistoryQuery;
import query.NotificationQuery;
import query.SettingQuery;

/**
 * The BaseDao rules under the reminder, promo-row and settings-row DAOs (modification stamps,
 * defaults on insert, save choosing insert or update, delete through the session, unfiltered
 * queries), the attachment query and the session refresh the event screen relies on, and
 * DatabaseHelper.reset, which backup and restore rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDaoTest {

    @Before
    public void openDatabase() {
        AppDatabaseFixture.open();
    }

    @After
    public void closeDatabase() {
        DatabaseHelper.close();
    }

    @Test
    public void reminderEditorInsertsUpdatesAndDeletesReminders() {
        // Taken before any write. Any stamp the DAO sets must be at least this value, which avoids
        // comparing against an exact clock reading.
        long before = System.currentTimeMillis();
        // fresh has no firstSeenAt and a lastSeenAt of 0. dated has a given firstSeenAt and no
        // lastSeenAt, so insert both fills the missing time and keeps the given one.
        UsageStats fresh = new UsageStats(null, 7L, -900L, null, null, new Date(0));
        UsageStats dated = new UsageStats(null, 7L, -60L, "soon", new Date(1000), null);
        AlarmDao.getInstance().insert(fresh);
        AlarmDao.getInstance().insert(dated);
        assertNotNull(fresh.key);
        assertTrue("missing creation time is now", fresh.firstSeenAt.getTime() >= before);
        assertEquals("a given creation time stays", new Date(1000), dated.firstSeenAt);
        assertTrue("modification stamp", fresh.lastSeenAt.getTime() >= before);

        fresh.endTime = -3600L;
        // lastSeenAt is reset to 0 before the update, to show that update restamps it rather than
        // keeping the caller's value.
        fresh.lastSeenAt = new Date(0);
        AlarmDao.getInstance().update(fresh);
        UsageStats stored = (UsageStats) AppDatabaseFixture.stored().getUsageStatsDao().load(fresh.key);
        assertEquals(-3600L, stored.endTime);
        assertTrue(stored.lastSeenAt.getTime() >= before);
        // A NotificationQuery with no fields set lists every reminder row.
        assertEquals(2, AlarmDao.getInstance().query(new NotificationQuery()).size());

        AlarmDao.getInstance().delete(fresh);
        // A null load after the delete shows the row is gone from the file, not only from the
        // session cache.
        assertNull(AppDatabaseFixture.stored().getUsageStatsDao().load(fresh.key));
        assertEquals(1, AlarmDao.getInstance().query(new NotificationQuery()).size());
    }

    @Test
    public void promoRowsAreStampedOnEveryWriteAndListedAndDeleted() {
        ThumbnailRecord promo = new ThumbnailRecord(null, "Game", "com.game", "image/png", "ab", new byte[]{1}, null, null, new Date(1000));
        long before = System.currentTimeMillis();
        SettingDao.getInstance().insert(promo);
        assertTrue("a given time is overwritten", promo.lastModifiedAt.getTime() >= before);

        promo.rawBytes = new byte[]{9};
        promo.lastModifiedAt = new Date(0);
        SettingDao.getInstance().update(promo);
        // recordId was written back into promo by the insert.
        ThumbnailRecord stored = (ThumbnailRecord) AppDatabaseFixture.stored().getMediaDao().load(promo.recordId);
        assertEquals(9, stored.rawBytes[0]);
        assertTrue(stored.lastModifiedAt.getTime() >= before);
        assertEquals(1, SettingDao.getInstance().query(new SettingQuery()).size());

        SettingDao.getInstance().delete(promo);
        assertEquals(0, SettingDao.getInstance().query(new SettingQuery()).size());
    }

    @Test
    public void settingsRowIsSavedAsInsertThenUpdateAndReadWithoutFilter() {
        Item settings = new Item(null, "light", "default", 0, null, null, null, 0, 0, null, false, false, null, new Date(0));
        long before = System.currentTimeMillis();
        // settings.id is null, so save inserts and writes back the key. The second save sees the
        // key and updates, which is why loadAll finds exactly one row.
        HistoryDao.getInstance().save(settings);
        assertNotNull(settings.id);
        assertTrue(settings.date.getTime() >= before);

        settings.name = "dark";
        HistoryDao.getInstance().save(settings);
        assertEquals(1, AppDatabaseFixture.stored().getItemDao().loadAll().size());
        assertEquals("dark", ((Item) AppDatabaseFixture.stored().getItemDao().load(settings.id)).name);
        // query(null) and an empty HistoryQuery both list every row.
        assertEquals(1, HistoryDao.getInstance().query(null).size());
        assertEquals(1, HistoryDao.getInstance().query(new HistoryQuery()).size());

        HistoryDao.getInstance().delete(settings);
        assertEquals(0, HistoryDao.getInstance().query(null).size());
    }

    @Test
    public void attachmentQueryListsOneEventsAttachmentsInPositionOrderAndRereadsAfterRefresh() {
        // Inserted out of position order and mixed with another task's attachment, so the query
        // has to filter by taskId and also sort by position.
        AttachmentData second = attachment(5L, 1, "second");
        attachment(5L, 0, "first");
        attachment(6L, 0, "other event");
        AttachmentQuery q = new AttachmentQuery();
        q.taskId = 5L;
        // Copied into an ArrayList so items can be read by index, whatever collection query
        // returns.
        List<AttachmentData> listed = new ArrayList<>(AttachmentDao.getInstance().query(q));
        assertEquals(2, listed.size());
        assertEquals("first", listed.get(0).name);
        assertEquals("second", listed.get(1).name);

        // second is the object inserted through the app's session. Its name is changed in memory
        // and never saved.
        second.name = "changed, not saved";
        TaskDao.getInstance().getSession().refresh();
        // After refresh(), the query returns the row as stored, not the changed object.
        listed = new ArrayList<>(AttachmentDao.getInstance().query(q));
        assertEquals("second", listed.get(1).name);
    }

    private static AttachmentData attachment(Long taskId, int position, String name) {
        AttachmentData a = new AttachmentData();
        a.taskId = taskId;
        a.position = position;
        a.name = name;
        AttachmentDao.getInstance().insert(a);
        return a;
    }

    @Test
    public void resetReopensTheSameFileAndRebuildsEveryDaoOnTheNewSession() {
        Item settings = new Item(null, "light", "blue", 0, null, null, null, 0, 0, null, true, false, null, new Date(0));
        HistoryDao.getInstance().insert(settings);
        // Each singleton is touched first so it holds a DAO of the old session. The assertions
        // after reset then prove they were swapped.
        TaskDao.getInstance();
        AlarmDao.getInstance();
        AttachmentDao.getInstance();
        ReminderDao.getInstance();
        SettingDao.getInstance();

        DatabaseHelper.reset(AppDatabaseFixture.context());

        DatabaseHelper db = DatabaseHelper.getInstance();
        // BaseDao.db is static and shared by all these DAOs, so it has to be the helper that reset
        // built.
        assertSame(db, BaseDao.db);
        assertSame(db.taskRecordDao(), TaskDao.getInstance().dao);
        assertSame(db.usageStatsDao(), AlarmDao.getInstance().dao);
        assertSame(db.attachmentDataDao(), AttachmentDao.getInstance().dao);
        assertSame(db.reminderRecordDao(), ReminderDao.getInstance().dao);
        assertSame(db.itemDao(), HistoryDao.getInstance().dao);
        assertSame(db.mediaDao(), SettingDao.getInstance().dao);
        // The row written before reset is still there, so reset reopened the same file.
        Item reread = (Item) HistoryDao.getInstance().query(null).iterator().next();
        assertEquals("blue", reread.url);
        reread.active = false;
        // An update through the rebuilt DAO reaches the file, so the new session writes as well as
        // reads.
        HistoryDao.getInstance().update(reread);
        assertEquals(false, ((Item) AppDatabaseFixture.stored().getItemDao().load(reread.id)).active);
    }
}
