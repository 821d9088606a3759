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

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<MediaInfo> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<MediaInfo> mediaList) {
        this.mediaList = mediaList;
    }

    public static class MediaInfo implements Serializable {

        private int mediaId;
        private String name;
        private String cover;
        private String formatDuration;

        public int getMediaId() {
            return mediaId;
        }

        public void setMediaId(int mediaId) {
            this.mediaId = mediaId;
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

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getFormatDuration() {
            return formatDuration;
        }

        public void setFormatDuration(String formatDuration) {
            this.formatDuration = formatDuration;
        }
    }
}
