/*
 * Stand-in for Google Play Billing (4.x shapes): the owned-purchases query callback.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
