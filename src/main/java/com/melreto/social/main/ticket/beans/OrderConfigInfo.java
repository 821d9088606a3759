package com.melreto.social.main.ticket.beans;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * What an order is being made for: the performance (name, cover, venue), the ticket kind (type 1
 * paper, 2 electronic), whether an ID card is needed, and for paper tickets the shipping offered
 * (shippingMethod holds the codes: 0 free post, 1 paid post, 2 pick-up) with the pick-up time,
 * place and notes.
 */
public class OrderConfigInfo implements AutoType, Serializable {

    private int type;
    private boolean needCard;
    private String name;
    private String coverPicture;
    private String place;
    private String address;
    private String shippingMethod;
    private String takeTime;
    private String takeAddress;
    private String takeDesc;

    public int getType() {
        return type;
    }

    public boolean isNeedCard() {
        return needCard;
    }

    public String getName() {
        return name;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public String getPlace() {
        return place;
    }

    public String getAddress() {
        return address;
    }

    public String getShippingMethod() {
        return shippingMethod;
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
}
