/*
 * ORMLite row of the DownloadCacheVideoInfo table that describes one cached video: cover,
 * description, ids, local path and name, remote URL, width and height, play time and several
 * counts. Every field carries @DatabaseField, so each becomes a column named after the field.
 * Getters exist only for cover, description, id, uid, local path and name. The counters, size, URL
 * and play time can be written here but not read back through this class.
 */
package com.melreto.social.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melreto.social.databases.BaseModel;

/**
 * The table name is given explicitly, so renaming the class does not rename the table.
 */
@DatabaseTable(tableName = "DownloadCacheVideoInfo")
public class DownloadCacheVideoInfo extends BaseModel implements AutoType {
    @DatabaseField
    private String cover;
    @DatabaseField
    private String describe;
    /**
     * The annotation sets no id flag, so ORMLite treats this int as an ordinary column, not as the
     * table's key.
     */
    @DatabaseField
    private int id;
    @DatabaseField
    private int uid;
    @DatabaseField
    private String videoLocalPath;
    @DatabaseField
    private String videoName;
    @DatabaseField
    private int awardNum;
    @DatabaseField
    private int collectNum;
    @DatabaseField
    private int downloadNum;
    @DatabaseField
    private int likeNum;
    @DatabaseField
    private int playNum;
    /**
     * A long, unlike the int counters, so values beyond the int range fit.
     */
    @DatabaseField
    private long playTime;
    @DatabaseField
    private int shareNum;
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

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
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

    public void setAwardNum(int awardNum) {
        this.awardNum = awardNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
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

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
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
