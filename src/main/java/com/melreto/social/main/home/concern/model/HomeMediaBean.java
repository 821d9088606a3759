package com.melreto.social.main.home.concern.model;

import java.io.Serializable;

/**
 * A work in the concern lists. mediaType -1 marks a day's header row, added by the adapters.
 */
public class HomeMediaBean implements Serializable {

    private HomeMediaInfoBean mediaInfo;
    private int mediaType;

    public HomeMediaInfoBean getMediaInfo() {
        return mediaInfo;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
