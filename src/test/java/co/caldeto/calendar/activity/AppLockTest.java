/*
 * Drives the app lock screens under Robolectric. setPin fills LockActivity's form and confirms it,
 * and the tests then read back what AdStore kept; the lock-screen tests preset AdStore and open
 * LockScreenActivity directly. verifies checks a stored value with PasswordVerifier the way a
 * stored PIN would be checked. Every test starts from ByHandInit's state, and tearDown clears the
 * lock fields again, so no test sees a lock left by another.
 */
package co.caldeto.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import app.model.LockType;
import app.model.ThemeMode;
import crypto.PasswordVerifier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import res.StringIds;
import res.ViewIds;
import store.AdStore;
import strings.StringDecoder;

import java.nio.charset.StandardCharsets;

/**
 * The app lock: LockActivity stores only a salted hash of the PIN, which the lock screen's
 * PasswordVerifier accepts for that PIN alone. The lock screen's own check stops at its hidden
 * charset name (README, Known limits), so the test verifies the stored hash as it would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    Application app;

    @Before
    public void setUp() {
        app = ByHandInit.state();
    }

    @After
    public void tearDown() {
        // Puts back the store values that set-up or a test changed, so a PIN stored here does not
        // lock a later test's screens.
        AdStore.setInitialized(false);
        AdStore.setLockType(null);
        AdStore.setLockCode(null);
        AdStore.setPasswordHint(null);
        AdStore.setLastUnlockTime(null);
    }

    /**
     * Returns the activity after its confirm handler and any work it posted have run; the hint is
     * always "year", which the first test reads back.
     */
    LockActivity setPin(String pin, String confirm) {
        Intent intent = new Intent(app, LockActivity.class)
                .putExtra(StringDecoder.decode(-6709191026739L), LockType.PIN.value());
        // setup() runs create, start and resume, so the form's views exist before the fields are
        // filled.
        LockActivity activity = Robolectric.buildActivity(LockActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(ViewIds.password)).setText(pin);
        ((EditText) activity.findViewById(ViewIds.passwordConfirm)).setText(confirm);
        ((EditText) activity.findViewById(ViewIds.passwordHint)).setText("year");
        activity.findViewById(ViewIds.confirmButton).performClick();
        // Idling the main looper runs what the click posted, such as the toast and finish, before
        // the caller asserts.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static boolean verifies(String hash, String pin) {
        // The PIN goes in as UTF-8 bytes; for "2468" that is four bytes, one per digit.
        return PasswordVerifier.create().withHash(hash).withPassword(pin.getBytes(StandardCharsets.UTF_8)).verify();
    }

    @Test
    public void pinLockStoresAHashThatOnlyThePinVerifies() {
        LockActivity activity = setPin("2468", "2468");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals(LockType.PIN, AdStore.getLockType());
        assertEquals("year", AdStore.getPasswordHint());
        String hash = AdStore.getLockCode();
        // The stored code must not hold the PIN as plain text.
        assertFalse(hash.contains("2468"));
        assertTrue(verifies(hash, "2468"));
        assertFalse(verifies(hash, "2469"));
        // A value that lacks the stored hash's form fails rather than matching, so verify is not
        // true by default.
        assertFalse(verifies("no separator", "2468"));
    }

    @Test
    public void shortOrMismatchedPinIsRefusedAndNothingIsStored() {
        // "123" has only three digits and is refused for its length; the activity stays open for
        // another try.
        LockActivity activity = setPin("123", "123");
        assertEquals(app.getString(StringIds.pinTooShort), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A fresh LockActivity is built; the two codes differ only in their last two digits, so
        // only the mismatch check refuses them.
        setPin("1234", "1243");
        assertEquals(app.getString(StringIds.passwordsMismatch), ShadowToast.getTextOfLatestToast());
        // Neither refused attempt may write the code or the lock type.
        assertNull(AdStore.getLockCode());
        assertNull(AdStore.getLockType());
    }

    @Test
    public void lockScreenAsksForThePinBeforeItUnlocks() {
        AdStore.setLockType(LockType.PIN);
        Intent intent = new Intent(app, LockScreenActivity.class)
                .putExtra(StringDecoder.decode(-5686988810291L), MainActivity.class.getName());
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();

        EditText pin = screen.findViewById(ViewIds.pinInput);
        // The field takes digits only and masks them.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, pin.getInputType());
        screen.findViewById(ViewIds.unlockButton).performClick();
        ShadowLooper.idleMainLooper();
        // Pressing unlock with the field still empty shows this prompt and records no unlock time.
        assertEquals(app.getString(StringIds.enter_password), ShadowToast.getTextOfLatestToast());
        assertNull(AdStore.getLastUnlockTime());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void fingerprintLockScreenOpensInAThemeOtherThanLightOrDark() {
        AdStore.setLockType(LockType.FINGERPRINT);
        // WHITE goes straight into the settings item's name, the field ByHandInit filled with
        // LIGHT.
        AdStore.getSettings().name = ThemeMode.WHITE.value();
        Intent intent = new Intent(app, LockScreenActivity.class)
                .putExtra(StringDecoder.decode(-5686988810291L), MainActivity.class.getName());
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();

        // With a fingerprint lock the PIN field is hidden, and the screen stays open in that
        // theme.
        assertEquals(View.GONE, screen.findViewById(ViewIds.pinInput).getVisibility());
        assertFalse(screen.isFinishing());
    }
}
