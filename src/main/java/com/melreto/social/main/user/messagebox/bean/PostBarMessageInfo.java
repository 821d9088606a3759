package com.melreto.social.main.user.messagebox.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A post bar comment message. Comment type 1 comments a post, type 2 replies to the source
 * comment.
 */
public class PostBarMessageInfo implements AutoType, Serializable {
    private int commentType;
    private PostCommentInfo commentInfo;
    private PostCommentInfo sourceComment;
    private PostInfo postInfo;

    public int getCommentType() {
        return commentType;
    }

    public PostCommentInfo getCommentInfo() {
        return commentInfo;
    }

    public PostCommentInfo getSourceComment() {
        return sourceComment;
    }

    public PostInfo getPostInfo() {
        return postInfo;
    }

    /**
     * A comment of the message and its author.
     */
    public static class PostCommentInfo implements Serializable {
        private int commentId;
        private int postId;
        private int uid;
        private String nickname;
        private String avatar;
        private boolean auth;
        private String content;
        private String addTime;

        public int getCommentId() {
            return commentId;
        }

        public int getPostId() {
            return postId;
        }

        public int getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public boolean isAuth() {
            return auth;
        }

        public String getContent() {
            return content;
        }

        public String getAddTime() {
            return addTime;
        }
    }

    /**
     * The post commented on and its author.
     */
    public static class PostInfo implements Serializable {
        private String name;
        private String nickname;
        private String avatar;

        public String getName() {
            return name;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
