/*
 * Wraps a PLVideoTextureView, inflated into a RelativeLayout-based VideoPlayView, and plays the
 * path held in mVideoPath, reporting status changes and failures to an optional
 * PlayViewParentListener. reset stops playback on a worker thread, then rebuilds the texture view
 * through initView on the thread that called reset and applies the path again. While isReseting is
 * set, start and play do not touch the view but re-queue themselves every 100 ms through
 * StartHandler and PlayHandler. stop also runs on a worker thread and, during a reset, only raises
 * isStop so the reset ends early. Player info, error and completion callbacks become
 * PlayStatusType values, with loadStatus and completion left empty for subclasses.
 */
package com.melreto.social.main.home.play.weight.playview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.base.ex.SingleHandler;
import com.melreto.social.main.home.play.weight.playview.VideoPlayView;
import com.melreto.social.main.home.play.weight.playview.controller.PlayViewParentController;
import com.melreto.social.main.home.play.weight.playview.listener.PlayViewParentListener;
import com.melreto.social.main.rapspecialist.manager.MusicPlayManager;
import com.melreto.social.utils.DebugTool;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * 继承此类，封装视频的播放、暂停、重置、停止、静音等通用操作，
 * 并处理 OnCompletionListener,OnErrorListener,OnInfoListener 回调
 *
 */

public class PlayViewAdapter implements PlayViewParentController {
    /**
     * 视频控制布局 公共部分
     */
    public VideoPlayView mVideoPlayView;
    /**
     * 播放控件
     */
    protected PLVideoTextureView mVideoView;
    /**
     * 视频控制
     */
    private IMediaController mIMediaController;
    // 视频地址
    protected String mVideoPath;
    // 解码方式
    private int mMediaCodecType = 1;
    //start Handler 处理延迟
    private final int PLAY_HANDLER_WHAT = 1001;
    /**
     * Message codes for the delayed retries. start and play remove any pending message of their
     * code before sending a new one, so each handler holds at most one retry.
     */
    protected final int START_HANDLER_WHAT = 1002;
    /**
     * Created lazily, the first time start or play runs during a reset. The no-argument Handler
     * binds to the looper of that calling thread.
     */
    private PlayHandler mPlayHandler;
    protected StartHandler mStartHandler;
    /**
     * Written by the reset worker thread and by the runnable it posts. Read by start, play,
     * setVideoPath and stop on other threads, hence volatile. Only reset sets it, and each exit
     * path of reset clears it.
     */
    private volatile boolean isReseting;
    /**
     * Set by stop when it runs during a reset. The reset then skips rebuilding the view (or, for a
     * stop after its check, applying the path) and clears both flags.
     */
    private volatile boolean isStop;
    private Context mContext;
    private PlayViewParentListener mPlayViewParentListener;


    /**
     * Both checks run before initView, which adds the texture view with
     * RelativeLayout.LayoutParams. The view exists once the constructor returns, so every method
     * that touches mVideoView works from then on.
     */
    public PlayViewAdapter(VideoPlayView playView, Context context) {
        if (playView == null) {
            throw new NullPointerException("PlayViewAdapter ==>> VideoPlayView is Null");
        }
        this.mVideoPlayView = playView;
        if (!(mVideoPlayView instanceof RelativeLayout)) {
            throw new RuntimeException("playView not extends RelativeLayout");
        }
        this.mContext = context;
        initView(mContext);
    }

    /**
     * 設置播放控制器
     *
     * @param mIMediaController
     */
    public void setMediaController(IMediaController mIMediaController) {
        // The controller is also kept so that initView attaches it to each new texture view that a
        // reset builds.
        this.mIMediaController = mIMediaController;
        mVideoView.setMediaController(mIMediaController);
    }

    /**
     * 視頻狀態接口回調
     *
     * @param playViewParentListener
     */
    public void setPlayViewParentListener(PlayViewParentListener playViewParentListener) {
        this.mPlayViewParentListener = playViewParentListener;
    }

    /**
     * 初始化播放器
     */
    protected void initView(Context context) {
        // attachToRoot is false, so the addView call below supplies the match-parent, centered
        // layout params.
        mVideoView = (PLVideoTextureView) LayoutInflater.from(mContext).inflate(R.layout.layout_video_pl_video_texture_view, mVideoPlayView, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoPlayView.addView(mVideoView, params);

        // A fresh AVOptions is built on every call, so a view rebuilt by reset gets the same
        // settings, including the decoder choice from mMediaCodecType, which is 1 unless changed.
        // The two timeouts are 10 * 1000 = 10000.
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("get-av-frame-timeout", 10 * 1000);
        // Some optimization with buffering mechanism when be set to 1
        options.setInteger("live-streaming", 0);
        options.setInteger("mediacodec", mMediaCodecType);
        options.setInteger("start-on-prepared", 0);

        mVideoView.setAVOptions(options);
        // Aspect ratio, orientation, looping, buffering indicator and volume are not reapplied
        // here. A view rebuilt by reset starts from these defaults, with aspect ratio 1.
        mVideoView.setDisplayAspectRatio(1);
        // The listener fields are initialized where they are declared. That runs before the
        // constructor body, so they are non-null when the constructor calls initView.
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnInfoListener(mOnInfoListener);
        // Null during construction, because no setter can run before the constructor's initView.
        // After a reset it reattaches the controller set earlier.
        if (mIMediaController != null)
            mVideoView.setMediaController(mIMediaController);
    }

    /**
     * override it , add view
     */
    protected void addViews() {
    }

    /**
     * 设置显示比例
     *
     * @param aspectRatio
     */
    public void setDisplayAspectRatio(int aspectRatio) {
        mVideoView.setDisplayAspectRatio(aspectRatio);
    }

    /**
     * 角度旋转
     *
     * @param rotate
     */
    public void setDisplayOrientation(int rotate) {
        Log.e("AAA", "setDisplayOrientation:rotate:" + rotate);
        DebugTool.warn("mVideoView:" + mVideoView);
        mVideoView.setDisplayOrientation(rotate);
    }

    public void setBufferingIndicator(View bufferingIndicator) {
        mVideoView.setBufferingIndicator(bufferingIndicator);
    }

    /**
     * 是否播放
     *
     * @return
     */
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    /**
     * 视频循环播放
     */
    public void setLooping(boolean looping) {
        mVideoView.setLooping(looping);
    }

    public void start() {
        // With no path, start does nothing and reports no START, for example when start is called
        // before any setVideoPath.
        if (TextUtils.isEmpty(mVideoPath)) {
            return;
        }
        // Pauses the shared music player so the two do not sound at once.
        if (MusicPlayManager.getInstance().isPlaying()) {
            MusicPlayManager.getInstance().pausePlay();
        }
        // During a reset, the call is replaced by one retry 100 ms later, and the retry repeats
        // while the flag stays set. For example, if a reset clears the flag after 350 ms, the
        // retry re-queues at about 100, 200 and 300 ms and starts the new view at about 400 ms.
        if (isReseting) {
            if (mStartHandler == null) {
                mStartHandler = new StartHandler();
            }
            if (mStartHandler.hasMessages(START_HANDLER_WHAT)) {
                mStartHandler.removeMessages(START_HANDLER_WHAT);
            }
            mStartHandler.sendEmptyMessageDelayed(START_HANDLER_WHAT, 100);
            return;
        }
        if (mVideoView != null) {
            DebugTool.warn("mVideoView:start:" + System.currentTimeMillis());
            // A direct start cancels a queued retry so that it does not start playback a second
            // time later.
            if (mStartHandler != null && mStartHandler.hasMessages(START_HANDLER_WHAT)) {
                mStartHandler.removeMessages(START_HANDLER_WHAT);
            }
            mVideoView.start();
        }
        // START is reported even when mVideoView is null.
        if (mPlayViewParentListener != null)
            mPlayViewParentListener.playStatusChange(PlayStatusType.START);
    }

    @Override
    public void play() {
        // An empty path makes play a no-op, as in start.
        if (TextUtils.isEmpty(mVideoPath)) {
            return;
        }
        // Same 100 ms retry scheme as start, but through PlayHandler, so a queued play sets the
        // path again before it starts.
        if (isReseting) {
            if (mPlayHandler == null) {
                mPlayHandler = new PlayHandler();
            }
            if (mPlayHandler.hasMessages(PLAY_HANDLER_WHAT)) {
                mPlayHandler.removeMessages(PLAY_HANDLER_WHAT);
            }
            mPlayHandler.sendEmptyMessageDelayed(PLAY_HANDLER_WHAT, 100);
            return;
        }

        try {
            // An IllegalArgumentException from setting the path is only printed, and start still
            // runs with whatever the view already holds.
            mVideoView.setVideoPath(mVideoPath);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        start();

    }

    @Override
    public void setVideoPath(String videoPath) {
        // The path is always stored. During a reset it is not applied here, because the rebuild
        // applies mVideoPath to the new view after the flag is cleared.
        mVideoPath = videoPath;
        if (!isReseting) {
            DebugTool.error("mVideoView:start:setVideoPath", videoPath + "," + this);
            mVideoView.setVideoPath(mVideoPath);
        }
    }

    @Override
    public void pause() {
        // No null or path check, unlike start and play.
        mVideoView.pause();
        if (mPlayViewParentListener != null)
            mPlayViewParentListener.playStatusChange(PlayStatusType.PAUSE);
    }

    @Override
    public void reset() {
        // A reset that is already running absorbs further reset calls.
        if (isReseting) {
            return;
        }
        isReseting = true;
        DebugTool.warn("mVideoView:start:reset:" + this);
        // Binds to the looper of the calling thread, so reset must be called on a thread with a
        // looper. The posted rebuild touches views and runs on that thread.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mVideoView == null) {
                    DebugTool.warn("mVideoView:start:reset:null:" + PlayViewAdapter.this);
                    isReseting = false;
                    return;
                }
                try {
                    DebugTool.warn("mVideoView:start:reset:stopPlayback:" + PlayViewAdapter.this);
                    // stopPlayback runs on the worker thread, not on the thread that called reset.
                    mVideoView.stopPlayback();
                    // A stop that arrived during stopPlayback ends the reset here: the old view
                    // stays and nothing is rebuilt.
                    if (isStop) {
                        isReseting = false;
                        isStop = false;
                        return;
                    }
                    DebugTool.warn("mVideoView:start:reset:stopPlayback:::" + PlayViewAdapter.this);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Removes every child of mVideoPlayView, not only the texture view, so
                            // anything else added to it is gone after a reset.
                            mVideoPlayView.removeAllViews();
                            DebugTool.warn("mVideoView:start:reset:removeAllViews:" + PlayViewAdapter.this);
                            initView(mContext);
                            DebugTool.warn("mVideoView:start:reset:initView:" + PlayViewAdapter.this);
                            // The flag is cleared only after the new view exists. This releases
                            // the queued start and play retries, which then use the new view. A
                            // stop that came after the check above ends the reset here, without
                            // the path or a RESET status.
                            synchronized (PlayViewAdapter.this) {
                                isReseting = false;
                                if (isStop) {
                                    isStop = false;
                                    return;
                                }
                            }
                            if (mVideoView != null) {
                                mVideoView.setVideoPath(mVideoPath);
                            }
                            if (mPlayViewParentListener != null)
                                mPlayViewParentListener.playStatusChange(PlayStatusType.RESET);
                        }
                    });
                } catch (IllegalArgumentException e) {
                    // Clearing the flag lets queued start and play retries go ahead on the
                    // existing view.
                    e.printStackTrace();
                    DebugTool.warn("mVideoView:start:reset:error:" + PlayViewAdapter.this);
                    isReseting = false;
                }
            }
        }).start();
    }

    @Override
    public void stop() {
        // A queued play retry is dropped so that it cannot restart playback after this stop.
        if (mPlayHandler != null && mPlayHandler.hasMessages(PLAY_HANDLER_WHAT)) {
            mPlayHandler.removeMessages(PLAY_HANDLER_WHAT);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DebugTool.warn("mVideoView:stop:stopPlayback:" + PlayViewAdapter.this);
                    // When a reset is running, stop only sets isStop. The reset's worker thread
                    // has already called, or will call, stopPlayback. The lock keeps the reset
                    // from ending between the check and the set.
                    synchronized (PlayViewAdapter.this) {
                        if (isReseting) {
                            isStop = true;
                            return;
                        }
                    }
                    // STOP is posted through SingleHandler before stopPlayback runs, so the
                    // listener hears it whether or not stopping succeeds.
                    if (mPlayViewParentListener != null) {
                        SingleHandler.getsInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                mPlayViewParentListener.playStatusChange(PlayStatusType.STOP);
                            }
                        });
                    }
                    mVideoView.stopPlayback();
                    DebugTool.warn("mVideoView:stop:stopPlayback:::" + PlayViewAdapter.this);
                } catch (IllegalArgumentException e) {
                    // Playback stopping failed with IllegalArgumentException; STOP is still posted
                    // to the listener, after a debug log.
                    e.printStackTrace();
                    DebugTool.debug("TidalPatDetailAdapter", e.getMessage());
                    if (mPlayViewParentListener != null) {
                        SingleHandler.getsInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                mPlayViewParentListener.playStatusChange(PlayStatusType.STOP);
                            }
                        });
                    }
                }
            }
        }).start();

    }

    /**
     * Empty hook. The info and error listeners call it before notifying the parent listener, and
     * they call it even when no listener is set.
     */
    @Override
    public void loadStatus(PlayStatusType statusType) {

    }

    /**
     * Does nothing in this class.
     */
    @Override
    public void release() {
    }

    /**
     * Empty hook, called after COMPLETION has been reported.
     */
    @Override
    public void completion() {

    }

    /**
     * Returns true only when the volume was applied: 0.0 on both channels to mute, 1.0 to unmute.
     * Returns false when there is no view or setVolume throws.
     */
    public boolean setMute(boolean flag) {
        if (mVideoView == null) {
            return false;
        }
        try {
            if (flag) {
                mVideoView.setVolume(0.0f, 0.0f);
            } else {
                mVideoView.setVolume(1.0f, 1.0f);
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Runs start again when the retry fires. If the reset is still running, start queues another
     * retry.
     */
    class StartHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            start();
        }
    }

    /**
     * Runs play again when the retry fires, which sets the path and then starts once the reset is
     * over.
     */
    class PlayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            play();
        }
    }

    /**
     * 资源信息
     */
    private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
            // Codes not listed fall through to default and are ignored. Each listed case calls the
            // loadStatus hook and, when set, the listener.
            switch (what) {
                // 开始缓冲
                case 701:
                    loadStatus(PlayStatusType.BUFFER);
                    if (mPlayViewParentListener != null)
                        mPlayViewParentListener.playStatusChange(PlayStatusType.BUFFER);
                    break;
                // 缓冲结束
                case 702:
                case 10002:
                    loadStatus(PlayStatusType.BUFFER_FINISH);
                    if (mPlayViewParentListener != null)
                        mPlayViewParentListener.playStatusChange(PlayStatusType.BUFFER_FINISH);
                    break;
                // 视频旋转角度变化
                case 10001:
                    DebugTool.warn("MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                    // The view is turned by 360 minus the reported angle, for example 90 becomes
                    // 270.
                    mVideoView.setDisplayOrientation(360 - extra);
                    break;
                // 连接超时 / 准备超时
                case -110:
                case -2001:
                    loadStatus(PlayStatusType.TIMEOUT);
                    if (mPlayViewParentListener != null)
                        mPlayViewParentListener.playStatusChange(PlayStatusType.TIMEOUT);
                    break;
                default:
                    break;
            }
            // Returns true for every code, whether or not it was handled.
            return true;
        }
    };
    /**
     * 加载错误
     */
    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            // Errors are reported through playFail only, never through playStatusChange.
            loadStatus(PlayStatusType.LOAD_FAIL);
            if (mPlayViewParentListener == null)
                return true;
            // Each listed code maps to a fixed message. -1 reports nothing, and any other code
            // gives "unknown error !".
            switch (errorCode) {
                case -875574520:
                    mPlayViewParentListener.playFail("404 resource not found !");
                    break;
                case -825242872:
                    mPlayViewParentListener.playFail("Unauthorized Error !");
                    break;
                case -541478725:
                    mPlayViewParentListener.playFail("Empty playlist !");
                    break;
                case -11:
                    mPlayViewParentListener.playFail("Stream disconnected !");
                    break;
                case -5:
                    mPlayViewParentListener.playFail("Network IO Error !");
                    break;
                case -2002:
                    mPlayViewParentListener.playFail("Read frame timeout !");
                    break;
                case -2001:
                    mPlayViewParentListener.playFail("Prepare timeout !");
                    break;
                case -111:
                    mPlayViewParentListener.playFail("Connection refused !");
                    break;
                case -110:
                    mPlayViewParentListener.playFail("Connection timeout !");
                    break;
                case -2:
                    mPlayViewParentListener.playFail("Invalid URL !");
                    break;
                // -1 不回调失败信息
                case -1:
                    break;
                default:
                    mPlayViewParentListener.playFail("unknown error !");
                    break;
            }
            // Return true means the error has been handled
            return true;
        }
    };
    /**
     * 播放完成
     */
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            if (mPlayViewParentListener != null)
                mPlayViewParentListener.playStatusChange(PlayStatusType.COMPLETION);
            // Runs even when no listener is set.
            completion();
        }
    };

}
