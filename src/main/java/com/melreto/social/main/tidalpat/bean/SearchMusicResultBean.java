/*
 * Serializable music entry that goes from screen to screen in Intents. Unlike PopularityMusicBean,
 * most fields have setters, and the record screen uses them to rebuild an entry from a draft's
 * music id, name, cover and local url. It then sends that entry on to the upload screen.
 */
package com.melreto.social.main.tidalpat.bean;

import java.io.Serializable;

/**
 * A music (accompaniment) to record over. url is the remote file, or the local file once
 * downloaded. isPlaying, isSelected, isDownloading and localPath are the lists' own state.
 */
public class SearchMusicResultBean implements Serializable {

    private int musicId;
    private String name;
    private String author;
    private String cover;
    /**
     * The record screen passes this value straight to MediaPlayer.setDataSource and copies it into
     * a new draft's music local url, so it must hold a playable path or address.
     */
    private String url;
    private String detailUrl;
    private String actName;
    /**
     * Only formatDurationInSecond states its unit, and it has no setter, so an entry built by hand
     * through the setters keeps it at 0 while formatDuration can still be set.
     */
    private int formatDuration;
    private int formatDurationInSecond;
    private int useTimesVirtual;
    /**
     * Kept apart from url; the record screen reads url, not localPath, when it plays or stores the
     * music.
     */
    private String localPath;
    private boolean isFav;
    /**
     * The list flags start false on a fresh object, so an entry the record screen rebuilds from a
     * draft begins not playing, not selected and not downloading.
     */
    private boolean isPlaying;
    private boolean isSelected;
    private boolean isDownloading;

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public int getFormatDuration() {
        return formatDuration;
    }

    public void setFormatDuration(int formatDuration) {
        this.formatDuration = formatDuration;
    }

    public int getFormatDurationInSecond() {
        return formatDurationInSecond;
    }

    public int getUseTimesVirtual() {
        return useTimesVirtual;
    }

    public void setUseTimesVirtual(int useTimesVirtual) {
        this.useTimesVirtual = useTimesVirtual;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setIsDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }
}
