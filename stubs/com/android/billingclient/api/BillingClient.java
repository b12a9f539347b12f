// Stand-in for Google Play Billing (com.android.billingclient:billing), which is not rebuilt here:
// only the members the app calls. It answers "unpaid": no product is offered and nothing is bought,
// unless a test hands in a purchase through BillingClient.setPurchasesForTest.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    private static List<Purchase> purchasesForTest;

    private final PurchasesUpdatedListener listener;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Test hook: the purchases that the next billing flows deliver to the PurchasesUpdatedListener.
     * null (the default) means nothing is bought.
     */
    public static void setPurchasesForTest(List<Purchase> purchases) {
        purchasesForTest = purchases == null ? null : new ArrayList<>(purchases);
    }

    /** The connection is made at once; the service is reachable but sells nothing. */
    public void startConnection(BillingClientStateListener listener) {
        // Reports OK before returning, while the library binds to the Play service and calls back
        // later.
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void endConnection() {
    }

    /** No product exists: the answer is OK with an empty list. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK),
                new QueryProductDetailsResult(Collections.<ProductDetails>emptyList()));
    }

    /**
     * Without a purchase set by a test nothing can be bought (BILLING_UNAVAILABLE). With one, the
     * flow succeeds and the purchases go to the PurchasesUpdatedListener, as Play would send them.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (purchasesForTest == null) {
            return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);
        }
        BillingResult result = new BillingResult(BillingResponseCode.OK);
        if (listener != null) {
            // The listener runs before launchBillingFlow returns, unlike the library, which
            // reports after the purchase screen closes.
            listener.onPurchasesUpdated(result, new ArrayList<>(purchasesForTest));
        }
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            // Accepts a null listener and no pending-purchase setting, whereas the library's
            // build() throws for either.
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_ALREADY_OWNED = 7;
    }
}
