package com.melreto.social.main.user.messagebox.bean;

import com.melreto.social.bean.AutoType;

/**
 * A message in which a user mentioned me, on a tidal video.
 */
public class AtMeMessageInfo implements AutoType {
    private int uid;
    private String nickname;
    private String avatar;
    private boolean auth;
    private int mediaId;
    private String cover;
    private String addTime;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isAuth() {
        return auth;
    }

    public int getMediaId() {
        return mediaId;
    }

    public String getCover() {
        return cover;
    }

    public String getAddTime() {
        return addTime;
    }
}
