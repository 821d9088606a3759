/*
 * Read-only details of one activity: time, cover list, description, level, name, position, status
 * and owner uid. The nested LbsVideoInfo is a separate read-only holder of a video's cover,
 * description and URL.
 */
package com.melreto.social.bean;

import java.util.List;

public class LbsActionDetailBean implements AutoType {
    private String activityTime;
    /**
     * A list rather than a single string, so one activity can carry several pictures and callers
     * choose one by index.
     */
    private List<String> cover;
    private String describe;
    private int level;
    private String name;
    private String position;
    private int status;
    private int uid;

    public String getActivityTime() {
        return activityTime;
    }

    public List<String> getCover() {
        return cover;
    }

    public String getDescribe() {
        return describe;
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

    public int getStatus() {
        return status;
    }

    public int getUid() {
        return uid;
    }

    public static class LbsVideoInfo implements AutoType {
        private String videoCover;
        private String videoDesc;
        private String viderUrl;

        public String getVideoCover() {
            return videoCover;
        }

        public String getVideoDesc() {
            return videoDesc;
        }

        public String getViderUrl() {
            return viderUrl;
        }
    }
}
