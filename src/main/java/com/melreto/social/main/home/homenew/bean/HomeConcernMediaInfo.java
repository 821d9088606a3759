package com.melreto.social.main.home.homenew.bean;

import java.io.Serializable;

/**
 * A work in the concern (following) lists with its owner. media type 6 is a tidal pat.
 */
public class HomeConcernMediaInfo implements Serializable {

    private MediaInfo media;
    private MediaOwnerInfo ownerInfo;

    public MediaInfo getMedia() {
        return media;
    }

    public void setMedia(MediaInfo media) {
        this.media = media;
    }

    public MediaOwnerInfo getOwnerInfo() {
        return ownerInfo;
    }

    public void setOwnerInfo(MediaOwnerInfo ownerInfo) {
        this.ownerInfo = ownerInfo;
    }

    public static class MediaInfo implements Serializable {

        private int mediaId;
        private int type;
        private String name;
        private String cover;
        private String addTimeStr;
        private int likeNum;
        private int commentNum;
        private int collectNum;
        private int shareNum;
        private boolean like;
        private boolean collect;

        public int getMediaId() {
            return mediaId;
        }

        public void setMediaId(int mediaId) {
            this.mediaId = mediaId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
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

        public String getAddTimeStr() {
            return addTimeStr;
        }

        public void setAddTimeStr(String addTimeStr) {
            this.addTimeStr = addTimeStr;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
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

        public boolean isLike() {
            return like;
        }

        public void setLike(boolean like) {
            this.like = like;
        }

        public boolean isCollect() {
            return collect;
        }

        public void setCollect(boolean collect) {
            this.collect = collect;
        }
    }

    /**
     * concern tells whether the signed-in user follows the owner.
     */
    public static class MediaOwnerInfo implements Serializable {

        private int id;
        private String name;
        private String avatar;
        private int fans;
        private boolean auth;
        private boolean concern;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getFans() {
            return fans;
        }

        public void setFans(int fans) {
            this.fans = fans;
        }

        public boolean isAuth() {
            return auth;
        }

        public void setAuth(boolean auth) {
            this.auth = auth;
        }

        public boolean isConcern() {
            return concern;
        }

        public void setConcern(boolean concern) {
            this.concern = concern;
        }
    }
}
