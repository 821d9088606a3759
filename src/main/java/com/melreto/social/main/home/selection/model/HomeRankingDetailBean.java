/*
 * Holds one ranked work: its ids, text, media link and counters. Most fields are read-only. Only
 * likeNum, collectNum, shareNum and the like and collect flags have setters, so a like, collect or
 * share can update the item in place. Each flag and its count are separate fields, so a caller
 * changes both together.
 */
package com.melreto.social.main.home.selection.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A work in the home rankings and classify lists. type 1 is a video; imageNums counts the images of
 * an image work.
 */
public class HomeRankingDetailBean implements AutoType, Serializable {

    /**
     * mediaId and videoId are kept side by side, and nothing here ties one to the other.
     */
    private int mediaId;
    private int videoId;
    private int type;
    private String name;
    private String videoName;
    private String describe;
    private String cover;
    private String videoUrl;
    private int imageNums;
    private int playNum;
    private int likeNum;
    private int commentNum;
    private int collectNum;
    private int shareNum;
    private boolean like;
    private boolean collect;

    public int getMediaId() {
        return mediaId;
    }

    public int getVideoId() {
        return videoId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getDescribe() {
        return describe;
    }

    public String getCover() {
        return cover;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getImageNums() {
        return imageNums;
    }

    public int getPlayNum() {
        return playNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public boolean isLike() {
        return like;
    }

    /**
     * Only stores the flag. For example, turning like on while likeNum is 4 needs a separate
     * setLikeNum(5).
     */
    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isCollect() {
        return collect;
    }

    /**
     * Like setLike, this leaves collectNum unchanged, so the count must be set with setCollectNum.
     */
    public void setCollect(boolean collect) {
        this.collect = collect;
    }
}
