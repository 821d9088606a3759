/*
 * Profile of one user: avatar, cover, nickname, signature, gender, uid, tag list and auth flag,
 * with the fan, favourite, follow and media counts kept as strings. Only cover and the follow flag
 * have setters, so those two can be updated locally while the rest stay as stored.
 */
package com.melreto.social.bean;

import java.util.List;

public class IndividualInfo implements AutoType {
    private String avatar;
    private String cover;
    /**
     * The counts are text, so changing one, for example adding 1 to the fan count, needs parsing
     * to a number and formatting back.
     */
    private String fansNum;
    private String favNums;
    private String followNum;
    private int gender;
    private String mediaNums;
    private String nickname;
    private String signature;
    private List<IndividualTagInfo> tags;
    private String uid;
    private boolean auth;
    private boolean isFollow;

    public String getAvatar() {
        return avatar;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getFansNum() {
        return fansNum;
    }

    public String getFavNums() {
        return favNums;
    }

    public String getFollowNum() {
        return followNum;
    }

    public int getGender() {
        return gender;
    }

    public String getMediaNums() {
        return mediaNums;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSignature() {
        return signature;
    }

    public List<IndividualTagInfo> getTags() {
        return tags;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAuth() {
        return auth;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        this.isFollow = follow;
    }
}
