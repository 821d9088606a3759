package com.melreto.social.main.rapspecialist.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A hot musician (app/rap/get_hot_musicer).
 */
public class RapSpecialistMusicianBean implements AutoType, Serializable {

    private int id;
    private String nickname;
    private String avatar;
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

    public boolean isIsFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean follow) {
        isFollow = follow;
    }
}
