/*
 * Holds a member's details as loaded: avatar, nickname, birthday, identity, country, introduction
 * and a list of image strings, each with a getter and a setter. The class is Serializable, but
 * whether the image list serializes depends on the List implementation placed in it.
 */
package com.melreto.social.bean;

import java.io.Serializable;
import java.util.List;

public class UserMemberDetailInfo implements AutoType, Serializable {
    private String avatar;
    private String birthday;
    private String country;
    private String identity;
    /**
     * Kept as a list here, while UserMemberParam keeps its pictures as one comma-joined string.
     * Moving between the two needs an explicit split or join.
     */
    private List<String> image;
    private String introduction;
    private String nickname;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
