/*
 * Wraps the Play Billing client as a lazily created singleton that connects to the billing
 * service, queries product details, launches purchases, acknowledges or consumes tokens, and
 * recovers owned purchases. Each billing call is wrapped in a Runnable and passed to
 * executeServiceRequest, which runs it at once when the connection flag is set and otherwise
 * connects first and runs it after a successful setup. initiatePurchaseFlow records the in-flight
 * order ID, product ID, SKU JSON and start time, and queryPurchasesAsyncs reads them to skip a
 * purchase whose payload matches an order started less than a minute ago. Owned purchases found by
 * ownedItems are split: completed ones whose product ID ends in ".rew" go to ooapOrders, which
 * fetches their details and opens GoogleOOAPOrderActivity, while other completed purchases become
 * parameter maps handed to PayHandler. getbindService must run first, because it builds the client
 * and sets the static update listener that onPurchasesUpdated forwards to.
 */
package com.mellerel.forgoogle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.data.GameParams;
import com.mellerel.forgoogle.ooap.GoogleOOAPOrderActivity;
import com.mellerel.forgoogle.ooap.GooglePurchase;
import com.mellerel.forgoogle.ooap.GoogleSkuDetails;
import com.mellerel.forgoogle.ooap.OOAPOrdersInfo;
import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.util.DeviceUtil;
import com.mellerel.framework.util.StringUtil;
import com.elvano.android.framework.crypt.Md5;
import com.elvano.bcore.base.BCoreLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers itself as the client's PurchasesUpdatedListener, so every purchase result from a
 * launched billing flow arrives in onPurchasesUpdated on this single instance.
 */
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Shared instance returned by getInstece; it is created on the first call and reused after
     * that.
     */
    private static BillingManager mBillingManager;
    // google支付
    private BillingClient mBillingClient;
    /**
     * Static, so it outlives any single Activity; set only in getbindService, and
     * onPurchasesUpdated calls it without a null check, so getbindService must run before any
     * purchase result arrives.
     */
    private static BillingUpdatesListener mBillingUpdatesListener;// google支付回调
    /**
     * Set true only when setup returns OK and set false on a failed setup or a disconnect;
     * executeServiceRequest reads it to choose between running a request now and reconnecting
     * first.
     */
    private boolean mIsServiceConnected;// google服务是否已经连接上
    /**
     * Used both to build the BillingClient and as the Activity passed to launchBillingFlow, so it
     * must point at a live Activity when a purchase starts.
     */
    private static Activity mActivity;
    private String payMellerelOrderId = "";/*支付过程中的订单ID,确保一分钟内不走查询主动查询未消费信息*/
    private String productId = "";/*支付过程中商品ID*/
    private String skuDetailsJson = "";/*支付过程中商品详情*/
    /**
     * Milliseconds from System.currentTimeMillis, taken when the purchase flow runs; zero until
     * the first purchase, which puts every purchase outside the one-minute window.
     */
    private long payMellerelOrderIdTime = 0;/*支付订单产生时间戳*/
    /**
     * 单例模式
     */
    public static BillingManager getInstece() {
        // Lazy creation: the first caller builds the instance and later callers get the same
        // object.
        if (mBillingManager == null) {
            mBillingManager = new BillingManager();
        }
        return mBillingManager;
    }

    /**
     * 对象的构造函数
     * 应该设置成单例的
     */
    private BillingManager() {
    }


    /**
     * 设置上下文
     *
     * @param activity
     */
    public void setContext(Activity activity) {
        // Replaces the Activity that later client builds and launchBillingFlow use; it does not
        // rebuild an existing client.
        mActivity = activity;
    }


    /**
     * 设置google listener
     *
     * @param activity
     * @param listener
     */
    public void getbindService(Activity activity, final BillingUpdatesListener listener) {
        BCoreLog.d("Creating Billing client.");
        // Stores the Activity and listener in static fields before building the client, because
        // the connection callback and onPurchasesUpdated read them later.
        mActivity = activity;
        mBillingUpdatesListener = listener;
        // A new client is built on each call, with pending purchases enabled and this instance as
        // the purchase listener.
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases().build();
        BCoreLog.d("开始设置");
        // The setup callback runs only through executeOnSuccess, which startServiceConnection
        // calls only when setup returns OK.
        startServiceConnection(new Runnable() {//绑定google服务
            @Override
            public void run() {
                if (mBillingUpdatesListener != null) {
                    mBillingUpdatesListener.billingClientSetupFinishedCallback();
                }
            }
        });
    }

    /**
     * 启动连接google服务
     *
     * @param executeOnSuccess
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        // Delegates with no pay listener, so only the success Runnable reacts to the connection
        // result.
        startServiceConnection(executeOnSuccess, null);
    }

    /**
     * 启动连接google服务
     *
     * @param executeOnSuccess
     * @param payListener
     */
    public void startServiceConnection(final Runnable executeOnSuccess, final BillingPayListener payListener) {
        // With an existing client, starts an asynchronous connection; the result arrives in
        // onBillingSetupFinished or onBillingServiceDisconnected.
        if (mBillingClient != null) {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onBillingSetupFinished(@BillingClient.BillingResponseCode BillingResult billingResult) {
                    BCoreLog.d("连接Google Play Store,返回code: " + billingResult.getResponseCode());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {//连接成功
                        // The flag is set before the pay listener and the Runnable run, so a
                        // request started from either of them goes straight through
                        // executeServiceRequest without reconnecting.
                        mIsServiceConnected = true;
                        if (payListener != null) {
                            // The pay listener receives 0 for a successful connection and -1 for a
                            // failed setup or a disconnect.
                            payListener.billingFinish(0);
                        }
                        if (executeOnSuccess != null) {
                            executeOnSuccess.run();
                        }
                    } else {//连接失败
                        mIsServiceConnected = false;
                        if (payListener != null) {
                            payListener.billingFinish(-1);
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Clearing the flag makes the next executeServiceRequest call reconnect
                    // instead of using a dropped connection.
                    mIsServiceConnected = false;
                    if (payListener != null) {
                        payListener.billingFinish(-1);
                    }
                }
            });
        } else {
            // With no client (for example after destroy cleared it), builds a new one from the
            // stored Activity and starts a connection with no success Runnable and no pay
            // listener.
            mIsServiceConnected = false;
            mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases().build();
            startServiceConnection(null);
        }
    }

    /**
     * google单一商品查询
     *
     * @param skuList
     * @param skuDetailsResponseListener
     */
    public void getGoogleSkusInfo(final List<String> skuList, final SkuDetailsResponseListener skuDetailsResponseListener) {
        // Defaults the query to in-app (one-time) products.
        getGoogleSkusInfo(skuList, BillingClient.SkuType.INAPP, skuDetailsResponseListener);
    }

    /**
     * google单一商品查询
     *
     * @param skuList
     * @param itemType
     * @param skuDetailsResponseListener
     */
    public void getGoogleSkusInfo(final List<String> skuList, final String itemType, final SkuDetailsResponseListener skuDetailsResponseListener) {
        getGoogleSkusInfo(skuList, itemType, skuDetailsResponseListener, null);
    }

    /**
     * google单一商品查询
     *
     * @param skuList
     * @param itemType
     * @param skuDetailsResponseListener
     * @param payListener
     */
    public void getGoogleSkusInfo(final List<String> skuList, final String itemType, final SkuDetailsResponseListener skuDetailsResponseListener, final BillingPayListener payListener) {
        // The query is wrapped in a Runnable so it can wait for a connection; querySkuDetailsAsync
        // then answers on its own callback.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);
                mBillingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                // Passes the billing result and the detail list unchanged to the
                                // caller's listener.
                                skuDetailsResponseListener.onSkuDetailsResponse(billingResult, skuDetailsList);
                            }
                        });
            }
        };
        // The pay listener sees 0 before the query runs when already connected, or the connection
        // result when a reconnect is needed.
        executeServiceRequest(runnable, payListener);
    }

    /**
     * 拉起商品购买
     *
     * @param skuDetails
     * @param developerPayload
     */
    public void initiatePurchaseFlow(Context context, final SkuDetails skuDetails, final String developerPayload, final String oldSkus) {
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                // Records the in-flight product, payload, SKU JSON and time before the billing
                // screen opens, so a purchase query during checkout can recognise this order and
                // skip it for one minute.
                setProductId(skuDetails.getSku());
                setPayMellerelOrderId(developerPayload);
                setSkuDetailsJson(skuDetails.getOriginalJson());
                setPayMellerelOrderIdTime(System.currentTimeMillis());
                // Builds the pay parameters from the SKU, payload and SKU JSON, and reports them
                // under the "call_channel_pay" event before the flow launches.
                JSONObject payParams = PluginBase.getInstance().getCallChannelPayParams(skuDetails.getSku(), developerPayload, skuDetails.getOriginalJson());
                PluginBase.getInstance().sendAnalysisPay("call_channel_pay", skuDetails.getSku(), developerPayload, null, payParams, null, null, 0);
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .setObfuscatedAccountId(developerPayload)
                        .build();
                // The result of the flow does not come back here; it arrives later through
                // onPurchasesUpdated.
                mBillingClient.launchBillingFlow(mActivity, purchaseParams);
            }
        };
        executeServiceRequest(purchaseFlowRequest);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Forwards every purchase update, success or error, to the listener set in getbindService.
        mBillingUpdatesListener.purchasesUpdatedCallback(billingResult, purchases);
    }

    /**
     * 消费商品
     *
     * @param purchaseToken
     */
    public void consumeAsync(final String purchaseToken, final String mellerel_order_id, final ConsumeResponseListener onConsumeListener) {
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                // Consuming by purchase token lets a one-time product be bought again; the result
                // goes straight to the caller's listener.
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                mBillingClient.consumeAsync(params, onConsumeListener);
            }
        };

        executeServiceRequest(consumeRequest);
    }

    /**
     * 确认购买
     *
     * @param purchaseToken
     */
    public void acknowledgePurchase(final String purchaseToken, final String mellerel_order_id, final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener) {
        Runnable acknowledgeRequest = new Runnable() {
            @Override
            public void run() {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchaseToken)
                                .build();
                // Acknowledges the purchase by token without consuming it; the result goes
                // straight to the caller's listener.
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        };
        executeServiceRequest(acknowledgeRequest);
    }

    /**
     * 获取监听
     */
    public BillingUpdatesListener getBillingUpdatesListener() {
        // Returns the static listener, which is null until getbindService has run.
        return mBillingUpdatesListener;
    }

    /**
     * 销毁service连接
     */
    public void destroy() {
        BCoreLog.d("销毁BillingManager");

        // 销毁service
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * 查询和重新付款商品
     */
    public void ownedItems(final Context context, final String userid, final String serverId, final String channelId, final String amount, final String deviceId, final String gameRoleId, final String productName, final String customData, final String islose, final boolean isShowOoapOrders) {
        // Queries owned in-app purchases and, when subscriptions are supported, owned
        // subscriptions; each non-empty OK result goes to queryPurchasesAsyncs, tagged with
        // whether it came from the subscription query.
        BCoreLog.d("查询购买未消费信息");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // One start time serves both queries, so the subscription log line measures
                    // from the same moment as the in-app one.
                    final long queryInapp = System.currentTimeMillis();
                    mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            BCoreLog.d(String.format("查询消耗型商品购买未消费用时:%s ms", (System.currentTimeMillis() - queryInapp)));
                            if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                BCoreLog.d("查询消耗型商品购买未消费信息,code: " + billingResult.getResponseCode());
                                // An OK result with an empty or null list is only logged and goes
                                // no further, so nothing is sent or shown for it.
                                if (list != null && list.size() > 0) {
                                    BCoreLog.d(String.format("查询消耗型商品购买未消费结果: %s", (list.get(0)).toString()));
                                    queryPurchasesAsyncs(context, userid, serverId, channelId, amount, deviceId, gameRoleId, productName, customData, islose, isShowOoapOrders, billingResult.getResponseCode(), list, false);
                                }
                            } else {
                                BCoreLog.d(String.format("查询消耗型商品购买未消费记录返回结果异常 code: %s", billingResult.getResponseCode()));
                            }
                        }
                    });

                    // Separate try, so an exception while checking or starting the subscription
                    // query is logged here and does not reach the outer handler, which reports an
                    // error code.
                    try {
                        // 查询订阅型商品
                        if (areSubscriptionsSupported()) {
                            mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                    BCoreLog.d(String.format("查询订阅商品用时: %s ms", (System.currentTimeMillis() - queryInapp)));
                                    if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        BCoreLog.d(String.format("查询订阅结果代码: %s", billingResult.getResponseCode()));
                                        if (list != null && list.size() > 0) {
                                            BCoreLog.d(String.format(" 查询长度: %s 查询订阅结果: %s", list.size(), (list.get(0)).toString()));
                                            // Passes true as isSubscription, which stops
                                            // queryPurchasesAsyncs from sending the per-purchase
                                            // query analytics event for these entries.
                                            queryPurchasesAsyncs(context, userid, serverId, channelId, amount, deviceId, gameRoleId, productName, customData, islose, isShowOoapOrders, billingResult.getResponseCode(), list, true);
                                        }
                                    } else {
                                        BCoreLog.d(String.format("查询订阅购买记录返回结果异常 code: %s", billingResult.getResponseCode()));
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.d("日志输出", "查询购买未消费信息返回结果数据异常 Exception : " + e.getLocalizedMessage());
                        BCoreLog.d("json解析异常,查询订阅购买记录返回结果异常");
                    }
                } catch (Exception e) {
                    Log.d("日志输出", "查询购买未消费信息返回结果数据异常 Exception : " + e.getLocalizedMessage());
                    PluginBase.getInstance().setlog("error", StringUtil.getStackMsg(e) + ",-10202");
                    BCoreLog.e("ownedItems Exception" + e.getLocalizedMessage());
                }

            }
        };
        // Runs the queries at once when connected, otherwise after a successful reconnect.
        executeServiceRequest(runnable);
    }

    /**
     * 查询购买信息回调
     */
    private void queryPurchasesAsyncs(Context context, String userid, String serverId, String channelId,
                                      String amount, String deviceId, String gameRoleId,
                                      String productName, String customData, String islose, boolean isShowOoapOrders,
                                      int responseCode, List<Purchase> list, boolean isSubscription) {
        // Turns one query result into work: completed ".rew" purchases are collected for
        // ooapOrders, other completed purchases are saved to PayHandler, and purchases in any
        // other state are logged as errors.
        try {
            // Compared with Purchase.getPurchaseState, where the billing library uses 1 for
            // PURCHASED; pending purchases (state 2) therefore fall through to the error log
            // branch.
            int SUCCESS_CODE = 1; //完成态
            if (responseCode == BillingClient.BillingResponseCode.OK) {//返回结果成功
                if (list == null)
                    list = new ArrayList<>();
                BCoreLog.d("查询购买未消费信息长度: " + list.size() + " ,是否为订阅商品: " + isSubscription);

                //判断是否为OOAP商品
                List<OOAPOrdersInfo> OOAPOrders = new ArrayList<>();
                OOAPOrdersInfo ooapOrdersInfo;
                //是否发送已保存的订单
                boolean isFrequency = true;
                // Each purchase has its own try, so one malformed entry is logged and the loop
                // continues with the next.
                for (int i = 0; i < list.size(); i++) {
                    try {
                        String purchaseData = list.get(i).getOriginalJson();
                        BCoreLog.d("购买未消费的订单信息信息 purchaseData: " + purchaseData);
                        String signature = list.get(i).getSignature();
                        String purchaseToken = list.get(i).getPurchaseToken();
                        int purchaseState = list.get(i).getPurchaseState();//状态
                        long purchaseTime = list.get(i).getPurchaseTime();//时间
                        String orderId = "";
                        String developerPayload = "";

                        //判断是否开始支持透传信息
                        AccountIdentifiers accountIdentifiers = list.get(i).getAccountIdentifiers();
                        if (accountIdentifiers != null) {
                            developerPayload = list.get(i).getAccountIdentifiers().getObfuscatedAccountId();
                        }
                        orderId = list.get(i).getOrderId();//订单ID
                        ArrayList<String> skus = list.get(i).getSkus();
                        String productId = "";
                        // Only the first product ID is used; a purchase listing several products
                        // is treated as that one product.
                        if (skus.size() > 0) {
                            productId = skus.get(0);//商品ID
                        }

                        boolean isAutoRenewing = false;
                        // Reads the auto-renew flag only when the raw purchase JSON contains the
                        // autoRenewing key, so in-app purchases keep false.
                        if (purchaseData.contains("autoRenewing")) {
                            isAutoRenewing = list.get(i).isAutoRenewing();
                            BCoreLog.d("谷歌订单 " + orderId + " 信息中有autoRenewing,该订单为订阅商品,商品id: " + productId);
                        } else {
                            BCoreLog.d("谷歌订单 " + orderId + " 信息中没有autoRenewing,该订单为普通商品,商品id: " + productId);
                        }

                        // Purchases without an order ID get one from Md5.getMD5 of userid joined
                        // with the purchase time, for example user "42" and time 1000 hash the
                        // string "421000".
                        if (TextUtils.isEmpty(orderId)) {//没有订单ID时生成一个
                            orderId = Md5.getMD5(userid + purchaseTime);
                        }
                        BCoreLog.d("查询未消费的订单信返回的 productId: " + productId);
                        // A completed purchase is treated as OOAP when its product ID ends in
                        // ".rew" and has more than four characters: "gems.rew" qualifies, while
                        // "gems.reward" and ".rew" do not.
                        if (!TextUtils.isEmpty(productId) && productId.contains(".rew") && productId.length() > 4 && productId.substring(productId.length() - 4).equals(".rew") && purchaseState == SUCCESS_CODE) {
                            //判断productId是否为OOAP商品
                            BCoreLog.d("该订单为OOAP订单 : " + list.get(i).getOriginalJson());
                            try {
                                ooapOrdersInfo = new OOAPOrdersInfo();
                                GooglePurchase googlePurchase = new GooglePurchase();
                                // Copies each Purchase field into a GooglePurchase, which goes
                                // into the OOAPOrdersInfo list that ooapOrders receives and that
                                // the order screen takes as a Serializable extra.
                                googlePurchase.setOriginalJson(list.get(i).getOriginalJson());
                                googlePurchase.setSignature(list.get(i).getSignature());
                                googlePurchase.setOrderId(list.get(i).getOrderId());
                                googlePurchase.setPackageName(list.get(i).getPackageName());
                                googlePurchase.setProductId(productId);
                                googlePurchase.setPurchaseTime(list.get(i).getPurchaseTime());
                                googlePurchase.setPurchaseToken(list.get(i).getPurchaseToken());
                                googlePurchase.setPurchaseState(list.get(i).getPurchaseState());
                                googlePurchase.setDeveloperPayload(developerPayload);
                                ooapOrdersInfo.setPurchase(googlePurchase);
                                OOAPOrders.add(ooapOrdersInfo);
                            } catch (Exception e) {
                                BCoreLog.d("json解析异常,OOAP订单添加失败");
                            }
                        } else if (purchaseState == SUCCESS_CODE) {
                            Map<String, String> map;
                            String gameId = PlatformConfig.getInstance().getData("osdk_conf_id", "");
                            String sdkId = (String) SdkConfig.getInstance().getMapByName("com.mellerel.forgoogle.GooglePayMellerelImpl").get("sdk_id");
                            map = PluginBase.getInstance().setParam(purchaseData, signature, userid, serverId, channelId, amount, deviceId, gameRoleId, productName, developerPayload, islose, gameId,
                                    sdkId, productId, orderId, "custom_data", isAutoRenewing, isSubscription);

                            //一分钟内支付中的同一订单不走主查消费
                            if (System.currentTimeMillis() - getPayMellerelOrderIdTime() <= 60000L && !TextUtils.isEmpty(getPayMellerelOrderId()) && getPayMellerelOrderId().equals(developerPayload) && isShowOoapOrders) {
                                // Skips a purchase whose payload equals the order started through
                                // initiatePurchaseFlow less than 60000 ms (one minute) ago, but
                                // only when isShowOoapOrders is true; for example, started at t
                                // and queried at t+30000 it is skipped, at t+61000 it is saved.
                                isFrequency = false;
                                BCoreLog.e("订单：" + developerPayload + " ,一分钟内不走查询购买未消费信息进行主查消费");
                                continue;
                            }
                            // A purchase outside the window re-enables the final send even if an
                            // earlier entry disabled it.
                            isFrequency = true;
                            // The query analytics event is sent only for in-app purchases, not for
                            // subscriptions.
                            if (!isSubscription) {
                                PluginBase.getInstance().sendAnalysisPay("channel_query_purchases_return", productId, developerPayload, orderId, null, null, null, 0);
                            }
                            // Saved under its purchase token; the send after the loop then submits
                            // what PayHandler holds.
                            PayHandler.getInstance().save(purchaseToken, map);
                        } else {
                            // Purchases not in the completed state are neither saved nor shown;
                            // only their raw JSON is logged with the error code.
                            PluginBase.getInstance().setlog("error", purchaseData + ",-10204");
                        }
                    } catch (Exception e) {
                        Log.d("日志输出", "查询购买未消费信息返回结果数据异常 Exception : " + e.getLocalizedMessage());
                        PluginBase.getInstance().setlog("error", StringUtil.getStackMsg(e) + ",-10202");
                        BCoreLog.e("queryPurchasesAsync Exception" + e.getLocalizedMessage());
                    }
                }
                // An empty list reaches this only when a caller passes one; ownedItems forwards
                // non-empty lists only.
                if (list.size() == 0) {
                    PluginBase.getInstance().setlog("payenter", "mPurchaseList.size() == 0-10201");
                }
                //发送已保存的订单
                if (isFrequency)
                    PayHandler.getInstance().send(MelleRelManager.getInstance().getActivity());

                // The OOAP list is shown only when the caller asks for it; otherwise collected
                // ".rew" purchases are dropped for this query.
                if (isShowOoapOrders) {
                    ooapOrders(context, OOAPOrders);
                }

            } else {
                // A non-OK response code skips all processing and is only logged.
                PluginBase.getInstance().setlog("error", "response not ok code:" + responseCode + ",-10202");
            }
        } catch (Exception e) {
            Log.d("日志输出", "查询购买未消费信息返回结果数据异常 Exception : " + e.getLocalizedMessage());
            PluginBase.getInstance().setlog("error", StringUtil.getStackMsg(e) + ",-10202");
            BCoreLog.e("queryPurchasesAsync Exception" + e.getLocalizedMessage());
        }
    }

    /**
     * 是否支持订阅商品
     */
    public boolean areSubscriptionsSupported() {
        // Asks the client whether subscriptions are available on this device; mBillingClient must
        // already exist, since it is read without a null check.
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        int responseCode = billingResult.getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            BCoreLog.d("areSubscriptionsSupported() 返回code: " + responseCode);
        }
        // Returns true only for an OK response; any other code is logged and treated as
        // unsupported.
        return responseCode == BillingClient.BillingResponseCode.OK;
    }

    /**
     * 处理订单信息获取OOAP详细信息
     * 绘制购买成功的订单信息列表
     */
    public void ooapOrders(Context context, List<OOAPOrdersInfo> ooapOrdersInfos) {
        // Runs only with a non-empty list and once Constants.isOpenMainPage is set; otherwise it
        // only logs.
        if (ooapOrdersInfos != null && ooapOrdersInfos.size() > 0 && Constants.isOpenMainPage) {
            // Reads a stored string of product IDs already shown, which is matched by substring
            // below rather than split into entries.
            String google_ooap_order = PluginBase.getSpString(context, "google_ooap_order_history", "google_ooap_order");
            BCoreLog.d("本次登录已显示过的商品id : " + google_ooap_order);
            List<String> skuList = new ArrayList<>();
            for (int i = 0; i < ooapOrdersInfos.size(); i++) {
                // Any product ID missing from the stored string sets the global
                // Constants.isOpenOoapOrders flag; for example, with "a.rew" stored, a purchase
                // "b.rew" sets it, while "a.rew" alone leaves it as it was.
                if (TextUtils.isEmpty(google_ooap_order) || !google_ooap_order.contains(ooapOrdersInfos.get(i).getPurchase().getProductId())) {
                    Constants.isOpenOoapOrders = true;
                }
                // Every OOAP product ID is queried, including ones already shown, so the screen
                // lists the full set.
                skuList.add(ooapOrdersInfos.get(i).getPurchase().getProductId());
                BCoreLog.d("查询OOAP订单详细信息的商品的id: " + ooapOrdersInfos.get(i).getPurchase().getProductId());
            }
            BCoreLog.d("查询OOAP订单详细信息的商品长度 skuList : " + skuList.size());
            BCoreLog.d("本次登录有商品未显示过 : " + Constants.isOpenOoapOrders);
            // Details are fetched and the screen is opened only while the global flag is true; the
            // flag is read as set by this call or an earlier one.
            if (Constants.isOpenOoapOrders) {
                getGoogleSkusInfo(skuList, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        int responseCode = billingResult.getResponseCode();
                        // An error code, a null list or an empty list only logs, and the order
                        // screen is not opened.
                        if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
                            for (int i = 0; i < ooapOrdersInfos.size(); i++) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    // Matches by substring, so a purchase's details are set by
                                    // every returned SKU contained in its product ID, the last
                                    // match winning.
                                    if (ooapOrdersInfos.get(i).getPurchase().getProductId().contains(skuDetails.getSku())) {

                                        try {
                                            GoogleSkuDetails googleSkuDetails = new GoogleSkuDetails();
                                            googleSkuDetails.setOriginalJson(skuDetails.getOriginalJson());
                                            googleSkuDetails.setProductId(skuDetails.getSku());
                                            googleSkuDetails.setType(skuDetails.getType());
                                            googleSkuDetails.setPrice(skuDetails.getPrice());
                                            googleSkuDetails.setPriceAmountMicros(skuDetails.getPriceAmountMicros());
                                            googleSkuDetails.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
                                            googleSkuDetails.setOriginalPrice(skuDetails.getOriginalPrice());
                                            googleSkuDetails.setOriginalPriceAmountMicros(skuDetails.getOriginalPriceAmountMicros());
                                            googleSkuDetails.setTitle(skuDetails.getTitle());
                                            googleSkuDetails.setDescription(skuDetails.getDescription());
                                            googleSkuDetails.setSubscriptionPeriod(skuDetails.getSubscriptionPeriod());
                                            googleSkuDetails.setFreeTrialPeriod(skuDetails.getFreeTrialPeriod());
                                            googleSkuDetails.setIntroductoryPrice(skuDetails.getIntroductoryPrice());
                                            googleSkuDetails.setIntroductoryPriceAmountMicros(skuDetails.getIntroductoryPriceAmountMicros());
                                            googleSkuDetails.setIntroductoryPricePeriod(skuDetails.getIntroductoryPricePeriod());
                                            googleSkuDetails.setIconUrl(skuDetails.getIconUrl());
                                            // Attaches the copied details to the order;
                                            // consumeGoogleOrders later reads the price and
                                            // description from them.
                                            ooapOrdersInfos.get(i).setDetails(googleSkuDetails);
                                        } catch (Exception e) {
                                            BCoreLog.d("json解析异常,OOAP订单详情添加失败");
                                        }
                                    }
                                    BCoreLog.d("OOAP商品 SkuDetails: " + skuDetails.getOriginalJson());
                                }
                            }
                            // The whole list, with or without matched details, is passed to
                            // GoogleOOAPOrderActivity as a Serializable extra; CLEAR_TOP brings
                            // back an existing instance of that activity instead of stacking
                            // another.
                            Intent orderIntent = new Intent(context, GoogleOOAPOrderActivity.class);
                            orderIntent.putExtra("list_parameter", (Serializable) ooapOrdersInfos);
                            orderIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(orderIntent);
                        } else {
                            BCoreLog.d(String.format("OOAP商品 查询失败错误码: %s", billingResult.getResponseCode()));
                        }
                    }
                });
            }
        } else {
            BCoreLog.d("没有OOAP商品或者游戏没有到达游戏主页面! 以到达游戏主页面 : " + Constants.isOpenMainPage);
        }
    }

    /**
     * 处理需要消费的OOAP订单信息
     */
    public void consumeGoogleOrders(OOAPOrdersInfo ooapOrdersInfo) {
        // Wraps one order in a list so both entry points share the same consume path.
        List<OOAPOrdersInfo> ooapOrdersInfos = new ArrayList<>();
        ooapOrdersInfos.add(ooapOrdersInfo);
        consumeGoogleOrders(ooapOrdersInfos);
    }

    /**
     * 处理需要消费的OOAP订单信息
     */
    public void consumeGoogleOrders(List<OOAPOrdersInfo> ooapOrdersInfos) {
        //如果有未消费OOAP订单信息，完善OOAP订单和商品详情相关信息
        if (ooapOrdersInfos != null && ooapOrdersInfos.size() > 0) {
            // Each order is handled only when account, server and role IDs are all present in the
            // current game data; otherwise it is logged and skipped.
            BCoreLog.d("消费的谷歌OOAP订单长度 : " + ooapOrdersInfos.size());
            for (OOAPOrdersInfo ooapOrdersInfo : ooapOrdersInfos) {
                GameParams gameParams = PlatformData.getInstance().getGameData();
                if (gameParams != null && gameParams.getAccountId() != null && gameParams.getServerId() != null && gameParams.getRoleId() != null) {
                    String purchaseData = ooapOrdersInfo.getPurchase().getOriginalJson();
                    String signature = ooapOrdersInfo.getPurchase().getSignature();
                    String purchaseToken = ooapOrdersInfo.getPurchase().getPurchaseToken();
                    int state = ooapOrdersInfo.getPurchase().getPurchaseState();
                    long purchaseTime = ooapOrdersInfo.getPurchase().getPurchaseTime();
                    String developerPayload = ooapOrdersInfo.getPurchase().getDeveloperPayload();
                    String MellerelOrderId = ooapOrdersInfo.getPurchase().getOrderId();
                    // An empty order ID is replaced by Md5.getMD5 of the account ID joined with
                    // the purchase time, the same scheme queryPurchasesAsyncs uses with the user
                    // ID.
                    if (MellerelOrderId.isEmpty()) {
                        MellerelOrderId = Md5.getMD5(gameParams.getAccountId() + purchaseTime);
                    }
                    String productId = ooapOrdersInfo.getPurchase().getProductId();
                    String gameId = PlatformConfig.getInstance().getData("osdk_conf_id", "");
                    String sdkId = (String) SdkConfig.getInstance().getMapByName("com.mellerel.forgoogle.GooglePayMellerelImpl").get("sdk_id");
                    // Price text comes from the details that ooapOrders attached from the SKU
                    // query.
                    String price = ooapOrdersInfo.getDetails().getPrice();
                    // Keeps only the text after the last "$", so "US$4.99" becomes "4.99"; a price
                    // without "$", such as "4,99 €", or an empty one becomes "0".
                    if (!TextUtils.isEmpty(price) && price.contains("$")) {
                        price = price.substring(price.lastIndexOf("$") + 1);
                    } else {
                        price = "0";
                    }
                    // Unlike the query path, the channel is empty, the lose flag is "1", the
                    // custom data is a fixed JSON object, and both the auto-renew and subscription
                    // flags are false.
                    Map<String, String> map = PluginBase.getInstance().setParam(purchaseData, signature, gameParams.getAccountId(),
                            gameParams.getServerId(), "",
                            price,
                            DeviceUtil.getDeviceIDNew(MelleRelManager.getInstance().getActivity()), gameParams.getRoleId(),
                            ooapOrdersInfo.getDetails().getDescription(),
                            developerPayload,
                            "1", gameId,
                            sdkId,
                            productId,
                            MellerelOrderId,
                            "{\"elvano_integration_product\":1}",
                            false, false);
                    // Each order is saved and sent at once, so a list of several orders calls send
                    // once per order.
                    PayHandler.getInstance().save(purchaseToken, map);
                    PayHandler.getInstance().send(MelleRelManager.getInstance().getActivity());
                } else {
                    BCoreLog.d("订单信息: " + ooapOrdersInfo + " ,用户信息: " + gameParams);
                    BCoreLog.d("消费谷歌OOAP订单失败,用户信息为空");
                }
            }
        } else {
            // A null or empty list only logs.
            BCoreLog.d("消费谷歌OOAP订单失败,订单信息为空");
        }
    }

    /**
     * 判断是否服务是否连接Runnable
     */
    public void executeServiceRequest(Runnable runnable) {
        // Delegates with no pay listener.
        executeServiceRequest(runnable, null);
    }

    /**
     * 判断是否服务是否连接Runnable
     *
     * @param runnable
     * @param payListener
     */
    public void executeServiceRequest(Runnable runnable, BillingPayListener payListener) {
        // Needs both the connection flag and a client; a destroyed or never-built client forces
        // the reconnect path.
        if (mIsServiceConnected && mBillingClient != null) {
            if (payListener != null) {
                // Reports 0 to the pay listener before running the request, matching what a
                // successful reconnect reports.
                payListener.billingFinish(0);
            }
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect.
            startServiceConnection(runnable, payListener);
        }
    }

    /**
     * 接收请求回调函数
     */
    public interface BillingUpdatesListener {
        /**
         * Called after the connection set up by getbindService succeeds.
         */
        public void billingClientSetupFinishedCallback();

        /**
         * Receives the result of each billing flow through onPurchasesUpdated.
         */
        public void purchasesUpdatedCallback(BillingResult billingResult, List<Purchase> purchases);

        public void consumeFinishedCallback(BillingResult billingResult, String purchaseToken);
    }

    /**
     * 服务连接结果回调函数
     */
    public interface BillingPayListener {
        /**
         * Receives 0 when the service is or becomes connected, and -1 when setup fails or the
         * service disconnects.
         */
        public void billingFinish(int finish);
    }

    /**
     * The in-flight developer payload, empty until a purchase flow has run.
     */
    public String getPayMellerelOrderId() {
        return payMellerelOrderId;
    }

    public void setPayMellerelOrderId(String payMellerelOrderId) {
        this.payMellerelOrderId = payMellerelOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSkuDetailsJson() {
        return skuDetailsJson;
    }

    public void setSkuDetailsJson(String skuDetailsJson) {
        this.skuDetailsJson = skuDetailsJson;
    }

    /**
     * Start time of the in-flight purchase, read by the one-minute check in queryPurchasesAsyncs.
     */
    public long getPayMellerelOrderIdTime() {
        return payMellerelOrderIdTime;
    }

    public void setPayMellerelOrderIdTime(long payMellerelOrderIdTime) {
        this.payMellerelOrderIdTime = payMellerelOrderIdTime;
    }

}
