package com.melreto.social.main.home.search.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;
import java.util.List;

/**
 * A work found by search. type tells video, image or tidal pat apart.
 */
public class SearchMediaBean implements AutoType, Serializable {

    private int id;
    private int type;
    private String cover;
    private String describe;
    private String formatDuration;
    private List<String> remoteUrl;
    private int playNum;
    private int commentNum;
    private int collectNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getFormatDuration() {
        return formatDuration;
    }

    public void setFormatDuration(String formatDuration) {
        this.formatDuration = formatDuration;
    }

    public List<String> getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(List<String> remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }
}
