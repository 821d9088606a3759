/*
 * Holds one VIP item's id, name, description and price as read-only values, plus three ints
 * (isBuy, isUse, overTime) that are the only fields with setters. Callers can change those three
 * on an existing object without building a new one.
 */
package com.melreto.social.bean;

public class VirtualVipInfo implements AutoType {
    private String description;
    private int id;
    private int isBuy;
    private int isUse;
    private String name;
    private int overTime;
    /**
     * Price is kept as text, so no arithmetic or number parsing happens here.
     */
    private String price;

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public int getIsUse() {
        return isUse;
    }

    public void setIsUse(int isUse) {
        this.isUse = isUse;
    }

    public String getName() {
        return name;
    }

    public int getOverTime() {
        return overTime;
    }

    public void setOverTime(int overTime) {
        this.overTime = overTime;
    }

    public String getPrice() {
        return price;
    }
}
