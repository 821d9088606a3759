package com.melreto.social.main.ticket.beans;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * The order just made: its id and the amount to pay (0 for a free order).
 */
public class OrderConfigReturnInfo implements AutoType, Serializable {

    private int ordersId;
    private double orderMoney;

    public int getOrdersId() {
        return ordersId;
    }

    public double getOrderMoney() {
        return orderMoney;
    }
}
