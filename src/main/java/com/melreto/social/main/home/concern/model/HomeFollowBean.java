/*
 * A followed user or theme, held as read-only data: every field is private with a getter and no
 * setter. Code outside the class reads the values but cannot change them after the object is
 * built, except through Java serialization or reflection.
 */
package com.melreto.social.main.home.concern.model;

import java.io.Serializable;

/**
 * A followed user or theme. followType 1 is a user.
 */
public class HomeFollowBean implements Serializable {

    private int id;
    private String name;
    private String cover;
    private int followType;
    private int level;
    private int starLevel;
    private int masterLevel;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getFollowType() {
        return followType;
    }

    public int getLevel() {
        return level;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public int getMasterLevel() {
        return masterLevel;
    }
}
