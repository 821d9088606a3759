/*
 * A brand banner entry of fileKey and protocol, both strings with getters only.
 */
package com.melreto.social.bean;

public class BrandBannerInfo implements AutoType {
    private String fileKey;
    private String protocol;

    public String getFileKey() {
        return fileKey;
    }

    public String getProtocol() {
        return protocol;
    }
}
