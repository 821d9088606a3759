/*
 * The author of a work. Every field is read-only except isFollow, which setIsFollow can change in
 * place. The getter is named isIsFollow because the field itself is isFollow.
 */
package com.melreto.social.main.home.model;

import java.io.Serializable;

/**
 * The author of a work, as shown on its play screens.
 */
public class VideoOwnerBean implements Serializable {

    private int uid;
    private String nickname;
    private String avatar;
    private int level;
    private int starLevel;
    private int masterLevel;
    /**
     * setIsFollow does not touch this count, so a caller flipping the follow state must adjust any
     * shown count itself.
     */
    private int followNum;
    private boolean isFollow;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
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

    public int getFollowNum() {
        return followNum;
    }

    public boolean isIsFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }
}
