/*
 * Bean for a searched user. Only id and follow can be set, so a follow toggle can update this item
 * in place without reloading it, while auth, vip and the profile strings stay as loaded.
 */
package com.melreto.social.main.home.search.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A user found by search. vip is the user's VIP level id, 0 for none.
 */
public class SearchUserBean implements AutoType, Serializable {

    private int id;
    private String nickname;
    private String avatar;
    private String signature;
    private int vip;
    private boolean auth;
    /**
     * Flipped through setFollow. No follower count is kept here, so there is no number to adjust
     * along with it.
     */
    private boolean follow;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSignature() {
        return signature;
    }

    public int getVip() {
        return vip;
    }

    public boolean isAuth() {
        return auth;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
