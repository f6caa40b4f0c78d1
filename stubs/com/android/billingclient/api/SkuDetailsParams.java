/*
 * Stand-in for Google Play Billing (4.x shapes): product-details query parameters.
 */
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    List<String> skus;
    String type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            params.skus = skus;
            return this;
        }

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        /**
         * No checks here; Play Billing's build throws when the type or product list is unset.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}
