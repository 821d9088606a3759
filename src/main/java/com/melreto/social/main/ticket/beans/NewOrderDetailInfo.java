package com.melreto.social.main.ticket.beans;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

public class NewOrderDetailInfo implements AutoType, Serializable {

    public static class OrderDetail implements Serializable {
    }

    public static class OrderInfo implements Serializable {
    }
}
