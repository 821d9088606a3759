package com.melreto.social.main.music.model;

import java.io.Serializable;

/**
 * A song in the player's queue: what the player, the lock screen and the play screen show, where
 * it plays from (url, or localUrl once downloaded) and the sheet (album) it belongs to. The queue
 * is saved with Java serialization, hence Serializable.
 */
public class SongInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int songId;
    private String trackId;
    private String title;
    private String artist;
    // The sheet (album) the song was picked from
    private String album;
    private String albumId;
    private int songMenuId;
    // Sheet kind: 1 artist sheet, 2 regular sheet
    private int albumType;
    private String coverUrl;
    private String url;
    private String localUrl;
    private String lyricUrl;
    private String lyric;
    // Non-zero when the user has collected the song
    private int collectionFlag;
    private int commentCount;

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public int getSongMenuId() {
        return songMenuId;
    }

    public void setSongMenuId(int songMenuId) {
        this.songMenuId = songMenuId;
    }

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    /**
     * True for a song of an artist sheet (album type 1).
     */
    public boolean isArtistAlbum() {
        return albumType == 1;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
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

    public int getCollectionFlag() {
        return collectionFlag;
    }

    public void setCollectionFlag(int collectionFlag) {
        this.collectionFlag = collectionFlag;
    }

    public boolean hasFav() {
        return collectionFlag != 0;
    }

    public void updateCollection(boolean hasCollect) {
        collectionFlag = hasCollect ? 1 : 0;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
