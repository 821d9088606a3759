package com.melreto.social.main.friends.bean;

import com.melreto.social.bean.AutoType;

import com.melreto.social.bean.CustomGroup;

/**
 * Members of a circle, a page at a time, with the circle's cover.
 */
public class CircleAllMembersInfo implements AutoType {
    private String coterieCover;
    private CustomGroup<CircleUser> userList;

    public String getCoterieCover() {
        return coterieCover;
    }

    public CustomGroup<CircleUser> getUserList() {
        return userList;
    }

    /**
     * A member of the circle.
     */
    public static class CircleUser implements AutoType {
    }
}
