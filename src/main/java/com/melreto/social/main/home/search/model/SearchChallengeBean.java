/*
 * Read-only bean for a searched challenge: id, name, description and showNum. It has no setters,
 * so its values stay as loaded.
 */
package com.melreto.social.main.home.search.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A challenge (tidal pat topic) found by search.
 */
public class SearchChallengeBean implements AutoType, Serializable {

    private int id;
    private String name;
    private String describe;
    /**
     * An int count that is 0 when never filled.
     */
    private int showNum;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescribe() {
        return describe;
    }

    public int getShowNum() {
        return showNum;
    }
}
