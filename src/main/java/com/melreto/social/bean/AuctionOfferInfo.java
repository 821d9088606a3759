/*
 * One auction offer with btime, nick and price, all strings; it is Serializable and has getters
 * only, so the values stay as filled.
 */
package com.melreto.social.bean;

import java.io.Serializable;

public class AuctionOfferInfo implements AutoType, Serializable {
    private String btime;
    private String nick;
    private String price;

    public String getBtime() {
        return btime;
    }

    public String getNick() {
        return nick;
    }

    public String getPrice() {
        return price;
    }
}
