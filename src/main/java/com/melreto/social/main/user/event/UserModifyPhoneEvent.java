package com.melreto.social.main.user.event;

/**
 * The bound phone number was changed.
 */
public class UserModifyPhoneEvent {

    public static UserModifyPhoneEvent build() {
        return new UserModifyPhoneEvent();
    }
}
