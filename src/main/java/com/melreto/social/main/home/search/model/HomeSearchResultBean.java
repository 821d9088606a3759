/*
 * Groups one search answer into two lists, users and works, where each work reaches its details
 * through a nested VideoInfoBean. Neither list is set or checked in this class, so either getter
 * may return null. Only a user's uid and nickname can be changed after loading.
 */
package com.melreto.social.main.home.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * The combined search result: users first, then works.
 */
public class HomeSearchResultBean implements Serializable {

    /**
     * May be null when the answer held no users, so check it before iterating.
     */
    private List<UserInfoBean> userInfo;
    private List<ContentInfoBean> contentInfo;

    public List<UserInfoBean> getUserInfo() {
        return userInfo;
    }

    public List<ContentInfoBean> getContentInfo() {
        return contentInfo;
    }

    public static class UserInfoBean implements Serializable {

        private int uid;
        private String nickname;
        private String avatar;
        private int followNum;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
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

        public int getFollowNum() {
            return followNum;
        }
    }

    public static class ContentInfoBean implements Serializable {

        /**
         * A work's name, text and cover are reached only through this one bean, which may be null.
         */
        private VideoInfoBean videoInfo;

        public VideoInfoBean getVideoInfo() {
            return videoInfo;
        }
    }

    public static class VideoInfoBean implements Serializable {

        private String videoName;
        private String describe;
        private String cover;

        public String getVideoName() {
            return videoName;
        }

        public String getDescribe() {
            return describe;
        }

        public String getCover() {
            return cover;
        }
    }
}
