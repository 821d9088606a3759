/*
 * One tool the user holds, with its name, pid and end time, all as read-only strings.
 */
package com.melreto.social.bean;

public class UserToolInfo implements AutoType {
    private String endTime;
    private String name;
    private String pid;

    public String getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }
}
