package com.melreto.social.main.user.event;

/**
 * The time picked for a business action: epoch seconds and its display text.
 */
public class BusinessTimeEvent {

    private final long mTime;
    private final String mDate;

    public BusinessTimeEvent(long time, String date) {
        mTime = time;
        mDate = date;
    }

    public long getTime() {
        return mTime;
    }

    public String getDate() {
        return mDate;
    }
}
