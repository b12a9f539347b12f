/*
 * Checks the ringtone picker without laying out its rows. It looks up the app's own sound in the
 * URI-to-title map that the reminder list loads, registers that URI with Robolectric's media
 * player and creates the picker. It then reads the titles straight from the RadioListAdapter,
 * feeds one title to the adapter's selection listener and presses confirm. The picker should
 * finish with RESULT_OK and carry the matching URI as a string extra.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import co.caldeto.calendar.activity.ByHandInit;
import co.caldeto.calendar.activity.RingtoneActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import java.util.Map;
import java.util.Set;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import res.StringIds;
import res.ViewIds;
import strings.StringDecoder;

/**
 * The ringtone picker lists sound titles and returns the picked sound's URI. Its rows need the
 * hidden layout inflater service (README, Known limits), so the list is not laid out; the pick is
 * what a row's click hands to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtonePickerTest {

    @Test
    public void pickerListsTitlesAndReturnsThePickedSoundsUri() {
        Application app = ByHandInit.state();
        String appSound = app.getString(StringIds.appRingtone);
        String appSoundUri = null; // the URI under which the reminder list shows that title
        // loadRingtones maps URI strings to titles, so the test matches the title against the
        // map's values and keeps the key. If no title matches, appSoundUri stays null.
        for (Map.Entry entry : (Set<Map.Entry>) NotificationListAdapter.loadRingtones().entrySet()) {
            if (appSound.equals(entry.getValue())) appSoundUri = (String) entry.getKey();
        }
        // The picker plays what is picked: Robolectric's media player needs to know the sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(appSoundUri)), new MediaInfo());
        Activity picker = Robolectric.buildActivity(RingtoneActivity.class).create().get();
        RadioListAdapter list = (RadioListAdapter) ((RecyclerView) picker.findViewById(ViewIds.LIST)).getAdapter();
        assertTrue(list.items.contains(app.getString(StringIds.noRingtone)));
        assertTrue(list.items.contains(appSound));

        // The listener receives the title, not the URI. The final assertion shows the picker turns
        // that title back into the same URI the map gave.
        list.selectionListener.onValue(appSound);
        picker.findViewById(ViewIds.CONFIRM_BUTTON).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The extra has to equal the key found above, so the picker and the reminder list agree on
        // which URI belongs to the title.
        assertEquals(appSoundUri, shadowOf(picker).getResultIntent().getStringExtra(StringDecoder.decode(-5515190118451L)));
    }
}
