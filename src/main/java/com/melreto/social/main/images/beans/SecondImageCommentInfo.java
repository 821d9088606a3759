/*
 * Holds one reply in a comment's detail: its author, the user replied to, text, time and praise
 * state. Only likeNum and isLike can change here, and they are set separately, so a praise toggle
 * must update both. toLowerComment copies four fields into a new LowerCommentBean so that the
 * reply can serve as the preview under its parent comment.
 */
package com.melreto.social.main.images.beans;

import com.melreto.social.bean.AutoType;
import com.melreto.social.main.images.beans.ImageCommentInfo.CommentListBean.LowerCommentBean;
import java.io.Serializable;

/**
 * A reply in a comment's detail. toUserId and toNickName name the user replied to; parentId is
 * the comment it belongs to.
 */
public class SecondImageCommentInfo implements AutoType, Serializable {

    private int id;
    private int parentId;
    private int userId;
    private String nickname;
    private String avatar;
    private String content;
    private String commentTime;
    private int toUserId;
    private String toNickName;
    private int likeNum;
    private boolean isLike;

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public int getToUserId() {
        return toUserId;
    }

    public String getToNickName() {
        return toNickName;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    // This reply as the preview shown under its comment
    public LowerCommentBean toLowerComment() {
        // A new object on each call, so changing the preview afterwards leaves this reply's own
        // fields untouched.
        LowerCommentBean lowerComment = new LowerCommentBean();
        // parentId carries the link to the parent comment. The id, avatar, time, target user and
        // praise state are not copied into the preview.
        lowerComment.setParentId(parentId);
        lowerComment.setUserId(userId);
        lowerComment.setNickname(nickname);
        lowerComment.setContent(content);
        return lowerComment;
    }
}
