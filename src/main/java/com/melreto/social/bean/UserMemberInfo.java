/*
 * Carries a member's avatar, nickname and starMemberId, and is also Serializable. Two instances
 * are equal exactly when their starMemberId values match, with avatar and nickname ignored.
 * hashCode returns that id, so a hash set keeps one entry per member id.
 */
package com.melreto.social.bean;

import java.io.Serializable;

/**
 * Description:星会员个人中心
 */

public class UserMemberInfo implements AutoType, Serializable {
    private String avatar;
    private String nickname;
    private int starMemberId;

    public int getStarMemberId() {
        return starMemberId;
    }

    public void setStarMemberId(int starMemberId) {
        this.starMemberId = starMemberId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserMemberInfo that = (UserMemberInfo) o;

        // Two entries with id 7 but different nicknames compare equal here.
        return starMemberId == that.starMemberId;

    }

    @Override
    public int hashCode() {
        return starMemberId;
    }
}
