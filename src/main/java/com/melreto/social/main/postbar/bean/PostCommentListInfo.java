package com.melreto.social.main.postbar.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a post's comments (app2/pbar_post_comment/get_post_comment_list) with the post's
 * total of comments.
 */
public class PostCommentListInfo implements AutoType, Serializable {

    private int totalComment;
    private List<PostCommentInfo> list;

    public int getTotalComment() {
        return totalComment;
    }

    public List<PostCommentInfo> getList() {
        return list;
    }
}
