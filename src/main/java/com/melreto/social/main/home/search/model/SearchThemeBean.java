/*
 * Read-only bean for a searched theme: id, name, cover and updateTime. Because updateTime is int
 * seconds, widen it to long before multiplying by 1000 for milliseconds.
 */
package com.melreto.social.main.home.search.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A plaza theme found by search. updateTime is in seconds.
 */
public class SearchThemeBean implements AutoType, Serializable {

    private int id;
    private String name;
    private String cover;
    private int updateTime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getUpdateTime() {
        return updateTime;
    }
}
