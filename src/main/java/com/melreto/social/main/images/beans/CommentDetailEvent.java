package com.melreto.social.main.images.beans;

/**
 * Posted when a comment's detail screen closes, carrying the comment as it was left there.
 */
public class CommentDetailEvent {

    private ImageCommentInfo.CommentListBean commentListBean;

    public ImageCommentInfo.CommentListBean getCommentListBean() {
        return commentListBean;
    }

    public void setCommentListBean(ImageCommentInfo.CommentListBean commentListBean) {
        this.commentListBean = commentListBean;
    }
}
