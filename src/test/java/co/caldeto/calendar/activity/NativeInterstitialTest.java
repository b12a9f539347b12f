/*
 * Checks the path from a screen's back press to NativeInterstitialAdActivity. A cached native ad
 * in AdStore, plus an install time and a launch time in the preferences, make FontSizeActivity
 * start the ad screen, which shows the ad's headline. A second test opens the ad screen with an id
 * that nothing was registered under and expects it to finish at once.
 */
package co.caldeto.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;
import com.google.android.gms.ads.nativead.NativeAd;
import data.CachedAd;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import res.ViewIds;
import store.AdStore;
import strings.StringDecoder;

/** A native ad that is ready takes the full-screen slot when a screen is left without an interstitial. */
@RunWith(RobolectricTestRunner.class)
public class NativeInterstitialTest {

    @Test
    public void leavingAScreenOpensTheReadyNativeAdFullScreen() {
        long now = System.currentTimeMillis();
        // ads are due: past the install grace, with a launch after the install (AppHelper.shouldShowAd)
        AdStore.setInstallTime(now - 4 * 24 * 60 * 60 * 1000L);
        // ByHandInit.state() runs first, as the argument, and clears the preferences; the launch
        // time is written after that, so the clear cannot erase it.
        PreferenceManager.getDefaultSharedPreferences(ByHandInit.state()).edit()
                .putLong(StringDecoder.decode(-116114892957747L), now).commit();
        // The anonymous NativeAd returns fixed texts and has a destroy that does nothing; CachedAd
        // stores it with the current time.
        AdStore.setCachedAd(new CachedAd(new NativeAd() {
            public String getHeadline() { return "Headline"; }
            public String getBody() { return "Body"; }
            public String getCallToAction() { return "Open"; }
            public void destroy() { }
        }, now));

        Activity fontSize = Robolectric.buildActivity(FontSizeActivity.class).setup().get();
        fontSize.onBackPressed();
        // After the back press, the store no longer holds the ad.
        assertNull("taken for this slot only", AdStore.getNativeAd());
        Intent next = shadowOf(fontSize).getNextStartedActivity();
        assertEquals(NativeInterstitialAdActivity.class.getName(), next.getComponent().getClassName());

        // The ad screen is built from the very intent the back press started.
        Activity ad = Robolectric.buildActivity(NativeInterstitialAdActivity.class, next).setup().get();
        assertEquals("Headline", ((TextView) ad.findViewById(ViewIds.title)).getText().toString());
    }

    @Test
    public void adScreenWhoseAdIsNoLongerRegisteredJustCloses() {
        // e.g. recreated after the process died: the registry, held in memory, has no entry for the id
        Intent intent = new Intent(ByHandInit.state(), NativeInterstitialAdActivity.class)
                .putExtra(StringDecoder.decode(-6309759068211L), 424242);
        // setup() runs the activity's start-up, which finishes it because its id has no entry.
        assertTrue(Robolectric.buildActivity(NativeInterstitialAdActivity.class, intent).setup().get().isFinishing());
    }
}
