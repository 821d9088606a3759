package com.melreto.social.main.rapspecialist.bean;

/**
 * Follow user event
 */
public class FollowUserEvent {
    /**
     * uid stays 0 and isFollow stays false until their setters are called.
     */
    private int uid;
    private boolean isFollow;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public int getUid() {
        return uid;
    }

    public boolean isFollow() {
        return isFollow;
    }
}
