package co.caldeto.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.database.sqlite.SQLiteException;
import app.db.TaskRecord;
import app.db.dao.AppDatabaseFixture;
import app.db.dao.DatabaseHelper;
import app.model.ColorOption;
import java.lang.reflect.Method;
import java.util.Date;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import types.RepeatType;

/** The event editor's save: a new event with a note and a repeat rule is stored with both. */
@RunWith(RobolectricTestRunner.class)
public class EventEditorTest {

    @Before
    public void setUp() {
        ByHandInit.state();
        AppDatabaseFixture.open();
    }

    @After
    public void tearDown() {
        DatabaseHelper.close();
    }

    @Test
    public void saveKeepsTheRepeatRuleAndTheNoteSummaryApart() throws Exception {
        // A new event's screen stops at its colour list's hidden SQL (README, Known limits), once its
        // views and lists are set up. The colour and start that onCreate would set next, and the
        // repetition screen's answer (read back through hidden SQL), are set by hand; then it saves.
        ActivityController<EventActivity> screen = Robolectric.buildActivity(EventActivity.class);
        assertThrows(SQLiteException.class, screen::create);
        EventActivity editor = screen.get();
        editor.titleEdit.setText("Standup");
        editor.addNotificationPlaceholder.setText("Room 4");
        editor.event.body = ColorOption.DEFAULT.value();
        editor.event.createdAt = editor.event.dueAt = new Date();
        editor.event.url = RepeatType.DAILY.value();
        Method save = EventActivity.class.getDeclaredMethod("saveEvent", TaskRecord.class);
        save.setAccessible(true);
        save.invoke(editor, editor.event);

        TaskRecord stored = (TaskRecord) AppDatabaseFixture.stored().getTaskRecordDao().load(editor.event.recordId);
        assertEquals(RepeatType.DAILY.value(), stored.url);
        assertEquals("Room 4", stored.summary);
    }
}
