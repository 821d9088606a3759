/*
 * Event with no data; receivers react to its type alone.
 */
package com.melreto.social.main.home.homenew.event;

/**
 * 设置过滤按钮
 *
 */
public class SetFilterEvent {
    public SetFilterEvent() {
    }
}
