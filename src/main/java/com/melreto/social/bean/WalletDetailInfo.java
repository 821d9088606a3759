/*
 * Holds one wallet entry's detail, time and tip as strings, read through getters only.
 */
package com.melreto.social.bean;

public class WalletDetailInfo implements AutoType {
    private String detail;
    private String time;
    private String tip;

    public String getDetail() {
        return detail;
    }

    public String getTime() {
        return time;
    }

    public String getTip() {
        return tip;
    }
}
