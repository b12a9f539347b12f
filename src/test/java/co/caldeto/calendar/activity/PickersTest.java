/*
 * Drives the picker screens through Robolectric and checks what each hands back. The text colour
 * picker is opened from the settings screen and its result fed back there, while the font size and
 * font screens are built directly from an intent and then confirmed or cancelled. Each test checks
 * the result code. For a pick it also checks the returned extra, or the setting the pick lands in
 * as read through AdStore.getSettings().
 */
package co.caldeto.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import app.model.ColorOption;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import res.ViewIds;
import store.AdStore;
import strings.StringDecoder;

/**
 * The picker screens return their pick. Keys are read at run time where a test needs the key the
 * code uses. (ColorChooserActivity stops at its hidden LayoutInflater service name.)
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    /**
     * Set fresh before each test from ByHandInit.state() and used as the context for intents and
     * resources.
     */
    private Application app;

    @Before
    public void setUp() {
        app = ByHandInit.state();
    }

    @Test
    public void textColourPickReachesTheSettingsAndTheThemesOwnColourMeansNone() {
        // setup() runs the settings screen through create, start and resume, so its rows exist and
        // can be clicked.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        pickTextColour(settings, 1); // first ColorOption
        // Cell 1 is the first ColorOption, so the stored priority is that option's colour, boxed
        // to an Integer to compare with the field.
        assertEquals(Integer.valueOf(ColorOption.DEFAULT.getColor()), AdStore.getSettings().priority);

        pickTextColour(settings, 0); // the theme's own text colour comes first
        // Picking cell 0 after a colour shows that the earlier value is cleared, not kept; null is
        // how the settings hold "no override".
        assertNull(AdStore.getSettings().priority);
    }

    @Test
    public void confirmWithoutAPickOrCancelReturnsNothing() {
        Activity textColour = Robolectric.buildActivity(TextColorActivity.class).setup().get();
        // Confirm with no cell touched must not come back as OK.
        textColour.findViewById(ViewIds.confirmButton).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(textColour).getResultCode());
        assertTrue(textColour.isFinishing());

        Activity fontSize = Robolectric.buildActivity(FontSizeActivity.class).setup().get();
        ((SeekBar) fontSize.findViewById(ViewIds.sizeSeekBar)).setProgress(30);
        // Moving the bar first shows that cancel drops the change instead of returning it.
        fontSize.findViewById(ViewIds.cancelButton).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(fontSize).getResultCode());
        assertTrue(fontSize.isFinishing());
    }

    @Test
    public void fontSizeAndFontScreensReturnTheirPick() {
        // 18 goes in under the key the screen reads, and the bar must start at it.
        Intent in = new Intent(app, FontSizeActivity.class).putExtra(StringDecoder.decode(-12013475637299L), 18);
        Activity fontSize = Robolectric.buildActivity(FontSizeActivity.class, in).setup().get();
        SeekBar bar = fontSize.findViewById(ViewIds.sizeSeekBar);
        assertEquals(18, bar.getProgress());
        bar.setProgress(24);
        // The preview follows the bar: 24 on the bar is 24 sp, turned into pixels with the test
        // display's metrics; the 0.01 tolerance covers float rounding.
        float sp24 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, app.getResources().getDisplayMetrics());
        assertEquals(sp24, ((TextView) fontSize.findViewById(ViewIds.previewText)).getTextSize(), 0.01f);
        fontSize.findViewById(ViewIds.confirmButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(fontSize).getResultCode());
        // The default of -1 makes the check fail if the size extra is absent.
        assertEquals(24, shadowOf(fontSize).getResultIntent().getIntExtra(StringDecoder.decode(-11966230997043L), -1));

        // The font rows need the hidden LayoutInflater service, so the list is not laid out and the
        // font passed in stays picked.
        Intent font = new Intent(app, FontActivity.class).putExtra(StringDecoder.decode(-10231064209459L), "serif");
        // Only create() runs here, yet confirm alone must still return OK with the font that came
        // in.
        Activity fonts = Robolectric.buildActivity(FontActivity.class, font).create().get();
        fonts.findViewById(ViewIds.confirmButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(fonts).getResultCode());
        assertEquals("serif", shadowOf(fonts).getResultIntent().getStringExtra(StringDecoder.decode(-11605453744179L)));
    }

    /** Settings' text colour row -> TextColorActivity -> cell -> confirm -> result back to settings. */
    private static void pickTextColour(Activity settings, int cell) {
        // The click starts the picker for a result; the shadow records that intent instead of
        // launching it.
        settings.findViewById(ViewIds.textColorRow).performClick();
        ShadowActivity.IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
        // The picker is built from the very intent settings sent, so the extras it reads match a
        // real launch.
        Activity picker = Robolectric.buildActivity(TextColorActivity.class, open.intent).setup().get();
        TableLayout table = picker.findViewById(ViewIds.colorTable);
        ((ViewGroup) table.getChildAt(0)).getChildAt(cell).performClick();
        picker.findViewById(ViewIds.confirmButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the picker's result to settings as the system would on return, which is where
        // settings stores the pick.
        shadowOf(settings).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }
}
