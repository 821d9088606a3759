/*
 * Serializable artist entry for an artist list, holding id, name, pinyin and background. It gives
 * a sort key and a fixed type code through the AutoType and Sortable interfaces, and bases
 * equality and hashing on id alone.
 */
package com.melreto.social.main.music.model;

import android.text.TextUtils;

import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.Sortable;

import java.io.Serializable;

/**
 * Title: AllArtistInfo(所有歌手信息)
 */
public class AllArtistInfo implements AutoType,Sortable,Serializable {

    /**
     * songMenu : 云曲库
     * id : 1
     */

    private int id;
    private String songMenu;                    //歌手的名字
    private String songMenuPinYin;              //拼音
    private String background;                  //歌手的背景

    public String getSongMenuPinYin() {
        return songMenuPinYin;
    }

    public void setSongMenuPinYin(String songMenuPinYin) {
        this.songMenuPinYin = songMenuPinYin;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * Returns the whole trimmed name rather than a single letter, so "  Adele " gives "Adele". A
     * null or empty name gives "#". A name made only of spaces is not empty to TextUtils, so it
     * yields an empty string.
     */
    @Override
    public String getSortLetter() {
        return TextUtils.isEmpty(songMenu) ? "#" : songMenu.trim();
    }

    /**
     * 返回0 歌手
     * 返回1 专辑
     */
    @Override
    public int getType() {
        return 0;
    }

    /**
     * The hash is the id itself, which matches equals comparing ids only.
     */
    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Two entries with the same id are equal even when their names differ. The classes must match
     * exactly, so a subclass instance never equals a plain AllArtistInfo.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            result = true;
        } else if (obj == null || getClass() != obj.getClass()) {
            result = false;
        } else {
            result = id == ((AllArtistInfo) obj).getId();
        }
        return result;
    }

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
}
