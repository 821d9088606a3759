package com.melreto.social.main.battle.beans;

import java.util.List;

/**
 * A battle's detail: its host and challenger works, its ranking and its accompaniment.
 * type 1 is a tidal (short video) battle, 2 a music battle; timeOut 1 means ended.
 * localPath is not sent by the server: it is set once the accompaniment is downloaded.
 */
public class BattleDetailInfo {

    private int id;
    private String name;
    private String description;
    private String cover;
    private int type;
    private int timeOut;
    private int musicId;
    private String musicName;
    private String musicCover;
    private String musicUrl;
    private BattleMediaInfo hostMediaInfo;
    private BattleMediaInfo attendMediaInfo;
    private List<BattleMediaInfo> mediaList;
    private String localPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicCover() {
        return musicCover;
    }

    public void setMusicCover(String musicCover) {
        this.musicCover = musicCover;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public BattleMediaInfo getHostMediaInfo() {
        return hostMediaInfo;
    }

    public void setHostMediaInfo(BattleMediaInfo hostMediaInfo) {
        this.hostMediaInfo = hostMediaInfo;
    }

    public BattleMediaInfo getAttendMediaInfo() {
        return attendMediaInfo;
    }

    public void setAttendMediaInfo(BattleMediaInfo attendMediaInfo) {
        this.attendMediaInfo = attendMediaInfo;
    }

    public List<BattleMediaInfo> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<BattleMediaInfo> mediaList) {
        this.mediaList = mediaList;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
