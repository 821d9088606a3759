package com.melreto.social.main.friends.event;

/**
 * A user was shielded, or the shield was lifted.
 */
public class EaseShieldEvent {

    private final boolean mShield;

    private EaseShieldEvent(boolean shield) {
        mShield = shield;
    }

    public static EaseShieldEvent buildShield() {
        return new EaseShieldEvent(true);
    }

    public static EaseShieldEvent buildCancelShield() {
        return new EaseShieldEvent(false);
    }
}
