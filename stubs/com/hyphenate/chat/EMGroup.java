// Stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: a group the user has
// joined (a test hands it with EMClient.addJoinedGroup).
package com.hyphenate.chat;

public class EMGroup {

    private final String mGroupId;
    private final String mGroupName;

    EMGroup(String groupId, String groupName) {
        mGroupId = groupId;
        mGroupName = groupName;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public String getGroupName() {
        return mGroupName;
    }
}
