/*
 * Gift entry filled through setters: id, name, int image resource and price. It has no getters, so
 * this class never hands the stored values back itself.
 */
package com.melreto.social.bean;

public class LiveGiftInfo implements AutoType {
    private int giftId;
    private String giftName;
    private int imgResoure;
    private int price;

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setImgResoure(int imgResoure) {
        this.imgResoure = imgResoure;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
