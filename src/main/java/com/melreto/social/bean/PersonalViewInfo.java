/*
 * Holds an upcoming live room: its id, room name, status and a predicted time kept as a long.
 */
package com.melreto.social.bean;

public class PersonalViewInfo implements AutoType {
    private String id;
    private long predictTime;
    private String roomName;
    private int status;

    public String getId() {
        return id;
    }

    public long getPredictTime() {
        return predictTime;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getStatus() {
        return status;
    }
}
