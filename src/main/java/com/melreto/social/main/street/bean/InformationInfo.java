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

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getOutSide() {
        return outSide;
    }

    public void setOutSide(String outSide) {
        this.outSide = outSide;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean isFav) {
        this.isFav = isFav;
    }
}
