/*
 * Holds a time string and a group of PersonalShow entries; each entry carries a media id, a cover,
 * a remote URL and a selected flag.
 */
package com.melreto.social.bean;

public class MyPersonalShowInfo implements AutoType {
    private String time;
    private CustomGroup<PersonalShow> data;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public CustomGroup<PersonalShow> getData() {
        return data;
    }

    public void setData(CustomGroup data) {
        this.data = data;
    }

    /**
     * An inner, non-static class, so each PersonalShow instance is tied to an enclosing
     * MyPersonalShowInfo and can only be created through one.
     */
    public class PersonalShow implements AutoType {
        private String mediaId;
        private String cover;
        private String remoteUrl;
        /**
         * Defaults to false and changes only through setSelected; no other method here reads or
         * sets it.
         */
        private boolean selected;

        public String getMediaId() {
            return mediaId;
        }

        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getRemoteUrl() {
            return remoteUrl;
        }

        public void setRemoteUrl(String remoteUrl) {
            this.remoteUrl = remoteUrl;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
