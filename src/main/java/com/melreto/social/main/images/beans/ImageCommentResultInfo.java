package com.melreto.social.main.images.beans;

import java.io.Serializable;

/**
 * The server's answer to a new comment or reply: its id, floor and the comment replied to.
 */
public class ImageCommentResultInfo implements Serializable {

    private int commentId;
    private int parentCommentId;
    private int floorNum;
    private int objectId;
    private String content;

    public int getCommentId() {
        return commentId;
    }

    public int getParentCommentId() {
        return parentCommentId;
    }

    public int getFloorNum() {
        return floorNum;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
