package com.melreto.social.main.street.bean;

import java.io.Serializable;

/**
 * The server's answer to a new comment or reply.
 */
public class CommentResultInfo implements Serializable {

    private int commentId;
    private int parentCommentId;

    public int getCommentId() {
        return commentId;
    }

    public int getParentCommentId() {
        return parentCommentId;
    }
}
