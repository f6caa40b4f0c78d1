/*
 * Pairs one purchase with its product details in a single Serializable object, so both travel
 * together; each field stays null until its setter runs, and the fixed serialVersionUID keeps the
 * serialized form stable while the fields stay the same.
 */
package com.mellerel.forgoogle.ooap;

import java.io.Serializable;

/**
 * 一个 OOAP 订单：购买信息和商品详情(随 Intent 传给订单页)
 */
public class OOAPOrdersInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private GooglePurchase purchase;
    private GoogleSkuDetails details;

    public GooglePurchase getPurchase() {
        return purchase;
    }

    public void setPurchase(GooglePurchase purchase) {
        this.purchase = purchase;
    }

    public GoogleSkuDetails getDetails() {
        return details;
    }

    public void setDetails(GoogleSkuDetails details) {
        this.details = details;
    }
}
