package com.melreto.social.main.user.event;

/**
 * The individual centre scrolled past its threshold; tells the main screen to show or hide its
 * tab layout.
 */
public class IndividualScrollEvent {

    private final boolean mShow;

    public IndividualScrollEvent(boolean show) {
        mShow = show;
    }

    public boolean isShow() {
        return mShow;
    }
}
