package com.melreto.social.easemob.easeui.event;

/**
 * The current user's ban in a circle's group chat ran out.
 */
public class EaseGagEvent {
}
