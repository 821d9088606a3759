package com.melreto.social.main.home.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * The combined search result: users first, then works.
 */
public class HomeSearchResultBean implements Serializable {

    private List<UserInfoBean> userInfo;
    private List<ContentInfoBean> contentInfo;

    public List<UserInfoBean> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(List<UserInfoBean> userInfo) {
        this.userInfo = userInfo;
    }

    public List<ContentInfoBean> getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(List<ContentInfoBean> contentInfo) {
        this.contentInfo = contentInfo;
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

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getFollowNum() {
            return followNum;
        }

        public void setFollowNum(int followNum) {
            this.followNum = followNum;
        }
    }

    public static class ContentInfoBean implements Serializable {

        private VideoInfoBean videoInfo;

        public VideoInfoBean getVideoInfo() {
            return videoInfo;
        }

        public void setVideoInfo(VideoInfoBean videoInfo) {
            this.videoInfo = videoInfo;
        }
    }

    public static class VideoInfoBean implements Serializable {

        private int videoId;
        private String videoName;
        private String describe;
        private String cover;

        public int getVideoId() {
            return videoId;
        }

        public void setVideoId(int videoId) {
            this.videoId = videoId;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }
}
