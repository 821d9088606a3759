/*
 * ORMLite-mapped row of the MusicSongDownloadInfo table, describing one downloaded song. It holds
 * the song's name and author, its remote music and lyric URLs, the lyric, the cover, the local
 * file path, the like and download states, the owning album and the download time. Each persisted
 * field is a @DatabaseField whose column name equals the field name. The class is also
 * Serializable and an AutoType.
 */
package com.melreto.social.main.music.model;

import com.melreto.social.bean.AutoType;
import com.melreto.social.databases.BaseModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 音乐下载信息表
 */
@DatabaseTable(tableName = "MusicSongDownloadInfo")
public class MusicSongDownloadInfo extends BaseModel implements AutoType,Serializable{
    @DatabaseField(columnName = "name")
    private String name;                        //歌曲的名字
    @DatabaseField(columnName = "author")
    private String author;                      //歌的作者
    /**
     * Holds the music info's id in its own "id" column. This annotation does not set id=true, so
     * ORMLite maps it as an ordinary column, not as an id field.
     */
    @DatabaseField(columnName = "id")
    private int id;                             //音乐信息的id

    /**
     * Stored as an int rather than a boolean. This class defines no values for it, so whatever a
     * caller passes to setIsLike is saved as is.
     */
    @DatabaseField(columnName = "isLike")
    private int isLike;                         //本地喜欢状态
    @DatabaseField(columnName = "localPath")
    private String localPath;                   //本地播放地址
    @DatabaseField(columnName = "musicUrl")
    private String musicUrl;                    //歌的地址
    @DatabaseField(columnName = "lyricUrl")
    private String lyricUrl;                    //歌词的地址
    @DatabaseField(columnName = "lyric")
    private String lyric;
    /**
     * Int download state with no values defined in this class. Any int a caller sets is persisted
     * unchanged.
     */
    @DatabaseField(columnName = "downloadState")
    private int downloadState;                  //下载状态
    @DatabaseField(columnName = "coverUrl")
    private String coverUrl;                   //背景图片
    /**
     * parentId and songMenuName together record the owning album. Like the other int columns,
     * parentId is 0 until it is set.
     */
    @DatabaseField(columnName = "parentId")
    private int parentId;                       //专辑的id
    @DatabaseField(columnName = "songMenuName")
    private String songMenuName;                //专辑的名字
    /**
     * A long column that nothing in this class fills in. It stays 0 unless a caller calls
     * setDownloadTime.
     */
    @DatabaseField(columnName = "downloadTime")
    private long downloadTime;                  //下载时间
    public void setName(String name) {
        this.name = name;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public int getId() {
        return id;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getLyricUrl() {
        return lyricUrl;
    }

    public String getLyric() {
        return lyric;
    }

    public int getIsLike() {
        return isLike;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setSongMenuName(String songMenuName) {
        this.songMenuName = songMenuName;
    }

    public String getSongMenuName() {
        return songMenuName;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public long getDownloadTime() {
        return downloadTime;
    }
}
