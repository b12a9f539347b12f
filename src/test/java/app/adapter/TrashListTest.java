/*
 * Builds a DateHeaderAdapter over two trashed events one day apart and checks that its item list
 * puts a date header before each event. No row is bound. Instead, AppHelper.loadBatch runs
 * directly over the adapter's items, the same batch load a bind would start.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.db.TaskRecord;
import app.util.AppHelper;
import co.caldeto.calendar.activity.ByHandInit;
import co.caldeto.calendar.activity.TrashActivity;
import java.util.Arrays;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The trash list: its rows are built with the hidden layout inflater service and its stored events
 * are read with hidden SQL (README, Known limits), so this checks the list the trash adapter holds
 * and the batch load each row bind runs over it.
 */
@RunWith(RobolectricTestRunner.class)
public class TrashListTest {

    static final long DAY = 24 * 3600 * 1000L;

    /**
     * The creation time doubles as recordId, so each event gets a distinct id. archived marks the
     * event as one in the trash.
     */
    static TaskRecord trashed(String title, long createdAt) {
        TaskRecord e = new TaskRecord();
        e.recordId = createdAt;
        e.title = title;
        e.createdAt = new Date(createdAt);
        e.archived = true;
        return e;
    }

    @Test
    public void eventsOfTwoDaysAreListedEachUnderItsDateHeader() {
        ByHandInit.state();
        TrashActivity trash = Robolectric.buildActivity(TrashActivity.class).get();
        TaskRecord monday = trashed("Dentist", 1710720000000L);
        // Exactly DAY later, so the two events fall on separate days and each gets its own header.
        TaskRecord tuesday = trashed("Gym", 1710720000000L + DAY);

        DateHeaderAdapter adapter = new DateHeaderAdapter(Arrays.asList(monday, tuesday), trash);
        AppHelper.loadBatch(0, adapter.items, 18);

        // Two events plus two headers give four items: header, Dentist, header, Gym.
        assertEquals(4, adapter.getItemCount());
        assertTrue(adapter.isDateHeader(0));
        assertSame(monday, adapter.items.get(1));
        assertTrue(adapter.isDateHeader(2));
        assertSame(tuesday, adapter.items.get(3));
    }
}
