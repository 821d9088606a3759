package com.melreto.social.main.images.beans;

import com.google.gson.annotations.SerializedName;
import com.melreto.social.bean.AutoType;
import com.melreto.social.main.street.bean.CommonCommentInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A page of comments on an image (or video) work. commentNums counts all comments, hotCommentNums
 * the hot ones. The comment pages of HomeAPIManager (CommentListInfo) name them commentNum and list.
 */
public class ImageCommentInfo implements AutoType, Serializable {

    @SerializedName(value = "commentNums", alternate = "commentNum")
    private int commentNums;
    private int hotCommentNums;
    @SerializedName(value = "commentList", alternate = "list")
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
    public static class CommentListBean extends CommonCommentInfo implements AutoType {

        private int objectId;
        private int floorNum;
        private int lowerCommentNums;
        private LowerCommentBean lowerComment;

        public int getObjectId() {
            return objectId;
        }

        public int getFloorNum() {
            return floorNum;
        }

        public void setFloorNum(int floorNum) {
            this.floorNum = floorNum;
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
            if (isIsLike() == isLike) {
                return;
            }
            setIsLike(isLike);
            setLikeNum(getLikeNum() + (isLike ? 1 : -1));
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
