package com.melreto.social.main.friends.event;

/**
 * A chat message arrived or was read; unread hints are counted again.
 */
public class EaseMsgEvent {

    public static EaseMsgEvent build() {
        return new EaseMsgEvent();
    }
}
