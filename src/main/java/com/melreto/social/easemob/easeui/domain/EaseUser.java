package com.melreto.social.easemob.easeui.domain;

/**
 * How a chat user is shown: the chat user name, a nickname and an avatar.
 */
public class EaseUser {

    private final String username;
    private String nick;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
