/*
 * A record holding an info text and a time, both strings with getters only.
 */
package com.melreto.social.bean;

public class AccountRecordInfo implements AutoType {
    private String info;
    private String time;

    public String getInfo() {
        return info;
    }

    public String getTime() {
        return time;
    }
}
