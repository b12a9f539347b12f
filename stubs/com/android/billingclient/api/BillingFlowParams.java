// Stand-in for Google Play Billing (com.android.billingclient:billing), which is not rebuilt here:
// only the members the app calls. It answers "unpaid": no product is offered and nothing is bought,
// unless a test hands in a purchase through BillingClient.setPurchasesForTest.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {

    BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        Builder() {
        }

        /**
         * The list is dropped; the library keeps it, and its build() rejects an empty list.
         */
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    public static final class ProductDetailsParams {

        ProductDetailsParams() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {

            Builder() {
            }

            /**
             * Ignored; the library requires product details before build().
             */
            public Builder setProductDetails(ProductDetails productDetails) {
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams();
            }
        }
    }
}
