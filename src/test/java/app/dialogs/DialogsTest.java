/*
 * Shows two app.dialogs widgets over an empty activity, created fresh for each test after
 * ByHandInit.state(). The progress test runs on real time: it sleeps, then drains the main looper
 * so queued progress updates take effect. The popup test needs native graphics so text is measured
 * as drawn. It checks that a row holding a wrapped title is laid out tall enough for all its
 * lines.
 */
package app.dialogs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import co.caldeto.calendar.activity.ByHandInit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import res.LayoutIds;
import res.ViewIds;
import strings.StringDecoder;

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
        // The dialog spans 10000 ms. Counted from show, 1.2 s plus 1.5 s is about 27% of a bar
        // running to 100. Counting only the 1.5 s after focus loss would give about 15, below the
        // 19 the assertion asks for.
        TimedProgressDialog dialog = new TimedProgressDialog(10000, activity);
        dialog.show();
        dialog.onWindowFocusChanged(true);
        Thread.sleep(1200);
        dialog.onWindowFocusChanged(false); // e.g. the notification shade pulled down
        Thread.sleep(1500);
        // Progress updates posted to the main looper run only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("about 2 of 10 seconds shown", dialog.progressBar.getProgress() >= 19);
        // Dismissed so the dialog's timing does not go on past the test.
        dialog.dismiss();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures text as drawn, so a long title wraps
    public void popupPanelIsTallEnoughForATitleThatWrapsAtItsWidth() {
        // PopupBase asks for its inflater by a hidden service name: answer it under the same call.
        ((ShadowContextImpl) Shadow.extract(activity.getBaseContext()))
                .setSystemService(StringDecoder.decode(-130013407127603L), LayoutInflater.from(activity));
        PopupBase popup = new PopupBase(new View(activity)) {
            @Override
            public int measureContentWidth(LinearLayout container) {
                // A fixed width of 100 forces the long title to wrap onto several lines.
                return 100;
            }
        };
        View row = popup.inflater.inflate(LayoutIds.popupListItem, null);
        TextView title = row.findViewById(ViewIds.text);
        title.setText("A title far longer than the panel is wide");
        popup.container.addView(row);
        // sizeToContent has to size the panel from the title's wrapped height at that width.
        popup.sizeToContent(popup.container);

        popup.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popup.contentView.layout(0, 0, popup.contentView.getMeasuredWidth(), popup.contentView.getMeasuredHeight());
        // The layout's text height must fit in the view's height minus its padding. Otherwise the
        // last lines would be cut off.
        assertTrue("all of the title's lines are shown", title.getLayout().getHeight() <= title.getHeight() - title.getTotalPaddingTop() - title.getTotalPaddingBottom());
    }
}
