/*
 * Read-only goods entry with cover picture, goods id, id, name and price, all kept as strings, so
 * the price is text and must be parsed before any arithmetic.
 */
package com.melreto.social.bean;

public class GoodsInfo implements AutoType {
    private String coverPic;
    private String goodsId;
    private String id;
    private String name;
    private String price;

    public String getCoverPic() {
        return coverPic;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
