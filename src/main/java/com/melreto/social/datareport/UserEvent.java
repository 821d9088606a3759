package com.melreto.social.datareport;

import java.util.Map;

/**
 * A user action for the event center: its key, and the id of its target or a map of details.
 * Sent as JSON through the getters, with the time it happened (seconds).
 */
public class UserEvent {

    private final String key;

    private String targetId;

    private Map<String, Object> info;

    private final long time = System.currentTimeMillis() / 1000;

    public UserEvent(String key, String targetId) {
        this.key = key;
        this.targetId = targetId;
    }

    public UserEvent(String key, Map<String, Object> info) {
        this.key = key;
        this.info = info;
    }

    public String getKey() {
        return key;
    }

    public String getTargetId() {
        return targetId;
    }

    public Map<String, Object> getInfo() {
        return info;
    }

    public long getTime() {
        return time;
    }
}
