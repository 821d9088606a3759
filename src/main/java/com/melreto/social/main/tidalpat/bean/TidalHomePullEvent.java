package com.melreto.social.main.tidalpat.bean;

/**
 * How far the tidal pat home list is pulled down, in pixels; the home head fades with it.
 */
public class TidalHomePullEvent {

    private int moveY;

    public TidalHomePullEvent(int moveY) {
        this.moveY = moveY;
    }

    public int getMoveY() {
        return moveY;
    }
}
