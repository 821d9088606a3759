/*
 * Read-only bean for a searched rap music: musicId, name, author and cover. Its int field is 0 and
 * its strings are null when never filled.
 */
package com.melreto.social.main.home.search.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A rap music found by search.
 */
public class SearchRapMusicBean implements AutoType, Serializable {

    private int musicId;
    private String name;
    private String author;
    private String cover;

    public int getMusicId() {
        return musicId;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }
}
