package com.melreto.social.datareport;

/**
 * One reported event: its event id tells the server which kind of event the fields describe
 * (e.g. 1000002 a click, 1000003 a media event). Sent as JSON through the getters.
 */
public class BaseEvent {

    private int eventId;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }
}
