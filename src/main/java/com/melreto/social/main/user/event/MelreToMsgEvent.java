/*
 * Message event marker, created through a static factory and carrying no fields.
 */
package com.melreto.social.main.user.event;

/**
 * 消息事件
 */
public class MelreToMsgEvent {

    public static MelreToMsgEvent create() {
        return new MelreToMsgEvent();
    }
}
