/*
 * Serializable video work, handed as a list to the play screen. Identity, author, media and music
 * fields are read-only. The counters (plays, likes, comments, collects), the like, favourite and
 * follow flags, the nickname and the topic status have setters, which lets a screen update one
 * item in place after a praise, collect, follow or comment.
 */
package com.melreto.social.main.tidalpat.bean;

import java.io.Serializable;

/**
 * A tidal pat (short video) work with its author, music and topic. topicStatus 2 marks a deleted
 * work; homePage marks the video set as its author's home page show.
 */
public class TidalPatHomeBean implements Serializable {

    private int mediaId;
    private int uid;
    private String nickname;
    private String avatar;
    private boolean auth;
    private String name;
    private String cover;
    private String remoteUrl;
    private int musicId;
    private String musicName;
    private String musicCover;
    private int topicId;
    private String topicName;
    private int topicStatus;
    private String showTag;
    private int playNum;
    /**
     * The counters are plain ints with no bounds, and their setters overwrite. A caller adding one
     * must read, add and write back: getLikeNum() 12 becomes setLikeNum(13).
     */
    private int likeNum;
    private int commentNum;
    private int collectNum;
    /**
     * isLike and likeNum are set separately; unlike TidalPatCommentInfo, no method here flips the
     * flag and adjusts the count together.
     */
    private boolean isLike;
    /**
     * Written through setFav, not setIsFav, unlike the isLike pair.
     */
    private boolean isFav;
    private boolean follow;
    /**
     * No setter, so this stays as loaded.
     */
    private boolean homePage;

    public int getMediaId() {
        return mediaId;
    }

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isAuth() {
        return auth;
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

    public int getMusicId() {
        return musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getMusicCover() {
        return musicCover;
    }

    public int getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicStatus(int topicStatus) {
        this.topicStatus = topicStatus;
    }

    public String getShowTag() {
        return showTag;
    }

    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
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

    public void setFav(boolean isFav) {
        this.isFav = isFav;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isHomePage() {
        return homePage;
    }
}
