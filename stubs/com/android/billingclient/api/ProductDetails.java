// Stand-in for Google Play Billing (com.android.billingclient:billing), which is not rebuilt here:
// only the members the app calls. It answers "unpaid": no product is offered and nothing is bought,
// unless a test hands in a purchase through BillingClient.setPurchasesForTest.
package com.android.billingclient.api;

import java.util.List;

/** No instance is ever made: the stand-in offers no product. */
public abstract class ProductDetails {

    public abstract OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails();

    public abstract List<SubscriptionOfferDetails> getSubscriptionOfferDetails();

    public abstract static class OneTimePurchaseOfferDetails {

        public abstract String getFormattedPrice();
    }

    public abstract static class SubscriptionOfferDetails {

        public abstract String getOfferToken();

        public abstract PricingPhases getPricingPhases();
    }

    public abstract static class PricingPhases {

        public abstract List<PricingPhase> getPricingPhaseList();
    }

    public abstract static class PricingPhase {

        public abstract String getFormattedPrice();
    }
}
