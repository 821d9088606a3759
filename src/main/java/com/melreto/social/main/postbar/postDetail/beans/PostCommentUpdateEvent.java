/*
 * Event carrying a PostCommentInfo and a type that marks it as a reply (0) or a comment (1).
 * buildReply and buildComment set the type explicitly, while build leaves it at the int default.
 */
package com.melreto.social.main.postbar.postDetail.beans;

import com.melreto.social.main.postbar.bean.PostCommentInfo;

public class PostCommentUpdateEvent {

    private int type;//0：回复 1：评论
    private PostCommentInfo postCommentInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PostCommentInfo getPostCommentInfo() {
        return postCommentInfo;
    }

    public void setPostCommentInfo(PostCommentInfo postCommentInfo) {
        this.postCommentInfo = postCommentInfo;
    }

    public static PostCommentUpdateEvent buildReply(PostCommentInfo postCommentInfo){

        PostCommentUpdateEvent postCommentUpdateEvent = new PostCommentUpdateEvent();
        postCommentUpdateEvent.setPostCommentInfo(postCommentInfo);
        postCommentUpdateEvent.setType(0);
        return postCommentUpdateEvent;

    }

    public static PostCommentUpdateEvent buildComment(PostCommentInfo postCommentInfo){

        PostCommentUpdateEvent postCommentUpdateEvent = new PostCommentUpdateEvent();
        postCommentUpdateEvent.setPostCommentInfo(postCommentInfo);
        postCommentUpdateEvent.setType(1);
        return postCommentUpdateEvent;

    }

    /**
     * The type is never set here, so it stays 0 and the event reads as a reply.
     */
    public static PostCommentUpdateEvent build(PostCommentInfo postCommentInfo){
        PostCommentUpdateEvent postCommentUpdateEvent = new PostCommentUpdateEvent();
        postCommentUpdateEvent.setPostCommentInfo(postCommentInfo);
        return postCommentUpdateEvent;
    }

    /**
     * Only type 1 counts; 0 and any other value read as not a comment.
     */
    public boolean isComment(){
        return type == 1;
    }
}
