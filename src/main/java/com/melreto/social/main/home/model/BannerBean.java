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

    public String getFileKey() {
        return fileKey;
    }

    public String getProtocol() {
        return protocol;
    }
}
