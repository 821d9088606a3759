/*
 * Stores a record of a played music item as a row of the LocalMusicPlayInfo table through ORMLite.
 * The row keeps the media's identity, display and source data, its like and comment counts, flags
 * for like, favourite, auth and deletion, a status and a play time. It also implements AutoType
 * and Serializable, so the same object can be stored, serialized or passed where an AutoType is
 * expected. Every field has a plain getter and setter, with no checks or derived values.
 */
package com.melreto.social.bean;

import com.melreto.social.databases.BaseModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "LocalMusicPlayInfo")
public class LocalMusicPlayInfo extends BaseModel implements AutoType, Serializable {

    @DatabaseField(columnName = "mediaId")
    private int mediaId;
    @DatabaseField(columnName = "uid")
    private int uid;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "nickname")
    private String nickname;
    /**
     * Stored as a boolean column, like isLike and isFav.
     */
    @DatabaseField(columnName = "auth")
    private boolean auth;
    @DatabaseField(columnName = "cover")
    private String cover;
    /**
     * Duration is kept as a float, not as formatted text, despite the field name.
     */
    @DatabaseField(columnName = "formatDuration")
    private float formatDuration;
    @DatabaseField(columnName = "remoteUrl")
    private String remoteUrl;
    @DatabaseField(columnName = "likeNum")
    private int likeNum;
    @DatabaseField(columnName = "commentNum")
    private int commentNum;
    @DatabaseField(columnName = "rapLrc")
    private String rapLrc;
    /**
     * isDel is an int rather than a boolean, so it can hold values other than 0 and 1; this class
     * does not interpret them.
     */
    @DatabaseField(columnName = "isDel")
    private int isDel;
    @DatabaseField(columnName = "isLike")
    private boolean isLike;
    @DatabaseField(columnName = "isFav")
    private boolean isFav;
    @DatabaseField(columnName = "author")
    private String author;
    /**
     * Status is a plain int whose allowed values this class neither defines nor checks.
     */
    @DatabaseField(columnName = "status")
    private int status;

    /**
     * A long, set only through setPlayTime; it stays 0 until then.
     */
    @DatabaseField(columnName = "playTime")
    private long playTime;

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public float getFormatDuration() {
        return formatDuration;
    }

    public void setFormatDuration(float formatDuration) {
        this.formatDuration = formatDuration;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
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

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getRapLrc() {
        return rapLrc;
    }

    public void setRapLrc(String rapLrc) {
        this.rapLrc = rapLrc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    /**
     * The getters for isLike and isFav are named isIsLike and isIsFav; anything that finds getters
     * by name must use those names.
     */
    public boolean isIsLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public boolean isIsFav() {
        return isFav;
    }

    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public long getPlayTime() {
        return playTime;
    }
}
