package com.melreto.social.main.images.beans;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;
import java.util.List;

/**
 * A page of comments on an image (or video) work. commentNums counts all comments, hotCommentNums
 * the hot ones.
 */
public class ImageCommentInfo implements AutoType, Serializable {

    private int commentNums;
    private int hotCommentNums;
    private List<CommentListBean> commentList;

    public int getCommentNums() {
        return commentNums;
    }

    public void setCommentNums(int commentNums) {
        this.commentNums = commentNums;
    }

    public int getHotCommentNums() {
        return hotCommentNums;
    }

    public List<CommentListBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentListBean> commentList) {
        this.commentList = commentList;
    }

    /**
     * A first-level comment with its newest reply (lowerComment) and its number of replies.
     * Passed to the comment detail screen in an Intent.
     */
    public static class CommentListBean implements AutoType, Serializable {

        private int id;
        private int objectId;
        private int userId;
        private String nickname;
        private String avatar;
        private String content;
        private String commentTime;
        private int floorNum;
        private int commentNum;
        private int likeNum;
        private boolean isLike;
        private int lowerCommentNums;
        private LowerCommentBean lowerComment;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getObjectId() {
            return objectId;
        }

        public int getUserId() {
            return userId;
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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCommentTime() {
            return commentTime;
        }

        public void setCommentTime(String commentTime) {
            this.commentTime = commentTime;
        }

        public int getFloorNum() {
            return floorNum;
        }

        public void setFloorNum(int floorNum) {
            this.floorNum = floorNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public boolean isIsLike() {
            return isLike;
        }

        public void setIsLike(boolean isLike) {
            this.isLike = isLike;
        }

        public int getLowerCommentNums() {
            return lowerCommentNums;
        }

        public void setLowerCommentNums(int lowerCommentNums) {
            this.lowerCommentNums = lowerCommentNums;
        }

        public LowerCommentBean getLowerComment() {
            return lowerComment;
        }

        public void setLowerComment(LowerCommentBean lowerComment) {
            this.lowerComment = lowerComment;
        }

        // Sets this user's praise and counts it
        public void updateLike(boolean isLike) {
            if (this.isLike == isLike) {
                return;
            }
            this.isLike = isLike;
            likeNum += isLike ? 1 : -1;
        }

        // One more reply under this comment
        public void updateLowerNum() {
            lowerCommentNums++;
        }

        /**
         * The reply shown under a comment.
         */
        public static class LowerCommentBean implements Serializable {

            private int parentId;
            private int userId;
            private String nickname;
            private String content;

            public void setParentId(int parentId) {
                this.parentId = parentId;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
