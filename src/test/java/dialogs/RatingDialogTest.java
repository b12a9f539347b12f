/*
 * Seeds the launch count that decides whether the rating prompt is due, then answers the rating
 * dialog twice. No closes it without starting anything but still makes the prompt not due. Yes
 * closes it and starts an activity with the rating view action.
 */
package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import app.util.AppHelper;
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
        // A plain Activity hosts the dialogs and records any activity they start.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void yesOpensTheStorePageAndNoOnlyClosesUntilThePromptIsDueAgain() {
        // shouldShowRatingPrompt's launch count (MainActivity counts launches under another hidden key)
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong(StringDecoder.decode(-116887987071027L), 9L).commit();
        // With the count seeded at 9, the prompt is due, which is the starting point for both
        // answers.
        assertTrue(AppHelper.shouldShowRatingPrompt());
        RatingDialog no = new RatingDialog(activity);
        no.show();
        no.findViewById(ViewIds.noButton).performClick();
        assertFalse(no.isShowing());
        // A null here means the no answer started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse("the answer is recorded", AppHelper.shouldShowRatingPrompt());

        RatingDialog yes = new RatingDialog(activity);
        yes.show();
        yes.findViewById(ViewIds.yesButton).performClick();
        assertFalse(yes.isShowing());
        // Yes starts one activity, and only its action is checked here.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(StringDecoder.decode(-13521009158195L), store.getAction()); // rateApp's (hidden) view action
    }
}
