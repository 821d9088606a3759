/*
 * Pairs one work with its owner as two nested, read-only value objects. The outer class only hands
 * out the two references, and callers read text, counts and flags through getters on each. All
 * three classes are Serializable, so both nested objects are written and read along with the outer
 * one.
 */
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

    public MediaOwnerInfo getOwnerInfo() {
        return ownerInfo;
    }

    /**
     * No setters, so after a like or collect the counts and flags here cannot be updated in place;
     * a new object must replace this one.
     */
    public static class MediaInfo implements Serializable {

        private int mediaId;
        private int type;
        private String name;
        private String cover;
        /**
         * The add time is kept as ready-made text rather than a number, so any date arithmetic
         * needs it parsed first.
         */
        private String addTimeStr;
        /**
         * Counts are plain ints returned unchanged, so each is capped at 2,147,483,647.
         */
        private int likeNum;
        private int commentNum;
        private int collectNum;
        private int shareNum;
        private boolean like;
        private boolean collect;

        public int getMediaId() {
            return mediaId;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public String getAddTimeStr() {
            return addTimeStr;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public int getCollectNum() {
            return collectNum;
        }

        public int getShareNum() {
            return shareNum;
        }

        public boolean isLike() {
            return like;
        }

        public boolean isCollect() {
            return collect;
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

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getFans() {
            return fans;
        }

        public boolean isAuth() {
            return auth;
        }

        public boolean isConcern() {
            return concern;
        }
    }
}
