package com.melreto.social.main.user.event;

/**
 * Confirm pressed in the live settings; carries the tab shown then (0 next live, 1 cycle live).
 */
public class DateEvent {

    private static final int STATE_NEXT_LIVE = 0;

    private final int mState;

    public DateEvent(int state) {
        mState = state;
    }

    public boolean isNexLive() {
        return mState == STATE_NEXT_LIVE;
    }
}
