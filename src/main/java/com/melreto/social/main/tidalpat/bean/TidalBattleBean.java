/*
 * Serializable, read-only battle summary: every field has a getter and none has a setter, so a
 * loaded battle cannot be changed through this class. The two sides are described by parallel
 * nickname, avatar and auth fields.
 */
package com.melreto.social.main.tidalpat.bean;

import java.io.Serializable;

/**
 * A tidal pat battle: its host and its challenger.
 */
public class TidalBattleBean implements Serializable {

    private int id;
    private String name;
    private String cover;
    /**
     * Taken as delivered; nothing here derives it from the host and member fields.
     */
    private int attendNum;
    private String hostNickname;
    private String hostAvatar;
    private boolean hostAuth;
    private String memberNickname;
    private String memberAvatar;
    private boolean memberAuth;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getAttendNum() {
        return attendNum;
    }

    public String getHostNickname() {
        return hostNickname;
    }

    public String getHostAvatar() {
        return hostAvatar;
    }

    public boolean isHostAuth() {
        return hostAuth;
    }

    public String getMemberNickname() {
        return memberNickname;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public boolean isMemberAuth() {
        return memberAuth;
    }
}
