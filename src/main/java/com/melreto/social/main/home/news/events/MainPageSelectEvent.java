package com.melreto.social.main.home.news.events;

/**
 * Asks the main screen to switch to one of its tabs; type is the tab index.
 */
public class MainPageSelectEvent {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
