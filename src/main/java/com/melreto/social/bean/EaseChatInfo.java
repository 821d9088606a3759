/*
 * Serializable carrier for opening a chat. It holds the circle id, the group id and cover, and the
 * other party's avatar, nickname and uid. Being Serializable, it can travel whole through Java
 * serialization. coteType and groupCover have setters but no getters, and coteType is read only by
 * isSportCircle.
 */
package com.melreto.social.bean;

import java.io.Serializable;

public class EaseChatInfo implements AutoType, Serializable {
    private String coterId;
    private String groupId;
    private String toAva;
    private String toNick;
    private String toUid;
    private String coteType;
    private String groupCover;

    public String getCoterId() {
        return coterId;
    }

    public void setCoterId(String coterId) {
        this.coterId = coterId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getToAva() {
        return toAva;
    }

    public void setToAva(String toAva) {
        this.toAva = toAva;
    }

    public String getToNick() {
        return toNick;
    }

    public void setToNick(String toNick) {
        this.toNick = toNick;
    }

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public void setCoteType(String coteType) {
        this.coteType = coteType;
    }

    public void setGroupCover(String groupCover) {
        this.groupCover = groupCover;
    }

    /**
     * Circles of type 4 are sport circles, whose group chat offers red packets.
     */
    public boolean isSportCircle() {
        // The constant is compared first, so a null coteType gives false instead of throwing; "4"
        // gives true, while "04" or " 4" give false.
        return "4".equals(coteType);
    }
}
