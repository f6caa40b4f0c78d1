/*
 * Stand-in for Google Play Billing (4.x shapes): the purchase-flow result callback.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
