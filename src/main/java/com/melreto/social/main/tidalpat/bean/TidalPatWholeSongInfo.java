package com.melreto.social.main.tidalpat.bean;

import java.io.Serializable;

/**
 * A whole song used by tidal pat videos. lyricUrl points to a lyric file; lyric holds the lyric
 * text when the server sends it directly.
 */
public class TidalPatWholeSongInfo implements Serializable {

    private int id;
    private String name;
    private String author;
    private String cover;
    private String detailUrl;
    private String lyricUrl;
    private String lyric;

    public int getId() {
        return id;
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

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getLyricUrl() {
        return lyricUrl;
    }

    public String getLyric() {
        return lyric;
    }
}
