/*
 * A red-packet entry of avatar, gold, id and nickname; gold is a string, id an int, and none of
 * them can be set after filling.
 */
package com.melreto.social.bean;

public class BusinessRedPacketBean implements AutoType {
    private String avatar;
    private String gold;
    private int id;
    private String nickname;

    public String getAvatar() {
        return avatar;
    }

    public String getGold() {
        return gold;
    }

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }
}
