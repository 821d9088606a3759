package com.melreto.social.main.user.event;

/**
 * Follow state of a user changed. A basic event comes from the personal page header, a circle
 * event from the circle pages; both carry the user id and the new follow state.
 */
public class PersonalFollowEvent {

    private static final int TYPE_BASIC = 0;
    private static final int TYPE_CIRCLE = 1;

    private final int mType;
    private final boolean mStatus;
    private String mUserId;

    private PersonalFollowEvent(int type, boolean status) {
        mType = type;
        mStatus = status;
    }

    public static PersonalFollowEvent createBasicEvent(boolean status) {
        return new PersonalFollowEvent(TYPE_BASIC, status);
    }

    public static PersonalFollowEvent createCircleEvent(boolean status) {
        return new PersonalFollowEvent(TYPE_CIRCLE, status);
    }

    /**
     * Sets the user whose follow state changed; returns this for chaining.
     */
    public PersonalFollowEvent userId(String userId) {
        mUserId = userId;
        return this;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * True when the user is now followed.
     */
    public boolean isStatus() {
        return mStatus;
    }

    public boolean isBasic() {
        return mType == TYPE_BASIC;
    }

    public boolean isCircle() {
        return mType == TYPE_CIRCLE;
    }
}
