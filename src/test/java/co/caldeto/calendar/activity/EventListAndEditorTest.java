/*
 * Exercises the event list rows and the editor screens under Robolectric, with a database that
 * AppDatabaseFixture opens before each test and that is closed after it. Screens whose onCreate
 * throws are built with ActivityController: the expected exception is asserted, and the test then
 * works with the half-built activity through its fields. answerEditorQueries swaps TaskDao's
 * shared instance for one that answers from stored rows, so the editor, attachments and repetition
 * screens can load what a test stored with saveAll. Helpers build events from millisecond times,
 * drive the date and time pickers as a user's OK would, and read stored rows back to check what
 * was saved.
 */
package co.caldeto.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.recyclerview.widget.RecyclerView;
import app.adapter.RadioListAdapter;
import app.adapter.SelectableEventAdapter;
import app.db.TaskRecord;
import app.db.dao.AppDatabaseFixture;
import app.db.dao.DatabaseHelper;
import app.db.dao.TaskDao;
import app.model.ColorOption;
import app.util.AppHelper;
import app.util.SyncPreferences;
import callbacks.ValueCallback;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import query.TaskQuery;
import res.StringIds;
import res.ViewIds;
import store.AdStore;
import strings.StringDecoder;
import types.RepeatOption;
import types.RepeatType;
import util.NoteFormatter;

/**
 * The event list rows (event_row through SelectableEventAdapter, as the trash and the day view bind
 * them), the editor and the attachments and repetition screens it opens. The screens stop at hidden
 * text in onCreate (README "Known limits"); the tests go on from there with what onCreate had set up.
 */
@RunWith(RobolectricTestRunner.class)
public class EventListAndEditorTest {

    /**
     * Milliseconds: HOUR is 3,600,000 and DAY is 86,400,000. NOV_14 is exactly 19,675 DAY, so it
     * falls at midnight UTC, and NOV_14 + 10 * HOUR is 10:00 on that day.
     */
    private static final long HOUR = 3600000L, DAY = 24 * HOUR, NOV_14 = 1699920000000L;

    private Application app;

    @Before
    public void setUp() {
        app = ByHandInit.state();
        // Opened after ByHandInit, so the screens built here find both the store and the database
        // ready.
        AppDatabaseFixture.open();
    }

    @After
    public void tearDown() {
        DatabaseHelper.close();
    }

    @Test
    public void listBindsEventsInTheirColoursAndAnAdRowAndARowOpensItsEvent() {
        // Four entries: two coloured events, one event without a colour, and a null that the
        // adapter binds as an ad row.
        RecyclerView list = trashList(event(1L, ColorOption.DEFAULT), event(2L, ColorOption.HIGHLIGHT), event(3L, null), null);
        TrashActivity trash = (TrashActivity) list.getContext();

        // The 800-pixel-tall layout from trashList leaves room to create all four rows.
        assertEquals(4, list.getChildCount());
        ColorOption[] colours = {ColorOption.DEFAULT, ColorOption.HIGHLIGHT};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            // Each coloured row's inner view shows its option's colour, while the first state of
            // the row's own StateListDrawable uses the contrast colour AppHelper gives that
            // option.
            assertEquals(colours[i].getColor(), ((ColorDrawable) row.findViewById(ViewIds.row).getBackground()).getColor());
            GradientDrawable normal = (GradientDrawable) AppHelper.getDrawableChild((StateListDrawable) row.getBackground(), 0);
            assertEquals(AppHelper.getContrastColor(colours[i]), normal.getColor().getDefaultColor());
        }
        // An event without a colour shows the default one; a null entry is an ad row.
        assertEquals(AdStore.getDefaultColor().getColor(), ((ColorDrawable) list.getChildAt(2).findViewById(ViewIds.row).getBackground()).getColor());
        assertNotNull(list.getChildAt(3).findViewById(ViewIds.title));
        list.getChildAt(1).performClick();
        // The click starts EventActivity for a result, and the id extra is the clicked row's
        // recordId, which is 2 for the second row.
        Intent open = shadowOf(trash).getNextStartedActivityForResult().intent;
        assertEquals(EventActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2L, open.getLongExtra(StringDecoder.decode(-55220846635059L), -1));
    }

    @Test
    public void rowsBoundWhileABatchLoadWaitsStartNoSecondLoad() {
        // Every pool thread is busy, so the rows' batch loads wait in its queue.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AppHelper.getExecutor();
        // The latch keeps every filler task blocked until the finally block counts it down.
        CountDownLatch hold = new CountDownLatch(1);
        // One blocking task for each thread the pool may run, up to getMaximumPoolSize.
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
            // Three rows are bound, yet only one queued task belongs to SelectableEventAdapter, so
            // rows bound while a load is waiting join it instead of queueing their own.
            assertEquals(1, pool.getQueue().stream().filter(task -> task.getClass().getEnclosingClass() == SelectableEventAdapter.class).count());
        } finally {
            // Releasing the latch in finally frees the pool threads even when the assertion fails,
            // so later tests can still use the executor.
            hold.countDown();
        }
    }

    /** The trash screen's list, showing these entries. */
    private static RecyclerView trashList(TaskRecord... entries) {
        // The activity is built but not yet created, so its base context can be given the inflater
        // before onCreate runs.
        ActivityController<TrashActivity> screen = Robolectric.buildActivity(TrashActivity.class);
        TrashActivity trash = screen.get();
        // The adapter asks for its inflater by a hidden service name: answer it under the same call.
        ((ShadowContextImpl) Shadow.extract(trash.getBaseContext()))
                .setSystemService(StringDecoder.decode(-56659660679219L), LayoutInflater.from(trash));
        assertThrows(SQLiteException.class, screen::create); // loadTrash's hidden query, after the list is set up

        RecyclerView list = trash.findViewById(ViewIds.item_list);
        // The test's adapter replaces whatever onCreate attached and binds the given entries in
        // order, nulls included.
        list.setAdapter(new SelectableEventAdapter(Arrays.asList(entries), trash));
        // RecyclerView creates its child rows only during layout, so the exact 480 by 800 measure
        // and layout are needed before getChildCount or getChildAt return anything.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void newEventShowsItsDateAndRepeatRowsAndSavesTypedNotesApartFromItsRepeatRule() throws Exception {
        answerEditorQueries();
        // Only a time in milliseconds, 1700000000000, is passed here, and no stored record id.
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
        // The notes are committed through an input connection, the path typed text takes, rather
        // than set with setText.
        notes.onCreateInputConnection(new EditorInfo()).commitText("Bring the card", 1);
        editor.event.url = RepeatType.DAILY.value(); // the repetition screen's answer, read back through hidden SQL
        // Back saves the event, which gives editor.event.recordId the id used to load the row
        // below.
        editor.onBackPressed();

        TaskRecord stored = (TaskRecord) AppDatabaseFixture.stored().getTaskRecordDao().load(editor.event.recordId);
        // Notes are kept in NoteFormatter's storage form; decoding them and trimming the result
        // gives the typed text back.
        assertEquals("Bring the card", NoteFormatter.fromStorage(stored.notes).toString().trim());
        assertEquals("the repeat rule and the summary stay apart", RepeatType.DAILY.value(), stored.url);
        // The summary holds the plain typed notes.
        assertEquals("Bring the card", stored.summary);
    }

    @Test
    public void datePicksKeepTheEndAfterTheStart() throws Exception {
        // A refused end date leaves the end on its own day, so an end time on that day is taken.
        EventActivity editor = openStored(timedEvent(ColorOption.DEFAULT, NOV_14 + 10 * HOUR, NOV_14 + 11 * HOUR));
        // Day 13 lies before the start's day, 14, so the pick is refused and the end stays on
        // NOV_14.
        pickDate(editor.endDatePicker, 2023, 10, 13);
        pickTime(editor.endTimePicker, 12);
        // The result is 12:00 on the end's unchanged day, NOV_14 + 12 * HOUR, one hour after the
        // 11:00 end it replaced.
        assertEquals(new Date(NOV_14 + 12 * HOUR), editor.event.expiresAt);

        // A start date moved past the end: the end, pulled to the start day, keeps no earlier clock time.
        editor = openStored(timedEvent(ColorOption.DEFAULT, NOV_14 + 10 * HOUR, NOV_14 + DAY + 9 * HOUR));
        // The end was NOV_14 + DAY + 9 * HOUR, 9:00 on day 15. Moving the start to day 16 at 10:00
        // puts it past that end, so the end is pulled to day 16 and cannot keep 9:00, which is
        // before 10:00.
        pickDate(editor.startDatePicker, 2023, 10, 16);
        // The check is "not before", so an end equal to the start passes.
        assertFalse(editor.event.expiresAt.before(editor.event.updatedAt));
    }

    @Test
    public void anEventWhoseColourMatchesNoOptionGetsTheWholePaletteAndTakesATappedColour() throws Exception {
        EventActivity editor = openStored(timedEvent(null, NOV_14 + 10 * HOUR, NOV_14 + 11 * HOUR));
        // There is one cell per ColorOption, since "retired colour" matches none of them.
        assertEquals(ColorOption.values().length, editor.colorGrid.getChildCount());

        // The tap stops at the type menu (hidden inflater service) after it took the colour.
        assertThrows(NullPointerException.class, editor.colorGrid.getChildAt(1)::performClick);
        // values()[1] is the second option, the cell that was just tapped.
        assertEquals(ColorOption.values()[1].value(), editor.event.body);
    }

    @Test
    public void synchronizeAfterADateEditWithTheTitleKeptSavesAndStartsTheSync() throws Exception {
        SyncPreferences.setSyncEnabled(true);
        // Offline, the sync's first step says so: that message shows it started.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        EventActivity editor = openStored(timedEvent(ColorOption.DEFAULT, NOV_14 + 10 * HOUR, NOV_14 + 11 * HOUR));
        // Day 15 is the day after NOV_14, so the saved start date becomes NOV_14 + DAY, which is
        // checked below.
        pickDate(editor.startDatePicker, 2023, 10, 15);

        // The overflow menu's Synchronize calls startSync; the menu itself needs the hidden inflater.
        Method synchronize = EventActivity.class.getDeclaredMethod("startSync");
        synchronize.setAccessible(true);
        synchronize.invoke(editor);

        TaskRecord stored = (TaskRecord) AppDatabaseFixture.stored().getTaskRecordDao().load(editor.event.recordId);
        // createdAt holds the start day at midnight: NOV_14 + DAY is 1,700,006,400,000, which
        // shows that startSync saved the edited date first.
        assertEquals(new Date(NOV_14 + DAY), stored.createdAt);
        String noNetwork = app.getString(StringIds.noNetwork);
        // Runs up to 500 rounds of 10 ms, about five seconds, and stops as soon as the message
        // appears; each round idles the main looper so a posted toast can show.
        for (int i = 0; i < 500 && !noNetwork.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10); // the sync runs on the app's executor and posts its message
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void attachmentsScreenTakesARotationBeforeItsLoadAndAFileWithoutATypeShowsThereAndInTheEditor() throws Exception {
        TaskRecord e = timedEvent(ColorOption.DEFAULT, NOV_14 + 10 * HOUR, NOV_14 + 11 * HOUR);
        storeAndAnswerEditorQueries(e);
        // The intent extras carry both the record id and the event's colour value.
        Intent open = new Intent(app, AttachmentsActivity.class).putExtra(StringDecoder.decode(-15758687119411L), e.recordId)
                .putExtra(StringDecoder.decode(-15775866988595L), e.body);
        ActivityController<AttachmentsActivity> screen = Robolectric.buildActivity(AttachmentsActivity.class, open);
        // onCreate stops at its add menu (PopupBase's hidden inflater service), before it schedules the load.
        assertThrows(NullPointerException.class, screen::create);
        AttachmentsActivity attachments = screen.get();
        // layoutGrid asks for the window service by a hidden name: answer it under the same call.
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext()))
                .setSystemService(StringDecoder.decode(-16939803125811L), app.getSystemService(WindowManager.class));
        // A copy of the current configuration with only the orientation changed to landscape.
        Configuration land = new Configuration(app.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The rotation arrives before any attachments load has run; layoutGrid reads the window
        // service that was set just above.
        screen.configurationChange(land);

        attachments.attachments = new ArrayList(); // what the load gives an event without attachments
        Uri file = Uri.parse("content://files.example/notes"); // its provider names no MIME type
        // The resolver serves one byte for this Uri but no MIME type, which is the case under
        // test.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(file, () -> new ByteArrayInputStream(new byte[]{1}));
        // The same request code goes to the attachments screen here and to the editor below.
        attachments.onActivityResult(16000000, Activity.RESULT_OK, new Intent().setData(file));
        // The grid row shows the name "notes" even though the file has no type.
        assertEquals("notes", ((TextView) attachments.grid.findViewById(ViewIds.fileName)).getText().toString());

        EventActivity editor = openStored(e);
        editor.onActivityResult(16000000, Activity.RESULT_OK, new Intent().setData(file));
        // The editor, opened on the same stored event, lists the file under the same name.
        assertEquals("notes", ((TextView) editor.attachmentsContainer.findViewById(ViewIds.attachmentName)).getText().toString());
    }

    @Test
    public void repetitionScreenAsksBeforeDroppingAnEditedIntervalOrWeekday() throws Exception {
        TaskRecord e = timedEvent(ColorOption.DEFAULT, NOV_14 + 10 * HOUR, NOV_14 + 11 * HOUR);
        // The event is stored with a WEEKDAYS rule, the state whose interval and days the two
        // edits below change.
        e.url = RepeatType.WEEKDAYS.value();
        storeAndAnswerEditorQueries(e);
        Intent open = new Intent(app, RepetitionActivity.class).putExtra(StringDecoder.decode(-11730007795763L), e.recordId);

        RepetitionActivity repeat = Robolectric.buildActivity(RepetitionActivity.class, open).create().get();
        // What the picker reports when the user turns it (Robolectric keeps its listener).
        shadowOf(repeat.intervalPicker).getOnValueChangeListener().onValueChange(repeat.intervalPicker, 1, 2);
        assertBackAsksFirst(repeat);

        // A fresh screen, so the second check sees only the weekday edit.
        repeat = Robolectric.buildActivity(RepetitionActivity.class, open).create().get();
        ((View) repeat.dayCheckBoxes.keySet().iterator().next()).performClick();
        assertBackAsksFirst(repeat);
    }

    @Test
    public void repetitionScreenStoresTheTickedDaysForOnWeekdaysAndNoneForWeekly() throws Exception {
        TaskRecord e = timedEvent(ColorOption.DEFAULT, NOV_14 + 10 * HOUR, NOV_14 + 11 * HOUR);
        storeAndAnswerEditorQueries(e);
        Intent open = new Intent(app, RepetitionActivity.class).putExtra(StringDecoder.decode(-11730007795763L), e.recordId);
        RepetitionActivity repeat = Robolectric.buildActivity(RepetitionActivity.class, open).create().get();
        // pickRepeat chooses the rule the way a row click does, and after it the weekday boxes are
        // shown.
        pickRepeat(repeat, RepeatType.WEEKDAYS);
        assertEquals(View.VISIBLE, repeat.weekdaysView.getVisibility());
        for (Object box : repeat.dayCheckBoxes.keySet()) {
            Object day = repeat.dayCheckBoxes.get(box);
            // Only Monday and Wednesday are ticked; the other boxes are left as they were.
            if (day == RepeatOption.MONDAY || day == RepeatOption.WEDNESDAY) {
                ((View) box).performClick();
            }
        }
        repeat.saveButton.performClick();
        TaskRecord stored = (TaskRecord) AppDatabaseFixture.stored().getTaskRecordDao().load(e.recordId);
        // url holds the rule and path holds the ticked days.
        assertEquals(RepeatType.WEEKDAYS.value(), stored.url);
        // The days are joined as saveRepetition joins them, with its own hidden separator.
        assertEquals(RepeatOption.MONDAY.value() + StringDecoder.decode(-11695648057395L) + RepeatOption.WEDNESDAY.value(), stored.path);

        // A new screen on the same record, which is now stored with the WEEKDAYS rule and two
        // days.
        repeat = Robolectric.buildActivity(RepetitionActivity.class, open).create().get();
        pickRepeat(repeat, RepeatType.WEEKLY);
        assertEquals(View.GONE, repeat.weekdaysView.getVisibility());
        repeat.saveButton.performClick();
        stored = (TaskRecord) AppDatabaseFixture.stored().getTaskRecordDao().load(e.recordId);
        assertEquals(RepeatType.WEEKLY.value(), stored.url);
        // WEEKLY keeps no day list, so the days saved above are cleared.
        assertNull(stored.path);
    }

    /** Picks a row of the repeat list as its click does (the rows need a hidden system service). */
    private static void pickRepeat(RepetitionActivity repeat, RepeatType type) throws Exception {
        // selectionListener is private in RadioListAdapter, so reflection reads the callback from
        // the list's adapter.
        Field listener = RadioListAdapter.class.getDeclaredField("selectionListener");
        listener.setAccessible(true);
        ((ValueCallback) listener.get(repeat.repeatList.getAdapter())).onValue(type.toString());
    }

    private static void assertBackAsksFirst(Activity screen) {
        // Back must open a confirmation dialog instead of finishing the screen.
        screen.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertFalse(screen.isFinishing());
        // Dismissed so the dialog does not stay open after the check.
        prompt.dismiss();
    }

    /**
     * The editor's reads through hidden SQL answer from the stored rows: the event by id, and no
     * stored colours.
     */
    private static void answerEditorQueries() throws Exception {
        // instance is TaskDao's private static shared field, so it is set below with a null
        // receiver.
        Field shared = TaskDao.class.getDeclaredField("instance");
        shared.setAccessible(true);
        // The subclass is built on the fixture's dao and overrides only loadTypes and query;
        // everything else, such as saveAll, comes from TaskDao.
        shared.set(null, new TaskDao(AppDatabaseFixture.stored().getTaskRecordDao()) {
            @Override
            public List loadTypes() {
                // An empty list, meaning no stored colour types.
                return new ArrayList();
            }

            @Override
            public Collection query(TaskQuery q) {
                // Answers every query with the single row whose id is q.id and ignores the rest of
                // the query.
                return Collections.singletonList(AppDatabaseFixture.stored().getTaskRecordDao().load(q.id));
            }
        });
    }

    private static void storeAndAnswerEditorQueries(TaskRecord e) throws Exception {
        answerEditorQueries();
        // saveAll goes through the replaced instance and gives e the recordId that openStored and
        // the intents use.
        TaskDao.getInstance().saveAll(e);
    }

    /** onCreate stops at the type menu (PopupBase's hidden inflater), after the form and pickers are set. */
    private EventActivity openStored(TaskRecord e) throws Exception {
        // An event that is already stored keeps its id and is not stored again.
        if (e.recordId == null) storeAndAnswerEditorQueries(e);
        Intent open = new Intent(app, EventActivity.class).putExtra(StringDecoder.decode(-6739255797811L), e.recordId);
        ActivityController<EventActivity> screen = Robolectric.buildActivity(EventActivity.class, open);
        assertThrows(NullPointerException.class, screen::create);
        // visible() attaches the window so the views can be laid out.
        EventActivity editor = screen.visible().get();
        shadowOf(Looper.getMainLooper()).idle(); // the first layout fills the colour row
        return editor;
    }

    /** Times of Nov 14 2023 UTC (the zone the editor's hidden zone names fall back to) and later. */
    private static TaskRecord timedEvent(ColorOption colour, long start, long end) {
        TaskRecord e = new TaskRecord();
        e.title = "Dentist";
        // A colour name that no ColorOption has, for the unmatched-colour case.
        e.body = colour == null ? "retired colour" : colour.value();
        // start - start % DAY drops the time of day: for NOV_14 + 10 * HOUR the remainder is
        // 36,000,000, so createdAt is NOV_14 itself.
        e.createdAt = new Date(start - start % DAY);
        e.updatedAt = new Date(start);
        // The end works the same way: NOV_14 + DAY + 9 * HOUR gives a dueAt of NOV_14 + DAY.
        e.dueAt = new Date(end - end % DAY);
        e.expiresAt = new Date(end);
        return e;
    }

    private static void pickDate(DatePickerDialog picker, int year, int month, int day) {
        picker.updateDate(year, month, day);
        // Calling onClick with the positive button applies the date as the dialog's OK would.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
    }

    private static void pickTime(TimePickerDialog picker, int hour) {
        // show() builds the dialog's view, which getView and getButton both need.
        picker.show();
        TimePicker clock = (TimePicker) shadowOf(picker).getView();
        clock.setHour(hour);
        clock.setMinute(0);
        // OK is pressed on the real button, and the looper is then idled so anything the click
        // posted has run before the caller asserts.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TaskRecord event(long id, ColorOption colour) {
        TaskRecord e = new TaskRecord();
        e.recordId = id;
        e.title = "Event " + id;
        // A null colour leaves body null, the case the list shows in the default colour.
        e.body = colour == null ? null : colour.value();
        // createdAt and dueAt get the same fixed time.
        e.createdAt = new Date(1700000000000L);
        e.dueAt = e.createdAt;
        return e;
    }

    private static boolean shown(View view) {
        // Climbs from the view through each View parent to the root; a view counts as shown only
        // if it and every ancestor are VISIBLE.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }
}
