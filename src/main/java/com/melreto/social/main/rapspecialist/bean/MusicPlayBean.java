package com.melreto.social.main.rapspecialist.bean;

import java.io.Serializable;

public class MusicPlayBean implements Serializable {

    private int mediaId;
    private String name;
    private String cover;
    private String remoteUrl;
    private int uid;
    private String nickname;
    private boolean isLike;
    private boolean isFollow;
    private boolean isFav;
    /**
     * No range is enforced; it stays 0 until setPoint is called.
     */
    private int point;

    /**
     * Kept apart from nickname; the new-rap list shows this value, not the nickname, as a row's
     * tag.
     */
    private String author;

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setIsLike(boolean like) {
        isLike = like;
    }

    public void setIsFollow(boolean follow) {
        isFollow = follow;
    }

    public void setIsFav(boolean fav) {
        isFav = fav;
    }

    public int getMediaId() {
        return mediaId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * The boolean getters keep the "Is" prefix so they pair with setIsLike, setIsFollow and
     * setIsFav.
     */
    public boolean isIsLike() {
        return isLike;
    }

    public boolean isIsFollow() {
        return isFollow;
    }

    public boolean isIsFav() {
        return isFav;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getPoint(){
        return point;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }
}
