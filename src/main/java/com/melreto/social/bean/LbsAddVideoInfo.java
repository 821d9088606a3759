/*
 * Holds one recorded video waiting to be posted: its cover, recording path, description, local
 * copy address and Qiniu address. It is Serializable so it can be passed between screens as a
 * whole object; each field has a plain getter and setter.
 */
package com.melreto.social.bean;

import java.io.Serializable;

/**
 * Project melreto-android-pro
 * Class LbsAddVideoInfo
 */
public class LbsAddVideoInfo implements Serializable {
    // 视频封面
    private String videoCover;
    // 视频录制的时候地址
    private String videoPath;
    // 视频的描述
    private String videoDes = "";


    // 数据库本地的
    private String localUrl;
    // 七牛的URL
    private String qiniuUrl;


    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Returns "" for a new object rather than null, because of the field's default value, unless
     * setVideoDes(null) has been called.
     */
    public String getVideoDes() {
        return videoDes;
    }

    public void setVideoDes(String videoDes) {
        this.videoDes = videoDes;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    /**
     * Stays null until the caller sets it; nothing in this class sets it.
     */
    public String getQiniuUrl() {
        return qiniuUrl;
    }

    public void setQiniuUrl(String qiniuUrl) {
        this.qiniuUrl = qiniuUrl;
    }
}
