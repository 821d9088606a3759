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
    private boolean isFollow;
    private List<MediaInfo> mediaInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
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

    public void setMediaInfo(List<MediaInfo> mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public static class MediaInfo implements Serializable {

        private int mediaId;
        private String cover;

        public int getMediaId() {
            return mediaId;
        }

        public void setMediaId(int mediaId) {
            this.mediaId = mediaId;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }
}
