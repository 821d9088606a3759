package com.melreto.social.main.music.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A comment on a song or sheet: its text, author (nickname, headUrl, vip and level badges), the
 * number of likes (favour) and whether the user liked it (isFav). Two entries with the same id are
 * the same comment.
 */
public class MusicCommentInfo implements AutoType, Serializable {

    private int id;
    private String content;
    private String nickname;
    private String headUrl;
    private int vip;
    private int level;
    private int starLevel;
    private int masterLevel;
    private int favour;
    private int isFav;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead() {
        return headUrl;
    }

    public void setHead(String head) {
        this.headUrl = head;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public int getMasterLevel() {
        return masterLevel;
    }

    public void setMasterLevel(int masterLevel) {
        this.masterLevel = masterLevel;
    }

    public int getFavour() {
        return favour;
    }

    public boolean hasFav() {
        return isFav != 0;
    }

    /**
     * Sets the user's like; a change moves the like count by one.
     */
    public void updateFav(boolean hasFav) {
        if (hasFav != hasFav()) {
            favour = Math.max(0, favour + (hasFav ? 1 : -1));
        }
        isFav = hasFav ? 1 : 0;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return id == ((MusicCommentInfo) obj).id;
    }
}
