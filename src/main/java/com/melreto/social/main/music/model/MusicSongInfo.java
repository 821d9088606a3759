/*
 * Holds one song's fields as plain get/set pairs. equals and hashCode read only the id, so a copy
 * of the same song with another like state or lyric still matches in contains, in remove or in a
 * hash set.
 */
package com.melreto.social.main.music.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A song as the server lists it (a sheet's songLike, search results, song detail). parent is the
 * id of its sheet, songMenu the sheet's name and type the sheet's kind (1 artist, 2 regular).
 * Two entries with the same id are the same song.
 */
public class MusicSongInfo implements AutoType, Serializable {

    private int id;
    private String name;
    private String author;
    private String musicUrl;
    private String lyricUrl;
    private String lyric;
    private String background;
    private int parent;
    private String songMenu;
    /**
     * Read only; no setter writes it here.
     */
    private int type;
    // Non-zero when the user has collected the song
    private int isLike;
    /**
     * No setter; read only through getCommentCount.
     */
    private int commentCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getLyricUrl() {
        return lyricUrl;
    }

    public void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public String getSongMenu() {
        return songMenu;
    }

    public void setSongMenu(String songMenu) {
        this.songMenu = songMenu;
    }

    public int getType() {
        return type;
    }

    /**
     * The raw flag as stored, for code that needs the number rather than the yes or no of hasLike.
     */
    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    /**
     * Any non-zero value reads as collected.
     */
    public boolean hasLike() {
        return isLike != 0;
    }

    public void updateLike(boolean hasLike) {
        // Stores 1 or 0 and, unlike MusicCommentInfo.updateFav, changes no count.
        isLike = hasLike ? 1 : 0;
    }

    public int getCommentCount() {
        return commentCount;
    }

    @Override
    public int hashCode() {
        // The id itself, so equal songs hash alike.
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass rather than instanceof, so a subclass object never equals a plain one.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return id == ((MusicSongInfo) obj).id;
    }
}
