/*
 * Holds a show's details: id, name, description, address, place, time, price text, status, an
 * image URL, three more strings (large, medium, small) and a favorite flag. Being Serializable, it
 * can be handed on whole.
 */
package com.melreto.social.bean;

import java.io.Serializable;

public class ShowDetailInfo implements AutoType, Serializable {
    private String address;
    private String description;
    private String id;
    private String imgUrl;
    /**
     * isFavorite is an int, not a boolean, and it is the only field with a setter, so callers can
     * flip it on this object. It is 0 until filled.
     */
    private int isFavorite;
    private String large;
    private String medium;
    private String name;
    private String place;
    /**
     * The price description is free text, not a number.
     */
    private String priceDesc;
    private String small;
    private int status;
    private String time;

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getLarge() {
        return large;
    }

    public String getMedium() {
        return medium;
    }

    public String getName() {
        return name;
    }

    public String getPlace() {
        return place;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public String getSmall() {
        return small;
    }

    public int getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }
}
