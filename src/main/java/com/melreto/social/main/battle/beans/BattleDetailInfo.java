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

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCover() {
        return cover;
    }

    public int getType() {
        return type;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public int getMusicId() {
        return musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getMusicCover() {
        return musicCover;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public BattleMediaInfo getHostMediaInfo() {
        return hostMediaInfo;
    }

    public BattleMediaInfo getAttendMediaInfo() {
        return attendMediaInfo;
    }

    public List<BattleMediaInfo> getMediaList() {
        return mediaList;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
