/*
 * A banner entry of five strings, among them an image URL and a jump URL; all have getters only
 * and stay null unless filled.
 */
package com.melreto.social.bean;

public class BannerInfo implements AutoType {
    private String fileKey;
    private String imageUrl;
    private String jumpUrl;
    private String protocol;
    private String title;

    public String getFileKey() {
        return fileKey;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getTitle() {
        return title;
    }
}
