/*
 * Stores one downloaded music item as a row of the DownloadMusicInfo table through ORMLite. The
 * row keeps the media's identity and display data (ids, names, cover, duration, lyric text, remote
 * URL) together with the state of its download: status, local file path, bytes so far against the
 * total, and a time value. It is also Serializable and an AutoType, so the same object can be
 * stored, serialized or passed where an AutoType is expected. The class sets no rules of its own:
 * every field is read and written directly through its getter and setter.
 */
package com.melreto.social.bean;

import com.melreto.social.databases.BaseModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "DownloadMusicInfo")
public class DownloadMusicInfo extends BaseModel implements AutoType, Serializable{

    /**
     * No field here is marked as an id, so any key for the row has to come from BaseModel.
     */
    @DatabaseField(columnName = "mediaId")
    private int mediaId;

    @DatabaseField(columnName = "uid")
    private int uid;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "nickname")
    private String nickname;

    @DatabaseField(columnName = "author")
    private String author;

    @DatabaseField(columnName = "cover")
    private String cover;

    /**
     * Duration is kept as a float, not as formatted text, despite the field name.
     */
    @DatabaseField(columnName = "formatDuration")
    private float formatDuration;

    @DatabaseField(columnName = "remoteUrl")
    private String remoteUrl;

    @DatabaseField(columnName = "rapLrc")
    private String rapLrc;

    /**
     * Status is a plain int; this class neither defines nor checks its allowed values.
     */
    @DatabaseField(columnName = "downloadStatus")
    private int downloadStatus;

    @DatabaseField(columnName = "localFilePath")
    private String localFilePath;

    /**
     * downloadSize and totalSize are ints, so each can hold at most Integer.MAX_VALUE; both stay 0
     * until they are set.
     */
    @DatabaseField(columnName = "downloadSize")
    private int downloadSize;

    @DatabaseField(columnName = "totalSize")
    private int totalSize;

    /**
     * Stored as a long; nothing in this class fills it, so it stays 0 until setDownloadTime is
     * called.
     */
    @DatabaseField(columnName = "downloadTime")
    private long downloadTime;

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFormatDuration(float formatDuration) {
        this.formatDuration = formatDuration;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setRapLrc(String rapLrc) {
        this.rapLrc = rapLrc;
    }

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

    public float getFormatDuration() {
        return formatDuration;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getRapLrc() {
        return rapLrc;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getDownloadSize() {
        return downloadSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public long getDownloadTime() {
        return downloadTime;
    }
}
