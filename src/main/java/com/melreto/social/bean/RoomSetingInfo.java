/*
 * Holds a room's settings: cover, description, name and type, all read-only strings, with type
 * kept as text.
 */
package com.melreto.social.bean;

public class RoomSetingInfo implements AutoType {
    private String cover;
    private String description;
    private String roomName;
    private String type;

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getType() {
        return type;
    }
}
