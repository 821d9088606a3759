/*
 * Holds a searched activity's name, fan count and a list of covers, with no setters, so every
 * value stays as loaded.
 */
package com.melreto.social.main.home.search.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;
import java.util.List;

/**
 * An activity found by search.
 */
public class SearchActivityBean implements AutoType, Serializable {

    private String name;
    /**
     * Several covers rather than one; the list may be null or empty, so check its size before
     * taking an element.
     */
    private List<String> cover;
    private int fansCount;

    public String getName() {
        return name;
    }

    public List<String> getCover() {
        return cover;
    }

    public int getFansCount() {
        return fansCount;
    }
}
