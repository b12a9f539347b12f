/*
 * Sells a premium plan through Google Play Billing. onCreate picks the plan from the intent and
 * connects a BillingClient. It then queries that plan's product details and turns the single
 * purchase button from a disabled loading state into an enabled price label. A click launches the
 * billing flow with the stored productDetails. The outcome comes back through the
 * PurchasesUpdatedListener, which acknowledges the purchase, stores a premium flag in AppHelper's
 * preferences and locks the button. Every billing callback routes its UI changes through
 * purchaseButton.post, so they run on the main thread.
 */
package co.caldeto.calendar.activity;

import res.DimenIds;
import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import strings.StringDecoder;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import android.os.Bundle;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;

import customview.ColoredButton;

import callbacks.IoTask;

import types.PremiumPlan;

import app.util.AppHelper;
import app.util.AppUtils;
import app.util.BillingUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PremiumActivity extends BaseActivity {

    /**
     * Single button whose text and enabled state show the current stage: loading, price,
     * unavailable or premium active.
     */
    ColoredButton purchaseButton;
    /**
     * Set by the product-details callback and read by the click handler; it stays null until the
     * query returns a non-empty list.
     */
    ProductDetails productDetails;
    /**
     * Built in onCreate and shared by the connection callbacks, the acknowledge call in the
     * purchase listener and the click handler.
     */
    BillingClient billingClient;
    /**
     * Chosen once in onCreate. It decides the product id and type, how the price is read, and
     * whether the billing flow needs an offer token.
     */
    PremiumPlan plan;

    @Override
    void initViews() {
        purchaseButton = (ColoredButton)
            findViewById(ViewIds.PURCHASE_BUTTON);
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK whether or not a purchase happened, so the result code alone says
        // nothing about the purchase.
        setResult(RESULT_OK);
        showInterstitialOrFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setupActivity(savedInstanceState,
            LayoutIds.PREMIUM, StringIds.PREMIUM_TITLE, DrawableIds.PREMIUM_ICON);

        // Uses the intent's extra when it is present, otherwise falls back to the MONTHLY plan
        // value.
        String selectedValue = getIntent().
            getStringExtra(StringDecoder.decode(-11828792043571L)) != null ? getIntent().
                getStringExtra(StringDecoder.decode(-12086490081331L)) : PremiumPlan.MONTHLY.value();

        // A plan matching neither MONTHLY nor YEARLY makes the billing setup callback throw
        // further down.
        plan = (PremiumPlan) AppUtils.findByValue(PremiumPlan.values(), selectedValue);

        // Provisional label built only to size the button before any real price is known.
        String planDisplay = StringDecoder.decode(-12069310212147L);
        String finalText = String.format(StringDecoder.decode(-12026360539187L), planDisplay);
        String planLabel = getString(StringIds.PREMIUM_PREFIX) + StringDecoder.decode(-12022065571891L) + finalText;

        purchaseButton.setText(planLabel);
        // Measuring with UNSPECIFIED gives the text's natural size, and BUTTON_PADDING is then
        // added on each side. For example, a 200 px measured width with 16 px padding gives 232
        // px.
        purchaseButton.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED);

        purchaseButton.setWidth(purchaseButton.getMeasuredWidth()
            + (getResources().getDimensionPixelSize(DimenIds.BUTTON_PADDING) * 2));
        purchaseButton.setHeight(purchaseButton.getMeasuredHeight()
            + (getResources().getDimensionPixelSize(DimenIds.BUTTON_PADDING) * 2));

        // Disabled with a loading text until the product query succeeds; only the details callback
        // enables it again.
        purchaseButton.setEnabled(false);
        purchaseButton.setText(StringIds.LOADING);

        // The client needs pending one-time purchases enabled to be built. Purchases still pending
        // arrive with a non-PURCHASED state and the listener below ignores them.
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
            .enableOneTimeProducts()
            .build();

        // Receives the outcome of every launched billing flow and posts to the button so the UI
        // work runs on the main thread.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult result, List<Purchase> products) {
                purchaseButton.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                            products != null) {
                            // Handles only the first purchase that is fully PURCHASED and matches
                            // one of the two premium product ids. The break stops after it, and
                            // pending or unrelated purchases change nothing.
                            for (Purchase purchase : products) {
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED &&
                                    (BillingUtils.isPurchased(StringDecoder.decode(-5837312665651L), purchase)
                                        || BillingUtils.isPurchased(StringDecoder.decode(-5996226455603L), purchase))) {

                                    // An unacknowledged purchase is acknowledged here. The
                                    // response is ignored, and the premium flag is stored right
                                    // away without waiting for it.
                                    if (!purchase.isAcknowledged()) {
                                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                            AcknowledgePurchaseParams
                                                .newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();

                                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                            @Override
                                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                            }
                                        });
                                    }

                                    // Persisted flag marking premium as owned; apply writes it
                                    // asynchronously.
                                    AppHelper.getPrefs().edit()
                                        .putBoolean(StringDecoder.decode(-5592499529779L), true)
                                        .apply();

                                    purchaseButton.setEnabled(false);
                                    purchaseButton.setText(StringIds.PREMIUM_ACTIVE);
                                    showMessage(StringIds.PURCHASE_SUCCESS);
                                    break;
                                }
                            }
                        } else
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            // the user cancelled the purchase flow: nothing to do
                        } else
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                            // An already owned item is treated like a fresh purchase: same flag,
                            // same locked button and success message, but no acknowledgement.
                            AppHelper.getPrefs().edit()
                                .putBoolean(StringDecoder.decode(-5575319660595L), true)
                                .apply();

                            purchaseButton.setEnabled(false);
                            purchaseButton.setText(StringIds.PREMIUM_ACTIVE);
                            showMessage(StringIds.PURCHASE_SUCCESS);
                        } else {
                            // Handle any other error codes.
                            showErrorMessage(StringIds.PURCHASE_ERROR);
                        }
                    }
                });
            }
        };

        // The listener is attached before startConnection because the client delivers every flow
        // result to it.
        billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases(pendingPurchasesParams)
            .build();

        // Setup is asynchronous; everything about the product query runs from this callback.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Hands billingClient to BillingUtils.endConnectionThen together with a runnable
                // that marks the button premium active; that runnable also posts to the main
                // thread.
                BillingUtils.endConnectionThen(billingClient, new Runnable() {
                    @Override
                    public void run() {
                        purchaseButton.post(new Runnable() {
                            @Override
                            public void run() {
                                purchaseButton.setEnabled(false);
                                purchaseButton.setText(StringIds.PREMIUM_ACTIVE);
                            }
                        });
                    }
                });
                // Any non-OK setup result shows the unavailable state.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                    QueryProductDetailsParams.Product.Builder product = QueryProductDetailsParams.Product.newBuilder();

                    // Product id and type come from the plan; a plan outside MONTHLY and YEARLY
                    // throws a RuntimeException inside this callback.
                    if (PremiumPlan.MONTHLY.equals(plan)) {
                    	product.setProductId(StringDecoder.decode(-9913236629555L))
                            .setProductType(StringDecoder.decode(-10089330288691L));
                    } else
                    if (PremiumPlan.YEARLY.equals(plan)) {
                    	product.setProductId(StringDecoder.decode(-10063560484915L))
                            .setProductType(StringDecoder.decode(-11858856814643L));
                    } else {
                        throw new RuntimeException();
                    }

                    productList.add(product.build());

                    QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

                    billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {

                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                            // Only an empty list counts as unavailable here.
                            List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
                            if (productDetailsList.isEmpty()) {
                                // Query ProductDetails error processing logic.
                                showUnavailable();
                            } else {
                                String planLabel;

                                // Only the first entry is used, since exactly one product was
                                // queried.
                                productDetails = productDetailsList.get(0);

                                // MONTHLY is read as a one-time product, so its price comes from
                                // the one-time offer.
                                if (PremiumPlan.MONTHLY.equals(plan)) {
                                    ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
                                    String planDisplay = offerDetails.getFormattedPrice();
                                    planLabel = String.format(StringDecoder.decode(-10883899238451L), planDisplay);
                                } else if (PremiumPlan.YEARLY.equals(plan)) {
                                    // YEARLY is read as a subscription. With no subscription offer
                                    // there is no price to show, so the button goes unavailable
                                    // and the callback returns.
                                    List<ProductDetails.SubscriptionOfferDetails> offerDetails =
                                      productDetails.getSubscriptionOfferDetails();

                                    if (offerDetails == null || offerDetails.isEmpty()) {
                                        showUnavailable();
                                        return;
                                    } else {
                                        // The displayed price comes from the last offer's first
                                        // pricing phase; with two offers, index 1 is used. The
                                        // click handler takes its offer token from index 0.
                                        int lastPhaseIx = offerDetails.size() - 1;

                                        ProductDetails.SubscriptionOfferDetails offerDetail = offerDetails.get(lastPhaseIx);
                                        ProductDetails.PricingPhases pricingPhases = offerDetail.getPricingPhases();
                                        ProductDetails.PricingPhase pricingPhase = pricingPhases.getPricingPhaseList().get(0);
                                        String planDisplay = pricingPhase.getFormattedPrice();
                                        // The price is formatted together with the PER_PERIOD
                                        // string.
                                        planLabel = String.format(StringDecoder.decode(-10879604271155L), planDisplay, getString(StringIds.PER_PERIOD));
                                    }
                                } else {
                                    throw new RuntimeException();
                                }

                                // Copied into value because the runnable declares its own
                                // planLabel, which shadows this one.
                                String value = planLabel;
                                purchaseButton.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String planLabel = getString(StringIds.PREMIUM_PREFIX) + StringDecoder.decode(-11382115444787L) + value;

                                        // The button is enabled only here, after productDetails
                                        // has been assigned.
                                        purchaseButton.setEnabled(true);
                                        purchaseButton.setText(planLabel);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    showUnavailable();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection leads to the same unavailable state as a failed setup.
                showUnavailable();
            }

            // Shared failure state for setup errors, disconnection and empty or offer-less
            // details: a disabled button showing the unavailable text.
            void showUnavailable() {
                purchaseButton.post(new Runnable() {
                    @Override
                    public void run() {
                        purchaseButton.setEnabled(false);
                        purchaseButton.setText(StringIds.UNAVAILABLE);
                    }
                });
            }
        });

        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the flow from productDetails. Since the button is enabled only after the
                // details arrive, a click normally finds it set.
                runOnUi(new IoTask() {
                    @Override
                    public void run() {
                        BillingFlowParams.ProductDetailsParams.Builder productParams = BillingFlowParams.ProductDetailsParams.newBuilder();
                        productParams.setProductDetails(productDetails);

                        // Subscriptions need an offer token; the first offer's token is used.
                        if (PremiumPlan.YEARLY.equals(plan)) {
                            List<ProductDetails.SubscriptionOfferDetails> offerDetails =
                                productDetails.getSubscriptionOfferDetails();

                            productParams.setOfferToken(offerDetails.get(0).getOfferToken());
                        }

                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(Arrays.asList(productParams.build()))
                            .build();

                        // The response code is discarded; the purchase result reaches
                        // purchasesUpdatedListener instead.
                        billingClient.launchBillingFlow(PremiumActivity.this, billingFlowParams).getResponseCode();
                    }
                });
            }
        });
    }
}
