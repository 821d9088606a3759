/*
 * Carries what to share: an image URL, a target URL and the UMengUtils share platform. All three
 * are read only through getters.
 */
package com.melreto.social.bean;

import com.melreto.social.umengsdk.UMengUtils;

public class TidalToShareEvent {
    private String imgUrl;
    private UMengUtils.SHARE_PLATFORM platform;
    private String targetUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public UMengUtils.SHARE_PLATFORM getPlatform() {
        return platform;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
