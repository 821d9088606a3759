/*
 * Plain mutable holder with a getter and setter for each field and no checks. Unlike the other
 * ticket beans it does not implement Serializable, and OrderDetailShowBean keeps one as a field.
 */
package com.melreto.social.main.ticket.beans;

/**
 * 二维码信息
 */
public class TicketQrCodeInfo {
    private String url;      // 二维码的图片的url
    private int ticketCodeId; // 二维码的id
    private int ticketStatus; // 二维码状态
    private int uid;          // 用户ID
    private String ticketSn;  // 票的序列号

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTicketCodeId() {
        return ticketCodeId;
    }

    public void setTicketCodeId(int ticketCodeId) {
        this.ticketCodeId = ticketCodeId;
    }

    public int getTicketStatus() {
        return ticketStatus;
    }

    public void setTicketStatus(int ticketStatus) {
        this.ticketStatus = ticketStatus;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getTicketSn() {
        return ticketSn;
    }

    public void setTicketSn(String ticketSn) {
        this.ticketSn = ticketSn;
    }
}
