package com.melreto.social.main.tidalpat.bean;

import java.io.Serializable;

/**
 * A tidal pat battle: its host and its challenger.
 */
public class TidalBattleBean implements Serializable {

    private int id;
    private String name;
    private String cover;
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

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getAttendNum() {
        return attendNum;
    }

    public void setAttendNum(int attendNum) {
        this.attendNum = attendNum;
    }

    public String getHostNickname() {
        return hostNickname;
    }

    public void setHostNickname(String hostNickname) {
        this.hostNickname = hostNickname;
    }

    public String getHostAvatar() {
        return hostAvatar;
    }

    public void setHostAvatar(String hostAvatar) {
        this.hostAvatar = hostAvatar;
    }

    public boolean isHostAuth() {
        return hostAuth;
    }

    public void setHostAuth(boolean hostAuth) {
        this.hostAuth = hostAuth;
    }

    public String getMemberNickname() {
        return memberNickname;
    }

    public void setMemberNickname(String memberNickname) {
        this.memberNickname = memberNickname;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }

    public boolean isMemberAuth() {
        return memberAuth;
    }

    public void setMemberAuth(boolean memberAuth) {
        this.memberAuth = memberAuth;
    }
}
