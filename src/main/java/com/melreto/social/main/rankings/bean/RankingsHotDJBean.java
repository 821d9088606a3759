/*
 * Read-only row for the hot DJ ranking: the work (mediaId, name, cover, remoteUrl), its uploader
 * (uid, nickname) with a separate author string, and the viewer's follow and like flags.
 */
package com.melreto.social.main.rankings.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A rap on the hot DJ ranking.
 */
public class RankingsHotDJBean implements AutoType, Serializable {

    private int mediaId;
    private int uid;
    private String name;
    private String nickname;
    private String author;
    private String cover;
    private String remoteUrl;
    private boolean isFollow;
    private boolean isLike;

    public int getMediaId() {
        return mediaId;
    }

    public int getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    /**
     * Named after the field isFollow. Unlike RankingsMusicianBean, this class has no setter, so
     * the follow state can't be changed in place.
     */
    public boolean isIsFollow() {
        return isFollow;
    }

    public boolean isIsLike() {
        return isLike;
    }
}
