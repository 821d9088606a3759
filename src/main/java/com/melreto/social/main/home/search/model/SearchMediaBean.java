/*
 * Read-only bean for one searched work: id, type, cover, text, a duration string, a list of remote
 * URLs and three int counters. type is a bare int, and this class defines no constants for its
 * values.
 */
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
    /**
     * Already formatted text, not a number of seconds; nothing here parses it.
     */
    private String formatDuration;
    /**
     * Several URLs for one work; the list may be null or empty.
     */
    private List<String> remoteUrl;
    private int playNum;
    private int commentNum;
    private int collectNum;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getCover() {
        return cover;
    }

    public String getDescribe() {
        return describe;
    }

    public String getFormatDuration() {
        return formatDuration;
    }

    public List<String> getRemoteUrl() {
        return remoteUrl;
    }

    public int getPlayNum() {
        return playNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getCollectNum() {
        return collectNum;
    }
}
