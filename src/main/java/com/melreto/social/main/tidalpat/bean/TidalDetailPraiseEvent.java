package com.melreto.social.main.tidalpat.bean;

/**
 * Posted when a tidal pat video is praised in its play screen.
 */
public class TidalDetailPraiseEvent {

    private int id;

    public TidalDetailPraiseEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
