package com.melreto.social.main.home.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A banner: its image (fileKey) and where it leads (protocol).
 */
public class BannerBean implements AutoType, Serializable {

    private int id;
    private String fileKey;
    private String protocol;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
