package com.melreto.social.bean;

import android.text.TextUtils;

/**
 * Parameters of the star member calls; the add call sends the member fields and the picture URLs.
 */
public class UserMemberParam extends BaseParam {
    private String avatar;
    private String birthday;
    private String country;
    private String identity;
    private String image;
    private String introduction;
    private String nickname;
    // Each call sends the one key it sets (list by star, one member, delete); the others stay null.
    private String startId;
    private Integer memberId;
    private Integer starMemberId;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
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

    /**
     * Adds one uploaded picture; image holds the picture URLs joined by commas.
     */
    public void appendImg(String url) {
        if (TextUtils.isEmpty(image)) {
            image = url;
        } else {
            image = image + "," + url;
        }
    }

    public static UserMemberParam create(String url) {
        UserMemberParam param = new UserMemberParam();
        param.setUrl(url);
        return param;
    }

    public UserMemberParam memberId(int memberId) {
        this.memberId = memberId;
        return this;
    }

    public UserMemberParam starMemberId(int starMemberId) {
        this.starMemberId = starMemberId;
        return this;
    }

    public UserMemberParam startId(String startId) {
        this.startId = startId;
        return this;
    }

    /**
     * Whether every text field of the member is filled in (the pictures are checked by the caller).
     */
    public boolean verify() {
        return !TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(birthday)
                && !TextUtils.isEmpty(identity) && !TextUtils.isEmpty(country) && !TextUtils.isEmpty(introduction);
    }
}
