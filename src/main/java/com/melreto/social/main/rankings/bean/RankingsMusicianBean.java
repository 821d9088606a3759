/*
 * Musician row for the ranking: id, nickname, avatar, points and a follow flag.
 */
package com.melreto.social.main.rankings.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A musician on the musicians ranking, with their points.
 */
public class RankingsMusicianBean implements AutoType, Serializable {

    private int id;
    private String nickname;
    private String avatar;
    private int point;
    private boolean isFollow;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getPoint() {
        return point;
    }

    public boolean isIsFollow() {
        return isFollow;
    }

    /**
     * The only setter, so a follow or unfollow can update the shown row without loading the list
     * again.
     */
    public void setIsFollow(boolean follow) {
        isFollow = follow;
    }
}
