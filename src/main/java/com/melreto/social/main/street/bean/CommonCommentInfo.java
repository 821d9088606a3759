/*
 * Holds one comment's data together with two local updates: updateCommentNum adds one reply to the
 * count, and updatePraise flips the like state and moves likeNum to match.
 */
package com.melreto.social.main.street.bean;

import java.io.Serializable;

/**
 * A first-level comment on a work. commentNum counts its replies.
 */
public class CommonCommentInfo implements Serializable {

    private int id;
    private int userId;
    private String nickname;
    private String avatar;
    private String content;
    private String commentTime;
    private int commentNum;
    private int likeNum;
    private boolean isLike;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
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

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    /**
     * Stored as a boolean, although its setter takes the string mark.
     */
    private boolean auth;

    public boolean isAuth() {
        return auth;
    }

    /**
     * Takes the signed-in user's auth mark, "1" once verified.
     */
    public void setAuth(String auth) {
        // Calling equals on the constant: "1" gives true, and any other string or null gives false
        // without a NullPointerException.
        this.auth = "1".equals(auth);
    }

    // One more reply under this comment
    public void updateCommentNum() {
        // There is no upper bound; at Integer.MAX_VALUE the count wraps to a negative value.
        commentNum++;
    }

    // Turns this user's praise on or off and counts it
    public void updatePraise() {
        // The flag flips first and the count follows it. Starting from isLike false and likeNum 5,
        // one call gives true and 6, and a second call gives false and 5.
        isLike = !isLike;
        likeNum += isLike ? 1 : -1;
    }
}
