/*
 * Serializable data for one nearby user: every field has a getter, and only the fan count and the
 * follow flag also have setters, so those two are all a screen can change on a loaded user.
 */
package com.melreto.social.main.tidalpat.bean;

import java.io.Serializable;

/**
 * A user near the signed-in user. dis is the distance in kilometres.
 */
public class NearbyHipstersBean implements Serializable {

    private int userId;
    private String nickname;
    private String avatar;
    private String signature;
    private double dis;
    private int fansNum;
    private boolean follow;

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

    public double getDis() {
        return dis;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public boolean isFollow() {
        return follow;
    }

    /**
     * Changes only the flag; fansNum is a separate field and is not adjusted here, so a caller
     * updating both must call setFansNum as well.
     */
    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
