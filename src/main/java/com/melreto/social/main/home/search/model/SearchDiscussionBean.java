/*
 * Read-only pair of a searched discussion's name and content; either string may be null.
 */
package com.melreto.social.main.home.search.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A discussion found by search.
 */
public class SearchDiscussionBean implements AutoType, Serializable {

    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
