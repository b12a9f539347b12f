/*
 * Shows the clock warning dialog over a plain activity and checks that its no button is hidden and
 * that yes dismisses it.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import co.caldeto.calendar.activity.ByHandInit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import res.ViewIds;

/** The clock warning (its caller, EventActivity, stops at the hidden SQL) has one button, which closes it. */
@RunWith(RobolectricTestRunner.class)
public class TimeMismatchDialogTest {

    @Test
    public void onlyOkIsOfferedAndItCloses() {
        ByHandInit.state();
        // A bare Activity is enough to own the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimeMismatchDialog dialog = new TimeMismatchDialog(activity);
        dialog.show();
        // The no button exists in the dialog's layout but is hidden rather than removed.
        assertEquals(View.GONE, dialog.findViewById(ViewIds.noButton).getVisibility());

        dialog.findViewById(ViewIds.yesButton).performClick();
        assertFalse(dialog.isShowing());
    }
}
