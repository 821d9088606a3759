/*
 * Read-only pair of string values, num and startime; no setter changes either once the object
 * exists.
 */
package com.melreto.social.bean;

public class BusynessShakeDetailInfo implements AutoType {
    private String num;
    private String startime;

    public String getNum() {
        return num;
    }

    public String getStartime() {
        return startime;
    }
}
