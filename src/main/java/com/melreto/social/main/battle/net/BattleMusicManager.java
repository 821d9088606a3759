/*
 * Acts as the process-wide entry point to battle music playback, on top of
 * BattleMusicMusicPlayController. It keeps the current song and the last play state. From these it
 * decides whether a play call needs a new source, and it forwards pause, stop, seek and time
 * queries. The controller pushes state back in two ways: setMusicState fans out to
 * StateChangeListeners through a runnable posted on PersonalSheetHelper, and notifyState sends
 * periodic progress to MusicStateListeners at once. Both listener lists are static and shared, so
 * each listener must remove itself.
 */
package com.melreto.social.main.battle.net;

import com.melreto.social.main.music.manager.MusicPlayConstant;
import com.melreto.social.main.user.manager.PersonalSheetHelper;

import java.util.ArrayList;
import java.util.List;

public class BattleMusicManager {

    private static BattleMusicManager instance;
    private BattleMusicManager(){}

    /**
     * Lazily creates the single shared instance; every call after the first returns that same
     * object.
     */
    public static BattleMusicManager newInstance(){
        if(null==instance){
            synchronized (BattleMusicManager.class){
                if(null == instance){
                    instance = new BattleMusicManager();
                }
            }
        }
        return instance;
    }

    /**
     * Written only by setMusicState and null until its first call; the controller reads it back to
     * decide which operations are allowed.
     */
    private MusicPlayConstant.PlayState playState;

    /**
     * Last song given to play(); isEmpty, the replay overload and the songId in notifyState all
     * read it.
     */
    private MusicEntity mMusicInfo;
    /**
     * play music
     */
    public void play(final MusicEntity songInfo){
        // A null song is ignored and the current song stays as it was.
        if(null == songInfo){
            return;
        }
        // For example, with no song yet this is true; playing song 5 again gives false, so a
        // paused player resumes instead of reloading; switching to song 7 gives true.
        boolean forceNew = mMusicInfo == null || songInfo.getSongId() != mMusicInfo.getSongId();
        mMusicInfo = songInfo;
        BattleMusicMusicPlayController.newInstance().play(forceNew, songInfo.getUrl());
    }

    /**
     * Replays the stored song; it is the same id, so forceNew is false. The controller uses this
     * after an error and when audio focus comes back.
     */
    public void play(){
        if(null == mMusicInfo){
            return;
        }
        play(mMusicInfo);
    }
    /**
     *  pause
     */
    public void pause(){
        BattleMusicMusicPlayController.newInstance().pause();
    }

    /**
     * The controller releases its player, but mMusicInfo is kept, so isEmpty stays false and
     * play() can reload the song.
     */
    public void stop(){
        BattleMusicMusicPlayController.newInstance().stop();
    }

    public int getAllTime(){
        return BattleMusicMusicPlayController.newInstance().getAllTime();
    }

    public int getCurrentTime(){
        return BattleMusicMusicPlayController.newInstance().getCurrentTime();
    }

    public float getProgress(){
        return BattleMusicMusicPlayController.newInstance().getCurrentTime();
    }

    /**
     * The controller ignores the value unless the state is PAUSE or PLAYING, and also when it is
     * negative; otherwise it is truncated to int milliseconds.
     */
    public void seekTo(float progress){
        BattleMusicMusicPlayController.newInstance().seekTo(progress);
    }

    /**
     * 监听者列表
     */
    private static List<MusicStateListener> stateListeners = new ArrayList<>();
    /**
     * Both lists are unsynchronized ArrayLists. Adding a listener twice gives two callbacks, and
     * remove drops only the first occurrence.
     */
    private static List<StateChangeListener> stateChangeListeners = new ArrayList<>();
    public void addStateListener(MusicStateListener listener){
        stateListeners.add(listener);
    }

    public void removeStateListener(MusicStateListener listener){
        stateListeners.remove(listener);
    }

    public void addStateChangeListener(StateChangeListener listener){
        stateChangeListeners.add(listener);
    }

    public void removeStateChangeListener(StateChangeListener listener){
        stateChangeListeners.remove(listener);
    }

    /**
     * Runs on the caller's thread, which is the controller's handler callback. songId is -1 when
     * no song has been played.
     */
    public void notifyState(MusicPlayConstant.PlayState state, long currentTime, long allTime){
        if(stateListeners.size()>0){
            for (MusicStateListener listener : stateListeners){
                listener.stateChange(state, currentTime, allTime, null!=mMusicInfo?mMusicInfo.getSongId():-1);
            }
        }
    }

    /**
     * The field is updated at once, so getPlayState sees the new value before the listeners do.
     * The listener calls are deferred to the posted runnable and each receives the captured value,
     * even if the state has changed again by then.
     */
    public void setMusicState(final MusicPlayConstant.PlayState playState){
        this.playState = playState;
        PersonalSheetHelper.newInstance().post(new Runnable() {
            @Override
            public void run() {
                if(stateChangeListeners.size()>0){
                    for (StateChangeListener listener : stateChangeListeners){
                        listener.state(playState);
                    }
                }
            }
        });
    }

    public MusicPlayConstant.PlayState getPlayState() {
        return playState;
    }

    /**
     * True only until the first non-null song is passed to play(); stop() does not clear it.
     */
    public boolean isEmpty(){
        return null == mMusicInfo;
    }

    public interface MusicStateListener{
        void stateChange(MusicPlayConstant.PlayState state, long progress, long duration, int songId);
    }

    public interface StateChangeListener{
        void state(MusicPlayConstant.PlayState state);
    }

    /**
     * songId is compared with != to choose forceNew; url is handed to MediaPlayer.setDataSource.
     */
    public static class MusicEntity{
        private int songId;
        private String url;

        public int getSongId() {
            return songId;
        }

        public void setSongId(int songId) {
            this.songId = songId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public static MusicEntity create(int songId, String url) {
            MusicEntity entity = new MusicEntity();
            entity.setSongId(songId);
            entity.setUrl(url);
            return entity;
        }
    }
}
