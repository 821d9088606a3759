package com.melreto.social.main.music.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * An artist sheet shown in the music home banner: its id, name and picture.
 */
public class MusicStarSongMenuInfo implements AutoType, Serializable {

    private int id;
    private String songMenu;
    private String background;

    public int getId() {
        return id;
    }

    public String getSongMenu() {
        return songMenu;
    }

    public String getBackground() {
        return background;
    }
}
