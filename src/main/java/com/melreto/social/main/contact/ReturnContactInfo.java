/*
 * Holds the server's answer in three groups: unfollowed users, followed users and unregistered
 * numbers. toSingalList flattens them into one list for the contact screen and tags each entry
 * with the status the adapter reads: 1, 2 or 0.
 */
package com.melreto.social.main.contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : 返回的联系人实体
 */

public class ReturnContactInfo implements Serializable {

    private List<ContactInfo> unFollowUsers;
    private List<ContactInfo> followUsers;
    private List<ContactInfo> unRegisters;

    public List<ContactInfo> getUnFollowUsers() {
        return unFollowUsers;
    }

    public void setUnFollowUsers(List<ContactInfo> unFollowUsers) {
        this.unFollowUsers = unFollowUsers;
    }

    public List<ContactInfo> getFollowUsers() {
        return followUsers;
    }

    public void setFollowUsers(List<ContactInfo> followUsers) {
        this.followUsers = followUsers;
    }

    public List<ContactInfo> getUnRegisters() {
        return unRegisters;
    }

    public void setUnRegisters(List<ContactInfo> unRegisters) {
        this.unRegisters = unRegisters;
    }

    /**
     * The result holds status 1 entries, then status 2, then status 0, each group in its received
     * order. Entries are changed in place, so the grouped lists also see the new status. All three
     * lists must be non-null, or the loops throw NullPointerException.
     */
    public List<ContactInfo> toSingalList() {
        List<ContactInfo> returnList = new ArrayList<>();
        for (ContactInfo info : unFollowUsers) {
            info.setStatus(1);
            returnList.add(info);
        }
        for (ContactInfo info : followUsers) {
            info.setStatus(2);
            returnList.add(info);
        }
        for (ContactInfo info : unRegisters) {
            info.setStatus(0);
            returnList.add(info);
        }
        return returnList;
    }
}
