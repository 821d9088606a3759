package com.melreto.social.main.tidalpat.bean;

import java.io.Serializable;

/**
 * A popular music to record a tidal pat with. isPlaying, isSelected, isDownloading and localPath
 * are the list's own state, not sent by the server.
 */
public class PopularityMusicBean implements Serializable {

    private int id;
    private String name;
    private String author;
    private String cover;
    private String url;
    private String formatDuration;
    private int useTimesVirtual;
    private String localPath;
    private boolean isPlaying;
    private boolean isSelected;
    private boolean isDownloading;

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

    public String getFormatDuration() {
        return formatDuration;
    }

    public void setFormatDuration(String formatDuration) {
        this.formatDuration = formatDuration;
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
