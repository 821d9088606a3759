/*
 * Read-only data holder for one work card on the discover page: the work's id, cover and like
 * count, plus its author's uid, nickname, avatar and auth flag.
 */
package com.melreto.social.main.discorvery.bean;

import java.io.Serializable;

/**
 * A tidal pat work of the discover page with its author.
 */
public class DiscoverWorkInfo implements Serializable {

    private int mediaId;
    private String cover;
    private int likeNum;
    private int uid;
    private String nickname;
    private String avatar;
    private boolean auth;

    public int getMediaId() {
        return mediaId;
    }

    public String getCover() {
        return cover;
    }

    public int getLikeNum() {
        return likeNum;
    }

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
}
