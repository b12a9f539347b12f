/*
 * Opens BaseActivity's options menu through FontSizeActivity and inspects it as a window under
 * WindowManagerGlobal. lastWindow takes the newest window, titles and row find menu rows by the
 * actionMenuTitle id, and shown checks whether a window is still attached. A second test checks
 * the menu hint flag against a time stored in the default preferences.
 */
package co.caldeto.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import menu.ActionMenu;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import res.StringIds;
import res.ViewIds;
import strings.StringDecoder;

/** BaseActivity's options menu: Menu key -> ActionMenu -> handleMenuAction. */
@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

    private Application app;

    @Before
    public void setUp() {
        app = ByHandInit.state();
    }

    @Test
    public void menuKeyTogglesTheMenuAndAPickOpensItsScreenInPlaceOfThisOne() {
        // FontSizeActivity stands in for any BaseActivity screen.
        Activity screen = Robolectric.buildActivity(FontSizeActivity.class).setup().get();
        KeyEvent menuKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);

        // The first press adds the popup as a new window, the last one in the list.
        screen.onKeyDown(KeyEvent.KEYCODE_MENU, menuKey);
        View popup = lastWindow();
        // The menu has six rows, in this order.
        assertEquals(Arrays.asList(app.getString(StringIds.settingsLabel), app.getString(StringIds.trashLabel),
                app.getString(StringIds.backupMenu), app.getString(StringIds.syncLabel),
                app.getString(StringIds.premiumLabel), app.getString(StringIds.rateLabel)), titles(popup));

        screen.onKeyDown(KeyEvent.KEYCODE_MENU, menuKey);
        // The closed popup is detached, so it no longer appears among the window views.
        assertFalse("second press closes it", shown(popup));
        screen.onKeyDown(KeyEvent.KEYCODE_MENU, menuKey);
        // A third press opens the menu again in a new window, which is read afresh.
        popup = lastWindow();

        // The click goes to the title's parent, which is the whole row.
        row(popup, app.getString(StringIds.syncLabel)).performClick();
        assertFalse(shown(popup));
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SynchronizationActivity.class.getName(), next.intent.getComponent().getClassName());
        // The picked screen opens for a result and this one finishes, so the new screen replaces
        // it rather than stacking on top.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void menuHintShowsUntilTheMainScreenRecordsItsDismissal() {
        // True on a fresh set-up, before any dismissal time is stored.
        assertTrue(ActionMenu.shouldShowHint());
        // what MainActivity.dismissHint stores (MainActivity stops at its hidden service names)
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong(StringDecoder.decode(-6503032596531L), System.currentTimeMillis()).commit();
        // Any stored time, here the current one, turns the hint off.
        assertFalse(ActionMenu.shouldShowHint());
    }

    private static boolean shown(View window) {
        // A window counts as shown while its view is still one of the attached window views.
        return WindowManagerGlobal.getInstance().getWindowViews().contains(window);
    }

    private static View lastWindow() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Windows are listed in the order they were added, so the last one is the popup the latest
        // press opened.
        return windows.get(windows.size() - 1);
    }

    private static List<String> titles(View popup) {
        List<String> titles = new ArrayList<>();
        for (TextView title : rowTitles(popup, new ArrayList<TextView>())) titles.add(title.getText().toString());
        return titles;
    }

    private static View row(View popup, String title) {
        for (TextView t : rowTitles(popup, new ArrayList<TextView>())) {
            // contentEquals compares against the CharSequence the TextView holds, whether or not
            // it has spans.
            if (title.contentEquals(t.getText())) return (View) t.getParent();
        }
        // If no row matches, the test fails and names the missing title.
        throw new AssertionError("no row " + title);
    }

    private static List<TextView> rowTitles(View view, List<TextView> found) {
        // Depth-first, parent before children, so the titles come out in layout order.
        if (view.getId() == ViewIds.actionMenuTitle) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) rowTitles(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }
}
