/*
 * Data holder for one row of the nearby users list. Every field is read-only except isFollow,
 * which can be set after the list is loaded.
 */
package com.melreto.social.main.discorvery.bean;

import java.io.Serializable;

/**
 * A user near the signed-in user. dis is the distance in kilometres.
 */
public class DiscoverNearByInfo implements Serializable {

    private int userId;
    private String nickname;
    private String avatar;
    private String signature;
    private boolean auth;
    /**
     * A double so that fractions of a kilometre are kept, e.g. 0.35 for 350 metres.
     */
    private double dis;
    private int fansNum;
    private boolean isFollow;

    public int getUserId() {
        return userId;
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

    public boolean isAuth() {
        return auth;
    }

    public double getDis() {
        return dis;
    }

    public int getFansNum() {
        return fansNum;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }
}
