/*
 * Holds one reply's author, its target user, text, time and likes. Only likeNum and isLike have
 * setters, so they are the only fields callers here can change.
 */
package com.melreto.social.main.street.bean;

import java.io.Serializable;

/**
 * A reply to a comment. toUserId is the comment replied to; auth 2 marks a verified user.
 */
public class SecondCommentInfo implements Serializable {

    private int id;
    private int objectId;
    private int userId;
    private String nickname;
    private String avatar;
    /**
     * An int here, while CommonCommentInfo keeps a boolean set from a string mark, so the two
     * comment kinds are checked in different ways.
     */
    private int auth;
    private String content;
    private String commentTime;
    private int toUserId;
    private String toNickname;
    private int likeNum;
    private boolean isLike;

    public int getId() {
        return id;
    }

    public int getObjectId() {
        return objectId;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getAuth() {
        return auth;
    }

    public String getContent() {
        return content;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public int getToUserId() {
        return toUserId;
    }

    public String getToNickname() {
        return toNickname;
    }

    public int getLikeNum() {
        return likeNum;
    }

    /**
     * There is no toggle method as in CommonCommentInfo, so callers set likeNum and isLike
     * separately and must keep the two in step.
     */
    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    /**
     * The getter is named isLike(), unlike CommonCommentInfo's isIsLike(), although the setter has
     * the same name in both.
     */
    public boolean isLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }
}
