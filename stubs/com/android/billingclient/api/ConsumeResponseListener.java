/*
 * Stand-in for Google Play Billing (4.x shapes): the consume callback.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
