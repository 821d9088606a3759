/*
 * Carries the data for an order awaiting payment: one TempOrderInfo summary and a list of GoodInfo
 * lines. Both nested classes are static and Serializable, so the whole object can be serialized as
 * one unit as long as the list implementation can be too. Nothing computes totals here. orderMoney
 * is stored as given and is not checked against the sum of price times num over the lines.
 */
package com.melreto.social.main.ticket.beans;

import java.io.Serializable;
import java.util.List;

public class OrderToPayInfo implements Serializable{
    private TempOrderInfo orderInfo;
    /**
     * Null until set; the getter hands back the stored list itself.
     */
    private List<GoodInfo> orderDetail;

    public TempOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(TempOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public List<GoodInfo> getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(List<GoodInfo> orderDetail) {
        this.orderDetail = orderDetail;
    }


    /**
     * 门票信息
     */
    public static class GoodInfo implements Serializable{
        /**
         * Each line carries its own groupTag, as TempOrderInfo does, and nothing here checks that
         * the two match.
         */
        private String groupTag;
        private int orderTicketId;
        private String performName;
        private String coverPicture;
        /**
         * price and num are separate ints with no derived total; for example, a price of 5000 and
         * a num of 3 make a line worth 15000 in the caller's unit, but only a caller computes
         * that.
         */
        private int price;
        private int num;
        /**
         * startTime and endTime are longs with no ordering enforced between them.
         */
        private long startTime;
        private long endTime;

        public String getGroupTag() {
            return groupTag;
        }

        public void setGroupTag(String groupTag) {
            this.groupTag = groupTag;
        }

        public int getOrderTicketId() {
            return orderTicketId;
        }

        public void setOrderTicketId(int orderTicketId) {
            this.orderTicketId = orderTicketId;
        }

        public String getPerformName() {
            return performName;
        }

        public void setPerformName(String performName) {
            this.performName = performName;
        }

        public String getCoverPicture() {
            return coverPicture;
        }

        public void setCoverPicture(String coverPicture) {
            this.coverPicture = coverPicture;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * 订单信息
     */
    public static class TempOrderInfo implements Serializable{
        private String groupTag;
        private String entityName;
        private String coverPicture;
        /**
         * Stored as an int exactly as given, so any order total must fit in int range.
         */
        private int orderMoney;
        /**
         * An int held as given; its unit is not stated here, and nothing in the class counts it
         * down.
         */
        private int remainingTime;

        public String getGroupTag() {
            return groupTag;
        }

        public void setGroupTag(String groupTag) {
            this.groupTag = groupTag;
        }

        public String getCoverPicture() {
            return coverPicture;
        }

        public void setCoverPicture(String coverPicture) {
            this.coverPicture = coverPicture;
        }

        public String getEntityName() {
            return entityName;
        }

        public void setEntityName(String entityName) {
            this.entityName = entityName;
        }

        public int getOrderMoney() {
            return orderMoney;
        }

        public void setOrderMoney(int orderMoney) {
            this.orderMoney = orderMoney;
        }

        public int getRemainingTime() {
            return remainingTime;
        }

        public void setRemainingTime(int remainingTime) {
            this.remainingTime = remainingTime;
        }
    }



}
