/*
 * Read-only bean for a searched post bar: a name, a cover and two int counters of members and
 * posts. It has no setters, so every value stays as loaded.
 */
package com.melreto.social.main.home.search.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A post bar found by search.
 */
public class SearchPostBarBean implements AutoType, Serializable {

    private String name;
    private String cover;
    private int totalMember;
    private int totalPost;

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getTotalMember() {
        return totalMember;
    }

    public int getTotalPost() {
        return totalPost;
    }
}
