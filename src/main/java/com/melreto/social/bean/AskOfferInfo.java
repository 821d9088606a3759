/*
 * One offer entry for the parsers and adapters, Serializable so a whole entry can be written with
 * Java serialization. Every field but status has a getter only and stays as filled.
 */
package com.melreto.social.bean;

import java.io.Serializable;

public class AskOfferInfo implements AutoType, Serializable {
    private String id;
    private String mobile;
    private String nick;
    private String num;
    private String price;
    private String rtime;
    private String seatDesc;
    private int status;
    private String tip;

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNick() {
        return nick;
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public String getRtime() {
        return rtime;
    }

    public String getSeatDesc() {
        return seatDesc;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The only setter, so status is the one value that can change on an entry already held; the
     * value is not checked.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getTip() {
        return tip;
    }
}
