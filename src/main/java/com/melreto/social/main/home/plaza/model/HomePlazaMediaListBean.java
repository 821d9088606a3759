package com.melreto.social.main.home.plaza.model;

import com.melreto.social.main.home.concern.model.HomeMediaBean;
import java.io.Serializable;

/**
 * A work of a theme with the time it was published (seconds).
 */
public class HomePlazaMediaListBean implements Serializable {

    private HomeMediaBean media;
    private long time;

    public HomeMediaBean getMedia() {
        return media;
    }

    public void setMedia(HomeMediaBean media) {
        this.media = media;
    }

    public long getTime() {
        return time;
    }
}
