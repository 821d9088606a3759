package com.melreto.social.main.music.model;

import com.google.gson.annotations.SerializedName;
import com.melreto.social.bean.AutoType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A song sheet (an artist's sheet, type 1, or a regular sheet, type 2) with its songs (songLike),
 * whether the user collected it (isLike) and the gold it was rewarded (integral).
 */
public class MusicSongMenuInfo implements AutoType, Serializable {

    private int id;
    private int type;
    private String songMenu;
    private String background;
    private String author;
    /**
     * abstract is a Java keyword, so the JSON key "abstract" is mapped onto abstractX.
     */
    @SerializedName("abstract")
    private String abstractX;
    private String desc;
    // Seconds
    private long addTime;
    private int isLike;
    private long integral;
    private ArrayList<MusicSongInfo> songLike;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getSongMenu() {
        return songMenu;
    }

    public String getBackground() {
        return background;
    }

    public String getAuthor() {
        return author;
    }

    public String getAbstractX() {
        return abstractX;
    }

    public String getDesc() {
        return desc;
    }

    public long getAddTime() {
        return addTime;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public boolean hasLike() {
        return isLike != 0;
    }

    public void updateLike(boolean hasLike) {
        isLike = hasLike ? 1 : 0;
    }

    public long getIntegral() {
        return integral;
    }

    public void setIntegral(long integral) {
        this.integral = integral;
    }

    /**
     * The sheet's songs; an empty list (kept) when the server sent none.
     */
    public ArrayList<MusicSongInfo> getSongLike() {
        if (songLike == null) {
            songLike = new ArrayList<>();
        }
        return songLike;
    }
}
