/*
 * A horizontal audio player view. On the left is a cover image with a play/pause button over it;
 * on the right are a seek bar and time labels, all backed by a PLMediaPlayer. The constructor
 * builds the views, sets the player options, requests audio focus and creates the player. Once
 * prepared, playback starts at once, and certain info events start a Handler loop that refreshes
 * the seek bar and labels on whole-second boundaries. Dragging the seek bar pauses that loop,
 * delays the actual seek, and restarts the loop on release. Completion and errors go to
 * OnPlayStatusListener, and release() stops the loop and frees the player.
 */
package com.melreto.social.main.home.play.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.utils.DensityUtils;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

import java.util.Locale;

public class AudioPlayView extends LinearLayout {
    /**
     * A drag only seeks after it has rested this long; each newer position cancels the pending
     * one.
     */
    private static final int SEEK_TO_POST_DELAY_MILLIS = 200;
    private AVOptions mAVOptions;

    private TextView mCurrentTimeTxt, mEndTimeTxt;
    private SeekBar mSeekBar;
    private ImageView mPlayBtn;
    private ImageView mCoverImg;

    private PLMediaPlayer mMediaPlayer;

    /**
     * Total length in ms, cached by setProgress; the seek listener uses it to turn seek bar values
     * into positions.
     */
    private long mDuration;
    private String mAudioPath;

    private OnPlayStatusListener mOnPlayStatusListener;

    /**
     * Kept so the next drag event can cancel a seek that has not run yet.
     */
    private Runnable mLastSeekBarRunnable;

    private final int SHOW_PROGRESS = 1;
    /**
     * Each SHOW_PROGRESS message refreshes the UI and posts the next one, so the loop runs until
     * removeMessages or release clears it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            pos = setProgress(); // 获取当前播放位置
            // 通过Handler不间断检测 音频播放进度，方便进行进度条的双向控制
            msg = obtainMessage(SHOW_PROGRESS);  // 创建一个Handler消息对象msg
            // The delay lines the next tick up with the next whole second. At 2350 ms it waits 650
            // ms, so the label changes right at 3000 ms.
            sendMessageDelayed(msg, 1000 - (pos % 1000));
            updatePausePlay();
        }
    };

    public AudioPlayView(Context context) {
        this(context, null);
    }

    public AudioPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        initView(context);
        initData(context);
    }

    /**
     * Only the first non-empty path is stored and set as the data source; later calls while a path
     * is kept just call prepareAsync again. reset() clears the path so a new one can be set.
     */
    public void setAudioPath(String audioPath) {
        if (!TextUtils.isEmpty(mAudioPath)) {
            if (mMediaPlayer != null) {
                mMediaPlayer.prepareAsync();
            }
        } else {
            mAudioPath = audioPath;
            try {
                mMediaPlayer.setDataSource(mAudioPath);
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setAudioCover(Context context, String coverPath) {
        GlideImgManager.loadImage(context, coverPath, mCoverImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_DEFAULT_ROUND, 5));
    }

    private static String generateTime(long position) {
        // Example: 3,725,000 ms is 3725 s, which gives "01:02:05"; 65,000 ms gives "01:05".
        // Locale.US keeps the digits ASCII.
        int totalSeconds = (int) (position / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return (hours > 0) ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString() : String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
    }

    // 设置进度条
    private long setProgress() {
        // Updates the seek bar and both labels from the player and returns the position in ms, or
        // 0 when there is no player.
        if (mMediaPlayer == null) {
            return 0;
        }
        long position = mMediaPlayer.getCurrentPosition();  // 获取播放进度
        long duration = mMediaPlayer.getDuration();         // 获取总时间
        if (mSeekBar != null && duration > 0) {             // 当总时间大于0时才设置
            // This scales to the bar's 0–1000 range. Multiplying first in long keeps precision:
            // 30,000 of 120,000 ms gives 250.
            long pos = 1000L * position / duration;
            mSeekBar.setProgress((int) pos);                // 进入到进度条控件中
        }
        // This is cached even when the duration is still 0, so a drag before it is known maps to
        // position 0.
        mDuration = duration;                               // 记录当前总时间戳
        if (mEndTimeTxt != null) {
            mEndTimeTxt.setText(generateTime(duration));    // 显示
        }
        if (mCurrentTimeTxt != null) {
            mCurrentTimeTxt.setText(generateTime(position));
        }
        return position;
    }

    public boolean isPlaying() {
        // Reports not playing when there is no player, e.g. after release().
        return mMediaPlayer == null ? false : mMediaPlayer.isPlaying();
    }

    private void updatePausePlay() {
        if (mPlayBtn == null || mMediaPlayer == null) {
            return;
        }

        if (mMediaPlayer.isPlaying()) {
            mPlayBtn.setImageResource(R.mipmap.home_focus_stop_small);
        } else {
            mPlayBtn.setImageResource(R.mipmap.home_focus_play_small);
        }
    }

    private void initView(Context context) {
        RelativeLayout coverLayout = new RelativeLayout(context);
        // A 45dp square holds the cover, with the play button stacked on top of it.
        LayoutParams coverLayoutParams = new LayoutParams(DensityUtils.dp2px(context, 45), DensityUtils.dp2px(context, 45));
        addView(coverLayout, coverLayoutParams);

        mCoverImg = new ImageView(context);
        RelativeLayout.LayoutParams coverImgParams = new RelativeLayout.LayoutParams(-1, -1);
        coverLayout.addView(mCoverImg, coverImgParams);

        mPlayBtn = new ImageView(context);
        int padding = DensityUtils.dp2px(context, 13);
        mPlayBtn.setPadding(padding, padding, padding, padding);
        // Shows play before a player exists; updatePausePlay swaps it once one does.
        mPlayBtn.setImageResource(R.mipmap.home_focus_play_small);
        RelativeLayout.LayoutParams playBtnParams = new RelativeLayout.LayoutParams(-1, -1);
        coverLayout.addView(mPlayBtn, playBtnParams);

        RelativeLayout playLayout = new RelativeLayout(context);
        // Zero width with weight 1 gives this column all the width left after the cover.
        LayoutParams playLayoutParams = new LayoutParams(0, -1, 1);
        addView(playLayout, playLayoutParams);

        mSeekBar = new SeekBar(context);
        mSeekBar.setId(R.id.home_play_audio_seek_bar);
        mSeekBar.setOnSeekBarChangeListener(mSeekListener);
        mSeekBar.setThumbOffset(1);
        // The bar works in per-mille of the duration; setProgress and the seek listener both
        // assume this 1000 maximum.
        mSeekBar.setMax(1000);
        RelativeLayout.LayoutParams seekBarParams = new RelativeLayout.LayoutParams(-1, -2);
        playLayout.addView(mSeekBar, seekBarParams);

        mCurrentTimeTxt = new TextView(context);
        mCurrentTimeTxt.setTextColor(context.getResources().getColor(R.color.theme_white));
        mCurrentTimeTxt.setTextSize(12);
        RelativeLayout.LayoutParams currentTimeTxtParams = new RelativeLayout.LayoutParams(-2, -2);
        currentTimeTxtParams.setMargins(DensityUtils.dp2px(context, 10), 0, 0, 0);
        currentTimeTxtParams.addRule(3, mSeekBar.getId());
        playLayout.addView(mCurrentTimeTxt, currentTimeTxtParams);

        mEndTimeTxt = new TextView(context);
        mEndTimeTxt.setTextColor(context.getResources().getColor(R.color.theme_white));
        mEndTimeTxt.setTextSize(12);
        RelativeLayout.LayoutParams endTimeTxtParams = new RelativeLayout.LayoutParams(-2, -2);
        endTimeTxtParams.setMargins(0, 0, DensityUtils.dp2px(context, 10), 0);
        endTimeTxtParams.addRule(3, mSeekBar.getId());
        endTimeTxtParams.addRule(11);
        playLayout.addView(mEndTimeTxt, endTimeTxtParams);

        mPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After release() the player is null, so isPlaying() is false and start() does nothing.
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
                // Refreshes the icon at once instead of waiting for the next progress tick.
                updatePausePlay();
            }
        });
    }

    private void initData(Context context) {
        // 1 -> enable, 0 -> disable
        mAVOptions = new AVOptions();
        // the unit of timeout is ms
        mAVOptions.setInteger("timeout", 10 * 1000);
        mAVOptions.setInteger("get-av-frame-timeout", 10 * 1000);
        // Some optimization with buffering mechanism when be set to 1
        mAVOptions.setInteger("live-streaming", 0);
        // 1 -> hw codec enable, 0 -> disable
        mAVOptions.setInteger("mediacodec", 0);
        // With start-on-prepared off, the player waits after preparing, and mOnPreparedListener
        // starts it explicitly.
        mAVOptions.setInteger("start-on-prepared", 0);

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Asks for lasting music-stream focus without registering a change listener.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // Runs before any path is set; setAudioPath supplies the source later.
        prepare();
    }

    public void setOnPlayStatusListener(OnPlayStatusListener onPlayStatusListener) {
        this.mOnPlayStatusListener = onPlayStatusListener;
    }

    private PLMediaPlayer.OnPreparedListener mOnPreparedListener = new PLMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(PLMediaPlayer plMediaPlayer) {
            // Playback starts as soon as preparation finishes, with no user action.
            mMediaPlayer.start();
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener(){
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            mHandler.removeMessages(SHOW_PROGRESS); // 停止进度刷新
        }
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if(fromuser){
                // Maps the bar value to ms: a 200,000 ms duration at progress 250 gives 50,000 ms.
                final long newposition = mDuration * progress / 1000;
                String time = generateTime(newposition);
                // Drops the earlier pending seek so that only the last position within 200 ms is
                // sent to the player.
                mHandler.removeCallbacks(mLastSeekBarRunnable);
                mLastSeekBarRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.seekTo(newposition);
                        }
                    }
                };
                mHandler.postDelayed(mLastSeekBarRunnable, SEEK_TO_POST_DELAY_MILLIS);
                if (mCurrentTimeTxt != null) {
                    mCurrentTimeTxt.setText(time);
                }
            }
        }
        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (mMediaPlayer == null) {
                return;
            }
            // On release, seeks to the final bar position at once, then restarts the progress loop
            // one second later.
            mMediaPlayer.seekTo(mDuration * bar.getProgress() / 1000);
            mHandler.removeMessages(SHOW_PROGRESS);         // 停止进度刷新
            mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);  // 重新开始进度刷新
        }
    };

    // 监听缓冲信息
    private PLMediaPlayer.OnInfoListener mOnInfoListener =new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
            // Either of these two info codes starts the progress loop; all other codes are
            // ignored. Returning true marks the event as handled.
            switch (what) {
                case 702: // 缓冲结束
                case 10002:
                    mHandler.sendEmptyMessage(SHOW_PROGRESS);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    // 监听缓冲进度
    private PLMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new PLMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(PLMediaPlayer mp, int percent) {
        }
    };

    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer mp) {
            // Completion is passed on only when a listener is set.
            if (mOnPlayStatusListener != null) {
                mOnPlayStatusListener.completion();
            }
        }
    };

    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            // Turns each error code into a message for the listener. Code -1 is handled silently,
            // and any code not listed is reported as unknown. Returning true marks the error as
            // handled.
            switch (errorCode) {
                case -1:
                    break;
                case -2:
                    playFail("Invalid URL !");
                    break;
                case -875574520:
                    playFail("404 resource not found !");
                    break;
                case -111:
                    playFail("Connection refused !");
                    break;
                case -110:
                    playFail("Connection timeout !");
                    break;
                case -541478725:
                    playFail("Empty playlist !");
                    break;
                case -11:
                    playFail("Stream disconnected !");
                    break;
                case -5:
                    playFail("Network IO Error !");
                    break;
                case -825242872:
                    playFail("Unauthorized Error !");
                    break;
                case -2001:
                    playFail("Prepare timeout !");
                    break;
                case -2002:
                    playFail("Read frame timeout !");
                    break;
                default:
                    playFail("unknown error !");
                    break;
            }
            return true;
        }
    };

    private void prepare() {
        // The player is created once, with the application context and all listeners attached. The
        // partial wake lock keeps the CPU awake during playback.
        if (mMediaPlayer == null) {
            // 1st step:
            mMediaPlayer = new PLMediaPlayer(BaseApplication.m_appContext, mAVOptions);
            mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
            mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mMediaPlayer.setOnErrorListener(mOnErrorListener);
            mMediaPlayer.setOnInfoListener(mOnInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            mMediaPlayer.setWakeMode(BaseApplication.m_appContext, PowerManager.PARTIAL_WAKE_LOCK);
        }

        // 2nd step:
        try {
            // setDataSource or prepareAsync can throw; the exception is only printed and no error
            // callback is fired.
            mMediaPlayer.setDataSource(mAudioPath);
            // 3rd step:
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    public void release() {
        // Clears the progress ticks and any pending seek runnable so that neither runs after the
        // player is gone.
        mHandler.removeCallbacksAndMessages(null);
        try {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            // With the field null, start, pause, isPlaying and the seek listener all do nothing.
            mMediaPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        try {
            // Returns the player to its idle state and forgets the path, so the next setAudioPath
            // sets a new source.
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mAudioPath = null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are dropped when no listener is set.
     */
    private void playFail(String errorInfo) {
        if (mOnPlayStatusListener != null) {
            mOnPlayStatusListener.error(errorInfo);
        }
    }
}
