/*
 * Holds one action's data for the parsers and list adapters to carry, since it is an AutoType.
 * Every field has only a getter, so values come in only by reflection and otherwise keep Java
 * defaults: null, 0 or 0L.
 */
package com.melreto.social.bean;

import java.util.List;

public class ActionInfo implements AutoType {
    private String activityId;
    private long activityTime;
    private String attendNums;
    private List<String> cover;
    private int level;
    private String name;
    private String position;
    private String uid;

    public String getActivityId() {
        return activityId;
    }

    public long getActivityTime() {
        return activityTime;
    }

    public String getAttendNums() {
        return attendNums;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this object;
     * it is null when no cover was filled.
     */
    public List<String> getCover() {
        return cover;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getUid() {
        return uid;
    }
}
