package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import co.caldeto.calendar.activity.ByHandInit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import res.ViewIds;
import strings.StringDecoder;

/** The rating prompt (its caller, MainActivity, stops at the hidden SQL): yes opens the store page, no only closes. */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        ByHandInit.state();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void yesOpensTheStorePageAndNoOnlyCloses() {
        RatingDialog no = new RatingDialog(activity);
        no.show();
        no.findViewById(ViewIds.noButton).performClick();
        assertFalse(no.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        RatingDialog yes = new RatingDialog(activity);
        yes.show();
        yes.findViewById(ViewIds.yesButton).performClick();
        assertFalse(yes.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(StringDecoder.decode(-13521009158195L), store.getAction()); // rateApp's (hidden) view action
    }
}
