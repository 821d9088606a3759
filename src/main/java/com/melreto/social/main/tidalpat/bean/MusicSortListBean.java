package com.melreto.social.main.tidalpat.bean;

import java.io.Serializable;

/**
 * A music classify (style). Passed to the classify detail screen in an Intent.
 */
public class MusicSortListBean implements Serializable {

    private int id;
    private String name;
    private String cover;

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

    public String getCover() {
        return cover;
    }
}
