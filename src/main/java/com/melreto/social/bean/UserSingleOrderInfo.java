/*
 * Describes one order, covering the event and the goods bought: names, place, city, times,
 * quantity and several prices. Every field is a String with a getter only. The object is read-only
 * through this class, and nothing here parses or checks a value.
 */
package com.melreto.social.bean;

public class UserSingleOrderInfo implements AutoType {
    private String activityTime;
    private String activityTimeEnd;
    private String city;
    private String cover;
    private String endTime;
    private String goodsCoverPic;
    private String goodsName;
    private String name;
    /**
     * The quantity is text as well, so code doing math on it must parse it and allow for null.
     */
    private String num;
    private String performName;
    private String place;
    /**
     * price, salePrice and transferPrice are three separate values, and none is derived from
     * another here.
     */
    private String price;
    private String salePrice;
    private String startTime;
    private String transferPrice;

    public String getActivityTime() {
        return activityTime;
    }

    public String getActivityTimeEnd() {
        return activityTimeEnd;
    }

    public String getCity() {
        return city;
    }

    public String getCover() {
        return cover;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getGoodsCoverPic() {
        return goodsCoverPic;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getPerformName() {
        return performName;
    }

    public String getPlace() {
        return place;
    }

    public String getPrice() {
        return price;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTransferPrice() {
        return transferPrice;
    }
}
