/*
 * Holds one order of the user. It has the entity name, the order's item list, the amounts,
 * shipping method, type, pay status, order status and next action.
 */
package com.melreto.social.bean;

public class MyOrderInfo implements AutoType {
    private String entityName;
    /**
     * The items arrive as a CustomGroup of UserSingleOrderInfo, and this is null if none were
     * filled in.
     */
    private CustomGroup<UserSingleOrderInfo> list;
    private int nextAct;
    private int orderId;
    /**
     * orderMoney, postage and pricePer are text, so any sum or comparison needs parsing by the
     * caller.
     */
    private String orderMoney;
    private int orderStatus;
    private int payStatus;
    private String postage;
    private String pricePer;
    private int shippingMethod;
    private int type;

    public String getEntityName() {
        return entityName;
    }

    public CustomGroup<UserSingleOrderInfo> getList() {
        return list;
    }

    public int getNextAct() {
        return nextAct;
    }

    /**
     * nextAct and orderStatus are the only settable fields, so a caller can update them on this
     * object after an action.
     */
    public void setNextAct(int nextAct) {
        this.nextAct = nextAct;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getPostage() {
        return postage;
    }

    public String getPricePer() {
        return pricePer;
    }

    public int getShippingMethod() {
        return shippingMethod;
    }

    public int getType() {
        return type;
    }
}
