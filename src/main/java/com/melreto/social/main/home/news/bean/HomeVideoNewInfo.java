/*
 * A video of the selected section: its id, name, cover and play and comment counts, all read-only
 * with getters only.
 */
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

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getPlayNum() {
        return playNum;
    }

    public int getCommentNum() {
        return commentNum;
    }
}
