/*
 * Album comment payload that pairs a total count with a list of MusicCommentInfo entries. It is
 * Serializable and tagged as AutoType.
 */
package com.melreto.social.main.music.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;
import java.util.List;

/**
 * 专辑评论
 */

public class MusicSheetCommentInfo implements AutoType,Serializable {

    /**
     * total : 0
     * songComment : []
     */

    private int total;
    /**
     * id : 142
     * accountId : 14
     * content : 你好啊你好
     * addTime : 1475209334000
     * objectId : 0
     * objectType : 1
     * headUrl :
     */

    private List<MusicCommentInfo> songComment;

    /**
     * Null until it is set. total is set on its own, and nothing here keeps it equal to the list's
     * size.
     */
    public List<MusicCommentInfo> getSongComment() {
        return songComment;
    }

    public void setSongComment(List<MusicCommentInfo> songComment) {
        this.songComment = songComment;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
