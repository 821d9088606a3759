/*
 * Holds one comment (a PostCommentInfo) and its replies as ListBean rows. Each ListBean carries
 * its author and, for a reply to a reply, the answered author, both in a nested UserInfoBean.
 * ListBean.build turns a reply into the PostCommentInfo.SonCommentBean shape, so it can be set on
 * a comment with setSonComment as its first shown reply.
 */
package com.melreto.social.main.postbar.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;
import java.util.List;

/**
 * A comment with a page of its replies (app2/pbar_post_comment/get_comment_list).
 */
public class PostCommentDetailInfo implements AutoType, Serializable {

    private PostCommentInfo commentInfo;
    /**
     * Unlike PostBarDetailInfo.getList, getList does not replace null with an empty list, so
     * callers must check for null.
     */
    private List<ListBean> list;

    public PostCommentInfo getCommentInfo() {
        return commentInfo;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A reply: its author (userInfo) and, when it answers another reply, that reply's author
     * (replyUid, replyUserInfo).
     */
    public static class ListBean implements AutoType, Serializable {
        private int id;
        private int uid;
        /**
         * build copies neither replyUid nor replyUserInfo, so the SonCommentBean it makes keeps
         * only uid, content and the author's nickname.
         */
        private int replyUid;
        private String content;
        private String addTime;
        private UserInfoBean userInfo;
        private UserInfoBean replyUserInfo;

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

        public int getReplyUid() {
            return replyUid;
        }

        public void setReplyUid(int replyUid) {
            this.replyUid = replyUid;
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

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public UserInfoBean getReplyUserInfo() {
            return replyUserInfo;
        }

        public void setReplyUserInfo(UserInfoBean replyUserInfo) {
            this.replyUserInfo = replyUserInfo;
        }

        /**
         * This reply as the first reply shown under its comment.
         */
        public PostCommentInfo.SonCommentBean build() {
            PostCommentInfo.SonCommentBean sonCommentBean = new PostCommentInfo.SonCommentBean();
            sonCommentBean.setUid(uid);
            sonCommentBean.setContent(content);
            // With no author, the SonCommentBean's userInfo stays null and readers of its nickname
            // must allow for that; id and avatar are dropped either way.
            if (userInfo != null) {
                PostCommentInfo.SonCommentBean.UserInfoBean sonUserInfo = new PostCommentInfo.SonCommentBean.UserInfoBean();
                sonUserInfo.setNickname(userInfo.getNickname());
                sonCommentBean.setUserInfo(sonUserInfo);
            }
            return sonCommentBean;
        }

        /**
         * Its id is a String, while PostCommentInfo.UserInfoBean uses an int id, so the two types
         * can't be swapped; build copies only the nickname across.
         */
        public static class UserInfoBean implements Serializable {
            private String id;
            private String nickname;
            private String avatar;

            public String getId() {
                return id;
            }

            public void setId(String id) {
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
    }
}
