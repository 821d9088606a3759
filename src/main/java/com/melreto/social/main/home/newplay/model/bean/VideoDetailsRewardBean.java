/*
 * A user who rewarded a video, with the reward given. All four fields are read-only, with getters
 * only.
 */
package com.melreto.social.main.home.newplay.model.bean;

import java.io.Serializable;

/**
 * A user who rewarded a video, with the reward given.
 */
public class VideoDetailsRewardBean implements Serializable {

    private int id;
    private String nickname;
    private String avatar;
    private int rewardNum;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getRewardNum() {
        return rewardNum;
    }
}
