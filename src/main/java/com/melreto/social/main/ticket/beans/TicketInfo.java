package com.melreto.social.main.ticket.beans;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * One ticket class of a season: its description and price, stock (quantity), the most one order
 * may take (restriction), and whether the user asked to hear of new stock (isStockoutRegister 1).
 * num and selected are the user's choice on the ticket screen.
 */
public class TicketInfo implements AutoType, Serializable {

    private int ticketId;
    private String ticketDesc;
    private int price;
    private int type;
    private int quantity;
    private int restriction;
    private int isStockoutRegister;
    private int num;
    private boolean selected;

    public int getTicketId() {
        return ticketId;
    }

    public String getTicketDesc() {
        return ticketDesc;
    }

    public int getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getRestriction() {
        return restriction;
    }

    public int getIsStockoutRegister() {
        return isStockoutRegister;
    }

    public void setIsStockoutRegister(int isStockoutRegister) {
        this.isStockoutRegister = isStockoutRegister;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
