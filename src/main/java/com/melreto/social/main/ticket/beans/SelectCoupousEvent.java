/*
 * Wraps a single CouponInfo that is set in the constructor and can be replaced through the setter;
 * a null is stored unchanged.
 */
package com.melreto.social.main.ticket.beans;

/**
 * 选择优惠券的事件
 */
public class SelectCoupousEvent {
    private CouponInfo couponInfo;

    public SelectCoupousEvent(CouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    public void setCouponInfo(CouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }
}
