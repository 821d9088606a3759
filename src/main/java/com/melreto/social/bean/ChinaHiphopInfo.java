/*
 * Read-only entry holding address, current time, id and picture URL strings plus an attend flag;
 * every field has a getter and none has a setter.
 */
package com.melreto.social.bean;

public class ChinaHiphopInfo implements AutoType {
    private String address;
    private String currentTime;
    private String id;
    private String picUrl;
    private boolean attend;

    public String getAddress() {
        return address;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getId() {
        return id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public boolean isAttend() {
        return attend;
    }
}
