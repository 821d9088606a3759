/*
 * Serializable comment record. Every server field has a setter except likeNum and isLike, which
 * change only through updateLike, so the count and the flag move together.
 */
package com.melreto.social.main.tidalpat.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A comment on a tidal pat video; toUid and toNickname name the user replied to (0 when none).
 */
public class TidalPatCommentInfo implements AutoType, Serializable {

    private int id;
    private int userId;
    private String nickname;
    private String avatar;
    private String content;
    /**
     * Checking this field against 0 is how a reply is told apart from a plain comment; toNickname
     * is only meaningful when it is non-zero.
     */
    private int toUid;
    private String toNickname;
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

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public String getToNickname() {
        return toNickname;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public boolean isIsLike() {
        return isLike;
    }

    // Turns this user's praise on or off and counts it
    public void updateLike() {
        // The flag is flipped first, so afterwards true means a praise was just added. Example:
        // isLike false and likeNum 7 become true and 8; a second call gives false and 7.
        isLike = !isLike;
        // There is no floor: a praised comment whose count reads 0 drops to -1 when un-praised.
        likeNum += isLike ? 1 : -1;
    }
}
