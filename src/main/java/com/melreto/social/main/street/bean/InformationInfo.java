package com.melreto.social.main.street.bean;

import java.io.Serializable;

/**
 * An information (news article) work. outSide is the address of an outside page to show
 * instead of the app's own article page.
 */
public class InformationInfo implements Serializable {

    private int mediaId;
    private int uid;
    private String name;
    private String describe;
    private String cover;
    private String outSide;
    private boolean isFav;

    public int getMediaId() {
        return mediaId;
    }

    public int getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getDescribe() {
        return describe;
    }

    public String getCover() {
        return cover;
    }

    public String getOutSide() {
        return outSide;
    }

    public boolean isFav() {
        return isFav;
    }
}
