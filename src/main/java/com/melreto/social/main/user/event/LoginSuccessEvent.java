/*
 * Marker event with no fields, made through a static factory.
 */
package com.melreto.social.main.user.event;

public class LoginSuccessEvent {
    public static LoginSuccessEvent create() {
        return new LoginSuccessEvent();
    }
}
