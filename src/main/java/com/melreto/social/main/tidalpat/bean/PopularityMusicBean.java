/*
 * Serializable entry for one popular music. The server values have getters only, while the setters
 * cover just the list's playing, selected and downloading flags and the saved local path.
 */
package com.melreto.social.main.tidalpat.bean;

import java.io.Serializable;

/**
 * A popular music to record a tidal pat with; formatDuration is its length in seconds.
 * isPlaying, isSelected, isDownloading and localPath are the list's own state, not sent by the
 * server.
 */
public class PopularityMusicBean implements Serializable {

    private int id;
    private String name;
    private String author;
    private String cover;
    private String url;
    /**
     * Whole seconds, so a track of 1 min 5 s is held as 65.
     */
    private int formatDuration;
    private int useTimesVirtual;
    private String localPath;
    private boolean isPlaying;
    private boolean isSelected;
    private boolean isDownloading;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public int getFormatDuration() {
        return formatDuration;
    }

    public int getUseTimesVirtual() {
        return useTimesVirtual;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * The three list flags are independent: nothing here clears isPlaying when isSelected or
     * isDownloading changes, so the list code has to keep them consistent itself.
     */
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
