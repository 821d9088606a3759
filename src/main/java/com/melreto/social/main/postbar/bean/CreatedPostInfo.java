/*
 * Read-only holder for one of the user's own posts: four fields, a getter for each and no setters.
 * PostManagerListInfo reuses it unchanged by extending it. An int status on a new instance starts
 * at 0, which is neither marked value.
 */
package com.melreto.social.main.postbar.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A post the user sent (app2/pbar_post/get_my_create_post_list). status -2 hidden, 10 locked.
 */
public class CreatedPostInfo implements AutoType, Serializable {

    private int id;
    private String name;
    private String content;
    private int status;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }
}
