/*
 * Read-only bean for a searched street work: two ints, id and type, plus six strings. Its times
 * and duration are kept as text, so addTime, modifyTime and formatDuration are shown as given and
 * are not computed here.
 */
package com.melreto.social.main.home.search.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A street work found by search. addTime is the formatted publish time.
 */
public class SearchTidalStreetBean implements AutoType, Serializable {

    private int id;
    /**
     * A bare int with no constants defined in this class.
     */
    private int type;
    private String name;
    private String describe;
    private String cover;
    private String formatDuration;
    private String addTime;
    /**
     * A string like addTime; nothing here compares or orders the two.
     */
    private String modifyTime;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescribe() {
        return describe;
    }

    public String getCover() {
        return cover;
    }

    public String getFormatDuration() {
        return formatDuration;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }
}
