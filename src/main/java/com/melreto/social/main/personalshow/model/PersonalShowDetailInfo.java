/*
 * Plain data holder for one personal show's reply: the work and its author sit in two static
 * nested classes that expose getters only, so they stay as read, while the like flag on the outer
 * object can be changed after loading.
 */
package com.melreto.social.main.personalshow.model;

/**
 * A personal show's details (app2/share/get_personal_show_info): the work, its author and whether
 * the viewer likes it (isLike 1).
 */
public class PersonalShowDetailInfo {

    private MediaInfo mediaInfo;
    private UserInfo userInfo;
    private int isLike;

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public int getIsLike() {
        return isLike;
    }

    /**
     * Stores any int as given, with no check that it is 0 or 1.
     */
    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    /**
     * Static, so it can be built without an outer instance; each getter returns null or 0 until
     * filled.
     */
    public static class MediaInfo {
        private int mediaId;
        private String cover;
        private String remoteUrl;

        public int getMediaId() {
            return mediaId;
        }

        public String getCover() {
            return cover;
        }

        public String getRemoteUrl() {
            return remoteUrl;
        }
    }

    public static class UserInfo {
        private int uid;
        private String nickname;
        private String avatar;
        private String signature;

        public int getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSignature() {
            return signature;
        }
    }
}
