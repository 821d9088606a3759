/*
 * One focus entry with an id, a name, activity time text and a list of cover strings. isFocus is
 * an int, and its setter is the only way to change the object.
 */
package com.melreto.social.bean;

import java.util.List;

public class UserFocusActionInfo implements AutoType {
    private String activityTime;
    private List<String> cover;
    private int id;
    private int isFocus;
    private String name;

    public String getActivityTime() {
        return activityTime;
    }

    public List<String> getCover() {
        return cover;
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
