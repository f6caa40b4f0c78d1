/*
 * Stand-in for Google Play Billing (4.x shapes): the client, with the members BillingManager calls.
 * The store's side is static and shared by every client: the catalogue its caller gives, the
 * purchases it holds (each signed with a stand-in key), and whether the buyer pays the next flow.
 * It answers unpaid: no purchases, and a flow ends USER_CANCELED, unless its caller says otherwise.
 * Connection answers OK; callbacks run at once on the caller's thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    /** The stand-in key purchases are signed with (standin.GameServer checks with the same). */
    static final String SIGN_KEY = "standin-play-key";
    /** Products on sale; the caller fills it. */
    public static final List<SkuDetails> catalogue = new ArrayList<>();
    /** Purchases the store holds, by purchase token. */
    public static final Map<String, Purchase> owned = new LinkedHashMap<>();
    /** Set true: the next purchase flow is paid instead of cancelled. */
    public static boolean buyerPays;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with no checks; Play Billing's build throws when the listener is missing or
         * pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** Adds a completed, signed purchase to the store; a subscription's data carries autoRenewing. */
    public static Purchase addPurchase(String sku, String accountId, String orderId, boolean subscription) {
        try {
            JSONObject json = new JSONObject().put("productId", sku).put("orderId", orderId)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 1)
                    .put("purchaseToken", UUID.randomUUID().toString()).put("obfuscatedAccountId", accountId)
                    .put("acknowledged", false);
            if (subscription) {
                json.put("autoRenewing", true);
            }
            return hold(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Purchase hold(JSONObject json) throws JSONException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String data = json.toString();
            Purchase purchase = new Purchase(data, Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8))));
            owned.put(purchase.getPurchaseToken(), purchase);
            return purchase;
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Every feature is reported OK; Play Billing answers FEATURE_NOT_SUPPORTED for features its
     * store lacks.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : catalogue) {
            if (params.skus.contains(details.getSku()) && details.getType().equals(params.type)) {
                found.add(details);
            }
        }
        responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
    }

    /**
     * Unlike Play Billing, which shows its purchase screen and reports later, this calls the
     * listener before returning OK.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (buyerPays) {
            buyerPays = false;
            Purchase purchase = addPurchase(params.skuDetails.getSku(), params.accountId, "GPA." + UUID.randomUUID(),
                    SkuType.SUBS.equals(params.skuDetails.getType()));
            listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
        } else {
            listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        }
        return result(BillingResponseCode.OK);
    }

    /**
     * Splits purchases by their autoRenewing flag, where Play Billing goes by the type they were
     * bought as; any skuType other than subs returns every purchase without that flag.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : owned.values()) {
            if (purchase.isAutoRenewing() == SkuType.SUBS.equals(skuType)) {
                list.add(purchase);
            }
        }
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), list);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean had = owned.remove(params.purchaseToken) != null;
        responseListener.onConsumeResponse(result(had ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = owned.get(params.purchaseToken);
        try {
            if (purchase != null) {
                hold(new JSONObject(purchase.getOriginalJson()).put("acknowledged", true));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        responseListener.onAcknowledgePurchaseResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
    }
}
