// Stand-in for Google Play Billing (com.android.billingclient:billing), which is not rebuilt here:
// only the members the app calls. It answers "unpaid": no product is offered and nothing is bought,
// unless a test hands in a purchase through BillingClient.setPurchasesForTest.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {

    QueryProductDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        Builder() {
        }

        /**
         * Dropped; the library's build() rejects an empty product list.
         */
        public Builder setProductList(List<Product> productList) {
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams();
        }
    }

    public static final class Product {

        Product() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {

            Builder() {
            }

            /**
             * Ignored; the library's build() requires both an id and a type.
             */
            public Builder setProductId(String productId) {
                return this;
            }

            public Builder setProductType(String productType) {
                return this;
            }

            public Product build() {
                return new Product();
            }
        }
    }
}
