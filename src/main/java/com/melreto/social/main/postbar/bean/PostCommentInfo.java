/*
 * Mutable comment model whose identity is its id alone: equals compares only the class and id, and
 * hashCode returns id. Two instances for the same comment therefore collapse in a HashSet and
 * match in List.indexOf even when their text or counts differ. UserInfoBean holds the full author,
 * and SonCommentBean holds the first reply with a reduced author that has only a nickname.
 * totalComment has no setter and changes only through updateCommentCount, one step at a time.
 */
package com.melreto.social.main.postbar.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A comment on a post: its floor (number), author, text, reply count (sonCount), the first reply
 * (sonComment) and, on the comment's own page, the total of replies (totalComment). Two entries
 * with the same id are the same comment.
 */
public class PostCommentInfo implements AutoType, Serializable {

    private int id;
    private int uid;
    /**
     * number is the floor shown for the comment and is separate from id, which is what equality
     * uses.
     */
    private int number;
    private String content;
    private String addTime;
    private int sonCount;
    private int totalComment;
    private UserInfoBean userInfo;
    private SonCommentBean sonComment;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getSonCount() {
        return sonCount;
    }

    public void setSonCount(int sonCount) {
        this.sonCount = sonCount;
    }

    public int getTotalComment() {
        return totalComment;
    }

    /**
     * One reply more or less; never below zero.
     */
    public void updateCommentCount(boolean isIncrease) {
        // Example: at 3 an increase gives 4; at 0 a decrease gives max(0, -1) = 0, so repeated
        // decreases stop at zero.
        totalComment = Math.max(0, totalComment + (isIncrease ? 1 : -1));
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public SonCommentBean getSonComment() {
        return sonComment;
    }

    public void setSonComment(SonCommentBean sonComment) {
        this.sonComment = sonComment;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals, since equal ids give equal hashes.
        // Calling setId after adding the object to a hash set would leave it in the wrong bucket.
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass instead of instanceof means an instance of a subclass never equals a
        // PostCommentInfo with the same id.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return id == ((PostCommentInfo) obj).id;
    }

    /**
     * The comment's author.
     */
    public static class UserInfoBean implements Serializable {
        private int id;
        private String nickname;
        private String avatar;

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
    }

    /**
     * The first reply to the comment, shown under it.
     */
    public static class SonCommentBean implements Serializable {
        private int uid;
        private String content;
        /**
         * This is SonCommentBean.UserInfoBean, which has only a nickname, not the outer author
         * type; PostCommentDetailInfo.ListBean.build fills it.
         */
        private UserInfoBean userInfo;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        /**
         * The reply's author.
         */
        public static class UserInfoBean implements Serializable {
            private String nickname;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }
        }
    }
}
