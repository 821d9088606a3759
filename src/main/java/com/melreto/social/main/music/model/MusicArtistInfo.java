/*
 * Plain holder for an artist's id, name (songMenu) and background. Unlike AllArtistInfo, it
 * implements no interfaces and defines no sort key or equality.
 */
package com.melreto.social.main.music.model;

/**
 * Title: MusicArtistInfo(歌手)
 */
public class MusicArtistInfo {

    private int id;
    private String songMenu;
    private String background;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSongMenu() {
        return songMenu;
    }

    public void setSongMenu(String songMenu) {
        this.songMenu = songMenu;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBackground() {
        return background;
    }
}
