// Stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the joined groups, kept
// in memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    private final Map<String, EMGroup> mGroups = new LinkedHashMap<String, EMGroup>();

    EMGroupManager() {
    }

    /** The joined group with this id, or null when it is not known locally. */
    public synchronized EMGroup getGroup(String groupId) {
        return mGroups.get(groupId);
    }

    public synchronized List<EMGroup> getAllGroups() {
        return new ArrayList<EMGroup>(mGroups.values());
    }

    synchronized void addGroup(EMGroup group) {
        mGroups.put(group.getGroupId(), group);
    }

    synchronized void clear() {
        mGroups.clear();
    }
}
