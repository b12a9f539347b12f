package app.dialogs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import co.caldeto.calendar.activity.ByHandInit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shared dialogs and popups of app.dialogs, shown over a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        ByHandInit.state();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void progressKeepsFillingFromItsStartWhenTheWindowLosesFocus() throws Exception {
        TimedProgressDialog dialog = new TimedProgressDialog(10000, activity);
        dialog.show();
        dialog.onWindowFocusChanged(true);
        Thread.sleep(1200);
        dialog.onWindowFocusChanged(false); // e.g. the notification shade pulled down
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("about 2 of 10 seconds shown", dialog.progressBar.getProgress() >= 19);
        dialog.dismiss();
    }
}
