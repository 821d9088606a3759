/*
 * Plays songs that SongManager selects and tracks, using one Android MediaPlayer, and writes every
 * state change back to SongManager. Control calls (play, play by id, next, previous) first record
 * the chosen song id on SongManager, then hand the load to a single-thread worker that resets the
 * player, swaps in a downloaded local path when there is one, requests audio focus and starts
 * asynchronous preparation. From there the player callbacks drive playback: onPrepared starts it,
 * and onCompletion and onError move on to another song. A repeating 500 ms task sends progress
 * messages through mHandler, whose callback reports position and duration to SongManager, and the
 * audio focus listener pauses, ducks or resumes. stop releases the player and shuts down both
 * executors, which later play calls recreate lazily.
 */
package com.melreto.social.main.music.manager;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.main.music.manager.MusicPlayConstant.MusicMode;
import com.melreto.social.main.music.manager.MusicPlayConstant.PlayOperate;
import com.melreto.social.main.music.manager.MusicPlayConstant.PlayState;
import com.melreto.social.main.music.model.MusicSongDownloadInfo;
import com.melreto.social.main.music.model.SongInfo;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WeakHandler;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 音乐播放器
 */
public class MusicPlay implements IMusicPlayControl,
        OnBufferingUpdateListener, OnCompletionListener, OnPreparedListener, OnErrorListener, Runnable {

    /**
     * Message code for progress ticks; run() sends it through notifyPlayingState and stop()
     * removes pending ones by it.
     */
    private final int msgCode = 100;//播放信息
    /**
     * Progress tick interval in milliseconds, so position is reported twice a second while
     * playing.
     */
    private final long period = 500L;


    private MediaPlayer mediaPlayer;//媒体播放器
    private SongManager songManager;
    private AudioManager mAudioManager;//音频管理器
    /**
     * State saved when focus is lost; on regaining focus playback resumes only if this was
     * PLAYING, and it is cleared after resuming so a later gain does not restart playback.
     */
    private PlayState audioPlayState;//焦点播放状态
    /**
     * Runs the progress ticks; created by the first load that gets audio focus and shut down and
     * nulled by stop.
     */
    private ScheduledThreadPoolExecutor executor;
    private WeakHandler mHandler;
    /**
     * A single thread, so queued song loads run one at a time in the order they were submitted;
     * stop nulls it and each play path recreates it when needed.
     */
    private ExecutorService mWorkService;//工作线程

    //改变播放焦点监听
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            PlayState playState = songManager.getPlayState();
            switch (focusChange) {
                // Gain restores full volume after ducking and resumes only a player that is not
                // already running. For example, a call arrives while playing, the transient loss
                // pauses and sets PAUSE, and on gain play() sees PAUSE and simply calls start.
                case AudioManager.AUDIOFOCUS_GAIN:
                    DebugTool.info("audio:get focus。。。");
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(1.0f, 1.0f);
                        if (!mediaPlayer.isPlaying()) {
                            if (audioPlayState != null && audioPlayState == PlayState.PLAYING) {
                                //播放
                                play();
                                audioPlayState = null;
                                notifyStatus(PlayOperate.AUDIO_FOCUS.getName());
                            }
                        }
                    }
                    break;
                // A permanent loss pauses and broadcasts AUDIO_STOP unless the player is idle or
                // stopped; the saved state still allows a resume if focus returns.
                case AudioManager.AUDIOFOCUS_LOSS:
                    //长时间的丢失焦点,释放
                    DebugTool.info("audio:loss focus。。。");
                    audioPlayState = playState;
                    if (playState != PlayState.IDLE && playState != PlayState.STOP) {
                        pause();
                        notifyStatus(PlayOperate.AUDIO_STOP.getName());
                    }
                    break;
                // A transient loss pauses without broadcasting; pause acts only when the state is
                // PLAYING.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    //短暂的丢失焦点，比如来电
                    DebugTool.info("audio:loss transient。。。");
                    audioPlayState = playState;
                    pause();
                    break;
                // Ducking lowers both channels to 20% volume while playback continues; the gain
                // case sets them back to 1.0.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    DebugTool.info("audio:can duck。。。");
                    audioPlayState = playState;
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(0.2f, 0.2f);
                    }
                    break;
            }
        }
    };

    /**
     * Creates the player and looks up SongManager and AudioManager from the application context. A
     * msgCode message makes SongManager notify PLAYING with the current position and duration,
     * both in milliseconds.
     */
    public MusicPlay() {
        mediaPlayer = new MediaPlayer();
        songManager = SongManager.with(BaseApplication.m_appContext);
        mAudioManager = (AudioManager) BaseApplication.m_appContext.getSystemService(Context.AUDIO_SERVICE);

        mHandler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case msgCode://发送播放进度
                        songManager.notifyState(PlayState.PLAYING, getCurrentTime(), getAllTime());
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        mWorkService = Executors.newSingleThreadExecutor();
        initMedia();
    }

    /**
     * Routes buffering, prepared, completion and error callbacks to this object; play(String)
     * calls it again when it rebuilds the player after stop released it.
     */
    private void initMedia() {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    /**
     * A paused player is resumed in place, keeping its position; any other state reloads the
     * current song from the start on the worker thread. With no current song nothing happens.
     */
    @Override
    public void play() {
        if (songManager.getPlayState() == PlayState.PAUSE) {
            mediaPlayer.start();
            songManager.setMusicState(PlayState.PLAYING);
            notifyPlayingState();
        } else {
            final SongInfo currentSong = songManager.getCurrentSong();
            if (currentSong != null) {
                // The id is recorded before the load, because play(String) looks up a downloaded
                // copy for whatever song is current at that moment.
                songManager.setmCurSongId(currentSong.getSongId());
                if (mWorkService == null) {
                    mWorkService = Executors.newSingleThreadExecutor();
                }
                mWorkService.submit(new Runnable() {
                    @Override
                    public void run() {
                        play(currentSong.getUrl());
                    }
                });
            }
        }
    }

    @Override
    public void play(int index) {
        final SongInfo songInfo = songManager.getSongById(index);
        if (songInfo != null) {
            songManager.setmCurSongId(index);
            if (mWorkService == null) {
                mWorkService = Executors.newSingleThreadExecutor();
            }
            mWorkService.submit(new Runnable() {
                @Override
                public void run() {
                    play(songInfo.getUrl());
                }
            });
        }
    }

    /**
     * Runs on the worker thread. reset returns the player to its idle state so it can take a new
     * data source.
     */
    public void play(String url) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                initMedia();
            }
            mediaPlayer.reset();
            // The data source is set only for a non-empty url with a current song; otherwise
            // prepareAsync below runs on an idle player, which MediaPlayer rejects with an
            // exception that the catch block handles.
            if (!TextUtils.isEmpty(url)) {
                SongInfo currentSong = MusicPlayManager.build().getCurrentSong();
                if (currentSong != null) {
                    MusicSongDownloadInfo downloadInfo = MusicDownloadTasksManager.getInstance().getMusicSongDownloadInfo(currentSong.getSongId());
                    // Download state 0 selects the locally stored file in place of the network
                    // url.
                    if (null != downloadInfo && downloadInfo.getDownloadState() == 0) {//在本地下载则是播放本地
                        url = downloadInfo.getLocalPath();
                    }
                    mediaPlayer.setDataSource(url);
                }
            }
            // If focus is refused, a toast is shown and the player is left reset and unprepared,
            // with the state unchanged.
            int value = mAudioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED != value) {
                ToastTool.showShort(BaseApplication.m_appContext, R.string.music_play_song_error_tip);
            } else {
                mediaPlayer.prepareAsync();
                songManager.setMusicState(PlayState.PREPAREING);
                // The progress task starts once and keeps running across songs; run() reports only
                // while the player is actually playing.
                if (executor == null) {
                    executor = new ScheduledThreadPoolExecutor(1);
                    executor.scheduleAtFixedRate(this, 0, period, TimeUnit.MILLISECONDS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the song is treated as unplayable. If SongManager's canError allows it,
            // the player is reset on the progress thread and playback skips to the next song;
            // otherwise the state becomes STOP.
            songManager.setMusicState(PlayState.PREPAREING);
            boolean canError = songManager.canError();
            if (canError) {
                if (executor != null) {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            mediaPlayer.reset();
                        }
                    });
                }
                next();
            } else {
                songManager.setMusicState(PlayState.STOP);
            }
        }
    }

    @Override
    public void stop() {
        DebugTool.info("stop..................");
        if (mediaPlayer != null) {
            if (mAudioManager != null && audioFocusChangeListener != null) {
                mAudioManager.abandonAudioFocus(audioFocusChangeListener);
            }
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            songManager.setMusicState(PlayState.STOP);
        }
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        if (mWorkService != null) {
            mWorkService.shutdown();
            mWorkService = null;
        }
        if (mHandler != null) {
            mHandler.removeMessages(msgCode);
        }
        songManager.saveLastSongs(true);
    }

    @Override
    public void pause() {
        if (songManager.getPlayState() == PlayState.PLAYING && mediaPlayer != null) {
            mediaPlayer.pause();
            songManager.setMusicState(PlayState.PAUSE);
        }
    }

    @Override
    public void next() {
        int nextSongId = songManager.getNextSongId();
        final SongInfo songInfo = songManager.getSongById(nextSongId);
        if (songInfo != null) {
            //需要保存
            songManager.setmCurSongId(songInfo.getSongId());
            notifyStatus(PlayOperate.PLAY_NEXT_BROADCAST_NAME.getName());
            songManager.saveLastSongs(false);

            if (mWorkService == null) {
                mWorkService = Executors.newSingleThreadExecutor();
            }
            mWorkService.submit(new Runnable() {
                @Override
                public void run() {
                    play(songInfo.getUrl());
                }
            });
        }
    }

    @Override
    public void previous() {
        int previousSongId = songManager.getPreviousSongId();
        final SongInfo songInfo = songManager.getSongById(previousSongId);
        if (songInfo != null) {
            songManager.setmCurSongId(songInfo.getSongId());
            songManager.saveLastSongs(false);
            if (mWorkService == null) {
                mWorkService = Executors.newSingleThreadExecutor();
            }
            mWorkService.submit(new Runnable() {
                @Override
                public void run() {
                    play(songInfo.getUrl());
                }
            });
        }
    }

    @Override
    public void reset() {

    }

    /**
     * The player is queried only in PAUSE or PLAYING, when it is prepared; any other state returns
     * 0.
     */
    @Override
    public int getAllTime() {
        return (getPlayState() == PlayState.PAUSE || getPlayState() == PlayState.PLAYING) ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentTime() {
        return (getPlayState() == PlayState.PAUSE || getPlayState() == PlayState.PLAYING) ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Returns the position in milliseconds, not a fraction, which matches the scale seekTo
     * expects.
     */
    @Override
    public float getProgress() {
        return getCurrentTime();
    }

    /**
     * Negative positions are ignored. A seek also restarts a paused player: seekTo(30000f) while
     * paused jumps to 30 s, starts playback and sets PLAYING.
     */
    @Override
    public void seekTo(float progress) {
        if (getPlayState() == PlayState.PAUSE || getPlayState() == PlayState.PLAYING) {
            if (progress < 0) {
                //do nothing
            } else {
                mediaPlayer.seekTo((int) progress);
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    songManager.setMusicState(PlayState.PLAYING);
                }
            }
        }
    }

    @Override
    public void setMusicMode(MusicMode musicMode) {

    }

    /**
     * The mode is read from SongManager; setMusicMode here changes nothing.
     */
    @Override
    public MusicMode getMusicMode() {
        return songManager.getMusicMode();
    }

    @Override
    public void setPlayIndex(int index) {

    }

    @Override
    public int getPlayIndex() {
        return 0;
    }

    /**
     * Acts only when SongManager's shouldOperate allows it. Removing a song that is not current
     * just drops it. Removing the current song while others remain picks another id, removes the
     * song, then plays the new id. With one song left, nothing is removed.
     */
    @Override
    public void removeSong(int songId) {
        if (songManager.shouldOperate()) {
            int size = songManager.size();
            SongInfo mSongInfo = songManager.getCurrentSong();
            if (mSongInfo != null) {
                if (size == 1) {
                    if (mSongInfo.getSongId() == songId) {
                    }
                } else if (size > 1) {
                    if (mSongInfo.getSongId() == songId) {
                        int newSongId;
                        // Asks for next ids until one differs from the id being removed, so
                        // playback never moves to the song that is about to go.
                        do{
                            newSongId = songManager.getNextSongId();
                        }while (newSongId == songId);
                        if (newSongId > 0) {
                            songManager.removeSong(songId);
                            play(newSongId);
                        }
                    } else {
                        songManager.removeSong(songId);
                    }
                }
            }
        }
    }

    @Override
    public void removeSongs(List<Integer> songIds) {
        if (songIds == null || songIds.size() == 0) return;
        int size = songManager.size();
        if (songIds.size() >= size) {
            songManager.clearSong();
            stop();
        } else {
            // The current song is captured before removal so it can be checked against the removed
            // ids afterwards.
            SongInfo mSongInfo = songManager.getCurrentSong();
            songManager.removeSongs(songIds);
            // When the current song is among the removed ids, playback moves to a song that stays.
            // The ids are removed first, so the next song cannot be one of them.
            if (mSongInfo != null && songIds.contains(mSongInfo.getSongId())) {
                int newSongId = songManager.getNextSongId();
                if (newSongId > 0) {
                    play(newSongId);
                }
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Marks PLAY_COMPLETE first. Order and random modes advance with next(); SINGLE reloads the
     * same song id from the start through play(int).
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        songManager.setMusicState(PlayState.PLAY_COMPLETE);
        MusicMode mode = songManager.getMusicMode();
        if (mode != MusicMode.SINGLE) {
            next();
        } else {
            SongInfo songInfo = songManager.getCurrentSong();
            if (songInfo != null) {
                play(songInfo.getSongId());
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        DebugTool.info("onError:" + what + ",extra:" + extra);
        songManager.setMusicState(PlayState.PREPAREING);
        next();
        return true;
    }

    /**
     * PREPARED lasts only until start; the PLAYING notice then goes out at once instead of waiting
     * for the next tick.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        songManager.setMusicState(PlayState.PREPARED);
        mp.start();
        songManager.setMusicState(PlayState.PLAYING);
        notifyPlayingState();
    }

    private PlayState getPlayState() {
        return songManager.getPlayState();
    }

    /**
     * Runs on the scheduled executor's thread every period ms and reports only while the player is
     * playing and a current song exists, so paused or stopped players send no ticks.
     */
    @Override
    public void run() {
        if (mediaPlayer != null && mediaPlayer.isPlaying() && songManager != null) {
            SongInfo song = songManager.getCurrentSong();
            if (song != null) {
                notifyPlayingState();
            }
        }
    }

    /**
     * Progress reaches SongManager only through the handler callback, not from the calling thread.
     */
    private void notifyPlayingState() {
        mHandler.sendEmptyMessage(msgCode);
    }

    /**
     * Broadcasts an Intent whose action is the given name, through the application context.
     */
    private void notifyStatus(String name) {
        Intent intent = new Intent(name);
        BaseApplication.m_appContext.sendBroadcast(intent);
    }
}
