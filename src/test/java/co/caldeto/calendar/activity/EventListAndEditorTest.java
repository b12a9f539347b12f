package co.caldeto.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.adapter.SelectableEventAdapter;
import app.db.TaskRecord;
import app.db.dao.AppDatabaseFixture;
import app.db.dao.DatabaseHelper;
import app.db.dao.TaskDao;
import app.model.ColorOption;
import app.util.AppHelper;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import res.ViewIds;
import store.AdStore;
import strings.StringDecoder;
import types.RepeatType;
import util.NoteFormatter;

/**
 * The event list rows (event_row through SelectableEventAdapter, as the trash and the day view bind
 * them) and a new event's editor. Both screens stop at hidden text in onCreate (README "Known
 * limits"); the tests go on from there with what onCreate had set up.
 */
@RunWith(RobolectricTestRunner.class)
public class EventListAndEditorTest {

    private Application app;

    @Before
    public void setUp() {
        app = ByHandInit.state();
        AppDatabaseFixture.open();
    }

    @After
    public void tearDown() {
        DatabaseHelper.close();
    }

    @Test
    public void listBindsEventsInTheirColoursAndAnAdRowAndARowOpensItsEvent() {
        RecyclerView list = trashList(event(1L, ColorOption.DEFAULT), event(2L, ColorOption.HIGHLIGHT), event(3L, null), null);
        TrashActivity trash = (TrashActivity) list.getContext();

        assertEquals(4, list.getChildCount());
        ColorOption[] colours = {ColorOption.DEFAULT, ColorOption.HIGHLIGHT};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(colours[i].getColor(), ((ColorDrawable) row.findViewById(ViewIds.row).getBackground()).getColor());
            GradientDrawable normal = (GradientDrawable) AppHelper.getDrawableChild((StateListDrawable) row.getBackground(), 0);
            assertEquals(AppHelper.getContrastColor(colours[i]), normal.getColor().getDefaultColor());
        }
        // An event without a colour shows the default one; a null entry is an ad row.
        assertEquals(AdStore.getDefaultColor().getColor(), ((ColorDrawable) list.getChildAt(2).findViewById(ViewIds.row).getBackground()).getColor());
        assertNotNull(list.getChildAt(3).findViewById(ViewIds.title));
        list.getChildAt(1).performClick();
        Intent open = shadowOf(trash).getNextStartedActivityForResult().intent;
        assertEquals(EventActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2L, open.getLongExtra(StringDecoder.decode(-55220846635059L), -1));
    }

    @Test
    public void rowsBoundWhileABatchLoadWaitsStartNoSecondLoad() {
        // Every pool thread is busy, so the rows' batch loads wait in its queue.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AppHelper.getExecutor();
        CountDownLatch hold = new CountDownLatch(1);
        for (int i = 0; i < pool.getMaximumPoolSize(); i++) {
            pool.execute(() -> {
                try {
                    hold.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        try {
            trashList(event(1L, ColorOption.DEFAULT), event(2L, ColorOption.DEFAULT), event(3L, ColorOption.DEFAULT));
            assertEquals(1, pool.getQueue().stream().filter(task -> task.getClass().getEnclosingClass() == SelectableEventAdapter.class).count());
        } finally {
            hold.countDown();
        }
    }

    /** The trash screen's list, showing these entries. */
    private static RecyclerView trashList(TaskRecord... entries) {
        ActivityController<TrashActivity> screen = Robolectric.buildActivity(TrashActivity.class);
        TrashActivity trash = screen.get();
        // The adapter asks for its inflater by a hidden service name: answer it under the same call.
        ((ShadowContextImpl) Shadow.extract(trash.getBaseContext()))
                .setSystemService(StringDecoder.decode(-56659660679219L), LayoutInflater.from(trash));
        assertThrows(SQLiteException.class, screen::create); // loadTrash's hidden query, after the list is set up

        RecyclerView list = trash.findViewById(ViewIds.item_list);
        list.setAdapter(new SelectableEventAdapter(Arrays.asList(entries), trash));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void newEventShowsItsDateAndRepeatRowsAndSavesTypedNotesApartFromItsRepeatRule() throws Exception {
        // The colour list's query is hidden SQL; on these empty tables it would find no stored colour.
        Field shared = TaskDao.class.getDeclaredField("instance");
        shared.setAccessible(true);
        shared.set(null, new TaskDao(AppDatabaseFixture.stored().getTaskRecordDao()) {
            @Override
            public List loadTypes() {
                return new ArrayList();
            }
        });
        Intent newEvent = new Intent(app, EventActivity.class).putExtra(StringDecoder.decode(-6357003708467L), 1700000000000L);
        ActivityController<EventActivity> screen = Robolectric.buildActivity(EventActivity.class, newEvent);
        // onCreate stops when it builds the type menu (PopupBase's hidden inflater service name),
        // after the new event, its fields and layoutGroup are set.
        assertThrows(NullPointerException.class, screen::create);
        EventActivity editor = screen.get();

        assertTrue(shown(editor.findViewById(ViewIds.startDateButton)));
        assertTrue(shown(editor.findViewById(ViewIds.repeatSection)));
        EditText notes = editor.findViewById(ViewIds.addNotificationPlaceholder);
        assertTrue(shown(notes));
        ((EditText) editor.findViewById(ViewIds.titleEdit)).setText("Dentist");
        notes.onCreateInputConnection(new EditorInfo()).commitText("Bring the card", 1);
        editor.event.url = RepeatType.DAILY.value(); // the repetition screen's answer, read back through hidden SQL
        editor.onBackPressed();

        TaskRecord stored = (TaskRecord) AppDatabaseFixture.stored().getTaskRecordDao().load(editor.event.recordId);
        assertEquals("Bring the card", NoteFormatter.fromStorage(stored.notes).toString().trim());
        assertEquals("the repeat rule and the summary stay apart", RepeatType.DAILY.value(), stored.url);
        assertEquals("Bring the card", stored.summary);
    }

    private static TaskRecord event(long id, ColorOption colour) {
        TaskRecord e = new TaskRecord();
        e.recordId = id;
        e.title = "Event " + id;
        e.body = colour == null ? null : colour.value();
        e.createdAt = new Date(1700000000000L);
        e.dueAt = e.createdAt;
        return e;
    }

    private static boolean shown(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }
}
