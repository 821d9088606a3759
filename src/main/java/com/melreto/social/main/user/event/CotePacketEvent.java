package com.melreto.social.main.user.event;

/**
 * A circle red packet was sent; the chat shows a packet message for it.
 */
public class CotePacketEvent {
}
