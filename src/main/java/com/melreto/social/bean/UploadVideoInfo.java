/*
 * Describes one uploaded video: its names, category, keyword, cover and remote links, plus counts
 * and flags. It is Serializable, and every field is a String, an int or an ArrayList of Strings,
 * so the whole object can go through Java serialization. The fields with setters are the ones
 * callers can edit. addTime, commentNum, mid, playNum, remoteId, remoteUrl, type and uid have
 * getters only.
 */
package com.melreto.social.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UploadVideoInfo implements AutoType, Serializable {
    private String addTime;
    /**
     * Counts such as this one and playNum are text, so any arithmetic must parse them and allow
     * for null.
     */
    private String commentNum;
    private String cover;
    private String describe;
    private int isShow;
    private String keyword;
    private int mid;
    private String playNum;
    private String remark;
    private String remoteId;
    /**
     * Declared as ArrayList rather than List. getRemoteUrl hands out this list itself, so changes
     * made through it alter this object.
     */
    private ArrayList<String> remoteUrl;
    private int source;
    private int type;
    private String uid;
    private String videoCategory;
    private String videoName;

    public String getAddTime() {
        return addTime;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getMid() {
        return mid;
    }

    public String getPlayNum() {
        return playNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public ArrayList<String> getRemoteUrl() {
        return remoteUrl;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getVideoCategory() {
        return videoCategory;
    }

    public void setVideoCategory(String videoCategory) {
        this.videoCategory = videoCategory;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
}
