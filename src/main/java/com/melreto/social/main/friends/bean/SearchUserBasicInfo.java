/*
 * Mutable data holder for one friend search hit with id, nickname and avatar; it has setters, so a
 * result can also be built or edited in code.
 */
package com.melreto.social.main.friends.bean;

import com.melreto.social.bean.AutoType;

/**
 * A user found by a friend search.
 */
public class SearchUserBasicInfo implements AutoType {
    private int id;
    private String nickname;
    private String avatar;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
