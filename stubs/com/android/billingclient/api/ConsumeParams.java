/*
 * Stand-in for Google Play Billing (4.x shapes): consume parameters.
 */
package com.android.billingclient.api;

public class ConsumeParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * No check here; Play Billing's build throws without a purchase token.
         */
        public ConsumeParams build() {
            return params;
        }
    }
}
