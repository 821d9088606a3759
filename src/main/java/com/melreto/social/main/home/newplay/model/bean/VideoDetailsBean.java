/*
 * One video's detail in three parts: the video, its author and a list of recommended videos. Only
 * mediaInfo can be replaced on the outer object, while the author and the list are read-only
 * references. All fields start null until filled. getRecommendVideo returns the bean's own list,
 * so callers that change it change the bean. Every nested class is Serializable and travels with
 * the outer object.
 */
package com.melreto.social.main.home.newplay.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A video's detail: the video, its author and the recommended videos.
 */
public class VideoDetailsBean implements Serializable {

    private MediaInfoBean mediaInfo;
    private UserInfoBean userInfo;
    /**
     * Returned as is: null when absent, and shared with every caller when present.
     */
    private List<RecommendVideoBean> recommendVideo;

    public MediaInfoBean getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(MediaInfoBean mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public List<RecommendVideoBean> getRecommendVideo() {
        return recommendVideo;
    }

    /**
     * formatDuration is in seconds; remoteUrl is the local file once the video is cached.
     */
    public static class MediaInfoBean implements Serializable {

        private int mediaId;
        private int uid;
        private String name;
        private String describe;
        private String cover;
        /**
         * Once setRemoteUrl swaps in a local path, this object no longer holds the earlier
         * address, so keep it elsewhere first if it is still needed.
         */
        private String remoteUrl;
        /**
         * A float in seconds. For example, 95.0 is 1 min 35 s, and fractional seconds are kept
         * rather than rounded.
         */
        private float formatDuration;
        private String modifyTime;
        /**
         * Setters store values as given with no check. A caller flipping isLike or isFav must
         * change likeNum or collectNum itself to keep the count and the flag consistent.
         */
        private int likeNum;
        private int collectNum;
        private int shareNum;
        private boolean isLike;
        private boolean isFav;

        public int getMediaId() {
            return mediaId;
        }

        public void setMediaId(int mediaId) {
            this.mediaId = mediaId;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public String getRemoteUrl() {
            return remoteUrl;
        }

        public void setRemoteUrl(String remoteUrl) {
            this.remoteUrl = remoteUrl;
        }

        public float getFormatDuration() {
            return formatDuration;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public int getCollectNum() {
            return collectNum;
        }

        public void setCollectNum(int collectNum) {
            this.collectNum = collectNum;
        }

        public int getShareNum() {
            return shareNum;
        }

        public void setShareNum(int shareNum) {
            this.shareNum = shareNum;
        }

        /**
         * Named isIsLike and isIsFav because the fields themselves start with "is".
         */
        public boolean isIsLike() {
            return isLike;
        }

        public void setIsLike(boolean isLike) {
            this.isLike = isLike;
        }

        public boolean isIsFav() {
            return isFav;
        }

        public void setIsFav(boolean isFav) {
            this.isFav = isFav;
        }
    }

    /**
     * avatar, fansNum and isAuth have only getters. uid, nickname, level, vipId and isFollow can
     * be changed in place.
     */
    public static class UserInfoBean implements Serializable {

        private int uid;
        private String nickname;
        private String avatar;
        private int fansNum;
        private int level;
        private int vipId;
        /**
         * setIsFollow leaves fansNum unchanged, so a shown fan count must be adjusted separately
         * when the follow state flips.
         */
        private boolean isFollow;
        private boolean isAuth;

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

        public int getFansNum() {
            return fansNum;
        }

        public boolean isIsFollow() {
            return isFollow;
        }

        public void setIsFollow(boolean isFollow) {
            this.isFollow = isFollow;
        }

        public boolean isIsAuth() {
            return isAuth;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getVipId() {
            return vipId;
        }

        public void setVipId(int vipId) {
            this.vipId = vipId;
        }
    }

    /**
     * A recommended video; mediaId, name and cover can be set, while duration and modify time stay
     * read-only.
     */
    public static class RecommendVideoBean implements Serializable {

        private int mediaId;
        private String name;
        private String cover;
        /**
         * Seconds as a float, read the same way as the main video's duration.
         */
        private float formatDuration;
        private String modifyTime;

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

        public float getFormatDuration() {
            return formatDuration;
        }

        public String getModifyTime() {
            return modifyTime;
        }
    }
}
