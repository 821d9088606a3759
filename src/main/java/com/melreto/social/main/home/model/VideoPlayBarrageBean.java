/*
 * One barrage: what is drawn and who sent it. Both nested parts can be replaced through setters,
 * and most of their fields can be set one by one. A barrage can therefore be built locally field
 * by field as well as read as received. All three classes are Serializable, so the nested parts
 * travel with the outer object.
 */
package com.melreto.social.main.home.model;

import java.io.Serializable;

/**
 * A barrage (bullet comment) on a video: what is shown and who sent it.
 */
public class VideoPlayBarrageBean implements Serializable {

    private BarrageInfoBean barrageInfo;
    private UserInfoBean userInfo;

    public BarrageInfoBean getBarrageInfo() {
        return barrageInfo;
    }

    public void setBarrageInfo(BarrageInfoBean barrageInfo) {
        this.barrageInfo = barrageInfo;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * time is the play position in seconds, liveTime how long it stays on screen in seconds;
     * relationType 1 is anyone's barrage, 2 a friend's.
     */
    public static class BarrageInfoBean implements Serializable {

        private int mediaId;
        private String commentContent;
        /**
         * Both times are floats in seconds. A barrage with time 12.5 and liveTime 4 is on screen
         * from 12.5 s to 16.5 s of play.
         */
        private float time;
        private float liveTime;
        /**
         * Size and colour are stored as plain ints and passed through unchanged; no range is
         * enforced here.
         */
        private int textSize;
        private int textColor;
        private int directionType;
        /**
         * relationType has no setter, so a barrage built through the setters keeps the int default
         * 0, which is neither of the two documented values.
         */
        private int relationType;

        public int getMediaId() {
            return mediaId;
        }

        public void setMediaId(int mediaId) {
            this.mediaId = mediaId;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public void setCommentContent(String commentContent) {
            this.commentContent = commentContent;
        }

        public float getTime() {
            return time;
        }

        public void setTime(float time) {
            this.time = time;
        }

        public float getLiveTime() {
            return liveTime;
        }

        public void setLiveTime(float liveTime) {
            this.liveTime = liveTime;
        }

        public int getTextSize() {
            return textSize;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public int getDirectionType() {
            return directionType;
        }

        public void setDirectionType(int directionType) {
            this.directionType = directionType;
        }

        public int getRelationType() {
            return relationType;
        }
    }

    public static class UserInfoBean implements Serializable {

        /**
         * uid, nickname, vipId and level can be set. avatar has only a getter, so on a locally
         * built sender it stays null.
         */
        private int uid;
        private String nickname;
        private String avatar;
        private int vipId;
        private String vipName;
        private int level;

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

        public int getVipId() {
            return vipId;
        }

        public void setVipId(int vipId) {
            this.vipId = vipId;
        }

        public void setVipName(String vipName) {
            this.vipName = vipName;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }
}
