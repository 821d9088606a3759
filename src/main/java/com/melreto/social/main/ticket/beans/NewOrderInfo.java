/*
 * One row of the user's order list, read from the server. Only nowStatus can be changed
 * afterwards, through its setter, so the list can update a row's status in place without
 * reloading.
 */
package com.melreto.social.main.ticket.beans;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * An order in the user's order list. nowStatus follows the order's progress (unpaid, paid,
 * shipped, done, cancelled); _orderLists is the ticket summary shown.
 */
public class NewOrderInfo implements AutoType, Serializable {

    private int orderId;
    private String orderSn;
    private String entityName;
    private String cover;
    private String groupTag;
    private String place;
    /**
     * A single string of ticket text, not a list, shown as it comes.
     */
    private String _orderLists;
    /**
     * The amount is text, unlike the numeric orderMoney of OrderConfigReturnInfo.
     */
    private String orderMoney;
    private int nowStatus;

    public int getOrderId() {
        return orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getCover() {
        return cover;
    }

    public String getGroupTag() {
        return groupTag;
    }

    public String getPlace() {
        return place;
    }

    public String get_orderLists() {
        return _orderLists;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public int getNowStatus() {
        return nowStatus;
    }

    /**
     * The only setter in the class. Every other field keeps what was deserialized.
     */
    public void setNowStatus(int nowStatus) {
        this.nowStatus = nowStatus;
    }
}
