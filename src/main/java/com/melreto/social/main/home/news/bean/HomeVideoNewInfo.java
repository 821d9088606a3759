package com.melreto.social.main.home.news.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A video of the selected section.
 */
public class HomeVideoNewInfo implements AutoType, Serializable {

    private int mediaId;
    private String name;
    private String cover;
    private int playNum;
    private int commentNum;

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }
}
