/*
 * Holds one price section of a show: its id, price, delivery fee, stock, seat description, chosen
 * count and selected flag.
 */
package com.melreto.social.bean;

public class PlatformSectionInfo implements AutoType {
    private int deliverFee;
    private String id;
    private int num;
    private int price;
    private String seatDesc;
    private int stock;
    private boolean isSelected;

    public int getDeliverFee() {
        return deliverFee;
    }

    public String getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    /**
     * num and isSelected are the only settable fields, and they hold the chosen count and
     * selection state on this object.
     */
    public void setNum(int num) {
        this.num = num;
    }

    public int getPrice() {
        return price;
    }

    public String getSeatDesc() {
        return seatDesc;
    }

    public int getStock() {
        return stock;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The name keeps the is-prefix of the field.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
