/*
 * Holds one pay notice decoded from a server line, with an order id, user id, amount, item name
 * and the callback text the game supplied. HClient fills it through the setters and hands it to
 * the callback.
 */
package com.belrevex.fataccess.socketcommon.vo;

/**
 * A pay notice from the notify server (one JSON line).
 */
public class ChargeOrder {
    private String orderId;
    /**
     * These are wrapper types, so a key missing from the JSON line stays null instead of becoming
     * zero; the callback must allow for that.
     */
    private Long uid;
    private Integer amount;
    private String itemName;
    private String callbackInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }
}
