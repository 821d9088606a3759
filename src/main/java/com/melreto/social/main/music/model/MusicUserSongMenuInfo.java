/*
 * Serializable album record parsed from JSON, holding author, id, album name, background image,
 * intro text and add time. The intro arrives under the JSON key "abstract".
 */
package com.melreto.social.main.music.model;

import com.google.gson.annotations.SerializedName;
import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * Title: MusicUserSongMenuInfo(用户个人信息)
 */
public class MusicUserSongMenuInfo implements AutoType,Serializable {

    /**
     * abstract : 一个中国摇滚音乐人、歌手。
     * songMenu : 中国摇滚教父
     * id : 1
     */

    private String author;
    private int id;
    private String songMenu;                //专辑名
    private String background;              //背景图
    /**
     * "abstract" is a Java keyword and cannot be a field name. Gson's SerializedName therefore
     * maps that JSON key to abstractX, both when parsing and when writing.
     */
    @SerializedName("abstract")
    private String abstractX;               //专辑的简介
    /**
     * Stays 0 when the JSON omits it, because the field keeps its default value.
     */
    private long addTime;                   //添加时间

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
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

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getAbstractX() {
        return abstractX;
    }

    public void setAbstractX(String abstractX) {
        this.abstractX = abstractX;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
