/*
 * Holds one music search result as three lists: artists and song lists, both as MusicSongMenuInfo,
 * and songs as MusicSongInfo. Each setter keeps the list it is given and the matching getter
 * returns that list, or null if it was never set.
 */
package com.melreto.social.main.home.search.model;

import com.melreto.social.main.music.model.MusicSongInfo;
import com.melreto.social.main.music.model.MusicSongMenuInfo;

import java.util.ArrayList;

/**
 * Function:音乐搜索结果实体
 */
public class SearchMusicBean {
    private ArrayList<MusicSongMenuInfo> artist;//艺人
    private ArrayList<MusicSongMenuInfo> songList;//歌单
    private ArrayList<MusicSongInfo> song;//歌曲

    public void setArtist(ArrayList<MusicSongMenuInfo> artist) {
        this.artist = artist;
    }

    public void setSongList(ArrayList<MusicSongMenuInfo> songList) {
        this.songList = songList;
    }

    public void setSong(ArrayList<MusicSongInfo> song) {
        this.song = song;
    }

    public ArrayList<MusicSongMenuInfo> getArtist() {
        return artist;
    }

    public ArrayList<MusicSongMenuInfo> getSongList() {
        return songList;
    }

    public ArrayList<MusicSongInfo> getSong() {
        return song;
    }
}
