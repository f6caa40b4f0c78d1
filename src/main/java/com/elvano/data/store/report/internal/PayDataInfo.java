/*
 * Holds the fields of one payment event and turns them into a JSON object through the framework's
 * JSONObject. toJson always writes the identifying keys, a constant sdk_type and the current time.
 * It adds the optional ids and event_params only when they are non-empty, and adds the result
 * fields only when eventType is 2. Each call to toJson builds a new object and stamps a new
 * current_time.
 */
package com.elvano.data.store.report.internal;

import android.text.TextUtils;

import com.elvano.android.framework.json.JSONObject;

import java.io.Serializable;

/**
 * Payment event record, serialized to JSON by toJson. The JSON keys differ from the field names
 * (mellerelOrderId is sent as order_id), so renaming a field does not change what is sent.
 */
public class PayDataInfo implements Serializable {
    /**
     * Keeping this value fixed lets instances written by Java serialization be read back after the
     * class changes.
     */
    private static final long serialVersionUID = 1689342127825641668L;
    private String event; //事件名称
    private String gameId; //游戏id:
    private String opId; //渠道标识
    private String packageName; //包名标识
    private String productId; //商品id
    private String mellerelOrderId; //GTA支付订单号(GTA)
    private String osdkUserId; //GTA中心用户ID
    private String roleId; //用户角色id
    private String serverId; //服务器id
    private String cpOrderId; //Cp自定义订单号
    private String sdkId; //sdk标识
    private String sdkName; //sdk名称
    /**
     * Only the value 2 makes toJson emit event_result_status, event_result_desc and
     * event_timeconsume.
     */
    private int eventType; //支付行为事件状态，为2时附带支付结果
    private String eventParams; //事件详情
    private String eventResultStatus; //支付结果
    private String eventResultDesc; //支付失败或取消的原因（简要）
    /**
     * Sent only when positive and capped in toJson.
     */
    private long eventTimeconsume; //交易耗时
    private String deviceId;
    private String elvanoId; //中心用户id
    private String shumeiId; //数美id

    public PayDataInfo() {
    }

    /***
     * 转换成Json
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        obj.put("event", event);
        obj.put("game_id", gameId);
        obj.put("op_id", opId);

        obj.put("sdk_type", "Android");
        obj.put("sdk_name", sdkName);
        obj.put("sdk_id", sdkId);
        obj.put("packagename", packageName);
        obj.put("product_id", productId);
        obj.put("event_type", eventType);
        // This is the time toJson runs, not the time of the event, so two calls give different
        // values.
        obj.put("current_time", System.currentTimeMillis());
        // TextUtils.isEmpty treats null and "" alike, so each optional key is left out rather than
        // sent empty.
        if (!TextUtils.isEmpty(mellerelOrderId))
            obj.put("order_id", mellerelOrderId);
        if (!TextUtils.isEmpty(osdkUserId))
            obj.put("osdk_user_id", osdkUserId);
        if (!TextUtils.isEmpty(roleId))
            obj.put("role_id", roleId);
        if (!TextUtils.isEmpty(serverId))
            obj.put("server_id", serverId);
        if (!TextUtils.isEmpty(cpOrderId))
            obj.put("cp_order_id", cpOrderId);
        if (!TextUtils.isEmpty(deviceId))
            obj.put("device_id", deviceId);
        if (!TextUtils.isEmpty(elvanoId))
            obj.put("elvano_id", elvanoId);
        if (!TextUtils.isEmpty(shumeiId))
            obj.put("shumei_id", shumeiId);
        // Same test as TextUtils.isEmpty, written out by hand.
        if (eventParams != null && eventParams.length() > 0)
            obj.put("event_params", eventParams);

        if (eventType == 2) {

            if (!TextUtils.isEmpty(eventResultStatus))
                obj.put("event_result_status", eventResultStatus);
            if (!TextUtils.isEmpty(eventResultDesc))
                obj.put("event_result_desc", eventResultDesc);
            // Values of 0 or below are left out. Larger ones are clamped, so 12,000,000,000 is
            // sent as 10,000,000,000.
            if (eventTimeconsume > 0)
                obj.put("event_timeconsume", Math.min(eventTimeconsume, 10000000000l));
        }

        return obj;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getMellerelOrderId() {
        return mellerelOrderId;
    }

    public void setMellerelOrderId(String mellerelOrderId) {
        this.mellerelOrderId = mellerelOrderId;
    }

    public String getOsdkUserId() {
        return osdkUserId;
    }

    public void setOsdkUserId(String osdkUserId) {
        this.osdkUserId = osdkUserId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getEventParams() {
        return eventParams;
    }

    public void setEventParams(String eventParams) {
        this.eventParams = eventParams;
    }

    public String getEventResultStatus() {
        return eventResultStatus;
    }

    public void setEventResultStatus(String eventResultStatus) {
        this.eventResultStatus = eventResultStatus;
    }

    public String getEventResultDesc() {
        return eventResultDesc;
    }

    public void setEventResultDesc(String eventResultDesc) {
        this.eventResultDesc = eventResultDesc;
    }

    public long getEventTimeconsume() {
        return eventTimeconsume;
    }

    public void setEventTimeconsume(long eventTimeconsume) {
        this.eventTimeconsume = eventTimeconsume;
    }

    public String getDeviceId() {
        return deviceId;
    }


    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    /**
     * The value set here appears as device_id only when non-empty.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getElvanoId() {
        return elvanoId;
    }

    public void setElvanoId(String elvanoId) {
        this.elvanoId = elvanoId;
    }

    public String getShumeiId() {
        return shumeiId;
    }

    public void setShumeiId(String shumeiId) {
        this.shumeiId = shumeiId;
    }

    public String getSdkId() {
        return sdkId;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }
}
