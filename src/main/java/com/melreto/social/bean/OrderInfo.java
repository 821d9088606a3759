/*
 * Holds one order as a list entry: its id, name, creation time, small text, status, sum and type.
 */
package com.melreto.social.bean;

public class OrderInfo implements AutoType {
    private String ctime;
    private String id;
    private String name;
    private String small;
    private int status;
    /**
     * The sum is text, so a caller must parse it before doing any arithmetic.
     */
    private String sum;
    private int type;

    public String getCtime() {
        return ctime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSmall() {
        return small;
    }

    public int getStatus() {
        return status;
    }

    public String getSum() {
        return sum;
    }

    public int getType() {
        return type;
    }
}
