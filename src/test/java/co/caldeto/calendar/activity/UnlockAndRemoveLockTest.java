/*
 * Runs two lock flows end to end. With a fingerprint lock and a sensor reporting hardware and one
 * enrolled finger, the lock screen hides the PIN views. On a successful scan it starts the named
 * screen on a cleared task, records the unlock time and finishes. With a PIN lock, the settings
 * lock row asks for confirmation and then for the code, rejecting empty and wrong codes with
 * toasts before clearing the lock.
 */
package co.caldeto.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.model.LockType;
import app.util.AppUtils;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import res.StringIds;
import res.ViewIds;
import store.AdStore;
import strings.StringDecoder;

/**
 * The app lock beyond the PIN check (which stops at its hidden charset name): a fingerprint unlocks
 * the lock screen to the screen asked for, and settings removes a PIN lock only after a confirmation
 * and the right code (LockCodeCheckDialog).
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockAndRemoveLockTest {

    private Application app;

    @Before
    public void setUp() {
        app = ByHandInit.state();
    }

    @Test
    public void fingerprintLockHidesThePinAndAFingerUnlocksToTheNextScreen() {
        // Robolectric's shadow of the system FingerprintManager lets the test set hardware and
        // enrolment and fire a scan result.
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        // Set before the lock screen is built, because its setup already hides the PIN views
        // checked below.
        AdStore.setLockType(LockType.FINGERPRINT);
        Intent intent = new Intent(app, LockScreenActivity.class) // next screen under the key the lock screen reads
                .putExtra(StringDecoder.decode(-5686988810291L), FontSizeActivity.class.getName());
        Activity lock = Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
        assertEquals(View.GONE, lock.findViewById(ViewIds.pinInput).getVisibility());
        assertEquals(View.GONE, lock.findViewById(ViewIds.unlockButton).getVisibility());

        // Delivers a successful scan to the authentication the lock screen started during setup.
        sensor.authenticationSucceeds();
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(FontSizeActivity.class.getName(), next.getComponent().getClassName());
        // Masking with the flag checks that it is set, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertNotNull(AdStore.getLastUnlockTime());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void removingAPinTakesAConfirmationAndTheRightCode() {
        AdStore.setLockType(LockType.PIN);
        // The hash is stored, so the typed 1234 must hash to the same value for removal to pass.
        AdStore.setLockCode(AppUtils.hashPassword("1234")); // as LockActivity stores it
        AdStore.setLastUnlockTime(new Date()); // just unlocked, so settings opens without the lock screen
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(ViewIds.lockRow).performClick();
        // The first dialog is the confirmation; after yes, the latest dialog is the one asking for
        // the code.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.yesButton).performClick();
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        EditText code = codeDialog.findViewById(ViewIds.passwordInput);
        // OK with the field still empty gives the empty-password toast.
        codeDialog.findViewById(ViewIds.okButton).performClick();
        assertEquals(app.getString(StringIds.passwordEmpty), ShadowToast.getTextOfLatestToast());
        code.setText("4321");
        codeDialog.findViewById(ViewIds.okButton).performClick();
        assertEquals(app.getString(StringIds.passwordWrong), ShadowToast.getTextOfLatestToast());
        assertEquals(LockType.PIN, AdStore.getLockType());
        // After a wrong code the lock is kept and the dialog stays open for another try.
        assertTrue(codeDialog.isShowing());

        code.setText("1234");
        codeDialog.findViewById(ViewIds.okButton).performClick();
        assertFalse(codeDialog.isShowing());
        // The right code clears both the lock type and the stored code to null.
        assertNull(AdStore.getLockType());
        assertNull(AdStore.getLockCode());
        assertEquals(app.getString(StringIds.lockRemoved), ShadowToast.getTextOfLatestToast());
        TextView caption = settings.findViewById(ViewIds.lockRow).findViewById(ViewIds.SettingCaptionViewID);
        // The caption switches back to the set-lock text at once, without reopening settings.
        assertEquals(app.getString(StringIds.setLock), caption.getText().toString());
    }
}
