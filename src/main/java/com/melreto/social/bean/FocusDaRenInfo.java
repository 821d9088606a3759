/*
 * Entry with avatar, id, nickname and signature, all read-only, plus an isFocus int that has a
 * setter, so the focus state can be changed locally.
 */
package com.melreto.social.bean;

public class FocusDaRenInfo implements AutoType {
    private String avatar;
    private int id;
    private int isFocus;
    private String nickname;
    private String signature;

    public String getAvatar() {
        return avatar;
    }

    public int getId() {
        return id;
    }

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSignature() {
        return signature;
    }
}
