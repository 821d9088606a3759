/*
 * Stores one video the user has played as a row of the ORMLite table LocalVideoPlayInfo. The row
 * holds the video's id, name, cover and play time, plus a copy of its counters (awards, collects,
 * downloads, likes, plays, shares), its description, owner uid, width, height and URL. Values
 * enter only through the setters. Getters exist only for cover, play time, video id and video
 * name, so the other columns are read back only through ORMLite or reflection.
 */
package com.melreto.social.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melreto.social.databases.BaseModel;

@DatabaseTable(tableName = "LocalVideoPlayInfo")
public class LocalVideoPlayInfo extends BaseModel implements AutoType {
    @DatabaseField
    private String cover;
    /**
     * The play time is a long, so it keeps the full range of whatever long value the caller passes
     * in.
     */
    @DatabaseField
    private long playTime;
    @DatabaseField
    private int videoId;
    @DatabaseField
    private String videoName;
    @DatabaseField
    private int awardNum;
    @DatabaseField
    private int collectNum;
    @DatabaseField
    private String describe;
    @DatabaseField
    private int downloadNum;
    @DatabaseField
    private int likeNum;
    @DatabaseField
    private int playNum;
    @DatabaseField
    private int shareNum;
    /**
     * The uid here is an int, while LocalVideoInfo keeps its uid as a String.
     */
    @DatabaseField
    private int uid;
    /**
     * Width and height are 0 until their setters are called, so a record saved without them stores
     * 0 for both.
     */
    @DatabaseField
    private int videoHeight;
    @DatabaseField
    private String videoUrl;
    @DatabaseField
    private int videoWidth;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setAwardNum(int awardNum) {
        this.awardNum = awardNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }
}
