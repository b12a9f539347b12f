/*
 * Runs the editor's synchronize path without its menu. The test stores a newer copy of the event
 * with SyncServer.keep, then calls TaskUtils.loadWithCallbacks with SuccessCallback and
 * ErrorCallback around a ShowLoaderTask and a spinner, and checks that the editor took the copy.
 * The editor is left half-built after its onCreate exception, and the database is closed after the
 * test.
 */
package co.caldeto.calendar.activity;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.widget.ImageView;
import app.db.TaskRecord;
import app.db.dao.AppDatabaseFixture;
import app.db.dao.DatabaseHelper;
import app.dialogs.NameInputDialog;
import app.util.TaskUtils;
import java.util.Date;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import sync.SyncServer;

/**
 * The editor's "Synchronize" after its premium gate and network checks: the stored copy comes back
 * through loadWithCallbacks, and OnLoadedRunnable applies it when it is newer.
 */
@RunWith(RobolectricTestRunner.class)
public class EventSyncTest {

    @After
    public void closeDatabase() {
        DatabaseHelper.close();
    }

    @Test
    public void synchronizeAppliesANewerStoredCopy() {
        ByHandInit.state();
        AppDatabaseFixture.open();
        ActivityController<EventActivity> screen = Robolectric.buildActivity(EventActivity.class);
        // onCreate stops at loadTypes' hidden SQL once its views are set up; visible() attaches them.
        assertThrows(SQLiteException.class, screen::create);
        EventActivity editor = screen.visible().get();
        // The editor's event has a lastViewedAt of 1000 ms.
        editor.event = event(1000);
        // Pinned: applied, then its key is asked for. (An unpinned copy refills the form, whose
        // overflow menu needs the hidden LayoutInflater service.)
        TaskRecord newer = event(2000);
        newer.pinned = true;
        // The server copy has the same recordId, 31, and a lastViewedAt of 2000 ms, so it counts
        // as newer.
        SyncServer.keep(newer);

        ShowLoaderTask loader = new ShowLoaderTask(editor);
        ImageView spinner = new ImageView(editor);
        TaskUtils.loadWithCallbacks(editor.event, new SuccessCallback(loader, spinner), new ErrorCallback(loader, spinner));
        // Runs what the callbacks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        // assertSame: the editor holds the server's object itself, not a copy with equal fields.
        assertSame(newer, editor.event);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NameInputDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static TaskRecord event(long modified) {
        TaskRecord e = new TaskRecord();
        // Both copies share this id, so they are the same record.
        e.recordId = 31L;
        e.lastViewedAt = new Date(modified);
        return e;
    }
}
