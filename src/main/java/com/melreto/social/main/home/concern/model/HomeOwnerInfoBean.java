package com.melreto.social.main.home.concern.model;

import java.io.Serializable;

/**
 * The owner of a work in the concern lists. followType 1 is a user; level 2 and 3 mark verified
 * users.
 */
public class HomeOwnerInfoBean implements Serializable {

    private int id;
    private String name;
    private String cover;
    private int level;
    private int followType;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getLevel() {
        return level;
    }

    public int getFollowType() {
        return followType;
    }
}
