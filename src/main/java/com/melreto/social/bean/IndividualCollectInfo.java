/*
 * One collected item: cover list, formatted duration, like count, media id, modify time, name and
 * type, all read-only. getFirstCover takes the lead picture from the cover list, so callers need
 * not guard the list themselves.
 */
package com.melreto.social.bean;

import java.util.List;

public class IndividualCollectInfo implements AutoType {
    private List<String> cover;
    private String formatDuration;
    private int likeNum;
    private int mediaId;
    private String modifyTime;
    private String name;
    private int type;

    public List<String> getCover() {
        return cover;
    }

    public String getFormatDuration() {
        return formatDuration;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getMediaId() {
        return mediaId;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * The first picture of the cover list, or null when there is none.
     */
    public String getFirstCover() {
        List<String> cover = getCover();
        // The null check runs before isEmpty, so a missing list and an empty list both give null;
        // for ["a.jpg", "b.jpg"] the result is "a.jpg".
        return cover != null && !cover.isEmpty() ? cover.get(0) : null;
    }
}
