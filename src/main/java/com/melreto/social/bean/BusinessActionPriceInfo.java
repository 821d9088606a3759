/*
 * Holds price and store as ints, both with setters; each is 0 until filled or set.
 */
package com.melreto.social.bean;

public class BusinessActionPriceInfo implements AutoType {
    private int price;
    private int store;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getStore() {
        return store;
    }

    public void setStore(int store) {
        this.store = store;
    }
}
