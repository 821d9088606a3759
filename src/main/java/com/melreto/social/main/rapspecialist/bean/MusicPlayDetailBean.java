/*
 * Fully mutable play-screen model: every field has a getter and a setter, so like, collect, the
 * comment and like counts, and localPath can be changed in place. getFormatDuration is the only
 * accessor that does more than return its field; it narrows the stored float to a long.
 */
package com.melreto.social.main.rapspecialist.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A rap's details for the play screen (app3/media/get_rap_detail): the work and its author, the
 * lyric, length (formatDuration, ms), counts, and the user's like and collect. localPath is set by
 * the app when the rap has been downloaded.
 */
public class MusicPlayDetailBean implements AutoType, Serializable {

    private int mediaId;
    private int uid;
    private String name;
    private String nickname;
    private String author;
    private String cover;
    private String remoteUrl;
    private String rapLrc;
    /**
     * Stored as float but read back as long, so set and get are not symmetric: a value set as
     * 1234.9f reads back as 1234.
     */
    private float formatDuration;
    private int commentNum;
    private int likeNum;
    private boolean isLike;
    private boolean isFav;
    /**
     * Null on a new instance; a non-null value is whatever setLocalPath was given.
     */
    private String localPath;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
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

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getRapLrc() {
        return rapLrc;
    }

    public void setRapLrc(String rapLrc) {
        this.rapLrc = rapLrc;
    }

    /**
     * Length in whole ms.
     */
    public long getFormatDuration() {
        // The cast truncates toward zero rather than rounding: 1234.9f gives 1234 and -0.5f gives
        // 0. A float holds 24 bits of mantissa, so lengths above 16,777,216 ms (about 4.7 hours)
        // may already be off by a few ms before the cast.
        return (long) formatDuration;
    }

    public void setFormatDuration(float formatDuration) {
        this.formatDuration = formatDuration;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public boolean isIsLike() {
        return isLike;
    }

    public void setIsLike(boolean like) {
        isLike = like;
    }

    public boolean isIsFav() {
        return isFav;
    }

    public void setIsFav(boolean fav) {
        isFav = fav;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
