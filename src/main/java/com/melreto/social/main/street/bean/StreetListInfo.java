/*
 * Holds one work of a category list, with a getter and setter for each field. type selects the
 * kind of work, and cover is a list rather than a single string.
 */
package com.melreto.social.main.street.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A work in a street category list. type 1 is a video, 2 images, 3 information.
 * cover holds the work's cover images.
 */
public class StreetListInfo implements Serializable {

    private int mediaId;
    private int type;
    private String name;
    /**
     * A list, unlike the single cover string in BattleBean or
     * StreetRecommendVideoCategoryInfo.MediaInfo. It stays null until set.
     */
    private List<String> cover;
    private String formatDuration;
    private String modifyTime;

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list, not a copy. It may be null, so check it before reading its first
     * element.
     */
    public List<String> getCover() {
        return cover;
    }

    public void setCover(List<String> cover) {
        this.cover = cover;
    }

    public String getFormatDuration() {
        return formatDuration;
    }

    public void setFormatDuration(String formatDuration) {
        this.formatDuration = formatDuration;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }
}
