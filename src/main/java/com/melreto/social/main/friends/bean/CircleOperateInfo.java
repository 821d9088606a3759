package com.melreto.social.main.friends.bean;

import com.melreto.social.bean.AutoType;

/**
 * What a circle operation message says: the user it concerns and, for a ban, its length in seconds.
 */
public class CircleOperateInfo implements AutoType {
    private int uid;
    private String nickname;
    private long time;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public long getTime() {
        return time;
    }
}
