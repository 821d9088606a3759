/*
 * Pairs an image work with its owner. MediaInfoBean keeps the image list and two int state codes,
 * and its helper methods turn those codes into booleans and write them back. OwnerInfoBean keeps
 * the owner's profile and a follow flag that two getter and setter pairs share. Both halves are
 * mutable, so pin, home, favourite and follow state can be updated in place without reloading the
 * work.
 */
package com.melreto.social.main.images.beans;

import java.io.Serializable;
import java.util.List;

/**
 * An image work and its owner.
 */
public class ImageInfo implements Serializable {

    private MediaInfoBean mediaInfo;
    private OwnerInfoBean ownerInfo;

    public MediaInfoBean getMediaInfo() {
        return mediaInfo;
    }

    public OwnerInfoBean getOwnerInfo() {
        return ownerInfo;
    }

    /**
     * remoteUrl holds the images. homeStatus 2 or 3 means shown on the owner's home page, isTop 1
     * pinned. currentIndex is the image to open the preview on.
     */
    public static class MediaInfoBean implements Serializable {

        private int mediaId;
        private int uid;
        private String name;
        private String describe;
        private String cateName;
        private String addTime;
        private List<String> remoteUrl;
        private boolean isFav;
        private int homeStatus;
        private int isTop;
        /**
         * setCurrentIndex stores any int as given, so a caller must keep it within 0 to
         * remoteUrl.size() - 1 before using it to index the list.
         */
        private int currentIndex;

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

        public String getCateName() {
            return cateName;
        }

        public String getAddTime() {
            return addTime;
        }

        public List<String> getRemoteUrl() {
            return remoteUrl;
        }

        public void setRemoteUrl(List<String> remoteUrl) {
            this.remoteUrl = remoteUrl;
        }

        public boolean isFav() {
            return isFav;
        }

        public void setFav(boolean isFav) {
            this.isFav = isFav;
        }

        public int getCurrentIndex() {
            return currentIndex;
        }

        public void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
        }

        /**
         * Returns the first image, or null when the list is null or empty, so a caller can load a
         * cover without checking the list itself.
         */
        public String getFirstUrl() {
            return remoteUrl == null || remoteUrl.isEmpty() ? null : remoteUrl.get(0);
        }

        /**
         * Only the exact value 1 counts as pinned; 0 or any other code reads false.
         */
        public boolean isInTop() {
            return isTop == 1;
        }

        /**
         * Writes 1 or 0, so afterwards isInTop always agrees with the flag passed in.
         */
        public void updateTop(boolean top) {
            isTop = top ? 1 : 0;
        }

        /**
         * Two codes both count. For example, homeStatus 3 gives true and homeStatus 1 gives false.
         */
        public boolean hasHome() {
            return homeStatus == 2 || homeStatus == 3;
        }

        // Now shown on the owner's home page
        public void updateHomeStatus() {
            // Writes code 2, one of the two values hasHome accepts, so hasHome then returns true.
            // No method here sets it back.
            homeStatus = 2;
        }
    }

    /**
     * The owner of an image work. isFollow tells whether the signed-in user follows the owner.
     */
    public static class OwnerInfoBean implements Serializable {

        private int id;
        private String nickname;
        private String avatar;
        private String signature;
        private int gender;
        private int level;
        private int starLevel;
        private int masterLevel;
        private int vipId;
        private boolean auth;
        /**
         * Both isIsFollow/setIsFollow and isFollowNew/setFollowNew read and write this one field,
         * so a change through either pair shows through the other.
         */
        private boolean isFollow;

        public int getId() {
            return id;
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

        public int getGender() {
            return gender;
        }

        public int getLevel() {
            return level;
        }

        public int getStarLevel() {
            return starLevel;
        }

        public int getMasterLevel() {
            return masterLevel;
        }

        public int getVipId() {
            return vipId;
        }

        public boolean isAuth() {
            return auth;
        }

        public boolean isIsFollow() {
            return isFollow;
        }

        public void setIsFollow(boolean isFollow) {
            this.isFollow = isFollow;
        }

        /**
         * Returns the same field as isIsFollow.
         */
        public boolean isFollowNew() {
            return isFollow;
        }

        public void setFollowNew(boolean follow) {
            isFollow = follow;
        }
    }
}
