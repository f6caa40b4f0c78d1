/*
 * Entry object for Google Play Billing payments. init clears the history of shown orders, starts
 * data storage and reporting, then binds BillingManager with a listener. When setup finishes, the
 * listener resends saved orders through PayHandler. Purchase updates are reported and, on OK,
 * trigger a scan of owned purchases; consume results are reported too. pay looks the product up as
 * an in-app item first and falls back to a subscription. onMainPage sets the main-page flag and
 * scans owned purchases with order display on. destroy releases billing and clears that flag. init
 * must run before pay or ownedItems, because both use mActivity.
 */
package com.mellerel.forgoogle;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.data.store.report.internal.DataReportHandler;
import com.elvano.data.store.report.internal.DataStoreHandler;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.data.GameParams;
import com.mellerel.framework.util.DeviceUtil;

import java.util.Collections;
import java.util.List;

/**
 * Google 支付插件入口，由 Mellerel 平台调用：init、pay、到达游戏主页面、destroy。
 */
public class GooglePayMellerelImpl {
    /**
     * Set by init and used by pay and ownedItems; it is null until init runs.
     */
    private Activity mActivity;

    public void init(final Activity activity) {
        mActivity = activity;
        // 每次启动重新显示未领取的 OOAP 订单
        activity.getSharedPreferences("google_ooap_order_history", Activity.MODE_PRIVATE).edit().clear().apply();
        DataStoreHandler.getInstance().init(activity);
        DataReportHandler.getInstance().start(activity);
        BillingManager.getInstece().getbindService(activity, new BillingManager.BillingUpdatesListener() {
            @Override
            public void billingClientSetupFinishedCallback() {
                // 连上后补发之前没送达的订单
                PayHandler.getInstance().send(activity);
            }

            @Override
            public void purchasesUpdatedCallback(BillingResult billingResult, List<Purchase> purchases) {
                int code = billingResult.getResponseCode();
                BillingManager manager = BillingManager.getInstece();
                // Maps the response code to a status: OK gives success, USER_CANCELED gives
                // cancel, and every other code gives fail. The raw code goes into the description,
                // so code 6 gives fail with "code 6".
                String status = code == BillingClient.BillingResponseCode.OK ? "success"
                        : code == BillingClient.BillingResponseCode.USER_CANCELED ? "cancel" : "fail";
                // The product and order ids come from BillingManager's current purchase state, not
                // from the purchases list. eventType 2 marks an event that carries a result.
                PluginBase.getInstance().sendAnalysisPay("channel_pay_return", manager.getProductId(), manager.getPayMellerelOrderId(),
                        null, null, status, "code " + code, 2);
                if (code == BillingClient.BillingResponseCode.OK) {
                    ownedItems(false); // 查询未消费的购买并发货
                }
            }

            @Override
            public void consumeFinishedCallback(BillingResult billingResult, String purchaseToken) {
                int code = billingResult.getResponseCode();
                BCoreLog.d("订单完成 " + purchaseToken + " code: " + code);
                // Consume results are reported without product or order ids; only the status and
                // the code are recorded.
                PluginBase.getInstance().sendAnalysisPay("channel_consume_return", null, null, null, null,
                        code == BillingClient.BillingResponseCode.OK ? "success" : "fail", "code " + code, 2);
            }
        });
    }

    /** 查询商品后拉起购买：先查应用内商品，没有再查订阅 */
    public void pay(final String productId, final String mellerelOrderId) {
        // The lookup always starts with INAPP; the private overload handles the fallback.
        pay(productId, mellerelOrderId, BillingClient.SkuType.INAPP);
    }

    private void pay(final String productId, final String mellerelOrderId, final String skuType) {
        // Requests details for this one product only; the callback then chooses between purchase,
        // fallback and failure.
        BillingManager.getInstece().getGoogleSkusInfo(Collections.singletonList(productId), skuType, (billingResult, list) -> {
            // The first returned detail is used. A non-OK code, a null list and an empty list all
            // count as not found.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
                BillingManager.getInstece().initiatePurchaseFlow(mActivity, list.get(0), mellerelOrderId, null);
            } else if (BillingClient.SkuType.INAPP.equals(skuType)) {
                pay(productId, mellerelOrderId, BillingClient.SkuType.SUBS);
            } else {
                // Both lookups failed, so fail is reported with the last response code, for
                // example "no product, code 0" when the code was OK but the list was empty.
                PluginBase.getInstance().sendAnalysisPay("channel_pay_return", productId, mellerelOrderId, null, null,
                        "fail", "no product, code " + billingResult.getResponseCode(), 2);
            }
        });
    }

    /** 游戏到达主页面：补单，并显示 OOAP 订单 */
    public void onMainPage() {
        Constants.isOpenMainPage = true;
        ownedItems(true);
    }

    /**
     * Scans owned purchases through BillingManager using the current game's account, server and
     * role plus the device id. Without game data an empty GameParams is used, so the call still
     * proceeds. isShowOoapOrders is passed both as "1" or "0" and as a boolean.
     */
    private void ownedItems(boolean isShowOoapOrders) {
        GameParams game = PlatformData.getInstance().getGameData();
        if (game == null) {
            game = new GameParams();
        }
        BillingManager.getInstece().ownedItems(mActivity, game.getAccountId(), game.getServerId(), "", "",
                DeviceUtil.getDeviceIDNew(mActivity), game.getRoleId(), "", "", isShowOoapOrders ? "1" : "0", isShowOoapOrders);
    }

    public void destroy() {
        BillingManager.getInstece().destroy();
        // Resets the flag, so only a new onMainPage call sets it again.
        Constants.isOpenMainPage = false;
    }
}
