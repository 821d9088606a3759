/*
 * Wraps one shared MediaPlayer for battle playback. play() submits work to a single-thread
 * executor, where execute either resumes a paused player or resets it, sets the URL, requests
 * audio focus and prepares asynchronously; onPrepared then starts playback. Every state change
 * goes through BattleMusicManager.setMusicState, and the controller reads the state back from the
 * manager before getCurrentTime, getAllTime, seekTo and pause. A scheduled executor, created on
 * the first prepare, runs this object every 500 ms. While the player plays, each run sends a
 * handler message that reports PLAYING with position and duration through notifyState. An audio
 * focus listener pauses, ducks or resumes playback.
 */
package com.melreto.social.main.battle.net;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.main.music.manager.MusicPlayConstant;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WeakHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 音乐播放控制 - 只是用于BattleMusicManager 不要直接访问
 */
public class BattleMusicMusicPlayController implements MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        Runnable{

    private static BattleMusicMusicPlayController instance;

    /**
     * Single thread, so play requests and error replays run one at a time, in the order they were
     * submitted.
     */
    private static ExecutorService PLAY_SERVICE = Executors.newSingleThreadExecutor();
    /**
     * Created on the first prepare and never replaced or shut down here; after that, ticks keep
     * coming every period ms, and run() skips those where nothing is playing.
     */
    private static ScheduledThreadPoolExecutor STATE_SERVICE = null;


    /**
     * Set to null by stop() and rebuilt lazily by execute, so any use outside execute must allow
     * for null.
     */
    private static MediaPlayer mediaPlayer;
    private static AudioManager mAudioManager;
    private WeakHandler mHandler;
    private final int msgCode = 100;
    private final long period = 500;
    /**
     * State saved when focus is lost; on regain, playback resumes only if this was PLAYING.
     */
    private MusicPlayConstant.PlayState audioPlayState;
    /**
     * Limits the automatic replay after a failed execute to a single attempt.
     */
    private boolean replayingAfterError = false;

    private BattleMusicMusicPlayController(){
        mediaPlayer = new MediaPlayer();
        mAudioManager = (AudioManager) BaseApplication.m_appContext.getSystemService(Context.AUDIO_SERVICE);
        // Each msgCode message reports PLAYING with the current position and duration; any other
        // message is consumed and ignored.
        mHandler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(msg.what == msgCode){
                    BattleMusicManager.newInstance().notifyState(MusicPlayConstant.PlayState.PLAYING, getCurrentTime(), getAllTime());
                }
                return true;
            }
        });
        // Listeners are attached here once; execute attaches them again whenever it builds a new
        // player.
        initMedia();
    }

    private void initMedia(){
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
    }

    public static BattleMusicMusicPlayController newInstance(){
        if(null == instance){
            synchronized (BattleMusicMusicPlayController.class){
                if(null == instance) instance = new BattleMusicMusicPlayController();
            }
        }
        return instance;
    }

    /**
     * 音频流缓冲进度
     * @param mp
     * @param percent
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * 音频播放结束后回调
     * @param mp
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        setMusicState(MusicPlayConstant.PlayState.PLAY_COMPLETE);
    }

    /**
     * 音频播放错误后的回调
     * @param mp
     * @param what
     * @param extra
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Reports PREPAREING. Returning true marks the error as handled, so MediaPlayer does not
        // go on to call onCompletion.
        setMusicState(MusicPlayConstant.PlayState.PREPAREING);
        return true;
    }

    /**
     * 音频准备完毕,可以播放时的回调
     * @param player
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        // Listeners see PREPARED, then PLAYING. The immediate progress report means the UI does
        // not wait up to 500 ms for the first tick.
        setMusicState(MusicPlayConstant.PlayState.PREPARED);
        player.start();
        setMusicState(MusicPlayConstant.PlayState.PLAYING);
        notifyPlayingState();
    }

    @Override
    public void run() {
        // Runs on the STATE_SERVICE thread; a report is sent only while the player exists, is
        // playing, and the manager holds a song.
        if(null != mediaPlayer && mediaPlayer.isPlaying()){
            if(BattleMusicManager.newInstance().isEmpty()){
                return;
            }
            notifyPlayingState();
        }
    }

    /**
     * 通知播放状态
     */
    private void notifyPlayingState(){
        // Defers the report to the handler callback instead of calling notifyState from the ticker
        // thread.
        mHandler.sendEmptyMessage(msgCode);
    }

    public MusicPlayConstant.PlayState getPlayState(){
        return BattleMusicManager.newInstance().getPlayState();
    }

    public void setMusicState(MusicPlayConstant.PlayState state){
        BattleMusicManager.newInstance().setMusicState(state);
    }

    /**
     * 获得当前播放的位置
     * @return
     */
    public int getCurrentTime(){
        // Only PAUSE and PLAYING query the player. In every other state it returns 0 without
        // touching the player, which may be reset, unprepared or null.
        if(getPlayState() == MusicPlayConstant.PlayState.PAUSE || getPlayState() == MusicPlayConstant.PlayState.PLAYING){
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getAllTime(){
        if(getPlayState() == MusicPlayConstant.PlayState.PAUSE || getPlayState() == MusicPlayConstant.PlayState.PLAYING){
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * 进度调整
     * @param progress
     */
    public void seekTo(float progress){

        // Seeks before prepare or after stop are dropped.
        if(getPlayState() != MusicPlayConstant.PlayState.PAUSE && getPlayState() != MusicPlayConstant.PlayState.PLAYING){
            return;
        }

        if(progress<0){
            return;
        }
        DebugTool.error("progress", progress+"   "+mediaPlayer.getDuration());
        // Truncated to whole milliseconds; for example, 1234.9f seeks to 1234.
        mediaPlayer.seekTo((int) progress);
    }

    /**
     * 进度调节完成后继续播放
     * @param mp
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Playback restarts after any seek, even one made while paused, and PLAYING is reported.
        mediaPlayer.start();
        setMusicState(MusicPlayConstant.PlayState.PLAYING);
    }

    /**
     * 播放音乐
     * @param forceNew
     * @param url
     */
    public void play(final boolean forceNew,final String url){
        // Rebuilds the executor if it is null, so play() never submits to a missing executor.
        if(PLAY_SERVICE == null){
            PLAY_SERVICE = Executors.newSingleThreadExecutor();
        }
        PLAY_SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                execute(forceNew, url);
            }
        });
    }

    private void execute(final String url){
        execute(false, url);
    }

    private void execute(final boolean forceNew,final String url){
        try {
            if(null == mediaPlayer){
                mediaPlayer = new MediaPlayer();
                initMedia();
            }
            // Resumes without reloading only when the song is the same and the state is PAUSE. The
            // same song in STOP or PLAY_COMPLETE falls through to a full reload.
            if(!forceNew && getPlayState() == MusicPlayConstant.PlayState.PAUSE){
                mediaPlayer.start();
                setMusicState(MusicPlayConstant.PlayState.PLAYING);

                notifyPlayingState();

                return;
            }
            // reset returns the player to its idle state, which setDataSource requires.
            mediaPlayer.reset();// 把各项参数恢复到初始状态
            // With an empty URL the player is left reset, no state is reported and the retry flag
            // is cleared.
            if(!TextUtils.isEmpty(url)){
                mediaPlayer.setDataSource(url);
                //音频焦点
                if(1 == mAudioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN)){
                    // Preparation starts only when the focus request returns 1; otherwise only a
                    // toast is shown and the state is unchanged. The result arrives later in
                    // onPrepared or onError.
                    mediaPlayer.prepareAsync();
                    setMusicState(MusicPlayConstant.PlayState.PREPAREING);
                    // The ticker is started once, on the first successful prepare, and reused for
                    // later songs.
                    if(null == STATE_SERVICE){
                        STATE_SERVICE = new ScheduledThreadPoolExecutor(1);
                        STATE_SERVICE.scheduleAtFixedRate(this,0,period, TimeUnit.MILLISECONDS);
                    }
                }else{
                    ToastTool.showShort(BaseApplication.m_appContext, R.string.music_play_song_error_tip);
                }
            }
            // A pass with no exception clears the flag, so a later failure gets its own retry.
            replayingAfterError = false;
        } catch (Exception e) {
            // On failure the state becomes PREPAREING. A reset and a single replay of the last song
            // is then queued on the same executor, so it runs after this task finishes.
            e.printStackTrace();
            setMusicState(MusicPlayConstant.PlayState.PREPAREING);
            // The first failure sets the flag and queues a replay. If that replay throws as well,
            // this branch clears the flag and resets without queuing again.
            if(replayingAfterError){
                replayingAfterError = false;
                mediaPlayer.reset();
                return;
            }
            replayingAfterError = true;
            PLAY_SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    mediaPlayer.reset();
                    // The replay goes through the manager with the same song, so forceNew is
                    // false. After the reset the state is PREPAREING, not PAUSE, so execute
                    // reloads the source.
                    BattleMusicManager.newInstance().play();
                }
            });

        }
    }

    /**
     * 播放暂停
     */
    public void pause(){
        // Does nothing in any state other than PLAYING, including PREPAREING and PAUSE.
        if(getPlayState() == MusicPlayConstant.PlayState.PLAYING){
            if(null != mediaPlayer){
                mediaPlayer.pause();
                setMusicState(MusicPlayConstant.PlayState.PAUSE);
            }
        }
    }

    /**
     * 停止播放
     */
    public void stop(){
        // Abandons audio focus, then stops and releases the player and drops it; the next execute
        // builds a fresh one.
        if(null != mediaPlayer){
            if(null != mAudioManager && null != audioFocusChangeListener){
                mAudioManager.abandonAudioFocus(audioFocusChangeListener);
            }
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

            setMusicState(MusicPlayConstant.PlayState.STOP);
        }
        if(null != mHandler){
            // Drops queued progress messages so no PLAYING report arrives after STOP. Later ticks
            // stop at run()'s null check.
            mHandler.removeMessages(msgCode);
        }
    }

    /**
     * 音频焦点监听
     */
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

            // Read once, before the switch, so every branch saves the state as it was when focus
            // changed.
            final MusicPlayConstant.PlayState playState = getPlayState();
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    //短暂失去焦点，暂停播放
                    DebugTool.info("audio:loss transient。。。");
                    // The state is saved first; pause() acts only if it was PLAYING.
                    audioPlayState = playState;
                    pause();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    //重新获得焦点 恢复音量 继续播放
                    DebugTool.info("audio:get focus。。。");
                    if(null != mediaPlayer){
                        mediaPlayer.setVolume(1.0f, 1.0f);
                        // Volume returns to full after ducking. Playback resumes through the
                        // manager only if it is not already playing and the saved state was
                        // PLAYING; with the same song in PAUSE, execute just restarts the player.
                        if(!mediaPlayer.isPlaying() && null != audioPlayState
                                && audioPlayState == MusicPlayConstant.PlayState.PLAYING){
                            BattleMusicManager.newInstance().play();
                            audioPlayState = null;
                        }
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    //彻底失去焦点，暂停播放
                    DebugTool.info("audio:loss focus。。。");
                    // The guard skips IDLE and STOP, and pause() itself still acts only when the
                    // state is PLAYING.
                    audioPlayState = playState;
                    if(playState != MusicPlayConstant.PlayState.IDLE && playState != MusicPlayConstant.PlayState.STOP){
                        pause();
                    }

                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    //短暂失去焦点，通过降低音量继续播放
                    DebugTool.info("audio:can duck。。。");
                    // Playback continues at 20% volume. Gaining focus restores full volume, and no
                    // play call is made because the player is still playing.
                    audioPlayState = playState;
                    if(null != mediaPlayer){
                        mediaPlayer.setVolume(0.2f, 0.2f);
                    }
                    break;
            }

        }
    };
}
