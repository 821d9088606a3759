/*
 * Holds one followed subject: its id, name, cover, creation time and follow flag.
 */
package com.melreto.social.bean;

public class MyFocusSubjectInfo implements AutoType {
    private String cover;
    private String createTime;
    private int id;
    /**
     * isFocus is an int, not a boolean, and it is the only settable field. It stays 0 until a
     * value is set.
     */
    private int isFocus;
    private String name;

    public String getCover() {
        return cover;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }

    public String getName() {
        return name;
    }
}
