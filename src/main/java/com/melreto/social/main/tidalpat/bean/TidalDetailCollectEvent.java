package com.melreto.social.main.tidalpat.bean;

/**
 * Posted when a tidal pat video is collected or no longer collected in its play screen.
 */
public class TidalDetailCollectEvent {

    private int id;
    private boolean isCollect;

    public TidalDetailCollectEvent(int id, boolean isCollect) {
        this.id = id;
        this.isCollect = isCollect;
    }

    public int getId() {
        return id;
    }

    public boolean isCollect() {
        return isCollect;
    }
}
