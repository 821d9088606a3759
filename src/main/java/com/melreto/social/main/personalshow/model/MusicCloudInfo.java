package com.melreto.social.main.personalshow.model;

/**
 * A song offered for the personal show (app2/share/get_music_list). downloadStatus: 0 not
 * downloaded, 1 downloading, 2 downloaded; localPath is where the app keeps the file.
 */
public class MusicCloudInfo {

    private int id;
    private String name;
    private String url;
    private int downloadStatus;
    private String localPath;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
