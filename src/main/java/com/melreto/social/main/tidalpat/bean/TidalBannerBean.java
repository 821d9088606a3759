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

    public String getFileKey() {
        return fileKey;
    }

    public String getProtocol() {
        return protocol;
    }

    public int getSort() {
        return sort;
    }
}
