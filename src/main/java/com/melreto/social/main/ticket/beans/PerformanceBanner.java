package com.melreto.social.main.ticket.beans;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A banner above the performance list: its picture (fileKey) and the link it opens (protocol).
 */
public class PerformanceBanner implements AutoType, Serializable {

    private int bannerId;
    private String fileKey;
    private String protocol;

    public int getBannerId() {
        return bannerId;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getProtocol() {
        return protocol;
    }
}
