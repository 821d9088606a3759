package com.melreto.social.main.recordingstudio.demostudio.model.bean;

import java.io.Serializable;

/**
 * A demo recording in progress: one vocal track over an accompaniment. Held in memory by
 * TidalPatRecordManager from the demo studio to the upload screen.
 */
public class RecordingDemoBean implements Serializable {

    private int musicId;
    private String musicCover;
    private String actName;
    private long createTime;
    // Address of the accompaniment as picked (URL or file)
    private String BGMPath;
    // The accompaniment decoded to a local wav
    private String BGMLoadPath;
    private String audioTrackPath;
    // Length of the accompaniment, ms
    private long duration;
    // Length to publish, ms
    private long recordDuration;
    private String audioName;
    private String lyricStr;
    // The mixed result
    private String combinePath;

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public String getMusicCover() {
        return musicCover;
    }

    public void setMusicCover(String musicCover) {
        this.musicCover = musicCover;
    }

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setBGMPath(String BGMPath) {
        this.BGMPath = BGMPath;
    }

    public String getBGMLoadPath() {
        return BGMLoadPath;
    }

    public void setBGMLoadPath(String BGMLoadPath) {
        this.BGMLoadPath = BGMLoadPath;
    }

    public String getAudioTrackPath() {
        return audioTrackPath;
    }

    public void setAudioTrackPath(String audioTrackPath) {
        this.audioTrackPath = audioTrackPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getRecordDuration() {
        return recordDuration;
    }

    public void setRecordDuration(long recordDuration) {
        this.recordDuration = recordDuration;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getLyricStr() {
        return lyricStr;
    }

    public void setLyricStr(String lyricStr) {
        this.lyricStr = lyricStr;
    }

    public String getCombinePath() {
        return combinePath;
    }

    public void setCombinePath(String combinePath) {
        this.combinePath = combinePath;
    }
}
