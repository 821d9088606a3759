package com.melreto.social.main.home.news.events;

/**
 * Asks the home fragment to show one of its pages; type is the page index.
 */
public class HomeSelectPageEvent {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
