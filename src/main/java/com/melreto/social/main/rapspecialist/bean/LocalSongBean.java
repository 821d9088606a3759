package com.melreto.social.main.rapspecialist.bean;

import java.io.Serializable;

/**
 * An audio file on the device (from the media store or picked as a file): its display name, artist,
 * path, length in ms and size in bytes. Passed between screens in Intents; after upload the path
 * holds the file's remote address.
 */
public class LocalSongBean implements Serializable {

    private String song;
    private String singer;
    private String path;
    private int duration;
    private long size;

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
