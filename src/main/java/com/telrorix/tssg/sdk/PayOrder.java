/*
 * Holds the current purchase order: the order JSON text as received, kept to pass on unchanged,
 * the fields parsed from it, and the role placing it. Every field keeps its Java default, null or
 * 0, until its setter runs.
 */
package com.telrorix.tssg.sdk;

import org.json.JSONObject;

public class PayOrder {
    //游戏传来的订单JSON
    private String payData;
    private String orderId;
    /**
     * A whole number; PayReceiveActivity reads it back as the amount in its success broadcast.
     */
    private int amount;
    private int count;
    private String itemId;
    private String itemIcon;
    private String notifyUrl;
    private String propsName;
    private String itemDesc;
    private String currency;
    private int exchangeRate;
    private String extension;
    private String cpSign;
    private String orderTime;
    /**
     * Stored by reference, so changes made through getRoleInfo show up in this order.
     */
    private RoleInfo roleInfo;

    /**
     * Null until setRawJson has been called.
     */
    public String getPayData() {
        return payData;
    }

    /**
     * Keeps the object's toString() text, so later edits to that JSONObject don't appear in
     * getPayData, and single-quoted input comes back with double quotes. A null argument throws
     * NullPointerException.
     */
    public void setRawJson(JSONObject rawJson) {
        this.payData = rawJson.toString();
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemIcon(String itemIcon) {
        this.itemIcon = itemIcon;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setPropsName(String propsName) {
        this.propsName = propsName;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }
}
