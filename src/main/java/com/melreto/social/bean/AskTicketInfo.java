/*
 * A ticket request for the parsers and adapters, Serializable, carrying its own group of
 * AskOfferInfo offers. Only the offer group and status can be replaced after filling; every other
 * field, hasOpen included, has a getter only and keeps Java defaults (null, 0, false) when never
 * filled.
 */
package com.melreto.social.bean;

import java.io.Serializable;

public class AskTicketInfo implements AutoType, Serializable {
    /**
     * Writing this object with Java serialization also writes this field, which fails unless the
     * group's runtime class is serializable; the AskOfferInfo entries themselves are.
     */
    private CustomGroup<AskOfferInfo> askOfferInfos;
    private String head;
    private String id;
    private String mobile;
    private int mode;
    private String name;
    private String nick;
    private String num;
    private String place;
    private String price;
    private String seatDesc;
    private int status;
    private String time;
    private String tip;
    private String uid;
    private String uploadTime;
    private boolean hasOpen;

    public CustomGroup<AskOfferInfo> getAskOfferInfos() {
        return askOfferInfos;
    }

    /**
     * Replaces the reference; the group passed in is held as is, so later changes to it show
     * through this getter too.
     */
    public void setAskOfferInfos(CustomGroup<AskOfferInfo> askOfferInfos) {
        this.askOfferInfos = askOfferInfos;
    }

    public String getHead() {
        return head;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public int getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public String getNum() {
        return num;
    }

    public String getPlace() {
        return place;
    }

    public String getPrice() {
        return price;
    }

    public String getSeatDesc() {
        return seatDesc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public String getTip() {
        return tip;
    }

    public String getUid() {
        return uid;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public boolean isHasOpen() {
        return hasOpen;
    }
}
