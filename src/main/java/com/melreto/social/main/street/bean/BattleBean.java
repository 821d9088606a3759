/*
 * Holds one battle's media id, name, cover, formatted duration and modify time, read through
 * getters only. Being Serializable, it can be put whole into an Intent or Bundle extra.
 */
package com.melreto.social.main.street.bean;

import java.io.Serializable;

/**
 * A battle in the street battle list.
 */
public class BattleBean implements Serializable {

    private int mediaId;
    private String name;
    private String cover;
    private String formatDuration;
    private String modifyTime;

    public int getMediaId() {
        return mediaId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getFormatDuration() {
        return formatDuration;
    }

    public String getModifyTime() {
        return modifyTime;
    }
}
