package com.melreto.social.main.home.concern.model;

import java.io.Serializable;

/**
 * A work and its owner, with the time it was published (seconds).
 */
public class HomeMediaListBean implements Serializable {

    private HomeMediaBean media;
    private HomeOwnerInfoBean ownerInfo;
    private long time;

    public HomeMediaBean getMedia() {
        return media;
    }

    public void setMedia(HomeMediaBean media) {
        this.media = media;
    }

    public HomeOwnerInfoBean getOwnerInfo() {
        return ownerInfo;
    }

    public long getTime() {
        return time;
    }
}
