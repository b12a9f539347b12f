/*
 * Checks that the settings screen applies appearance choices. Clicking the dark theme row stores
 * ThemeMode.DARK and repaints the root background. A colour result, delivered as if from
 * ColorChooserActivity, stores the dark base ColorOption and recolours the rows. The checks read
 * both AdStore's getters and the raw settings Item fields.
 */
package co.caldeto.calendar.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.db.Item;
import app.model.ColorOption;
import app.model.ThemeMode;
import app.util.AppHelper;
import model.SettingItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import res.ColorIds;
import res.ViewIds;
import store.AdStore;
import strings.StringDecoder;

/** The appearance settings: the dark theme switch and an accent colour recolour through ThemeMode and ColorOption. */
@RunWith(RobolectricTestRunner.class)
public class ThemeColourSettingsTest {

    Application app;
    /**
     * The assertions expect the screen to write into this very object, with the theme in name and
     * the colour in url.
     */
    Item settings;

    @Before
    public void setUp() {
        app = ByHandInit.state();
        settings = AdStore.getSettings();
    }

    @After
    public void tearDown() {
        // Turns the flag off, so AppHelper.init does not return at once in the next test.
        AdStore.setInitialized(false);
    }

    @Test
    public void darkThemeAndBaseColourRecolourTheScreen() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        screen.findViewById(SettingItem.DARK_THEME.viewId()).performClick();
        assertEquals(ThemeMode.DARK, AdStore.getThemeMode());
        assertEquals(ThemeMode.DARK.value(), settings.name);
        // After the switch, the root background is a plain ColorDrawable holding the dark theme
        // background colour.
        assertEquals(ContextCompat.getColor(app, ColorIds.darkThemeBackground),
                ((ColorDrawable) screen.findViewById(ViewIds.SettingsRootViewID).getBackground()).getColor());

        // The colour picker's answer, under the key this screen reads (README: the picker writes another).
        View colourRow = screen.findViewById(SettingItem.BACKGROUND_COLOR.viewId());
        colourRow.performClick();
        ShadowActivity shadow = Shadows.shadowOf(screen);
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(ColorChooserActivity.class.getName(), picker.getComponent().getClassName());
        // Only RESULT_OK and the option's value as the extra are given, since that is all the
        // screen reads.
        shadow.receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(StringDecoder.decode(-11347755706419L), ColorOption.DARK_BASE.value()));

        assertEquals(ColorOption.DARK_BASE, AdStore.getDefaultColor());
        assertEquals(ColorOption.DARK_BASE.value(), settings.url);
        // On the dark theme the dark base colour gives its light text colour to the rows.
        GradientDrawable row = (GradientDrawable) AppHelper.getDrawableChild((StateListDrawable) colourRow.getBackground(), 0);
        assertEquals(ColorOption.DARK_BASE_TEXT.getColor(), row.getColor().getDefaultColor());
    }
}
