/*
 * A user recommended to follow. Every field is read-only except isFollow, which setIsFollow can
 * flip in place. The follow state can therefore change locally while the other fields stay as
 * built.
 */
package com.melreto.social.main.home.homenew.bean;

import java.io.Serializable;

/**
 * A user recommended to follow.
 */
public class HomeRecommandUserInfo implements Serializable {

    private int id;
    private String nickName;
    private String avatar;
    private String signature;
    private boolean auth;
    private boolean isFollow;

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isAuth() {
        return auth;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }
}
