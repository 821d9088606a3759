package com.melreto.social.main.street.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of comments. commentNum is the work's total of comments and replies, num the number
 * of comments in this list.
 */
public class CommentListInfo implements Serializable {

    private int commentNum;
    private int num;
    private List<CommonCommentInfo> list;

    public int getCommentNum() {
        return commentNum;
    }

    public int getNum() {
        return num;
    }

    public List<CommonCommentInfo> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }
}
