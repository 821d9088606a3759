/*
 * A process-wide singleton drives one shared MediaPlayer for streamed tracks, while
 * TidalPatMusicManager holds the play state. play() queues the url on a single-thread executor.
 * There, execute either resumes a paused source or resets the player, sets the source, requests
 * audio focus and prepares asynchronously, and onPrepared then starts playback. After the first
 * prepare is issued, a task runs every 500 ms and, while playing, posts a message whose handler
 * pushes position and duration to the manager. Completion, a queued retry after an exception and
 * regained focus all ask the manager to play again, and stop releases the player for execute to
 * rebuild.
 */
package com.melreto.social.main.tidalpat.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.main.music.manager.MusicPlayConstant.PlayState;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WeakHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TidalPatMusicPlayExecutor implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, Runnable {

    /**
     * Single-threaded, so execute calls run one at a time in the order play submits them; play
     * recreates it if it is null.
     */
    private static ExecutorService PLAY_SERVICE = Executors.newSingleThreadExecutor();

    /**
     * Created lazily by execute and never replaced, so the progress task is scheduled once for the
     * life of the process.
     */
    private static ScheduledThreadPoolExecutor STATE_SERVICE = null;

    private static TidalPatMusicPlayExecutor instance;

    /**
     * Shared by the singleton; stop sets it to null and execute builds a new one, passing it
     * through initMedia.
     */
    private static MediaPlayer mediaPlayer;

    private static AudioManager mAudioManager;

    /**
     * Message code for progress updates; stop removes any still queued.
     */
    private final int msgCode = 100;

    private final long period = 500L;

    private WeakHandler mHandler;

    /**
     * State captured when focus is lost; on regaining focus, playback resumes only if this was
     * PLAYING, and then it is cleared.
     */
    private PlayState audioPlayState;

    /**
     * Set only after prepareAsync is issued; execute compares against it to choose between
     * resuming and reloading.
     */
    private String currentUrl;

    /**
     * True after one failed execute whose retry is queued; a successful prepare call or a second
     * failure clears it.
     */
    private boolean replayingAfterError = false;

    /**
     * Must run on every new MediaPlayer, or no callbacks reach this class.
     */
    private void initMedia() {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    private TidalPatMusicPlayExecutor() {
        mediaPlayer = new MediaPlayer();

        mAudioManager = (AudioManager) BaseApplication
                .m_appContext.getSystemService(Context.AUDIO_SERVICE);

        // run and onPrepared only post the message code; this callback reads position and duration
        // and reports them to the manager as PLAYING.
        mHandler = new WeakHandler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == msgCode) {
                    TidalPatMusicManager.newInstance().notifyState(PlayState.PLAYING, getCurrentTime(), getAllTime());
                }
                return true;
            }
        });
        initMedia();
    }

    /**
     * Creates the singleton on first call; the constructor also builds the shared player and audio
     * manager.
     */
    public static TidalPatMusicPlayExecutor newInstance() {
        if (null == instance) {
            synchronized (TidalPatMusicPlayExecutor.class) {
                if (null == instance) {
                    instance = new TidalPatMusicPlayExecutor();
                }
            }
        }

        return instance;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Hands control back to the manager, which decides what plays next.
     */
    public void onCompletion(MediaPlayer mp) {
        TidalPatMusicManager.newInstance().play();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and the manager is not asked to play again here. The track ends in STOP,
        // so the screen's play button can try it again.
        setMusicState(PlayState.STOP);
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Reports PREPARED, starts, then PLAYING, and pushes progress at once instead of waiting
        // for the next 500 ms tick.
        setMusicState(PlayState.PREPARED);
        mediaPlayer.start();

        setMusicState(PlayState.PLAYING);
        notifyPlayingState();
    }

    @Override
    public void run() {
        // Runs on the scheduler thread every 500 ms; it posts nothing while the player is null or
        // not playing, or while the manager is empty.
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            if (TidalPatMusicManager.newInstance().isEmpty()) {
                return;
            }
            notifyPlayingState();

        }
    }

    private void notifyPlayingState() {
        mHandler.sendEmptyMessage(msgCode);
    }

    public PlayState getPlayState() {
        return TidalPatMusicManager.newInstance().getPlayState();
    }

    public void setMusicState(PlayState state) {
        TidalPatMusicManager.newInstance().setMusicState(state);
    }

    public int getCurrentTime() {
        // Reads the player only in PAUSE or PLAYING, when a source has been started; every other
        // state reports 0, as getAllTime does for duration.
        if (getPlayState() == PlayState.PAUSE
                || getPlayState() == PlayState.PLAYING) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getAllTime() {
        if (getPlayState() == PlayState.PAUSE
                || getPlayState() == PlayState.PLAYING) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * enent is a position in milliseconds truncated to int, so 12345.6 seeks to 12345; negative
     * values are ignored, and a seek while paused also resumes playback.
     */
    public void seekTo(float enent) {
        if (getPlayState() == PlayState.PAUSE
                || getPlayState() == PlayState.PLAYING) {
            if (enent < 0) {
                return;
            }

            mediaPlayer.seekTo((int) enent);

            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                setMusicState(PlayState.PLAYING);
            }
        }
    }

    public void play(final String url) {
        if (null == PLAY_SERVICE) {
            PLAY_SERVICE = Executors.newSingleThreadExecutor();
        }

        PLAY_SERVICE.submit(new Runnable() {

            @Override
            public void run() {
                execute(url);
            }

        });

    }

    private void execute(String url) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();

                initMedia();
            }

            // When paused, a call with no url or the current url resumes the current source; a
            // different url loads that source instead.
            if (getPlayState() == PlayState.PAUSE
                    && (TextUtils.isEmpty(url) || url.equals(currentUrl))) {
                mediaPlayer.start();
                setMusicState(PlayState.PLAYING);
                notifyPlayingState();
                return;
            }
            // Reset returns the player to idle so a new source can be set; an empty url that is
            // not a resume stops here with the player reset.
            mediaPlayer.reset();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            mediaPlayer.setDataSource(url);

            // Focus is requested after the source is set; if it is denied, a toast is shown and
            // the source stays unprepared with the state unchanged.
            int result = mAudioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED != result) {
                ToastTool.showShort(BaseApplication.m_appContext, R.string.music_play_song_error_tip);
                return;
            }
            // PREPAREING is set before preparing, so a quick onPrepared is not overwritten by it.
            setMusicState(PlayState.PREPAREING);
            mediaPlayer.prepareAsync();
            currentUrl = url;
            replayingAfterError = false;

            if (null == STATE_SERVICE) {
                STATE_SERVICE = new ScheduledThreadPoolExecutor(1);
                STATE_SERVICE.scheduleAtFixedRate(this, 0, period, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setMusicState(PlayState.PREPAREING);
            // The last track is replayed once; a second failure in a row ends it in STOP, so the
            // screen shows it stopped and its play button can try it again.
            if (replayingAfterError) {
                replayingAfterError = false;
                mediaPlayer.reset();
                setMusicState(PlayState.STOP);
                return;
            }
            replayingAfterError = true;

            // The retry is queued behind the current task on the same executor, so it runs after
            // this execute returns and goes back through the manager.
            PLAY_SERVICE.submit(new Runnable() {

                @Override
                public void run() {
                    mediaPlayer.reset();
                    TidalPatMusicManager.newInstance().play();
                }
            });
        }
    }

    /**
     * Acts only from PLAYING, so a pause during preparing or while already paused does nothing.
     */
    public void pause() {
        if (getPlayState() != PlayState.PLAYING) {
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            setMusicState(PlayState.PAUSE);
        }
    }

    /**
     * Abandons focus, releases the player and reports STOP; queued progress messages are removed
     * so none reports PLAYING afterwards, and the scheduler then skips because the player is null.
     */
    public void stop() {
        if (mediaPlayer != null) {
            if (null != mAudioManager && null != audioFocusChangeListener) {
                mAudioManager.abandonAudioFocus(audioFocusChangeListener);
            }

            mediaPlayer.stop();

            mediaPlayer.release();

            mediaPlayer = null;

            setMusicState(PlayState.STOP);

        }
        if (mHandler != null) {
            mHandler.removeMessages(msgCode);
        }
    }

    /**
     * Reacts to focus changes from other apps: pauses, lowers volume or resumes depending on the
     * change.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {

            PlayState playState = TidalPatMusicPlayExecutor.this.getPlayState();

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    DebugTool.info("audio:get focus。。。");
                    if (null != mediaPlayer) {
                        mediaPlayer.setVolume(1.0f, 1.0f);

                        // Resumes only when the player is idle and focus was lost while PLAYING; a
                        // track the user paused stays paused.
                        if (!mediaPlayer.isPlaying() && null != audioPlayState) {
                            if (audioPlayState == PlayState.PLAYING) {
                                TidalPatMusicManager.newInstance().play();
                                audioPlayState = null;
                            }
                        }
                    }

                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    DebugTool.info("audio:loss transient。。。");
                    // State is recorded before pausing, since pause changes it to PAUSE and
                    // regaining focus must see the earlier PLAYING.
                    audioPlayState = playState;
                    TidalPatMusicPlayExecutor.this.pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    DebugTool.info("audio:can duck。。。");

                    audioPlayState = playState;

                    if (null != mediaPlayer) {
                        // Ducks to 20% volume while still playing; regaining focus restores full
                        // volume.
                        mediaPlayer.setVolume(0.2f, 0.2f);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    DebugTool.info("audio:loss focus。。。");

                    audioPlayState = playState;

                    // With nothing playing there is nothing to pause, though the state is still
                    // recorded above.
                    if (playState == PlayState.IDLE || playState == PlayState.STOP) {
                        return;
                    }

                    TidalPatMusicPlayExecutor.this.pause();
                    break;
            }
        }
    };
}
