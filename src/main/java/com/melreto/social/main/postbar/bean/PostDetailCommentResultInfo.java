package com.melreto.social.main.postbar.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * The comment or reply just sent (app2/pbar_post_comment/send_comment): its id, floor, text and
 * time, and for a reply to a reply the author answered (replyUid, replyUserInfo).
 */
public class PostDetailCommentResultInfo implements AutoType, Serializable {

    private int id;
    private int number;
    private String content;
    private String addTime;
    private int replyUid;
    private PostCommentDetailInfo.ListBean.UserInfoBean replyUserInfo;

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public String getContent() {
        return content;
    }

    public String getAddTime() {
        return addTime;
    }

    public int getReplyUid() {
        return replyUid;
    }

    public PostCommentDetailInfo.ListBean.UserInfoBean getReplyUserInfo() {
        return replyUserInfo;
    }
}
