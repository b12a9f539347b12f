// Stand-in for Google Play Billing (com.android.billingclient:billing), which is not rebuilt here:
// only the members the app calls. It answers "unpaid": no product is offered and nothing is bought,
// unless a test hands in a purchase through BillingClient.setPurchasesForTest.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {

    AcknowledgePurchaseParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        Builder() {
        }

        /**
         * Ignores the token, which the library keeps for the acknowledge request.
         */
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
