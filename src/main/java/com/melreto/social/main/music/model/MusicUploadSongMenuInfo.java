/*
 * Holder for one album entry in the hot-album response, with id, name (songMenu) and an int
 * status. It implements AutoType but not Serializable, unlike most of the models here.
 */
package com.melreto.social.main.music.model;

import com.melreto.social.bean.AutoType;

/**
 * Title: MusicUploadSongMenuInfo(热门专辑返回的内容)
 */
public class MusicUploadSongMenuInfo implements AutoType {

    /**
     * id : 3
     * songMenu : 啊这个有啥说的
     * status : 1
     */

    private int id;
    private String songMenu;
    private int status;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
