package com.melreto.social.main.tidalpat.bean;

import java.io.Serializable;

/**
 * A banner: its image (fileKey), where it leads (protocol) and its order (sort, highest first).
 */
public class TidalBannerBean implements Serializable {

    private int bannerId;
    private String fileKey;
    private String protocol;
    private int sort;

    public int getBannerId() {
        return bannerId;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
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

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
