/*
 * Data holder for one master card on the discover page, filled from the server response, with the
 * master's newest works as a nested list.
 */
package com.melreto.social.main.discorvery.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A master (lao si ji) of the discover page with his newest works.
 */
public class DiscoverMasterInfo implements Serializable {

    private int id;
    private String nickname;
    private String avatar;
    private boolean auth;
    private int fansNum;
    /**
     * The only field with a setter, so the follow state can be changed in place after the list is
     * loaded.
     */
    private boolean isFollow;
    private List<MediaInfo> mediaInfo;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isAuth() {
        return auth;
    }

    public int getFansNum() {
        return fansNum;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public List<MediaInfo> getMediaInfo() {
        return mediaInfo;
    }

    /**
     * One work of the master: its media id and cover image.
     */
    public static class MediaInfo implements Serializable {

        private int mediaId;
        private String cover;

        public int getMediaId() {
            return mediaId;
        }

        public String getCover() {
            return cover;
        }
    }
}
