package com.melreto.social.main.friends.event;

/**
 * A chat row changed what it shows; the chat list redraws.
 */
public class EaseChatRefreshEvent {

    public static EaseChatRefreshEvent build() {
        return new EaseChatRefreshEvent();
    }
}
