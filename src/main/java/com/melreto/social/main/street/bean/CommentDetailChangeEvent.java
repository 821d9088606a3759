package com.melreto.social.main.street.bean;

/**
 * Posted when the replies of a comment change in its detail screen.
 */
public class CommentDetailChangeEvent {

    private int commentId;
    private int secondCommentNum;

    public CommentDetailChangeEvent(int commentId, int secondCommentNum) {
        this.commentId = commentId;
        this.secondCommentNum = secondCommentNum;
    }

    public int getCommentId() {
        return commentId;
    }

    public int getSecondCommentNum() {
        return secondCommentNum;
    }
}
