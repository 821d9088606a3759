package com.melreto.social.main.user.event;

/**
 * The live time picked in the live settings, as display text.
 */
public class LiveTimeEvent {

    private final String mTime;

    public LiveTimeEvent(String time) {
        mTime = time;
    }

    public String getTime() {
        return mTime;
    }
}
