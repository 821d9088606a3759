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

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getLyricUrl() {
        return lyricUrl;
    }

    public void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }
}
