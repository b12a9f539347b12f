package app.util;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

/**
 * Helpers for the premium purchase.
 */
public abstract class BillingUtils {

    public static boolean isPurchased(String productId, Purchase purchase) {
        return purchase.getProducts().contains(productId);
    }

    /**
     * When premium is already bought there is nothing left to sell: the connection is closed and
     * the callback runs. Otherwise nothing happens and the connection stays open.
     */
    public static void endConnectionThen(BillingClient billingClient, Runnable callback) {
        if (!AppHelper.isAdsDisabled()) return;
        billingClient.endConnection();
        callback.run();
    }
}
