/*
 * Read-only holder for a post the user joined: id, name and body text, getters only; unlike
 * CreatedPostInfo it carries no status.
 */
package com.melreto.social.main.postbar.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A post the user took part in (app2/pbar_post/get_my_join_post_list).
 */
public class JoinedPostInfo implements AutoType, Serializable {

    private int id;
    private String name;
    private String content;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
