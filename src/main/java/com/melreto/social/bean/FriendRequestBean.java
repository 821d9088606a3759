/*
 * One friend request: the sender's avatar, nickname, uid and message, plus an int id, status and
 * type. Only status has a setter, so status can be changed locally while every other field stays
 * as stored.
 */
package com.melreto.social.bean;

public class FriendRequestBean implements AutoType {
    private String avatar;
    private int id;
    private String nickname;
    private String requestMsg;
    private int status;
    private int type;
    private String uid;

    public String getAvatar() {
        return avatar;
    }

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }
}
