/*
 * Mutable entry with a jump URL, local path, tag, int type and URL, each with a plain getter and
 * setter and no logic. Because every field is open state, a caller can build one directly or
 * change one it received, such as filling in localPath later.
 */
package com.melreto.social.bean;

public class IndexPageBean implements AutoType {
    private String jumpUrl;
    private String localPath;
    private String tag;
    private int type;
    private String url;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
