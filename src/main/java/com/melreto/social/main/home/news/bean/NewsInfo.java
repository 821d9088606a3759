/*
 * A news article with id, title, thumbnail, add time and link. All fields are read-only, and the
 * add time is kept as text.
 */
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

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getUrl() {
        return url;
    }
}
