/*
 * Holds one circle, with its id, name, cover, group id, kind (coteType) and member count. Being
 * Serializable, it can be handed on whole. The cover can only be read here, and memberCount can
 * only be written.
 */
package com.melreto.social.bean;

import java.io.Serializable;

public class MyCircle implements AutoType, Serializable {
    private int coteType;
    private String cover;
    /**
     * The group id and the circle id are two separate strings, and each has its own setter.
     */
    private String groupId;
    private String id;
    private String name;
    private int memberCount;

    public int getCoteType() {
        return coteType;
    }

    public void setCoteType(int coteType) {
        this.coteType = coteType;
    }

    public String getCover() {
        return cover;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * memberCount is 0 until this is called.
     */
    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }
}
