/*
 * Authentication event marker with no fields, created through the static build() factory.
 */
package com.melreto.social.main.user.event;

/**
 * 用户认证事件
 */
public class UserAuthEvent {

    public static UserAuthEvent build() {
        return new UserAuthEvent();
    }

}
