/*
 * Checks that a purchase of the premium product, set on the billing client before the button is
 * pressed, turns AdStore's premium flag on once the main looper has run. Premium starts off, so
 * the change comes from the click.
 */
package co.caldeto.calendar.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import res.ViewIds;
import store.AdStore;
import strings.StringDecoder;

/** PremiumActivity's purchase flow with the billing stand-in, after the test's own purchase. */
@RunWith(RobolectricTestRunner.class)
public class PremiumPurchaseTest {

    @After
    public void tearDown() {
        // Clears the purchases set through the static setter, so later tests start without one.
        BillingClient.setPurchasesForTest(null);
    }

    @Test
    public void aPurchaseSetByATestTurnsPremiumOn() {
        ByHandInit.state();
        Activity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        assertFalse(AdStore.isPremium());

        BillingClient.setPurchasesForTest(Collections.singletonList(new Purchase(
                Collections.singletonList(StringDecoder.decode(-5837312665651L)), // PremiumActivity's product id
                Purchase.PurchaseState.PURCHASED, "token", false)));
        premium.findViewById(ViewIds.PURCHASE_BUTTON).performClick();
        // Runs the work the click posted to the main looper before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdStore.isPremium());
    }
}
