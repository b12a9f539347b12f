// Stand-in for Google Play Billing (com.android.billingclient:billing), which is not rebuilt here:
// only the members the app calls. It answers "unpaid": no product is offered and nothing is bought,
// unless a test hands in a purchase through BillingClient.setPurchasesForTest.
package com.android.billingclient.api;

public final class BillingResult {

    /**
     * No debug message is kept, unlike the library's result.
     */
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
