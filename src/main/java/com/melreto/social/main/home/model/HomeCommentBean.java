/*
 * A comment paired with its author. Both parts are read-only except the author's nickname, which
 * setNickname can overwrite in place.
 */
package com.melreto.social.main.home.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A comment on a work with its author.
 */
public class HomeCommentBean implements AutoType, Serializable {

    private CommentInfoBean commentInfo;
    private UserInfoBean userInfo;

    public CommentInfoBean getCommentInfo() {
        return commentInfo;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * commentTime is in seconds.
     */
    public static class CommentInfoBean implements Serializable {

        private String content;
        /**
         * Stored as an int, so multiply by 1000L, not 1000, to get milliseconds. For example,
         * 3,000,000 × 1000 is 3,000,000,000, which overflows an int.
         */
        private int commentTime;

        public String getContent() {
            return content;
        }

        public int getCommentTime() {
            return commentTime;
        }
    }

    public static class UserInfoBean implements Serializable {

        private String nickname;
        private String avatar;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
