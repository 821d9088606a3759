/*
 * A brand entry for the parsers and adapters; avatar, cover, nickname and signature stay as
 * filled, while starId and followNew can also be set. followNew is false until filled or set.
 */
package com.melreto.social.bean;

public class BrandInfo implements AutoType {
    private String avatar;
    private String cover;
    private String nickname;
    private String signature;
    private String starId;
    private boolean followNew;

    public String getAvatar() {
        return avatar;
    }

    public String getCover() {
        return cover;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSignature() {
        return signature;
    }

    public String getStarId() {
        return starId;
    }

    public void setStarId(String starId) {
        this.starId = starId;
    }

    public boolean isFollowNew() {
        return followNew;
    }

    public void setFollowNew(boolean followNew) {
        this.followNew = followNew;
    }
}
