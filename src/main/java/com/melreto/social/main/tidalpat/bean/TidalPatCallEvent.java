package com.melreto.social.main.tidalpat.bean;

/**
 * Posted when a friend is picked to be mentioned (@) in the tidal pat being uploaded.
 */
public class TidalPatCallEvent {

    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
