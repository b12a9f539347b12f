/*
 * Round-trips four entity types through the DAOs of DatabaseHelper's session. Each row is read
 * back through a second session with no identity scope, so the comparison sees stored values
 * rather than the cached objects. Before every test AppDatabaseFixture builds fresh tables, and
 * afterwards the helper is closed. assertSameColumns compares the entity's declared instance
 * fields by reflection. A field added to an entity is therefore checked automatically unless a
 * test names it as not stored.
 */
package app.db;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.db.dao.AppDatabaseFixture;
import app.db.dao.DatabaseHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.AbstractDao;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The four given greenDAO DAOs map their entity to a row and back (bindEntity, readEntity, the key
 * written back after an insert). Each inserts a row with every column set, then one with the
 * optional ones left empty through the same, reused insert statement, and reads both anew.
 */
@RunWith(RobolectricTestRunner.class)
public class EntityMappingTest {

    @Before
    public void openDatabase() {
        AppDatabaseFixture.open();
    }

    @After
    public void closeDatabase() {
        DatabaseHelper.close();
    }

    /** Inserts both through the app's session DAO and checks what a fresh read gives back. */
    private static void roundTrip(AbstractDao dao, AbstractDao storedDao, BaseEntity full, BaseEntity sparse, String... notStored) throws Exception {
        // The full entity is inserted before the sparse one. If the sparse insert left any column
        // unbound, that column would still hold the full entity's value and the comparison would
        // fail.
        dao.insert(full);
        dao.insert(sparse);
        assertNotNull("key written back after insert", full.getRecordId());
        // Distinct keys show that each insert wrote back its own generated key rather than reusing
        // one.
        assertNotEquals(full.getRecordId(), sparse.getRecordId());
        assertSameColumns(full, storedDao.load(full.getRecordId()), notStored);
        assertSameColumns(sparse, storedDao.load(sparse.getRecordId()), notStored);
    }

    private static void assertSameColumns(Object expected, Object actual, String... notStored) throws Exception {
        List<String> skip = Arrays.asList(notStored);
        // getDeclaredFields returns only the class's own fields, so fields inherited from
        // BaseEntity are not compared.
        for (Field f : expected.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || skip.contains(f.getName())) continue;
            // deepEquals compares byte arrays by content and Dates by value. Blob columns and
            // timestamps therefore match even though the read builds new objects.
            assertTrue(f.getName() + ": " + f.get(expected) + " != " + f.get(actual), Objects.deepEquals(f.get(expected), f.get(actual)));
        }
    }

    @Test
    public void settingsItemKeepsEveryColumnAndItsNulls() throws Exception {
        Item full = new Item(null, "dark", "blue", 3, "serif", 2, 5, 7, 9, "tag", true, false, "08:00", new Date(1700000000123L));
        // Nulls go in every nullable slot and the Date is one day after the epoch, so empty
        // columns and a small timestamp must both survive the trip.
        Item sparse = new Item(null, "light", "default", 0, null, null, null, 0, 0, null, false, true, null, new Date(86400000L));
        roundTrip(DatabaseHelper.getInstance().itemDao(), AppDatabaseFixture.stored().getItemDao(), full, sparse);
    }

    @Test
    public void eventKeepsEveryColumnAndAnAllDayEventStaysWithoutStartTime() throws Exception {
        TaskRecord full = new TaskRecord(null, 12L, 4L, "Dentist", new Date(1000), new Date(2000), new Date(3000), new Date(4000),
                "red", "Bring card", "R:weekly", 8L, new Date(5000), "me", "summary", "notes", true, false, true,
                new Date(6000), new Date(7000), new Date(8000));
        TaskRecord sparse = new TaskRecord(null, 0L, null, "Holiday", new Date(10000), null, new Date(20000), null,
                "blue", null, null, null, null, null, null, null, false, true, false,
                new Date(30000), new Date(40000), new Date(50000));
        // The fields named here are skipped. Every other field, including the sparse event's
        // nulls, must read back equal.
        roundTrip(DatabaseHelper.getInstance().taskRecordDao(), AppDatabaseFixture.stored().getTaskRecordDao(), full, sparse,
                "reminders", "active", "removedAttachments", "attachments", "removedReminders", "systemUpdate", "repeating", "inProgress");
    }

    @Test
    public void reminderKeepsEveryColumn() throws Exception {
        UsageStats full = new UsageStats(null, 41L, -900L, "15 min", new Date(1000), new Date(2000));
        UsageStats sparse = new UsageStats(null, 41L, 0L, null, new Date(3000), new Date(4000));
        roundTrip(DatabaseHelper.getInstance().usageStatsDao(), AppDatabaseFixture.stored().getUsageStatsDao(), full, sparse);
    }

    @Test
    public void promoRecordKeepsEveryColumnAndItsBlobs() throws Exception {
        ThumbnailRecord full = new ThumbnailRecord(null, "Game", "com.game", "image/png", "ab12",
                new byte[]{1, 2}, new byte[]{3}, new byte[]{4, 5, 6}, new Date(1000));
        ThumbnailRecord sparse = new ThumbnailRecord(null, "Tool", "com.tool", "image/jpeg", "cd34",
                new byte[]{7}, null, null, new Date(2000));
        // Only thumbnail is skipped. The other byte-array fields are compared, including the
        // sparse record's two nulls.
        roundTrip(DatabaseHelper.getInstance().mediaDao(), AppDatabaseFixture.stored().getMediaDao(), full, sparse, "thumbnail");
    }
}
