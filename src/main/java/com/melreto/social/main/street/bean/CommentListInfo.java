package com.melreto.social.main.street.bean;

import com.melreto.social.main.images.beans.ImageCommentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of comments. commentNum is the work's total of comments and replies, num the number
 * of comments in this list. The old comment screens read the same page as an ImageCommentInfo
 * (of a hot page, num is its hot count).
 */
public class CommentListInfo extends ImageCommentInfo {

    private int num;

    public int getCommentNum() {
        return getCommentNums();
    }

    public int getNum() {
        return num;
    }

    @Override
    public int getHotCommentNums() {
        return num;
    }

    public List<CommonCommentInfo> getList() {
        return getCommentList() == null ? null : new ArrayList<CommonCommentInfo>(getCommentList());
    }

    public boolean isEmpty() {
        return getCommentList() == null || getCommentList().isEmpty();
    }
}
