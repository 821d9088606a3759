/*
 * Plain data holder for one work in the battle music player: ids, names, cover, audio URL, lyrics
 * and the like and favourite state. Within this class remoteUrl and rapLrc change only through
 * setFullyData, which also overwrites every other field.
 */
package com.melreto.social.main.battle.beans;

/**
 * A battle work played in the battle music player. A list entry may hold only its mediaId until
 * its detail has loaded (setFullyData).
 */
public class BattleMusicInfo {

    private int mediaId;
    private int uid;
    private String name;
    private String nickname;
    private String cover;
    private String remoteUrl;
    private String rapLrc;
    private int likeNum;
    private boolean isLike;
    private boolean isFav;

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getRapLrc() {
        return rapLrc;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
    }

    /**
     * Takes over the loaded detail of this work.
     */
    public void setFullyData(BattleMusicInfo info) {
        // Copies field by field into this same object, so any list or view holding this instance
        // sees the detail without swapping the entry; info must not be null, and its strings are
        // shared, not copied.
        mediaId = info.mediaId;
        uid = info.uid;
        name = info.name;
        nickname = info.nickname;
        cover = info.cover;
        remoteUrl = info.remoteUrl;
        rapLrc = info.rapLrc;
        likeNum = info.likeNum;
        isLike = info.isLike;
        isFav = info.isFav;
    }
}
