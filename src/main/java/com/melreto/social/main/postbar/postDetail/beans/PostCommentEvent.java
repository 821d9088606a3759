/*
 * Holds no fields; build just returns a new instance on each call.
 */
package com.melreto.social.main.postbar.postDetail.beans;

/**
 * @Description 评论状态更新
 */
public class PostCommentEvent {


    public static PostCommentEvent build(){
        return new PostCommentEvent();
    }
}
