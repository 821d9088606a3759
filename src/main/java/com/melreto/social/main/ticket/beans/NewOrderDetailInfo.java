/*
 * Holds one order as deserialized: the order itself, its ticket lines and a service phone number.
 * No setter or constructor sets any field, so each holds what deserialization wrote or its Java
 * default. The nested types work the same way and are Serializable, so the whole tree can be put
 * into a Bundle or Intent.
 */
package com.melreto.social.main.ticket.beans;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;
import java.util.List;

/**
 * An order's details: the order (orderInfo), its ticket lines (orderDetail) and the service phone
 * number.
 */
public class NewOrderDetailInfo implements AutoType, Serializable {

    private OrderInfo orderInfo;
    /**
     * One OrderDetail per ticket class bought. Each line gives a price and a count, not a total.
     */
    private List<OrderDetail> orderDetail;
    private String serviceTel;

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public List<OrderDetail> getOrderDetail() {
        return orderDetail;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    /**
     * The order: performance, ticket kind (ticketType 1 paper, 2 electronic), delivery
     * (shippingMethod 0 or 1 post, 2 pick-up) with the receiver and shipping number, amounts, and
     * times (seconds). remainingTime is what is left to pay an unpaid order, in seconds.
     */
    public static class OrderInfo implements Serializable {
        private int orderId;
        private String orderSn;
        private int nowStatus;
        private long remainingTime;
        private String entityName;
        private String coverPicture;
        private String groupTag;
        private String place;
        private String placeAddress;
        private int ticketType;
        private int shippingMethod;
        private String receiver;
        private String mobile;
        private String address;
        /**
         * Like mobile and address, this is free text, passed through as the server sends it.
         */
        private String cardNo;
        private String shippingSn;
        private String shippingCompanyName;
        /**
         * takeTime, takeAddress and takeDesc hold the pick-up details. They are text, as are the
         * matching fields of OrderConfigInfo.
         */
        private String takeTime;
        private String takeAddress;
        private String takeDesc;
        /**
         * The only amount held as a number. postage, couponsMoney and orderMoney are text and must
         * be parsed before any arithmetic. For example, a postage of "10.00" has to become 10.0
         * before it can be added to a price.
         */
        private double _totalPrice;
        private String postage;
        private String couponsMoney;
        private String orderMoney;
        /**
         * createTime and payTime are in seconds, so java.util.Date needs them times 1000. For
         * example, 1,000,000 seconds becomes 1,000,000,000 ms.
         */
        private long createTime;
        /**
         * payTime stays 0 when the server sends none, which is the long default.
         */
        private long payTime;

        public int getOrderId() {
            return orderId;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public int getNowStatus() {
            return nowStatus;
        }

        public long getRemainingTime() {
            return remainingTime;
        }

        public String getEntityName() {
            return entityName;
        }

        public String getCoverPicture() {
            return coverPicture;
        }

        public String getGroupTag() {
            return groupTag;
        }

        public String getPlace() {
            return place;
        }

        public String getPlaceAddress() {
            return placeAddress;
        }

        public int getTicketType() {
            return ticketType;
        }

        public int getShippingMethod() {
            return shippingMethod;
        }

        public String getReceiver() {
            return receiver;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getShippingSn() {
            return shippingSn;
        }

        public String getShippingCompanyName() {
            return shippingCompanyName;
        }

        public String getTakeTime() {
            return takeTime;
        }

        public String getTakeAddress() {
            return takeAddress;
        }

        public String getTakeDesc() {
            return takeDesc;
        }

        public double get_totalPrice() {
            return _totalPrice;
        }

        public String getPostage() {
            return postage;
        }

        public String getCouponsMoney() {
            return couponsMoney;
        }

        public String getOrderMoney() {
            return orderMoney;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getPayTime() {
            return payTime;
        }
    }

    /**
     * One ticket line of the order: the ticket, its price and how many.
     */
    public static class OrderDetail implements Serializable {
        /**
         * A line's total needs price parsed first. For example, price "80" with num 2 gives 80 × 2
         * = 160.
         */
        private int ticketId;
        private String price;
        private int num;

        public int getTicketId() {
            return ticketId;
        }

        public String getPrice() {
            return price;
        }

        public int getNum() {
            return num;
        }
    }
}
