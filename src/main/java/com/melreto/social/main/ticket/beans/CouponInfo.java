/*
 * Serializable coupon record holding timing, a status, two identifiers, a name, a spending
 * threshold and a discount amount, exposed through plain getters and setters with nothing derived.
 */
package com.melreto.social.main.ticket.beans;

import java.io.Serializable;

/**
 * Values are kept exactly as set; no method checks ranges, so a discount above the threshold or a
 * start after expiry is stored unchanged.
 */
public class CouponInfo implements Serializable{
    /**
     * Held as a long like expirationTime, so both can carry millisecond timestamps; nothing here
     * compares the two.
     */
    private long startTime;
    private int codeStatus;       // 优惠券的状态
    /**
     * id and couponsId are separate ints, and the class never relates one to the other.
     */
    private int id;
    private int couponsId;
    /**
     * 过期时间
     */
    private long expirationTime;
    /**
     * 优惠券名字
     */
    private String couponsName;
    /**
     * 门槛
     */
    private int restrictMoney;
    /**
     * 优惠价格
     */
    private int discount;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getCodeStatus() {
        return codeStatus;
    }

    public void setCodeStatus(int codeStatus) {
        this.codeStatus = codeStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCouponsId() {
        return couponsId;
    }

    public void setCouponsId(int couponsId) {
        this.couponsId = couponsId;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getCouponsName() {
        return couponsName;
    }

    public void setCouponsName(String couponsName) {
        this.couponsName = couponsName;
    }

    public int getRestrictMoney() {
        return restrictMoney;
    }

    public void setRestrictMoney(int restrictMoney) {
        this.restrictMoney = restrictMoney;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }
}
