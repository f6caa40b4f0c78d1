/*
 * A Serializable holder copying the fields of a Play Billing purchase so that it can travel inside
 * an Intent extra. Each field has a plain getter and setter, except packageName, which has only a
 * setter. No field is validated, so unset strings stay null and unset numbers stay 0.
 */
package com.mellerel.forgoogle.ooap;

import java.io.Serializable;

/**
 * Google 购买信息的可序列化副本
 */
public class GooglePurchase implements Serializable {
    /**
     * A fixed serialVersionUID keeps instances readable after compatible field changes. Changing
     * it makes copies serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String originalJson;
    private String signature;
    private String orderId;
    private String packageName;
    private String productId;
    /**
     * Holds whatever number the setter receives, with no conversion.
     */
    private long purchaseTime;
    private String purchaseToken;
    /**
     * Stored as a raw int, exactly as given to setPurchaseState.
     */
    private int purchaseState;
    private String developerPayload;

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
