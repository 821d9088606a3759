/*
 * Builds and drives an on-screen playback controller inside mVideoPlayView: a preview image, a
 * root layer holding a loading indicator and a centred pause/play button, and a bottom bar with
 * elapsed time, a 0–1000 seek bar and total time. It registers itself as the player's media
 * controller; the views are built only when setAnchorView runs addViews, and start() waits until
 * an anchor exists. Two handlers share the work: mShowHandler applies show and hide requests after
 * a 300 ms delay, while mHandler runs repeating loops for auto-hide, progress-bar refresh and
 * progress reports to the listener. Dragging the seek bar mutes music audio and delays each seek,
 * and playback completion or a load failure replaces the views with an overlay whose button calls
 * play().
 */
package com.melreto.social.main.home.play.weight.playview.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.play.weight.playview.ControllerVideoPlayView;
import com.melreto.social.main.home.play.weight.playview.controller.ControllerPlayViewController;
import com.melreto.social.main.home.play.weight.playview.controller.PlayViewParentController;
import com.melreto.social.main.home.play.weight.playview.listener.ControllerPlayViewListener;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.StringUtil;
import com.pili.pldroid.player.IMediaController;

/**
 * Acts both as the view-side controller and as the player's IMediaController; the constructor
 * hands this same object to setMediaController.
 */
public class ControllerPlayViewAdapter extends PlayViewAdapter implements ControllerPlayViewController, IMediaController {

    /**
     * Wait before a drag-driven seek runs; each further drag step inside this window cancels the
     * pending seek and posts a new one, so only the last position of a quick drag is sought.
     */
    protected static final int SEEK_TO_POST_DELAY_MILLIS = 200; // milliseconds

    /**
     * 播放器为空时点击播放，待播放器设置后再播放
     */
    private boolean isPlayerNullNeedPlay;

    /**
     * 预览图是否已隐藏
     */
    private boolean isPreviewGone;

    /**
     * Used only by the seek listener, to mute STREAM_MUSIC while the thumb is dragged and unmute
     * it on release.
     */
    private AudioManager mAM;

    /**
     * 播放器控制
     */
    protected IMediaController.MediaPlayerControl mPlayer;

    /**
     * Set from the application context in initController; every view this class builds is created
     * with it.
     */
    protected Context mContext;

    /**
     * MediaController 布局
     */
    protected RelativeLayout mRoot;

    /**
     * 播放完成布局
     */
    protected RelativeLayout mCompletionLayout;

    /**
     * 加载失败布局
     */
    protected RelativeLayout mLoadFailParentLayout;

    /**
     * 控制View 添加至 MediaConrtller
     */
    protected LinearLayout mPortraitPlayControllerView;

    /**
     * 控制暂停播放按钮
     */
    protected ImageView mPauseButton;

    /**
     * 加载动画
     */
    protected RelativeLayout mLoadingLayout;

    /**
     * Spinner inside mLoadingLayout; the layout, not the spinner, is what gets passed to
     * setBufferingIndicator.
     */
    protected ProgressBar mLoadingView;

    /**
     * 视频滚动条
     */
    protected SeekBar mProgress;

    /**
     * 当前播放时间
     */
    protected TextView mCurrentTime;

    /**
     * 视频总时间
     */
    protected TextView mEndTime;

    /**
     * 预览图
     */
    protected String mPreviewUrl;

    /**
     * Reused across rebuilds of the controller; initControllerView detaches it from any former
     * parent before adding it again.
     */
    protected ImageView mPreviewImg;

    /**
     * 是否正在拖动滚动条
     */
    protected boolean mDragging;

    /**
     * MediaController显示监听
     */
    private ControllerPlayViewListener mControllerPlayViewListener;

    /**
     * 视频总时长
     */
    protected long mDuration;

    /**
     * Last position seen by the PLAY_LISTENER loop; a report is sent only when the position
     * differs, so a paused or stalled player sends no repeats.
     */
    private long mBeforePosition;

    /**
     * While this is null, start() defers instead of starting playback.
     */
    private View mAnchor;

    /**
     * 拖动滚动条时延迟执行的跳转
     */
    private Runnable mLastSeekBarRunnable;

    /**
     * 默认隐藏控制View的延时
     */
    protected final int DEFAULT_TIMEOUT = 5000;

    /** 控制View隐藏 */
    protected final int FADE_OUT = 1;
    /**控制更新进度条*/
    protected final int SHOW_PROGRESS = 2;
    /**监听视频播放*/
    protected final int PLAY_LISTENER = 3;
    /** 控制View显示 */
    protected final int SHOW_CONTROLLER = 4;
    /** 控制View隐藏 */
    protected final int HIDE_CONTROLLER = 5;

    /**控制View显示标志*/
    protected boolean isShowing = true;
    /**控制View是否可以隐藏*/
    protected volatile boolean isCanHide = true;
    /**视频暂停播放按钮资源*/
    protected int mPauseRes = R.mipmap.zantin;
    /**视频继续播放按钮资源*/
    protected int mPlayRes = R.mipmap.quanzi_bofang;
    /**
     * 监听暂停播放按钮
     */
    protected View.OnClickListener mPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // After toggling, re-show the controller with the five-second timeout so the button
            // stays reachable after a tap.
            doPauseResume();
            show(DEFAULT_TIMEOUT);
        }
    };

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * this object; it hosts the FADE_OUT, SHOW_PROGRESS and PLAY_LISTENER messages and the delayed
     * seek runnables.
     */
    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new Handler()
    {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what)
            {
                // FADE_OUT goes through hide(), so the actual hide still waits 300 ms and is
                // dropped when isCanHide is false.
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:

                    pos = setProgress();
                    // The refresh loop stops by itself while dragging or hidden; SHOW_CONTROLLER
                    // restarts it and HIDE_CONTROLLER removes any queued one.
                    if (!mDragging && isShowing)
                    {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Aligns the next refresh to the next whole second of playback: at 12345
                        // ms the delay is 1000 - 345 = 655 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePausePlay();
                    }
                    break;
                // Unlike SHOW_PROGRESS this loop keeps running while the controller is hidden;
                // only pausing, a seek-bar drag or stop() removes it, and a later SHOW_CONTROLLER
                // restarts it when playing.
                case PLAY_LISTENER:
                    long position = mPlayer.getCurrentPosition();
                    if(mControllerPlayViewListener != null && mBeforePosition != position){
                        long duration = mPlayer.getDuration();
                        mControllerPlayViewListener.playProgress((int)position, (int)duration);
                    }
                    mBeforePosition = position;
                    msg = obtainMessage(PLAY_LISTENER);
                    // Same second alignment as SHOW_PROGRESS; the message is re-posted whether or
                    // not a report was sent.
                    this.sendMessageDelayed(msg, 1000L - position % 1000L);
                    break;
            }
        }
    };

    /**
     * Applies show and hide requests; show() and hide() each replace only their own pending
     * message type, so a show and a hide can both be queued at once.
     */
    protected class ShowHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case SHOW_CONTROLLER:
                    // The visibility change and onShown run only on a hidden-to-shown transition
                    // with mRoot built; the progress and fade scheduling below run on every show.
                    if (!isShowing && mRoot != null) {
                        if (mAnchor!=null&&mAnchor.getWindowToken() != null
                                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                        {
                            // Clears the anchor's system UI visibility flags, but only while it is
                            // attached to a window and the API level is at least 14.
                            mAnchor.setSystemUiVisibility(0);
                        }
                        if (mPauseButton != null)
                            mPauseButton.requestFocus();
                        // Reads mPlayer.canPause(), so a player is expected to be set by the time
                        // the controller is shown.
                        disableUnsupportedButtons();
                        mRoot.setVisibility(View.VISIBLE);

                        isShowing = true;
                        if(mControllerPlayViewListener != null){
                            mControllerPlayViewListener.onShown();
                        }
                    }
                    updatePausePlay();

                    // cause the progress bar to be updated even if mIsShowing
                    // was already true. This happens, for example, if we're
                    // paused with the progress bar showing the user hits play.
                    mHandler.sendEmptyMessage(SHOW_PROGRESS);
                    // Starts the reporting loop only when none is queued and the player is
                    // playing, so repeated shows never queue a second loop.
                    if (!mHandler.hasMessages(PLAY_LISTENER) && isPlaying()){
                        mHandler.sendEmptyMessage(PLAY_LISTENER);
                    }
                    long delayMsg = msg.arg1;
                    // arg1 carries the timeout from show(int); 0 leaves the controller up with no
                    // FADE_OUT, any other value replaces the pending FADE_OUT with a new one.
                    if (delayMsg != 0)
                    {
                        mHandler.removeMessages(FADE_OUT);
                        mHandler.sendEmptyMessageDelayed(FADE_OUT, delayMsg);
                    }
                    break;
                case HIDE_CONTROLLER:
                    // With isCanHide false every hide request, including those from FADE_OUT, is
                    // ignored here.
                    if (isShowing && isCanHide && mRoot != null) {
                        try {
                            mHandler.removeMessages(SHOW_PROGRESS);
                            mRoot.setVisibility(View.GONE);
                        } catch (IllegalArgumentException ex) {
                            DebugTool.warn("MediaController already removed");
                        }
                        // Runs even when the visibility change threw, so the flag and the onHidden
                        // callback still follow the request.
                        isShowing = false;
                        if(mControllerPlayViewListener != null){
                            mControllerPlayViewListener.onHidden();
                        }
                    }
                    break;
            }

        }
    }

    protected Handler mShowHandler = new ShowHandler();

    /**
     * Views are not built here; they appear only after setAnchorView, so calls that touch mRoot or
     * mPauseButton need that to have happened.
     */
    public ControllerPlayViewAdapter(ControllerVideoPlayView controllerPlayView, Context context) {
        super(controllerPlayView, context);

        setMediaController(this);
        initController(context);
    }

    private boolean initController(Context context){
        mContext = context.getApplicationContext();
        // Looked up once; the seek listener relies on it being non-null.
        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        return true;
    }

    public void setPlayViewParentListener(ControllerPlayViewListener controllerPlayViewListener) {
        super.setPlayViewParentListener(controllerPlayViewListener);
        // Keeps the typed reference used for onShown, onHidden, playProgress, onSeekUp and
        // playStatusChange callbacks.
        mControllerPlayViewListener = controllerPlayViewListener;

    }

    /**
     * Drops any show or hide still waiting out its 300 ms delay, then toggles playback, so a
     * double tap changes only the play state.
     */
    public void doubleClick() {
        if(mShowHandler.hasMessages(SHOW_CONTROLLER)){
            mShowHandler.removeMessages(SHOW_CONTROLLER);
        }
        if(mShowHandler.hasMessages(HIDE_CONTROLLER)){
            mShowHandler.removeMessages(HIDE_CONTROLLER);
        }
        doPauseResume();
    }

    /**
     * Set MediaPlayerControl
     * @param mediaPlayer
     */
    @Override
    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        mPlayer = mediaPlayer;
        updatePausePlay();

        // Replays a tap made before any player existed; doPauseResume clears the flag once a
        // player is present.
        if(isPlayerNullNeedPlay){
            doPauseResume();
        }
    }

    /**
     * 显示视频播放界面
     */
    @Override
    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    @Override
    public void show(int timeout)
    {
        // The message comes from mShowHandler, the handler it is sent to; arg1 is read back as the
        // fade timeout.
        Message event = mShowHandler.obtainMessage();
        event.arg1 = timeout;
        event.what = SHOW_CONTROLLER;

        if(mShowHandler.hasMessages(SHOW_CONTROLLER)){
            mShowHandler.removeMessages(SHOW_CONTROLLER);
        }
        // Only the last request within 300 ms counts: show(5000) followed by show(3600000) 100 ms
        // later leaves one message with the one-hour timeout.
        mShowHandler.sendMessageDelayed(event, 300);
    }

    /**
     * 隐藏视频播放界面
     */
    @Override
    public void hide()
    {
        DebugTool.warn("mVideoPlayView:----->"+isCanHide + "," + Thread.currentThread().getId());
        Message event = mShowHandler.obtainMessage();
        event.what = HIDE_CONTROLLER;

        if(mShowHandler.hasMessages(HIDE_CONTROLLER)){
            mShowHandler.removeMessages(HIDE_CONTROLLER);
        }
        // Same 300 ms replace-and-delay scheme as show(int), on the HIDE_CONTROLLER type.
        mShowHandler.sendMessageDelayed(event, 300);
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    /**
     * @param view 传入视频控制View
     */
    @Override
    public void setAnchorView(View view) {
        mAnchor = view;
        // Building the views here means start() can proceed from now on.
        addViews();
    }

    @Override
    protected void addViews() {
        // Order matters: initControllerView creates mRoot, which initPortraitPlayControllerView
        // adds the pause button and bottom bar into.
        super.addViews();

        initControllerView();
        initPortraitPlayControllerView();
    }

    /**
     * @see IMediaController
     */
    @Override
    public void seekTo(int pos) {

    }

    @Override
    public void start() {
        // Without an anchor, message 1002 is posted to mStartHandler after 100 ms, replacing any
        // pending one, and playback is not started here.
        if(mAnchor == null){

            if (mStartHandler == null) {
                mStartHandler = new StartHandler();
            }
            if(mStartHandler.hasMessages(1002)){
                mStartHandler.removeMessages(1002);
            }
            mStartHandler.sendEmptyMessageDelayed(1002, 100);

            DebugTool.warn("mAnchor:start:"+System.currentTimeMillis());
            return;
        }
        super.start();
        // Recording that the preview was hidden lets initControllerView keep it hidden if the
        // views are rebuilt.
        if(mPreviewImg != null){
            mPreviewImg.setVisibility(View.GONE);
            isPreviewGone = true;
        }

    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void completion() {
        // Stops playback and its loops, clears every child view and rebuilds the base view with
        // initView before adding the completion overlay on top.
        stop();
        mVideoPlayView.removeAllViews();
        initView(mContext);

        mCompletionLayout = new RelativeLayout(mContext);
        mCompletionLayout.setBackgroundColor(0xCC05101C);
        RelativeLayout.LayoutParams mCompletionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mVideoPlayView.addView(mCompletionLayout, mCompletionParams);

        RelativeLayout mCompletionContent = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams mCompletionContentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mCompletionContentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCompletionLayout.addView(mCompletionContent, mCompletionContentParams);
        TextView mResetPlay = new TextView(mContext);
        mResetPlay.setText(R.string.home_reset_play);
        mResetPlay.setTextSize(12);
        mResetPlay.setTextColor(0xffffffff);
        mResetPlay.setGravity(Gravity.CENTER);
        mResetPlay.setBackgroundResource(R.drawable.bg_round_white_stroke);
        RelativeLayout.LayoutParams mResetPlayParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mContext, 62),
                DensityUtils.dp2px(mContext, 33));
        mCompletionContent.addView(mResetPlay, mResetPlayParams);
        mResetPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only the overlay; play() takes it from there.
                mVideoPlayView.removeView(mCompletionLayout);
                play();
            }
        });
    }

    @Override
    public void loadStatus(final PlayViewParentController.PlayStatusType status) {
        // The superclass sees the status first; LOAD_FAIL and TIMEOUT share the failure overlay,
        // and the buffering cases need mPauseButton to have been built.
        super.loadStatus(status);
        switch (status){
            case LOAD_FAIL:
            case TIMEOUT:
                loadFailLayout();
                break;
            case BUFFER:
                mPauseButton.setVisibility(View.GONE);
                break;
            case BUFFER_FINISH:
                mPauseButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Same teardown as completion(): stop, clear all children, rebuild the base view, then lay the
     * failure overlay over it.
     */
    private void loadFailLayout() {
        stop();
        mVideoPlayView.removeAllViews();
        initView(mContext);

        mLoadFailParentLayout = new RelativeLayout(mContext);
        mLoadFailParentLayout.setBackgroundColor(0xCC05101C);
        RelativeLayout.LayoutParams mLoadFailParentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mVideoPlayView.addView(mLoadFailParentLayout, mLoadFailParentParams);

        LinearLayout mLoadFailLayout = new LinearLayout(mContext);
        mLoadFailLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams mLoadFailParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLoadFailParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLoadFailParentLayout.addView(mLoadFailLayout, mLoadFailParams);

        ImageView mLoadFailLogo = new ImageView(mContext);
        mLoadFailLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mLoadFailLogo.setImageResource(R.mipmap.video_logo);
        LinearLayout.LayoutParams mLogoLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 82),
                DensityUtils.dp2px(mContext, 85));
        mLogoLayoutParams.rightMargin = DensityUtils.dp2px(mContext, 10);
        mLoadFailLayout.addView(mLoadFailLogo, mLogoLayoutParams);

        LinearLayout mLoadFailRight = new LinearLayout(mContext);
        mLoadFailRight.setGravity(Gravity.CENTER_VERTICAL);
        mLoadFailRight.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams mLoadFailRightParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLoadFailRightParams.leftMargin =DensityUtils.dp2px(mContext, 10);
        mLoadFailLayout.addView(mLoadFailRight, mLoadFailRightParams);

        TextView mLoadFailText = new TextView(mContext);
        mLoadFailText.setTextColor(0x80ffffff);
        mLoadFailText.setTextSize(12);
        mLoadFailText.setText(R.string.home_video_load_fail);
        LinearLayout.LayoutParams mLoadFailTextParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLoadFailTextParams.bottomMargin = DensityUtils.dp2px(mContext, 12);
        mLoadFailTextParams.gravity = Gravity.CENTER;
        mLoadFailRight.addView(mLoadFailText, mLoadFailTextParams);

        TextView mResetPlay = new TextView(mContext);
        mResetPlay.setTextColor(0xffffffff);
        mResetPlay.setTextSize(15);
        mResetPlay.setText(R.string.home_reset_play_load);
        mResetPlay.setBackgroundResource(R.drawable.bg_round_white_stroke);
        mResetPlay.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams mResetPlayParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 85),
                DensityUtils.dp2px(mContext, 33));
        mResetPlayParams.gravity = Gravity.CENTER;
        mLoadFailRight.addView(mResetPlay, mResetPlayParams);

        mResetPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only the failure overlay before asking play() to retry.
                mVideoPlayView.removeView(mLoadFailParentLayout);
                play();
            }
        });
    }

    public boolean isCanHide() {
        return this.isCanHide;
    }

    public void setCanHide(boolean isCanHide) {
        // Only on a true-to-false change; the thread just waits a second and logs the flag,
        // without touching any state.
        if(this.isCanHide && !isCanHide){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(1000);
                    DebugTool.warn("mVideoPlayView:---->Thread:"+ControllerPlayViewAdapter.this.isCanHide + "," + Thread.currentThread().getId());
                }
            }).start();

        }

        this.isCanHide = isCanHide;

        DebugTool.warn("mVideoPlayView:---->setCanHide::::"+this.isCanHide + "," + Thread.currentThread().getId());

        // Enabling marks the controller as shown and re-arms a five-second FADE_OUT; disabling
        // cancels any pending FADE_OUT, and HIDE_CONTROLLER also refuses to hide while it stays
        // false.
        if(this.isCanHide){
            isShowing = true;
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendEmptyMessageDelayed(FADE_OUT, DEFAULT_TIMEOUT);
        }else{
            mHandler.removeMessages(FADE_OUT);
        }



    }

    /**
     * 禁用播放器不支持的按钮
     */
    private void disableUnsupportedButtons() {
        try {
            // Only ever disables the button; nothing here re-enables it when a later player can
            // pause.
            if (mPauseButton != null && !mPlayer.canPause()) {
                mPauseButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
            // We were given an old version of the interface, that doesn't have
            // the canPause/canSeekXYZ methods. This is OK, it just means we
            // assume the media can be paused and seeked, and so we don't disable
            // the buttons.
        }
    }

    /**
     * 获取当前播放时间
     * @return
     */
    public int getCurrentPlayTime(){
        // Returns 0 before a player is set.
        if(mPlayer == null)
            return 0;
        return (int)mPlayer.getCurrentPosition();
    }

    private void initControllerView() {
        //如果已添加控制View则不再添加
        if (mVideoPlayView.findViewById(R.id.video_play_controller_root) != null) {
            return;
        }
        if(mPreviewImg == null)
            mPreviewImg = new ImageView(mContext);

        // An Android view may have only one parent, so the reused preview is detached before being
        // added again.
        if(mPreviewImg != null && mPreviewImg.getParent() != null){
            ((ViewGroup) mPreviewImg.getParent()).removeView(mPreviewImg);
        }

        // Computed before isPreviewGone is reset at the end of this method, so a preview hidden
        // earlier stays hidden in this build.
        mPreviewImg.setVisibility(((mPlayer != null && mPlayer.isPlaying()) || isPreviewGone) ? View.GONE : View.VISIBLE);
        DebugTool.warn("mPreviewImg:init:"+System.currentTimeMillis());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mVideoPlayView.addView(mPreviewImg, params);
        // An empty or null URL leaves the image without a load from here; setVideoCover can supply
        // one later.
        if (!TextUtils.isEmpty(mPreviewUrl))
            GlideImgManager.loadImage(mContext, mPreviewUrl, mPreviewImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE, 0));

        mRoot = new RelativeLayout(mContext);
        // This id is the marker the guard at the top of this method checks.
        mRoot.setId(R.id.video_play_controller_root);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mVideoPlayView.addView(mRoot, params2);

        mLoadingLayout = new RelativeLayout(mContext);
        mLoadingLayout.setBackgroundResource(R.drawable.bg_round_dark_transparency);
        RelativeLayout.LayoutParams mLoadingLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mContext, 57),
                DensityUtils.dp2px(mContext, 45));
        mLoadingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRoot.addView(mLoadingLayout, mLoadingLayoutParams);

        mLoadingView = new ProgressBar(mContext);
        RelativeLayout.LayoutParams mLoadingViewParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mContext, 25),
                DensityUtils.dp2px(mContext, 25));
        mLoadingViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLoadingLayout.addView(mLoadingView, mLoadingViewParams);
        // The listener hears PREPARE each time the controller views are built.
        if(mControllerPlayViewListener != null){
            mControllerPlayViewListener.playStatusChange(PlayViewParentController.PlayStatusType.PREPARE);
        }

        setBufferingIndicator(mLoadingLayout);
        // Reset after use, so the flag tracks only the preview in the current build until start()
        // hides it again.
        isPreviewGone = false;
    }

    /**
     * 加载竖屏视频播放控制按钮
     */
    public void initPortraitPlayControllerView() {
        //如果已添加小屏View则不再添加
        if (mVideoPlayView.findViewById(R.id.video_play_controller_view) != null) {
            return;
        }

        // The button is reused across rebuilds and detached below so it can be added to the
        // current mRoot.
        if(mPauseButton == null)
            mPauseButton = new ImageView(mContext);

        if(mPauseButton != null && mPauseButton.getParent() != null){
            ((ViewGroup) mPauseButton.getParent()).removeView(mPauseButton);
        }

        RelativeLayout.LayoutParams mPauseButtonParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mContext, 50),
                DensityUtils.dp2px(mContext, 50));
        mPauseButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // mRoot must already exist, which addViews guarantees by calling initControllerView first.
        mRoot.addView(mPauseButton, mPauseButtonParams);
        // Starts hidden with the play icon; BUFFER_FINISH shows it and updatePausePlay switches
        // the icon.
        mPauseButton.setVisibility(View.GONE);
        mPauseButton.setScaleType(ImageView.ScaleType.FIT_XY);
        mPauseButton.setImageResource(mPlayRes);
        mPauseButton.setBackgroundColor(Color.TRANSPARENT);

        if (mPauseButton != null)
        {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }
        mPortraitPlayControllerView = new LinearLayout(mContext);
        // This id is the marker the guard at the top of this method checks.
        mPortraitPlayControllerView.setId(R.id.video_play_controller_view);
        mPortraitPlayControllerView.setPadding(DensityUtils.dp2px(mContext, 15), 0, DensityUtils.dp2px(mContext,15), 0);
        mPortraitPlayControllerView.setOrientation(LinearLayout.HORIZONTAL);

        mPortraitPlayControllerView.setBackgroundColor(mContext.getResources().getColor(R.color.few_transparency));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRoot.addView(mPortraitPlayControllerView, params);

        mCurrentTime = new TextView(mContext);
        mCurrentTime.setTextSize(12);
        mCurrentTime.setTextColor(mContext.getResources().getColor(R.color.theme_white));
        mCurrentTime.setText("00:00");
        LinearLayout.LayoutParams mCurrentTimeLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mCurrentTimeLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mPortraitPlayControllerView.addView(mCurrentTime, mCurrentTimeLayoutParams);

        /** 设置滚动条*/
        mProgress = (SeekBar) View.inflate(mContext, R.layout.layout_video_play_seek_bar, null);
        // Added without params, so LinearLayout supplies its own default params, which makes the
        // cast below valid.
        mPortraitPlayControllerView.addView(mProgress);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mProgress.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Weight 1 lets the bar take all width left between the two time labels.
        layoutParams.weight = 1;
        mProgress.setLayoutParams(layoutParams);
        SeekBar seeker = mProgress;

        if (seeker != null)
        {
            if (seeker instanceof SeekBar)
            {
                seeker.setOnSeekBarChangeListener(mSeekListener);
                seeker.setThumbOffset(1);
            }
            // The 0–1000 scale is shared by setProgress and the seek listener, which both divide
            // or multiply by 1000.
            seeker.setMax(1000);
        }

        mEndTime = new TextView(mContext);
        mEndTime.setTextSize(12);
        mEndTime.setText("00:00");
        mEndTime.setTextColor(mContext.getResources().getColor(R.color.theme_white));
        LinearLayout.LayoutParams  mEndTimeLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mEndTimeLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mPortraitPlayControllerView.addView(mEndTime, mEndTimeLayoutParams);

    }

    public void setVideoCover(String previewUrl){
        this.mPreviewUrl = previewUrl;
        // The URL is also kept so a later initControllerView loads it into the rebuilt preview.
        if (!TextUtils.isEmpty(mPreviewUrl))
            GlideImgManager.loadImage(mContext, mPreviewUrl, mPreviewImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE, 0));
    }

    /**
     * 播放暂停控制
     */
    public void doPauseResume()
    {
        if(mPlayer == null){
            // With no player each tap flips the pending-play flag, so two taps before
            // setMediaPlayer cancel each other out.
            isPlayerNullNeedPlay = !isPlayerNullNeedPlay;
            return;
        }else{
            isPlayerNullNeedPlay = false;
        }

        if (mPlayer.isPlaying())
        {
            pause();
            // Pausing stops the reporting loop; resuming does not restart it here, the next
            // SHOW_CONTROLLER does when the player is playing.
            if (mHandler.hasMessages(PLAY_LISTENER)){
                mHandler.removeMessages(PLAY_LISTENER);
            }
        }
        else
        {
            start();

        }
        updatePausePlay();

    }

    /**
     * 更新暂停播放按钮图片
     */
    protected void updatePausePlay()
    {
        // Any of the three still unset makes this a no-op, so the icon may lag until the next show
        // or player change.
        if (mRoot == null || mPauseButton == null || mPlayer == null)
            return;

        // Nothing is updated until mRoot, mPauseButton and mPlayer are all set.
        if (mPlayer.isPlaying())
            mPauseButton.setImageResource(mPauseRes);
        else
            mPauseButton.setImageResource(mPlayRes);
    }

    /**
     * 更新播放时间
     * @return
     */
    protected long setProgress()
    {
        // Returning 0 makes the SHOW_PROGRESS loop wait a full 1000 ms before trying again.
        if (mPlayer == null || mDragging)
            return 0;

        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();

        // With an unknown or zero duration the bar and listener are skipped, but both labels are
        // still updated.
        if (duration > 0)
        {

            // Converts the position to the 0–1000 bar scale. For example, 30000 ms of 120000 ms
            // gives 250. The listener receives the position in milliseconds, as in the
            // PLAY_LISTENER case.
            long pos = 1000L * position / duration;
            mProgress.setProgress((int) pos);
            int percent = mPlayer.getBufferPercentage();
            // Buffer percent is scaled to the same 0–1000 range: 45% becomes 450.
            mProgress.setSecondaryProgress(percent * 10);

            if(mControllerPlayViewListener != null){
                mControllerPlayViewListener.playProgress((int)position, (int)duration);
            }
        }

        // Cached here so the seek listener can turn bar positions into milliseconds; getDuration
        // returns this cached value.
        mDuration = duration;
        if(mEndTime != null)
            mEndTime.setText(StringUtil.generateTimeFromSymbol(mDuration));

        if (mCurrentTime != null)
            mCurrentTime.setText(StringUtil.generateTimeFromSymbol(position));

        // Returned in milliseconds; SHOW_PROGRESS uses it to align its next delay.
        return position;
    }

    public long getDuration(){
        return mDuration;
    }

    /**
     * 滚动条监听
     */
    protected SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onStartTrackingTouch(SeekBar bar)
        {
            // Setting this first stops setProgress from moving the thumb under the finger.
            mDragging = true;
            // By removing these pending progress messages we make sure
            // that a) we won't update the progress while the user adjusts
            // the seekbar and b) once the user is done dragging the thumb
            // we will post one of these messages to the queue again and
            // this ensures that there will be exactly one message queued up.
            show(3600000);
            // The one-hour timeout keeps the controller up during the drag, and both loops are
            // removed until the thumb is released.
            mHandler.removeMessages(SHOW_PROGRESS);
            if (mHandler.hasMessages(PLAY_LISTENER)){
                mHandler.removeMessages(PLAY_LISTENER);
            }

            // Audio is muted for the whole drag and unmuted in onStopTrackingTouch.
            mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);

        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser)
        {
            // Changes made by setProgress arrive here too and are ignored.
            if (!fromuser)
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;

            // Maps the bar back to milliseconds: with mDuration 120000 and progress 250, the
            // target is 30000 ms.
            long newposition = (mDuration * progress) / 1000L;
            final long finalPosition = newposition;


            String time = StringUtil.generateTimeFromSymbol(newposition);

            // Cancels the seek queued by the previous drag step so only the newest target is
            // sought.
            mHandler.removeCallbacks(mLastSeekBarRunnable);

            mLastSeekBarRunnable = new Runnable() {
                @Override
                public void run() {
                    mPlayer.seekTo(finalPosition);
                }
            };

            mHandler.postDelayed(mLastSeekBarRunnable, SEEK_TO_POST_DELAY_MILLIS);

            // The elapsed-time label follows the thumb at once, ahead of the delayed seek.
            mCurrentTime.setText(time);

        }

        @Override
        public void onStopTrackingTouch(SeekBar bar)
        {

            // A paused player is started before the final seek.
            if(!mPlayer.isPlaying())
                start();

            // Seeks straight to the released position; a delayed seek from the last drag step may
            // still run afterwards with the same target.
            mPlayer.seekTo(mDuration * bar.getProgress() / 1000L);
            show(DEFAULT_TIMEOUT);
            // Ensure that progress is properly updated again.
            mHandler.removeMessages(SHOW_PROGRESS);
            // Audio and the dragging flag are restored before the refresh loop resumes one second
            // later.
            mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
            mDragging = false;

            mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
            if(mControllerPlayViewListener != null){
                mControllerPlayViewListener.onSeekUp((int)mPlayer.getCurrentPosition(), (int)mPlayer.getDuration() );
            }

            // The reporting loop is removed here; show() above restarts it through SHOW_CONTROLLER
            // after its 300 ms delay if the player is playing.
            if (mHandler.hasMessages(PLAY_LISTENER)){
                mHandler.removeMessages(PLAY_LISTENER);
            }

        }
    };

    @Override
    public void stop() {
        super.stop();
        // Besides the superclass stop, all three mHandler loops and any deferred start message
        // 1002 are removed; an exception from this cleanup is printed and swallowed.
        if(mHandler != null){
            try {
                mHandler.removeMessages(FADE_OUT);
                mHandler.removeMessages(SHOW_PROGRESS);
                mHandler.removeMessages(PLAY_LISTENER);

                mStartHandler.removeMessages(1002);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
