/*
 * Read-only holder of three strings: activity time, cover and name, each returned exactly as
 * stored, with no setters or logic.
 */
package com.melreto.social.bean;

public class BusynessShowInfo implements AutoType {
    private String activityTime;
    private String cover;
    private String name;

    public String getActivityTime() {
        return activityTime;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }
}
