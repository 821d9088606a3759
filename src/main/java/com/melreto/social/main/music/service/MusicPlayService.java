/*
 * Android service that owns a MusicPlay player and drives it from two sides. Bound clients get a
 * MusicBinder, whose IMusicPlayControl calls pass straight to the player. A broadcast receiver
 * registered in onCreate maps playback actions onto the same player. After play, pause, next or
 * previous from either side, the service rebuilds the song notification and keeps itself in the
 * foreground with it. While playing, a screen-off event opens LockScreenActivity. onDestroy
 * unregisters the receiver, removes the foreground notification and clears the player reference.
 */
package com.melreto.social.main.music.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.melreto.social.base.BaseApplication;
import com.melreto.social.main.music.LockScreenActivity;
import com.melreto.social.main.music.UserMusicPlayActivity;
import com.melreto.social.main.music.manager.IMusicPlayControl;
import com.melreto.social.main.music.manager.MusicPlay;
import com.melreto.social.main.music.manager.MusicPlayConstant;
import com.melreto.social.main.music.manager.MusicPlayManager;
import com.melreto.social.main.music.manager.SongManager;
import com.melreto.social.main.music.model.SongInfo;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.NotificationsUtils;

import java.util.List;

/**
 * Title: MusicPlayService(音乐播放服务)
 */

public class MusicPlayService extends Service {

    /**
     * Created in onCreate and cleared in onDestroy. The system hands a bind after an unbind the
     * binder it kept from the first onBind, so the player lasts as long as the service.
     */
    private IMusicPlayControl musicPlay;//音乐播放

    /**
     * Created and registered in onCreate and unregistered in onDestroy. It calls musicPlay and
     * updateNotification directly, because it is an inner class of this service.
     */
    private MusicBroadCast musicBroadCast;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        DebugTool.info("musicPlay", "onBind...");
        // Each onBind call wraps this service in a new MusicBinder. The binder holds a strong
        // reference to the service and reaches its musicPlay field directly.
        return new MusicBinder(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        DebugTool.info("musicPlay", "onUnbind...");
        // The player stays: the service runs on while started, and its receiver and the binder
        // the system kept for later binds still drive it.
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        DebugTool.info("musicPlay", "onRebind...");
    }


    /**
     * Creates the player before registering the receiver, because onReceive dereferences musicPlay
     * for next, previous, pause and play.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        DebugTool.info("musicPlay", "onCreate...");
        musicPlay = new MusicPlay();
        musicBroadCast = new MusicBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MusicPlayConstant.PlayOperate.PAUSE_BROADCAST_NAME.getName());
        filter.addAction(MusicPlayConstant.PlayOperate.PRE_BROADCAST_NAME.getName());
        filter.addAction(MusicPlayConstant.PlayOperate.NEXT_BROADCAST_NAME.getName());
        filter.addAction(MusicPlayConstant.PlayOperate.STOP_BROADCAST_NAME.getName());
        filter.addAction(MusicPlayConstant.PlayOperate.PLAYING_BROADCAST_NAME.getName());
        filter.addAction(MusicPlayConstant.PlayOperate.PLAY_NEXT_BROADCAST_NAME.getName());
        filter.addAction(MusicPlayConstant.PlayOperate.AUDIO_STOP.getName());
        filter.addAction(MusicPlayConstant.PlayOperate.AUDIO_FOCUS.getName());
        // The system screen-off action is added so the receiver can open the lock screen while
        // music is playing.
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(musicBroadCast, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (musicBroadCast != null) {
            unregisterReceiver(musicBroadCast);
        }
        // Passing true removes the notification that updateNotification posted through
        // startForeground.
        stopForeground(true);
        // After this, the service no longer references the player, and a MusicBinder created later
        // would make a new one.
        musicPlay = null;
        DebugTool.info("musicPlay", "onDestroy...");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Defers to Service's default return value, so the restart behaviour after the process is
        // killed is the platform default for the app's target SDK.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Rebuilds the notification for the current song. With no current song, both texts fall back
     * to "melreto".
     */
    private void updateNotification(){
        SongInfo songInfo = SongManager.with(BaseApplication.m_appContext).getCurrentSong();
        // Notification id 1 is used here and again in startForeground, so each rebuild replaces
        // the same notification instead of adding a new one.
        Notification notification = NotificationsUtils.updateNotification(null,1,songInfo != null ? songInfo.getAlbum() : "melreto",
                songInfo != null ? songInfo.getTitle() : "melreto",UserMusicPlayActivity.class,false);
        // Calling startForeground again with the same id updates the shown notification and keeps
        // the service in the foreground.
        startForeground(1,notification);
    }


    /**
     * 音乐服务的onbind
     */
    public static class MusicBinder extends Binder implements IMusicPlayControl {

        private MusicPlayService musicPlayService;

        public MusicBinder(MusicPlayService musicPlayService) {
            this.musicPlayService = musicPlayService;
            // Makes a player if the service has none.
            if(musicPlayService.musicPlay == null){
                musicPlayService.musicPlay = new MusicPlay();
            }
        }

        @Override
        public void play() {
            musicPlayService.musicPlay.play();
            musicPlayService.updateNotification();
        }

        @Override
        public void play(int index) {
            musicPlayService.musicPlay.play(index);
            musicPlayService.updateNotification();
        }

        /**
         * Unlike play, pause, next and previous, stop and reset forward to the player without
         * rebuilding the notification.
         */
        @Override
        public void stop() {
            musicPlayService.musicPlay.stop();
        }

        @Override
        public void pause() {
            musicPlayService.musicPlay.pause();
            musicPlayService.updateNotification();
        }

        @Override
        public void next() {
            musicPlayService.musicPlay.next();
            musicPlayService.updateNotification();
        }

        @Override
        public void previous() {
            musicPlayService.musicPlay.previous();
            musicPlayService.updateNotification();
        }

        @Override
        public void reset() {
            musicPlayService.musicPlay.reset();
        }

        /**
         * This and the following getters, and seekTo, only read from or forward to the player and
         * leave the notification untouched.
         */
        @Override
        public int getAllTime() {
            return musicPlayService.musicPlay.getAllTime();
        }

        @Override
        public int getCurrentTime() {
            return musicPlayService.musicPlay.getCurrentTime();
        }

        @Override
        public float getProgress() {
            return musicPlayService.musicPlay.getProgress();
        }

        @Override
        public void seekTo(float progress) {
            musicPlayService.musicPlay.seekTo(progress);
        }

        @Override
        public void setMusicMode(MusicPlayConstant.MusicMode musicMode) {
            musicPlayService.musicPlay.setMusicMode(musicMode);
        }

        @Override
        public MusicPlayConstant.MusicMode getMusicMode() {
            return musicPlayService.musicPlay.getMusicMode();
        }

        @Override
        public void setPlayIndex(int index) {
            musicPlayService.musicPlay.setPlayIndex(index);
        }

        @Override
        public int getPlayIndex() {
            return musicPlayService.musicPlay.getPlayIndex();
        }

        /**
         * removeSong takes a single song id, while removeSongs takes a list of ids. Both are
         * forwarded as given.
         */
        @Override
        public void removeSong(int songId) {
            musicPlayService.musicPlay.removeSong(songId);
        }

        @Override
        public void removeSongs(List<Integer> songIds) {
            musicPlayService.musicPlay.removeSongs(songIds);
        }
    }

    /**
     * Inner, non-static receiver, so it can use the enclosing service's player, updateNotification
     * and startActivity.
     */
    public class MusicBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionString = intent.getAction();
            // Actions are compared as strings against the names registered in onCreate.
            if (MusicPlayConstant.PlayOperate.NEXT_BROADCAST_NAME.getName().equals(actionString)) {
                musicPlay.next();
            } else if (MusicPlayConstant.PlayOperate.PRE_BROADCAST_NAME.getName().equals(actionString)) {
                musicPlay.previous();
            } else if (MusicPlayConstant.PlayOperate.PAUSE_BROADCAST_NAME.getName().equals(actionString)) {
                musicPlay.pause();
            } else if (MusicPlayConstant.PlayOperate.PLAYING_BROADCAST_NAME.getName().equals(actionString)) {
                musicPlay.play();
            } else if (MusicPlayConstant.PlayOperate.STOP_BROADCAST_NAME.getName().equals(actionString)) {
                // Stop goes through MusicPlayManager instead of calling musicPlay.stop directly.
                MusicPlayManager.with(BaseApplication.m_appContext).stopPlay();
            } else if(Intent.ACTION_SCREEN_OFF.equals(actionString)){
                // Reads the playback state from MusicPlayManager, and only the PLAYING state
                // launches the lock screen.
                MusicPlayConstant.PlayState playState = MusicPlayManager.build().getCurrentState();
                if(playState == MusicPlayConstant.PlayState.PLAYING){
                    DebugTool.info("screenOff");
                    Intent lockscreen = new Intent(MusicPlayService.this, LockScreenActivity.class);
                    // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK,
                    // because there is no calling activity's task to join.
                    lockscreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(lockscreen);
                }

                // Screen-off returns early, so it never rebuilds the notification.
                return;
            }
            // Reached by next, previous, pause, play and stop. It is also reached by the
            // registered actions that have no branch here, such as PLAY_NEXT, AUDIO_STOP and
            // AUDIO_FOCUS, which only refresh the notification.
            updateNotification();
        }
    }
}
