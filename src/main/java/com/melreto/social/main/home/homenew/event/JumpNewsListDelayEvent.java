/*
 * Event with no fields; posting its type is the whole signal.
 */
package com.melreto.social.main.home.homenew.event;

public class JumpNewsListDelayEvent {
    public JumpNewsListDelayEvent() {
    }
}
