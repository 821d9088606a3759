/*
 * ORMLite row of the DownloadVideoInfo table, with the same sixteen field names and types as
 * DownloadCacheVideoInfo but stored in its own table. Every field is a @DatabaseField column named
 * after the field. Each field except playTime has both a getter and a setter; playTime can only be
 * written through this class.
 */
package com.melreto.social.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melreto.social.databases.BaseModel;

/**
 * A different table from DownloadCacheVideoInfo, so a row saved through one class is not seen when
 * querying through the other.
 */
@DatabaseTable(tableName = "DownloadVideoInfo")
public class DownloadVideoInfo extends BaseModel implements AutoType {
    @DatabaseField
    private int awardNum;
    @DatabaseField
    private int collectNum;
    @DatabaseField
    private String cover;
    @DatabaseField
    private String describe;
    @DatabaseField
    private int downloadNum;
    /**
     * The annotation sets no id flag, so this is a plain column and not the table's key; two rows
     * may share the same id value.
     */
    @DatabaseField
    private int id;
    @DatabaseField
    private int likeNum;
    @DatabaseField
    private int playNum;
    @DatabaseField
    private int shareNum;
    @DatabaseField
    private int uid;
    /**
     * Height and width are separate int columns; nothing in this class checks that they are
     * positive.
     */
    @DatabaseField
    private int videoHeight;
    @DatabaseField
    private String videoLocalPath;
    @DatabaseField
    private String videoName;
    @DatabaseField
    private String videoUrl;
    @DatabaseField
    private int videoWidth;
    /**
     * Stored as a long, unlike the int counters, and it has a setter but no getter here.
     */
    @DatabaseField
    private long playTime;

    public int getAwardNum() {
        return awardNum;
    }

    public void setAwardNum(int awardNum) {
        this.awardNum = awardNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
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

    public int getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public void setVideoLocalPath(String videoLocalPath) {
        this.videoLocalPath = videoLocalPath;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }
}
