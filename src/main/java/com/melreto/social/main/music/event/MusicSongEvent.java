/*
 * Carries one change made on a song or song-menu detail screen: a song comment, a song collect
 * toggle or a song-menu collect toggle. Each static factory sets operateType and only the fields
 * that case uses, and leaves the rest at their defaults (0 or false). Readers should switch on
 * getOperateType before relying on songId, songMenuId or hasCollect.
 */
package com.melreto.social.main.music.event;

/**
 * 音乐详情公共事件
 */
public class MusicSongEvent {
    //歌单id
    private int songMenuId;
    //歌曲id
    private int songId;
    //操作类型
    private SongOperateType operateType;
    //歌曲是否收藏
    private boolean hasCollect;

    public int getSongMenuId() {
        return songMenuId;
    }

    public void setSongMenuId(int songMenuId) {
        this.songMenuId = songMenuId;
    }

    public boolean isHasCollect() {
        return hasCollect;
    }

    public void setHasCollect(boolean hasCollect) {
        this.hasCollect = hasCollect;
    }

    public SongOperateType getOperateType() {
        return operateType;
    }

    public void setOperateType(SongOperateType operateType) {
        this.operateType = operateType;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }


    public static MusicSongEvent createComment(int songId) {
        // A comment event carries only songId, so songMenuId stays 0 and hasCollect stays false.
        MusicSongEvent commentEvent = new MusicSongEvent();
        commentEvent.setSongId(songId);
        commentEvent.setOperateType(SongOperateType.SONG_COMMENT);
        return commentEvent;
    }

    public static MusicSongEvent createCollect(int songId, boolean hasCollect) {
        MusicSongEvent collectEvent = new MusicSongEvent();
        collectEvent.setSongId(songId);
        collectEvent.setOperateType(SongOperateType.SONG_COLLECT);
        collectEvent.setHasCollect(hasCollect);
        return collectEvent;
    }

    /**
     * 创建歌单收藏
     *
     * @param songMenuId
     * @param hasCollect
     * @return
     */
    public static MusicSongEvent createSongMenuCollect(int songMenuId, boolean hasCollect) {
        // songId is left at 0 here, and only songMenuId identifies the target.
        MusicSongEvent songMenuEvent = new MusicSongEvent();
        songMenuEvent.setOperateType(SongOperateType.SONG_MENU_COLLECT);
        songMenuEvent.setSongMenuId(songMenuId);
        songMenuEvent.setHasCollect(hasCollect);
        return songMenuEvent;
    }

    /**
     * SONG_COLLECT is read with songId and hasCollect, while SONG_MENU_COLLECT is read with
     * songMenuId and hasCollect.
     */
    public enum SongOperateType {
        /**
         * 歌曲评论
         */
        SONG_COMMENT,

        SONG_COLLECT,

        SONG_MENU_COLLECT
    }
}
