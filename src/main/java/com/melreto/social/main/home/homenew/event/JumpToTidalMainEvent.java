/*
 * Event with no fields; posting its type is the whole signal.
 */
package com.melreto.social.main.home.homenew.event;

/**
 *
 * 跳转到潮流页面
 *
 */
public class JumpToTidalMainEvent {
    public JumpToTidalMainEvent() {
    }
}
