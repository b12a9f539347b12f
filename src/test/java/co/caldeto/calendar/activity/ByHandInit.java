/*
 * Sets AdStore and the preferences to a fixed starting state for the screen tests: the settings
 * Item, the colour and theme, empty lock fields, and the initialized flag set last. Each test's
 * set-up calls state(), which returns the Robolectric application so tests can build intents and
 * read strings from it.
 */
package co.caldeto.calendar.activity;

import android.app.Application;
import app.db.Item;
import app.model.ColorOption;
import app.model.ThemeMode;
import app.util.AppHelper;
import org.robolectric.RuntimeEnvironment;
import store.AdStore;

/**
 * Test set-up: the state AppHelper.init would leave (light theme, default colour, no lock), set by
 * hand because init stops at the hidden SQL. Screens then skip init (AdStore.isInitialized()).
 */
public final class ByHandInit {

    public static Application state() {
        Application app = RuntimeEnvironment.getApplication();
        AdStore.setContext(app);
        AdStore.setSettings(new Item(1L, ThemeMode.LIGHT.value(), ColorOption.DEFAULT.value(), 20, null, null, null,
                0, 0, null, false, false, null, null));
        AdStore.setColorOption(ColorOption.DEFAULT);
        AdStore.setSelectedColor(null);
        AdStore.setThemeMode(ThemeMode.LIGHT);
        AdStore.setLockType(null);
        AdStore.setLockCode(null);
        AdStore.setPasswordHint(null);
        AdStore.setLastUnlockTime(null);
        AdStore.setInitialized(true);
        // commit writes synchronously, so the preferences are already empty when state returns.
        AppHelper.getPrefs().edit().clear().commit(); // cached for the process: start each test empty
        return app;
    }

    private ByHandInit() {
    }
}
