/*
 * Helpers for the payment plugin. They build event-detail JSON, record payment events, assemble
 * the order map that PayHandler stores and sends, write debug logs and read SharedPreferences
 * strings. sendAnalysisPay fills a PayDataInfo from the platform config, the current activity and
 * the game data. It then saves the result through DataStoreHandler under the AnalysisPayData tag.
 */
package com.mellerel.forgoogle;

import android.app.Activity;
import android.content.Context;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.data.store.report.internal.DataStoreHandler;
import com.elvano.data.store.report.internal.InternalInfo;
import com.elvano.data.store.report.internal.PayDataInfo;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.data.GameParams;
import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付事件上报、订单参数组装
 */
public class PluginBase {
    private static final PluginBase mInstance = new PluginBase();

    public static PluginBase getInstance() {
        return mInstance;
    }

    /** 拉起支付时的事件详情 */
    public JSONObject getCallChannelPayParams(String productId, String mellerelOrderId, String skuDetailsJson) {
        // The object is always returned; if a put throws, it may be only partly filled.
        JSONObject params = new JSONObject();
        try {
            params.put("product_id", productId);
            params.put("mellerel_order_id", mellerelOrderId);
            params.put("sku_details", skuDetailsJson);
        } catch (JSONException e) {
            BCoreLog.e("getCallChannelPayParams " + e);
        }
        return params;
    }

    /**
     * 记录一条支付事件(AnalysisPayData)，由 DataReportHandler 上报。eventType 为 2 时带支付结果。
     */
    public void sendAnalysisPay(String event, String productId, String mellerelOrderId, String googleOrderId, JSONObject params,
                                String resultStatus, String resultDesc, int eventType) {
        PayDataInfo info = new PayDataInfo();
        info.setEvent(event);
        info.setGameId(PlatformConfig.getInstance().getData("osdk_conf_id", ""));
        info.setOpId(PlatformConfig.getInstance().getData("opid", ""));
        info.setSdkName("google");
        // sdk_id is read from the SdkConfig map registered under GooglePayMellerelImpl's class
        // name.
        info.setSdkId((String) SdkConfig.getInstance().getMapByName(GooglePayMellerelImpl.class.getName()).get("sdk_id"));
        info.setProductId(productId);
        info.setMellerelOrderId(mellerelOrderId);
        Activity activity = MelleRelManager.getInstance().getActivity();
        // The package name and device id are set only when the platform has a current activity.
        if (activity != null) {
            info.setPackageName(activity.getPackageName());
            info.setDeviceId(DeviceUtil.getDeviceIDNew(activity));
        }
        GameParams game = PlatformData.getInstance().getGameData();
        // Without game data the user, server and role fields stay unset.
        if (game != null) {
            info.setOsdkUserId(game.getAccountId());
            info.setServerId(game.getServerId());
            info.setRoleId(game.getRoleId());
        }
        try {
            // googleOrderId is merged into params, and a new object is created when params is
            // null: null params and id X give {"google_order_id":"X"}. A params object passed in
            // by the caller is modified in place.
            if (googleOrderId != null) {
                params = (params == null ? new JSONObject() : params).put("google_order_id", googleOrderId);
            }
        } catch (JSONException e) {
            BCoreLog.e("sendAnalysisPay " + e);
        }
        // eventParams stays unset when there are neither params nor a Google order id.
        if (params != null) {
            info.setEventParams(params.toString());
        }
        info.setEventType(eventType);
        info.setEventResultStatus(resultStatus);
        info.setEventResultDesc(resultDesc);
        // The event is only saved here, tagged AnalysisPayData, as JSON from info.toJson.
        DataStoreHandler.getInstance().save(new InternalInfo("AnalysisPayData", info.toJson().toString()));
    }

    public void setlog(String type, String msg) {
        BCoreLog.d("[" + type + "] " + msg);
    }

    /** 发往支付服务器的订单参数 */
    public Map<String, String> setParam(String purchaseData, String signature, String userId, String serverId, String channelId,
                                        String amount, String deviceId, String roleId, String productName, String mellerelOrderId,
                                        String islose, String gameId, String sdkId, String productId, String orderId,
                                        String customData, boolean isAutoRenewing, boolean isSubscription) {
        // Every value is a string, and the booleans become "true" or "false". PayHandler.finish
        // later reads subscription back and compares it with "true".
        Map<String, String> map = new HashMap<>();
        map.put("purchase_data", purchaseData);
        map.put("signature", signature);
        map.put("user_id", userId);
        map.put("server_id", serverId);
        map.put("channel_id", channelId);
        map.put("amount", amount);
        map.put("device_id", deviceId);
        map.put("role_id", roleId);
        map.put("product_name", productName);
        map.put("mellerel_order_id", mellerelOrderId);
        map.put("islose", islose);
        map.put("game_id", gameId);
        map.put("sdk_id", sdkId);
        map.put("product_id", productId);
        map.put("order_id", orderId);
        map.put("custom_data", customData);
        map.put("auto_renewing", String.valueOf(isAutoRenewing));
        map.put("subscription", String.valueOf(isSubscription));
        return map;
    }

    public static String getSpString(Context context, String name, String key) {
        // Returns an empty string when the key is absent, so callers can append to the result
        // directly, as GoogleOOAPOrderActivity does.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }
}
