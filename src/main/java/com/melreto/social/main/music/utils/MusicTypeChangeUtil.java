/*
 * Converts between the song models: the player's SongInfo, the server's MusicSongInfo and the
 * stored MusicSongDownloadInfo. A download record gets a local file path built from the song name
 * and the URL's extension. Download state 0 is the state in which a record's local file is used:
 * fromMusicSongInfoToSongInfo then plays that file, and only such records become playable SongInfo
 * entries. A newly built record starts at state 1.
 */
package com.melreto.social.main.music.utils;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.Constant;
import com.melreto.social.main.music.manager.MusicDownloadTasksManager;
import com.melreto.social.main.music.model.MusicSongDownloadInfo;
import com.melreto.social.main.music.model.MusicSongInfo;
import com.melreto.social.main.music.model.MusicSongMenuInfo;
import com.melreto.social.main.music.model.SongInfo;

import java.io.File;
import java.util.ArrayList;

public class MusicTypeChangeUtil {


    public final static int MUSIC_CACHE_MENU_ID = -1;

    /**
     * @description SongInfo转化为MusicSongInfo
     */
    public static MusicSongInfo songInfoToDownloadInfo(SongInfo songInfo) {
        MusicSongInfo musicSongInfo = new MusicSongInfo();
        musicSongInfo.setName(songInfo.getTitle());
        musicSongInfo.setAuthor(songInfo.getArtist());
        musicSongInfo.setId(songInfo.getSongId());
        musicSongInfo.setMusicUrl(songInfo.getUrl());
        musicSongInfo.setLyricUrl(songInfo.getLyricUrl());
        musicSongInfo.setLyric(songInfo.getLyric());
        musicSongInfo.setIsLike(songInfo.getCollectionFlag());
        musicSongInfo.setBackground(songInfo.getCoverUrl());
        musicSongInfo.setSongMenu(songInfo.getAlbum());
        musicSongInfo.setParent(songInfo.getSongMenuId());
        return musicSongInfo;
    }

    /**
     * @description MusicSongInfo转化为MusicSongDownloadInfo
     */
    public static MusicSongDownloadInfo fromMusicSongInfoToMusicDownloadInfo(MusicSongInfo musicSongInfo, String coverUrl) {
        MusicSongDownloadInfo musicSongDownloadInfo = new MusicSongDownloadInfo();
        musicSongDownloadInfo.setName(musicSongInfo.getName());
        musicSongDownloadInfo.setAuthor(musicSongInfo.getAuthor());
        musicSongDownloadInfo.setId(musicSongInfo.getId());
        musicSongDownloadInfo.setMusicUrl(musicSongInfo.getMusicUrl());
        musicSongDownloadInfo.setLyricUrl(musicSongInfo.getLyricUrl());
        musicSongDownloadInfo.setLyric(musicSongInfo.getLyric());
        musicSongDownloadInfo.setIsLike(musicSongInfo.getIsLike());
        musicSongDownloadInfo.setParentId(musicSongInfo.getParent());
        // The cover comes from the song's background, not from the coverUrl argument.
        musicSongDownloadInfo.setCoverUrl(musicSongInfo.getBackground());
        musicSongDownloadInfo.setSongMenuName(musicSongInfo.getSongMenu());
        // The extension defaults to "mp3" and becomes the text after the URL's last dot, so
        // ".../track.m4a" gives "m4a". A null URL throws inside the try block, and "mp3" is kept.
        String laterStr = "mp3";
        try {
            String [] strs = musicSongInfo.getMusicUrl().split("\\.");
            laterStr = strs[strs.length -1];

        } catch (Exception e) {

        }
        // The path is the download folder, a separator, the cleaned name, a dot and the cleaned
        // extension. For example, the name "AC/DC" with a URL ending in ".mp3" becomes "AC_DC.mp3"
        // inside the folder.
        musicSongDownloadInfo.setLocalPath(Constant.MUSIC_DOWNLOAD_PATH + File.separator + toFileNamePart(musicSongInfo.getName()) + "." + toFileNamePart(laterStr));
        // New records start at state 1, not the state 0 that the later conversions treat as
        // playable from disk.
        musicSongDownloadInfo.setDownloadState(1);
        return musicSongDownloadInfo;
    }

    /**
     * @description 将文件名中的路径分隔符替换，使文件保存在下载目录内
     */
    private static String toFileNamePart(String part) {
        if (part == null) {
            return null;
        }
        return part.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
    }

    /**
     * Builds one SongInfo per song in the menu's getSongLike list; album name, cover, album id,
     * menu id and type come from the menu, not from the song.
     */
    public static ArrayList<SongInfo> fromMusicSongInfoToSongInfoList(MusicSongMenuInfo musicSongMenuInfo) {
        ArrayList<SongInfo> songInfos = new ArrayList<>();
        for (MusicSongInfo musicSongInfo : musicSongMenuInfo.getSongLike()) {
            SongInfo songInfo = new SongInfo();
            songInfo.setSongId(musicSongInfo.getId());
            songInfo.setTitle(musicSongInfo.getName());
            songInfo.setArtist(musicSongInfo.getAuthor());
            songInfo.setAlbum(musicSongMenuInfo.getSongMenu());
            songInfo.setCoverUrl(musicSongMenuInfo.getBackground());
            // Album and track ids are stored as strings built by concatenating with an empty
            // string.
            songInfo.setAlbumId("" + musicSongMenuInfo.getId());
            songInfo.setTrackId("" + musicSongInfo.getId());
            songInfo.setSongId(musicSongInfo.getId());
            songInfo.setSongMenuId(musicSongMenuInfo.getId());
            songInfo.setCollectionFlag(musicSongInfo.getIsLike());
            songInfo.setAlbumType(musicSongMenuInfo.getType());
            songInfo.setLyricUrl(musicSongInfo.getLyricUrl());
            songInfo.setLyric(musicSongInfo.getLyric());
            songInfo.setUrl(musicSongInfo.getMusicUrl());
            songInfos.add(songInfo);
        }
        return songInfos;
    }

    /**
     * @description MusicSongInfo转化为SongInfo
     */
    public static SongInfo fromMusicSongInfoToSongInfo(MusicSongInfo musicSongInfo) {
        SongInfo songInfo = new SongInfo();
        songInfo.setSongId(musicSongInfo.getId());
        songInfo.setTitle(musicSongInfo.getName());
        songInfo.setArtist(musicSongInfo.getAuthor());
        songInfo.setAlbumId("" + musicSongInfo.getParent());
        songInfo.setTrackId("" + musicSongInfo.getId());
        songInfo.setSongId(musicSongInfo.getId());
        songInfo.setSongMenuId(musicSongInfo.getParent());
        songInfo.setCollectionFlag(musicSongInfo.getIsLike());
        songInfo.setAlbum(musicSongInfo.getSongMenu());
        songInfo.setCoverUrl(musicSongInfo.getBackground());
        songInfo.setLyricUrl(musicSongInfo.getLyricUrl());
        songInfo.setLyric(musicSongInfo.getLyric());
        songInfo.setAlbumType(musicSongInfo.getType());
        //判断是否  下载过该音乐
        MusicSongDownloadInfo downloadInfo =  MusicDownloadTasksManager.getInstance().getMusicSongDownloadInfo(musicSongInfo.getId());
        if(downloadInfo != null && downloadInfo.getDownloadState() == 0){
            songInfo.setUrl(downloadInfo.getLocalPath());

        }else{
            songInfo.setUrl(musicSongInfo.getMusicUrl());
        }
        return songInfo;
    }

    public static ArrayList<SongInfo> fromMusicSongDownloadInfoToSongInfoList(ArrayList<MusicSongDownloadInfo> musicSongDownloadInfos) {
        ArrayList<SongInfo> songInfos = new ArrayList<>();
        for (MusicSongDownloadInfo musicSongInfo : musicSongDownloadInfos) {
            // Records in any state other than 0 are left out of the returned list.
            if(musicSongInfo.getDownloadState() == 0) {
                SongInfo songInfo = new SongInfo();
                songInfo.setSongId(musicSongInfo.getId());
                songInfo.setTitle(musicSongInfo.getName());
                songInfo.setArtist(musicSongInfo.getAuthor());
                songInfo.setAlbum(BaseApplication.m_appContext.getString(R.string.music_cache_un_line));
                songInfo.setCoverUrl(musicSongInfo.getCoverUrl());
                songInfo.setAlbum(musicSongInfo.getSongMenuName());
                songInfo.setAlbumId("" + musicSongInfo.getParentId());
                songInfo.setTrackId("" + musicSongInfo.getId());
                songInfo.setSongId(musicSongInfo.getId());
                songInfo.setSongMenuId(musicSongInfo.getParentId());
                songInfo.setCollectionFlag(musicSongInfo.getIsLike());
                songInfo.setLyricUrl(musicSongInfo.getLyricUrl());
                songInfo.setLyric(musicSongInfo.getLyric());
                // Keeps the remote URL in url and puts the downloaded file in the local URL field,
                // unlike fromMusicSongInfoToSongInfo, which puts the local path into url.
                songInfo.setUrl(musicSongInfo.getMusicUrl());

                songInfo.setLocalUrl(musicSongInfo.getLocalPath());
                songInfos.add(songInfo);
            }
        }
        return songInfos;
    }

}
