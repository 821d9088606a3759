/*
 * Holds a recommended category's id, parent id and name, and the MediaInfo videos under it, all
 * read through getters only.
 */
package com.melreto.social.main.street.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A recommended street category with its newest videos.
 */
public class StreetRecommendVideoCategoryInfo implements Serializable {

    private int categoryId;
    private int parentId;
    private String categoryName;
    private List<MediaInfo> mediaList;

    public int getCategoryId() {
        return categoryId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * May be null. The stored list itself is returned.
     */
    public List<MediaInfo> getMediaList() {
        return mediaList;
    }

    /**
     * Also Serializable, which serializing the outer object needs, because the elements of
     * mediaList are written along with it.
     */
    public static class MediaInfo implements Serializable {

        private int mediaId;
        private String name;
        private String cover;
        private String formatDuration;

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
    }
}
