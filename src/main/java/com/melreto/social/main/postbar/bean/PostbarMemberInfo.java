/*
 * Member row for a forum's member list. Every field is read-only except isManager, whose setter
 * lets a role change be applied to the row in place; discussionGroupId ties the row to its forum.
 */
package com.melreto.social.main.postbar.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A forum member (app2/pbar_member/get_group_list). isManager: 0 member, 1 manager, 2 owner.
 */
public class PostbarMemberInfo implements AutoType, Serializable {

    private int uid;
    private String nickname;
    private String avatar;
    private String signature;
    /**
     * An int code rather than a boolean, because the role has three values.
     */
    private int isManager;
    private int discussionGroupId;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSignature() {
        return signature;
    }

    public int getIsManager() {
        return isManager;
    }

    public void setIsManager(int isManager) {
        this.isManager = isManager;
    }

    public int getDiscussionGroupId() {
        return discussionGroupId;
    }
}
