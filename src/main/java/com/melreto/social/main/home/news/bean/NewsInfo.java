package com.melreto.social.main.home.news.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A news article; url leads outside the app when set.
 */
public class NewsInfo implements AutoType, Serializable {

    private int id;
    private String title;
    private String thumb;
    private String addTime;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
