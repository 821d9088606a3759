package com.melreto.social.main.home.model;

import java.io.Serializable;

/**
 * Points the signed-in user earns for each behaviour on a video.
 */
public class BehaviorBean implements Serializable {

    private int like;
    private int collect;
    private int share;
    private int download;

    public int getLike() {
        return like;
    }

    public int getCollect() {
        return collect;
    }

    public int getShare() {
        return share;
    }

    public int getDownload() {
        return download;
    }
}
