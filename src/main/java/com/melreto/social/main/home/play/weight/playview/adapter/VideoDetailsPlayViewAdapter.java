/*
 * Adds to the base controller adapter a portrait layout and a landscape layout for the video
 * controls, plus a lock button, a like/collect/share/download/pay bar, a danmaku comment overlay,
 * a replay screen shown on completion, and brightness and volume helpers. Show and hide requests
 * are delayed 300 ms through mShowHandler, which reads isPortScreen, isLock, isReplayMode and the
 * base isShowing and isCanHide flags. Because a View can have only one parent,
 * changeScreenLayoutParams and the add*Btn* methods detach the shared buttons and the behavior bar
 * and re-attach them to the container for the current orientation. Clicks are forwarded to a
 * VideoDetailsPlayViewListener, which does the actual work.
 */
package com.melreto.social.main.home.play.weight.playview.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.main.home.model.BehaviorBean;
import com.melreto.social.main.home.model.VideoPlayBarrageBean;
import com.melreto.social.main.home.play.weight.HomePlayBehaviorView;
import com.melreto.social.main.home.play.weight.playview.VideoDetailsPlayView;
import com.melreto.social.main.home.play.weight.playview.controller.PlayViewParentController;
import com.melreto.social.main.home.play.weight.playview.listener.VideoDetailsPlayViewListener;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.StringUtil;

import java.io.InputStream;
import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SimpleTextCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 视频播放界面适配器
 */
public class VideoDetailsPlayViewAdapter extends ControllerPlayViewAdapter implements OnClickListener {
    /**
     * True while in portrait. It decides which controller set the show/hide handler and the layout
     * methods act on, and only changeScreenLayoutParams changes it.
     */
    private boolean isPortScreen = true;
    // 竖屏播放按钮
    private ImageView mBigPlayBtn;
    // 横屏底部播放控制
    private LinearLayout mLandscapePlayControllerView;
    /**
     * Landscape seek bar with max 1000, so its progress is in thousandths of the duration.
     * setProgress writes on that scale and skipPlayPosition reads on it.
     */
    private SeekBar mLandProgress;
    private TextView mLandCurrentTime;
    private TextView mLandEndTime;
    private LinearLayout mLandscapeProgressLayout;
    /**
     * Horizontal row, 50dp high, inside mLandscapePlayControllerView. It holds the current time,
     * the seek bar, the end time and the behavior slot, in that order.
     */
    private LinearLayout mLandscapePlayControllerLayout;
    /**
     * Weighted slot at the end of the landscape row. mBehaviorLayout is moved into it whenever the
     * player switches to landscape.
     */
    private RelativeLayout mLandBehaviorLayout;
    // 播放区域全屏按钮
    private ImageButton mFullScreenBtn;
    // 锁屏按钮
    private ImageView mLockBtn;
    // 横屏头部布局
    private RelativeLayout mLandTitleLayout;
    /**
     * Back button for the landscape title. initLandscapePlayControllerView finds it by id in
     * mVideoPlayView, or creates it, and completion re-adds it above the replay overlay.
     */
    private ImageView mLandBackImg;
    /**
     * Recreated on every initLandscapePlayControllerView call, which is why the title string is
     * kept separately in mTitleStr.
     */
    private TextView mLandTitleTxt;
    // 全屏播放标题
    private String mTitleStr;
    // 行为
    private LinearLayout mBehaviorLayout;
    /**
     * Counter views for the four behaviors. setBehaviorData fills them with counts and hides them,
     * and activate* plays their animation.
     */
    private HomePlayBehaviorView mLikeBehaviorView;
    private ImageView mLikeImg;
    private HomePlayBehaviorView mCollectBehaviorView;
    private ImageView mCollectImg;
    private HomePlayBehaviorView mShareBehaviorView;
    private ImageView mShareImg;
    private HomePlayBehaviorView mDownloadBehaviorView;
    private ImageView mDownloadImg;
    private ImageView mPayImg;
    // 弹幕
    private DanmakuView mDanmakuView;
    /**
     * Parser built from a null stream, so it yields no comments and every danmaku arrives through
     * addDanmaku. Its displayer density also scales the text size there.
     */
    private BaseDanmakuParser mParser;
    private DanmakuContext mDanmakuContext;

    // 是否锁屏
    private boolean isLock = false;
    // 屏幕文字布局
    private TextView mScreenTxt;
    /**
     * Target of every click forwarded from this adapter. It is also passed to the superclass in
     * setPlayViewParentListener.
     */
    private VideoDetailsPlayViewListener mVideoDetailsPlayViewListener;
    /**
     * Set by completion and cleared by the restart button. While set, the landscape title survives
     * hide and is shown when switching to landscape even if the controls are hidden.
     */
    private boolean isReplayMode = false;
    /**
     * Context used to build views, danmaku and the audio manager. initView and setContext both
     * overwrite it.
     */
    private Context mContext;

    // 延时处理控制层的显示(4)与隐藏(5)
    private ControllerPlayViewAdapter.ShowHandler mShowHandler = new ControllerPlayViewAdapter.ShowHandler() {
        @Override
        public void handleMessage(Message msg) {
            // what 4 comes only from show(int), with the timeout in milliseconds in arg1, and 0
            // means no automatic re-arm. The checks run in order: first the locked case, then the
            // case where the controls are already visible, and only then the real show.
            if (msg.what == 4) {
                long timeout = msg.arg1;
                // When locked, only the lock button appears. The timeout still replaces any
                // pending message 1 on mHandler, so the lock button follows the same delay as the
                // full controls.
                if (isLock) {
                    mLockBtn.setVisibility(View.VISIBLE);
                    mLandBackImg.setVisibility(View.GONE);
                    if (timeout != 0) {
                        mHandler.removeMessages(1);
                        mHandler.sendEmptyMessageDelayed(1, timeout);
                    }
                    return;
                }
                if (!isPortScreen) {
                    mLandBackImg.setVisibility(View.VISIBLE);
                }
                // When the controls are already visible, nothing is re-laid out. The play icon is
                // refreshed, message 2 is sent at once, message 3 is started only if none is
                // pending and the player is playing, and the timeout is re-armed.
                if (isShowing) {
                    updatePausePlay();
                    mHandler.sendEmptyMessage(2);
                    if (!mHandler.hasMessages(3) && isPlaying()) {
                        mHandler.sendEmptyMessage(3);
                    }
                    if (timeout != 0) {
                        mHandler.removeMessages(1);
                        mHandler.sendEmptyMessageDelayed(1, timeout);
                    }
                    return;
                }
                // The superclass handles its own show first, then the views for the current
                // orientation are made visible. By this point the locked case has already
                // returned, so isLock is false here.
                super.handleMessage(msg);
                if (isPortScreen) {
                    if (mRoot != null) {
                        mPortraitPlayControllerView.setVisibility(View.VISIBLE);
                        mBigPlayBtn.setVisibility(View.VISIBLE);
                        mRoot.setVisibility(View.VISIBLE);
                    }
                } else if (mLandscapePlayControllerView != null) {
                    mLandTitleLayout.setVisibility(View.VISIBLE);
                    mLandscapePlayControllerView.setVisibility(View.VISIBLE);
                    mBigPlayBtn.setVisibility(View.VISIBLE);
                    if (!isLock) {
                        mLockBtn.setVisibility(View.VISIBLE);
                    }
                }
            } else if (msg.what == 5) {
                // The lock and back button changes happen before the isCanHide/isShowing check.
                // They therefore apply even when the controls are already hidden or hiding is
                // disabled.
                if (isLock) {
                    mLockBtn.setVisibility(View.GONE);
                    mLandBackImg.setVisibility(View.GONE);
                } else if (!isPortScreen) {
                    mLandBackImg.setVisibility(View.VISIBLE);
                }
                if (!isCanHide || !isShowing) {
                    return;
                }
                // Runs the base hide, then hides the views for the current orientation. In
                // portrait the whole mRoot goes as well.
                super.handleMessage(msg);
                if (isPortScreen) {
                    if (mPortraitPlayControllerView != null) {
                        mPortraitPlayControllerView.setVisibility(View.GONE);
                        mBigPlayBtn.setVisibility(View.GONE);
                        mRoot.setVisibility(View.GONE);
                    }
                } else if (mLandscapePlayControllerView != null) {
                    // In replay mode the landscape title stays up, so the title and back button
                    // remain on the replay overlay.
                    if (!isReplayMode) {
                        mLandTitleLayout.setVisibility(View.GONE);
                    }
                    mLandscapePlayControllerView.setVisibility(View.GONE);
                    mBigPlayBtn.setVisibility(View.GONE);
                    mLockBtn.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Sets the small play and pause icons, and defines mPauseListener, which
     * initPortraitPlayControllerView attaches to mBigPlayBtn. A tap is ignored while the big
     * button is GONE, that is while the controls are hidden. Otherwise it asks the listener to
     * handle play or pause instead of touching the player directly.
     */
    public VideoDetailsPlayViewAdapter(VideoDetailsPlayView activity, Context context) {
        super(activity, context);
        mPlayRes = R.mipmap.bofang_xiao;
        mPauseRes = R.mipmap.zanting_xiao;
        mPauseListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBigPlayBtn.getVisibility() == View.GONE)
                    return;
                mVideoDetailsPlayViewListener.onPlayClickListener();
            }
        };

    }

    /**
     * Replaces the context used for later view building, danmaku and changeAudioSize.
     * changeAppBrightness takes its own context argument instead.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        mContext = context;
        mScreenTxt = new TextView(context);
        mScreenTxt.setTextSize(25);
        mScreenTxt.setTextColor(context.getResources().getColor(R.color.theme_white));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The full-size danmaku view is added after this text, so RelativeLayout draws the
        // comments above it.
        mVideoPlayView.addView(mScreenTxt, lp);
        mScreenTxt.setVisibility(View.GONE);
        initDanmakuView();
        // 初始化底部行为区域
        initBehaviorLayout(context);
    }

    private void initBehaviorLayout(Context context) {
        // Keeps a single behavior bar, so the initView call made again by completion does not
        // inflate a second one.
        if (mBehaviorLayout != null) {
            return;
        }
        // Inflated with attachToRoot false, so the layout params come from mVideoPlayView but the
        // bar is attached later, by the landscape code, to mLandBehaviorLayout.
        mBehaviorLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_video_behavior, mVideoPlayView, false);
        mLikeImg = (ImageView) mBehaviorLayout.findViewById(R.id.home_video_like_btn);
        mCollectImg = (ImageView) mBehaviorLayout.findViewById(R.id.home_video_collect_btn);
        mShareImg = (ImageView) mBehaviorLayout.findViewById(R.id.home_video_share_btn);
        mDownloadImg = (ImageView) mBehaviorLayout.findViewById(R.id.home_video_download_btn);
        mPayImg = (ImageView) mBehaviorLayout.findViewById(R.id.home_video_pay_btn);
        mLikeBehaviorView = (HomePlayBehaviorView) mBehaviorLayout.findViewById(R.id.home_video_like_behavior_view);
        mCollectBehaviorView = (HomePlayBehaviorView) mBehaviorLayout.findViewById(R.id.home_video_collect_behavior_view);
        mShareBehaviorView = (HomePlayBehaviorView) mBehaviorLayout.findViewById(R.id.home_video_share_behavior_view);
        mDownloadBehaviorView = (HomePlayBehaviorView) mBehaviorLayout.findViewById(R.id.home_video_download_behavior_view);
        // All five buttons share this adapter's onClick, which tells them apart by view id.
        mLikeImg.setOnClickListener(this);
        mCollectImg.setOnClickListener(this);
        mShareImg.setOnClickListener(this);
        mDownloadImg.setOnClickListener(this);
        mPayImg.setOnClickListener(this);
    }

    /**
     * 设置行为数据
     *
     * @param behavior
     */
    public void setBehaviorData(BehaviorBean behavior) {
        // Does nothing until initBehaviorLayout has run. The counts are set and the counter views
        // hidden on every call, so new data never leaves an old animation showing.
        if (mLikeBehaviorView == null) {
            return;
        }
        mLikeBehaviorView.setIntegral(behavior.getLike());
        mCollectBehaviorView.setIntegral(behavior.getCollect());
        mShareBehaviorView.setIntegral(behavior.getShare());
        mDownloadBehaviorView.setIntegral(behavior.getDownload());
        mLikeBehaviorView.setVisibility(View.GONE);
        mCollectBehaviorView.setVisibility(View.GONE);
        mShareBehaviorView.setVisibility(View.GONE);
        mDownloadBehaviorView.setVisibility(View.GONE);
    }

    /**
     * 设置喜欢点击状态
     *
     * @param check
     */
    public void setLikeStatus(boolean check) {
        // Chooses between the highlighted icon and the normal landscape icon from the check flag.
        mLikeImg.setImageResource(check ? R.mipmap.home_liebiao_shoucang_highlight : R.mipmap.details_video_land_collect);
    }

    /**
     * 设置收藏点击状态
     *
     * @param check
     */
    public void setCollectStatus(boolean check) {
        mCollectImg.setImageResource(check ? R.mipmap.btn_share_nor_hl2 : R.mipmap.btn_share_nor_white);
    }

    /**
     * 设置下载点击状态
     *
     * @param check
     */
    public void setDownloadStatus(boolean check) {
        mDownloadImg.setImageResource(R.mipmap.shipinxiangqing_hengxiazai);
    }

    /**
     * 激活喜欢行为界面
     */
    public void activateLike() {
        mLikeBehaviorView.activateAnimator();
    }

    /**
     * 激活收藏行为界面
     */
    public void activateCollect() {
        mCollectBehaviorView.activateAnimator();
    }

    /**
     * 激活下载行为界面
     */
    public void activateDownload() {
        mDownloadBehaviorView.activateAnimator();
    }

    /**
     * 激活分享行为界面
     */
    public void activateShare() {
        mShareBehaviorView.activateAnimator();
    }

    /**
     * 显示或隐去分享红点
     *
     * @param isShow
     */
    public void showShareRedPoint(boolean isShow) {
        if (mBehaviorLayout != null) {
            // Looks up the red dot inside the behavior bar on each call. Before the bar is
            // inflated the call does nothing.
            mBehaviorLayout.findViewById(R.id.home_video_share_red_view).setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setVideoPath(String path) {
        // Before switching source, makes the big play button visible when the controller for the
        // current orientation is visible. mVideoPlayView.reset runs after super.setVideoPath.
        if (mBigPlayBtn != null && ((!isPortScreen && mLandscapePlayControllerView != null && mLandscapePlayControllerView.getVisibility() == View.VISIBLE) ||
                (isPortScreen && mPortraitPlayControllerView != null && mPortraitPlayControllerView.getVisibility() == View.VISIBLE))) {
            mBigPlayBtn.setVisibility(View.VISIBLE);
        }
        super.setVideoPath(path);
        mVideoPlayView.reset();
    }

    public boolean isLock() {
        return isLock;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped until setPlayViewParentListener has supplied a listener.
        if (mVideoDetailsPlayViewListener == null)
            return;
        // Only the five behavior buttons registered in initBehaviorLayout are routed here, and
        // each maps to one listener callback.
        switch (v.getId()) {
            case R.id.home_video_collect_btn:
                mVideoDetailsPlayViewListener.onCollectClickListener();
                break;
            case R.id.home_video_download_btn:
                mVideoDetailsPlayViewListener.onDownloadClickListener();
                break;
            case R.id.home_video_like_btn:
                mVideoDetailsPlayViewListener.onLikeClickListener();
                break;
            case R.id.home_video_pay_btn:
                mVideoDetailsPlayViewListener.onPayClickListener();
                break;
            case R.id.home_video_share_btn:
                mVideoDetailsPlayViewListener.onShareClickListener();
                break;
        }
    }

    /**
     * Lays a full-size DanmakuView over the video and configures it. Strokes are 3 wide, duplicate
     * merging is off, scroll speed and text size are scaled by 1.2, scrolling comments are limited
     * to 5 lines, and overlap prevention is on for scrolling and top-fixed comments. The cache
     * stuffer proxy has no-op hooks.
     */
    private void initDanmakuView() {
        mDanmakuView = new DanmakuView(mContext);
        RelativeLayout.LayoutParams videoLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mVideoPlayView.addView(mDanmakuView, videoLp);

        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行

        // 设置防弹幕重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        mDanmakuContext = DanmakuContext.create();
        // DANMAKU_STYLE_STROKEN with value 3 draws each comment with a stroke of that width around
        // the text.
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .setCacheStuffer(new SimpleTextCacheStuffer(), new BaseCacheStuffer.Proxy() {
                    @Override
                    public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {

                    }

                    @Override
                    public void releaseResource(BaseDanmaku danmaku) {

                    }
                }).setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        if (mDanmakuView != null) {
            // An empty parser is passed to prepare, so the view starts with nothing to show and
            // only live additions appear.
            mParser = createParser(null);
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {

                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {

                }

                @Override
                public void prepared() {
                    // prepare finishes through this callback, and drawing starts only then.
                    // addDanmaku calls made earlier are not shown while the view is unprepared.
                    mDanmakuView.start();
                }
            });
            mDanmakuView.prepare(mParser, mDanmakuContext);
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * A null stream gives a parser whose parse returns an empty Danmakus, which is the only way it
     * is called here. Otherwise the stream goes to the Bili loader, and an IllegalDataException is
     * only printed. A BiliDanmukuParser is still built from whatever data source the loader holds.
     */
    private BaseDanmakuParser createParser(InputStream stream) {

        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;

    }

    /**
     * 改变屏幕布局参数
     */
    public void changeScreenLayoutParams(boolean isPortrait) {
        // Dereferences the landscape, portrait and full-screen views without null checks. It must
        // therefore run after initLandscapePlayControllerView and initPortraitPlayControllerView
        // have built them.
        isPortScreen = isPortrait;
        if (isPortScreen) {
            // Portrait: the landscape pieces are hidden, the portrait controller follows
            // isShowing, and the pause and big play buttons move into the portrait containers. The
            // lock button is detached completely and the full-screen button is shown.
            // mBehaviorLayout stays in mLandBehaviorLayout, which is hidden with the landscape
            // controller.
            mLandscapePlayControllerView.setVisibility(View.GONE);
            mLandTitleLayout.setVisibility(View.GONE);
            mLandBackImg.setVisibility(View.GONE);
            mPortraitPlayControllerView.setVisibility(isShowing() ? View.VISIBLE : View.GONE);
            addPauseBtnToPortraitLayout();
            addBigPauseBtnToPortraitLayout();
            if (mLockBtn != null && mLockBtn.getParent() != null)
                ((ViewGroup) mLockBtn.getParent()).removeView(mLockBtn);
            mFullScreenBtn.setVisibility(View.VISIBLE);
        } else {
            // Landscape: the controller follows isShowing, but the title and back button also show
            // in replay mode. The portrait controller and full-screen button are hidden. The
            // behavior bar, big play button and lock button are re-parented into the landscape
            // containers.
            mLandscapePlayControllerView.setVisibility(isShowing() ? View.VISIBLE : View.GONE);
            mLandTitleLayout.setVisibility((isShowing() || isReplayMode) ? View.VISIBLE : View.GONE);
            mLandBackImg.setVisibility((isShowing() || isReplayMode) ? View.VISIBLE : View.GONE);
            mPortraitPlayControllerView.setVisibility(View.GONE);
            mFullScreenBtn.setVisibility(View.GONE);
            if (mBehaviorLayout != null) {
                if (mBehaviorLayout.getParent() != null)
                    ((ViewGroup) mBehaviorLayout.getParent()).removeView(mBehaviorLayout);
                mLandBehaviorLayout.addView(mBehaviorLayout);
            }
            addBigPauseBtnToLandscapeLayout();
            addLockBtnToLandscapeLayout();
        }
    }

    /**
     * 设置视频标题
     *
     * @param title
     */
    public void setVideoTitle(String title) {
        // The title is stored so initLandscapePlayControllerView can reapply it after recreating
        // mLandTitleTxt. It is applied at once only if the text view already exists.
        mTitleStr = title;
        if (mLandTitleTxt != null) {
            mLandTitleTxt.setText(mTitleStr);
        }
    }

    /**
     * 改变现实弹幕
     */
    public void changeShowBarrage() {
        // Hides the overlay when isShowBarrage reports it shown and shows it otherwise. After stop
        // has released the view, it does nothing.
        if (mDanmakuView != null) {
            if (isShowBarrage())
                mDanmakuView.hide();
            else
                mDanmakuView.show();
        }
    }

    /**
     * 判定是否显示弹幕
     *
     * @return
     */
    public boolean isShowBarrage() {
        // View.isShown is also false when an ancestor is not visible or the view is detached. With
        // no danmaku view the method returns true.
        if (mDanmakuView != null) {
            return mDanmakuView.isShown();
        }
        return true;
    }

    public void clearBarrageEditText() {
    }

    /**
     * 添加弹幕
     *
     * @param videoPlayBarrageBean
     */
    public void addDanmaku(VideoPlayBarrageBean videoPlayBarrageBean) {
        // Only adds while the player is playing. Without a player, or after stop has cleared the
        // danmaku view, the comment is dropped.
        if (mPlayer == null || !mPlayer.isPlaying()) {
            return;
        }
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        // The remaining fields are filled in below. A creation time of now plus 0 to 999 ms
        // spreads out comments that arrive together. liveTime in seconds becomes a duration in ms,
        // for example 5 gives 5000. Text size is scaled by density minus 0.6, so size 14 at
        // density 3.0 gives 14 × 2.4 = 33.6.
        danmaku.text = videoPlayBarrageBean.getBarrageInfo().getCommentContent();
        danmaku.padding = DensityUtils.dp2px(mContext, 2);  // 在背景绘制模式下增加padding
        danmaku.priority = 1;  // 一定会显示, 一般用于本机发送的弹幕
        danmaku.isLive = true;
        danmaku.setTime(mDanmakuView.getCurrentTime() + (int) (Math.random() * 1000));
        danmaku.duration = new Duration((long) (videoPlayBarrageBean.getBarrageInfo().getLiveTime() * 1000));
        danmaku.textSize = videoPlayBarrageBean.getBarrageInfo().getTextSize() * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = videoPlayBarrageBean.getBarrageInfo().getTextColor();
        // Comments whose user uid equals the logged-in uid get a dark border. The check is skipped
        // when the app uid is empty or the comment has no user info.
        if (!TextUtils.isEmpty(BaseMainApp.getInstance().uid) && videoPlayBarrageBean.getUserInfo() != null && videoPlayBarrageBean.getUserInfo().getUid() == Integer.parseInt(BaseMainApp.getInstance().uid)) {
            danmaku.borderColor = mContext.getResources().getColor(R.color.theme_dark);
        }
        mDanmakuView.addDanmaku(danmaku);
    }

    /**
     * Builds the landscape controller each time the base adapter adds its views, after the
     * superclass has added its own.
     */
    @Override
    protected void addViews() {
        super.addViews();
        initLandscapePlayControllerView();
    }

    @Override
    public void pause() {
        // Pauses the comments with the video so they do not keep scrolling. Only a prepared view
        // is paused.
        super.pause();
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    @Override
    public void start() {
        // Resumes the comments only when the view is prepared and was actually paused.
        super.start();
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    @Override
    public void stop() {
        // Releases and drops the danmaku view, so later danmaku calls do nothing until initView
        // creates a new one, which completion does.
        super.stop();
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    @Override
    public void show(int timeout) {

        Message msg = mShowHandler.obtainMessage();
        msg.arg1 = timeout;
        msg.what = 4;
        if (mShowHandler.hasMessages(4)) {
            mShowHandler.removeMessages(4);
        }
        mShowHandler.sendMessageDelayed(msg, 300);
    }

    @Override
    public void hide() {
            // Logs isCanHide and the calling thread id. The hide then goes through the same 300 ms
            // coalescing as show.
            DebugTool.warn("mVideoPlayView:----->" + isCanHide + "," + Thread.currentThread().getId());
            Message msg2 = mShowHandler.obtainMessage();
            msg2.what = 5;
            if (mShowHandler.hasMessages(5)) {
                mShowHandler.removeMessages(5);
            }
            mShowHandler.sendMessageDelayed(msg2, 300);
    }

    public boolean isReplayMode() {
        return isReplayMode;
    }

    @Override
    public void completion() {
        isLock = false;
        isReplayMode = true;
        stop();
        mVideoPlayView.removeAllViews();
        initView(mContext);
        RelativeLayout replayLayout = new RelativeLayout(mContext);
        replayLayout.setBackgroundColor(0xCC05101C);
        RelativeLayout.LayoutParams replayLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mVideoPlayView.addView(replayLayout, replayLP);
        LinearLayout replayPauseLayout = new LinearLayout(mContext);
        replayPauseLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        replayLayout.addView(replayPauseLayout, lp2);
        TextView restartPlayTxt = new TextView(mContext);
        restartPlayTxt.setText(R.string.home_reset_play);
        restartPlayTxt.setTextSize(12);
        restartPlayTxt.setTextColor(0xffffffff);
        restartPlayTxt.setGravity(Gravity.CENTER);
        restartPlayTxt.setBackgroundResource(R.drawable.bg_round_white_stroke);
        LinearLayout.LayoutParams restartLP = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 62),
                DensityUtils.dp2px(mContext, 33));
        restartLP.rightMargin = DensityUtils.dp2px(mContext, 20);
        replayPauseLayout.addView(restartPlayTxt, restartLP);
        TextView sharePlayTxt = new TextView(mContext);
        sharePlayTxt.setText(R.string.home_share);
        sharePlayTxt.setTextSize(12);
        sharePlayTxt.setTextColor(0xffffffff);
        sharePlayTxt.setGravity(Gravity.CENTER);
        sharePlayTxt.setBackgroundResource(R.drawable.bg_round_white_stroke);
        LinearLayout.LayoutParams shareLP = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 62),
                DensityUtils.dp2px(mContext, 33));
        shareLP.leftMargin = DensityUtils.dp2px(mContext, 20);
        replayPauseLayout.addView(sharePlayTxt, shareLP);
        // 添加标题
        if (mLandTitleLayout != null && !isPortScreen) {
            if (mLandTitleLayout.getParent() != null)
                ((ViewGroup) mLandTitleLayout.getParent()).removeView(mLandTitleLayout);
            RelativeLayout.LayoutParams playViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
            mVideoPlayView.addView(mLandTitleLayout, playViewLP);
        }
        if (mLandBackImg != null && !isPortScreen) {
            if (mLandBackImg.getParent() != null)
                ((ViewGroup) mLandBackImg.getParent()).removeView(mLandBackImg);
            RelativeLayout.LayoutParams playViewLP = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mContext, 50), DensityUtils.dp2px(mContext, 50));
            playViewLP.setMargins(DensityUtils.dp2px(mContext, 5), 0, DensityUtils.dp2px(mContext, 15), 0);
            mVideoPlayView.addView(mLandBackImg, playViewLP);
        }
        show();
        restartPlayTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restart clears replay mode before resetting the view and playing, so later hides
                // and orientation changes treat the title normally again.
                isReplayMode = false;
                mVideoPlayView.reset();
                play();
            }
        });
        sharePlayTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoDetailsPlayViewListener != null) {
                    // The share button itself is passed to the listener, which receives it as the
                    // view that was clicked.
                    mVideoDetailsPlayViewListener.onCompletionShareBtnClick(sharePlayTxt);
                }
            }
        });
        // Consumes taps on the overlay so they do not reach the video views beneath it.
        replayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击事件，不做任何响应
            }
        });
    }

    /**
     * The same listener is kept both in the superclass and in this field, which the
     * detail-specific callbacks use.
     */
    public void setPlayViewParentListener(VideoDetailsPlayViewListener videoDetailsPlayViewListener) {
        super.setPlayViewParentListener(videoDetailsPlayViewListener);
        mVideoDetailsPlayViewListener = videoDetailsPlayViewListener;
    }

    @Override
    public long setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (duration > 0) {
            long pos = 1000L * position / duration;
            mLandProgress.setProgress((int) pos);
            int percent = mPlayer.getBufferPercentage();
            mLandProgress.setSecondaryProgress(percent * 10);
        }

        // Caches the duration for skipPlayPosition, which turns seek-bar values back into
        // milliseconds.
        mDuration = duration;
        mLandCurrentTime.setText(StringUtil.generateTimeFromSymbol(position));
        mLandEndTime.setText(StringUtil.generateTimeFromSymbol(mDuration));
        return super.setProgress();
    }

    /**
     * Moves the small pause button to the first slot of the portrait controller as an 18dp icon
     * with a 15dp right margin, and sets the controller's padding and background. The button ends
     * up GONE, so in portrait only the big centre button is shown.
     */
    public void addPauseBtnToPortraitLayout() {
        if (mPauseButton != null && mPauseButton.getParent() != null)
            ((ViewGroup) mPauseButton.getParent()).removeView(mPauseButton);
        LinearLayout.LayoutParams playViewLP = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 18), DensityUtils.dp2px(mContext, 18));
        playViewLP.gravity = Gravity.CENTER_VERTICAL;
        playViewLP.rightMargin = DensityUtils.dp2px(mContext, 15);
        mPortraitPlayControllerView.addView(mPauseButton, 0, playViewLP);
        mPortraitPlayControllerView.setPadding(DensityUtils.dp2px(mContext, 12), DensityUtils.dp2px(mContext, 11), DensityUtils.dp2px(mContext, 12), DensityUtils.dp2px(mContext, 11));
        mPortraitPlayControllerView.setBackgroundResource(R.drawable.bg_gradual_down_dark);
        mPortraitPlayControllerView.setBackgroundColor(0x00000000);
        mPortraitPlayControllerView.requestLayout();
        mPauseButton.setScaleType(ImageView.ScaleType.FIT_XY);
        mPauseButton.setImageResource(mPlayRes);
        mPauseButton.setBackgroundColor(0x00000000);
        mPauseButton.setVisibility(View.GONE);
    }

    /**
     * Re-parents the big play button to the centre of mRoot at 50dp. It starts visible only if the
     * portrait controller is visible.
     */
    public void addBigPauseBtnToPortraitLayout() {
        if (mBigPlayBtn != null && mBigPlayBtn.getParent() != null)
            ((ViewGroup) mBigPlayBtn.getParent()).removeView(mBigPlayBtn);
        RelativeLayout.LayoutParams playViewLP = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mContext, 50), DensityUtils.dp2px(mContext, 50));
        playViewLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRoot.addView(mBigPlayBtn, playViewLP);
        if (mBigPlayBtn.getParent() != null && mBigPlayBtn.getParent() == mRoot && mPortraitPlayControllerView.getVisibility() == View.GONE) {
            mBigPlayBtn.setVisibility(View.GONE);
        } else {
            mBigPlayBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the small pause button first in the landscape row as a 22dp icon with 14dp and 30dp
     * side margins.
     */
    public void addPauseBtnToLandscapeLayout() {
        if (mPauseButton != null && mPauseButton.getParent() != null) {
            ((ViewGroup) mPauseButton.getParent()).removeView(mPauseButton);
        }
        LinearLayout.LayoutParams playViewLP = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 22), DensityUtils.dp2px(mContext, 22));
        playViewLP.gravity = Gravity.CENTER_VERTICAL;
        playViewLP.leftMargin = DensityUtils.dp2px(mContext, 14);
        playViewLP.rightMargin = DensityUtils.dp2px(mContext, 30);
        mLandscapePlayControllerLayout.addView(mPauseButton, 0, playViewLP);
    }

    /**
     * Re-parents the big play button to the centre of mVideoPlayView. Its visibility follows the
     * landscape controller.
     */
    public void addBigPauseBtnToLandscapeLayout() {
        if (mBigPlayBtn != null && mBigPlayBtn.getParent() != null)
            ((ViewGroup) mBigPlayBtn.getParent()).removeView(mBigPlayBtn);
        RelativeLayout.LayoutParams playViewLP = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mContext, 50), DensityUtils.dp2px(mContext, 50));
        playViewLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoPlayView.addView(mBigPlayBtn, playViewLP);
        if (mBigPlayBtn.getParent() != null && mBigPlayBtn.getParent() == mVideoPlayView && mLandscapePlayControllerView.getVisibility() == View.GONE) {
            mBigPlayBtn.setVisibility(View.GONE);
        } else {
            mBigPlayBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Places the lock button at the right edge, vertically centred, at 50dp. It is hidden when the
     * controller is hidden unless the screen is locked, in which case it keeps its current
     * visibility.
     */
    public void addLockBtnToLandscapeLayout() {
        if (mLockBtn != null && mLockBtn.getParent() != null)
            ((ViewGroup) mLockBtn.getParent()).removeView(mLockBtn);
        RelativeLayout.LayoutParams playViewLP = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mContext, 50), DensityUtils.dp2px(mContext, 50));
        playViewLP.addRule(RelativeLayout.CENTER_VERTICAL);
        playViewLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        playViewLP.bottomMargin = DensityUtils.dp2px(mContext, 10);
        playViewLP.rightMargin = DensityUtils.dp2px(mContext, 12);
        mVideoPlayView.addView(mLockBtn, playViewLP);
        if (mLandscapePlayControllerView.getVisibility() == View.GONE && !isLock) {
            mLockBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void initPortraitPlayControllerView() {
        super.initPortraitPlayControllerView();
        addPauseBtnToPortraitLayout();
        mLoadingLayout.setVisibility(View.GONE);
        if (mBigPlayBtn == null) {
            mBigPlayBtn = new ImageView(mContext);
            mBigPlayBtn.setId(R.id.video_play_landscape_play_btn);
        }
        addBigPauseBtnToPortraitLayout();
        // 设置大图标恢复默认
        mBigPlayBtn.setImageResource(R.mipmap.bofang);
        if (mBigPlayBtn != null) {
            mBigPlayBtn.requestFocus();
            mBigPlayBtn.setOnClickListener(mPauseListener);
        }
        if (mFullScreenBtn == null) {
            mFullScreenBtn = new ImageButton(mContext);
        }
        if (mFullScreenBtn != null && mFullScreenBtn.getParent() != null)
            ((ViewGroup) mFullScreenBtn.getParent()).removeView(mFullScreenBtn);
        int padding = DensityUtils.dp2px(mContext, 7);
        mFullScreenBtn.setPadding(padding, padding, padding, padding);
        mFullScreenBtn.setBackgroundColor(0x00000000);
        mFullScreenBtn.setImageResource(R.mipmap.fangda);
        mFullScreenBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams playViewLP = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mContext, 30), DensityUtils.dp2px(mContext, 30));
        playViewLP.addRule(RelativeLayout.ABOVE, mPortraitPlayControllerView.getId());
        playViewLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        playViewLP.rightMargin = DensityUtils.dp2px(mContext, 10);
        mRoot.addView(mFullScreenBtn, playViewLP);
        mFullScreenBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mVideoDetailsPlayViewListener != null)
                    mVideoDetailsPlayViewListener.onFullSrceenBtnClick(v);
            }
        });
    }

    @Override
    public void loadStatus(PlayViewParentController.PlayStatusType playStatus) {
        super.loadStatus(playStatus);
        switch (playStatus) {
            case BUFFER:
                mBigPlayBtn.setVisibility(View.GONE);
                break;
            case BUFFER_FINISH:
                // 竖屏模式
                if (mBigPlayBtn != null && mBigPlayBtn.getParent() != null && mBigPlayBtn.getParent() == mRoot && mPortraitPlayControllerView != null && mPortraitPlayControllerView.getVisibility() == View.VISIBLE) {
                    mBigPlayBtn.setVisibility(View.VISIBLE);
                }
                // 横屏模式
                if (mBigPlayBtn != null && mBigPlayBtn.getParent() != null && mBigPlayBtn.getParent() == mVideoPlayView && mLandscapePlayControllerView != null && mLandscapePlayControllerView.getVisibility() == View.VISIBLE) {
                    mBigPlayBtn.setVisibility(View.VISIBLE);
                }
                break;
        }
        mPauseButton.setVisibility(View.GONE);
    }

    @Override
    protected void updatePausePlay() {
        super.updatePausePlay();
        if (mRoot == null || mBigPlayBtn == null || mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mBigPlayBtn.setImageResource(R.mipmap.zantin);
        } else {
            mBigPlayBtn.setImageResource(R.mipmap.bofang);
        }

    }

    /**
     * Builds the landscape controls from existing views or new ones, detaching each with
     * removeThisView before adding it, so the method can run again. The vertical container is
     * pinned to the bottom of mVideoPlayView and holds a progress layer followed by the 50dp
     * control row.
     */
    public void initLandscapePlayControllerView() {
        if (mLandscapePlayControllerView == null) {
            mLandscapePlayControllerView = new LinearLayout(mContext);
        }

        removeThisView(mLandscapePlayControllerView);
        mLandscapePlayControllerView.setOrientation(LinearLayout.VERTICAL);
        mLandscapePlayControllerView.setId(R.id.video_play_landscape_controller_view);
        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        clp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mVideoPlayView.addView(mLandscapePlayControllerView, clp);

        // 进度条的层
        if (mLandscapeProgressLayout == null) {
            mLandscapeProgressLayout = new LinearLayout(mContext);
        }
        removeThisView(mLandscapeProgressLayout);
        LinearLayout.LayoutParams mediaViewLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mediaViewLP.gravity = Gravity.CENTER_VERTICAL;
        mediaViewLP.bottomMargin = DensityUtils.dp2px(mContext, 10);
        mLandscapePlayControllerView.addView(mLandscapeProgressLayout);

        // 进度条
        if (mLandProgress != null) {
            if (mLandProgress instanceof SeekBar) {
                SeekBar seeker = mLandProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
                seeker.setThumbOffset(1);
            }
            mLandProgress.setMax(1000);
        }

        // 播放控制栏的层
        if (mLandscapePlayControllerLayout == null) {
            mLandscapePlayControllerLayout = new LinearLayout(mContext);
        }

        removeThisView(mLandscapePlayControllerLayout);
        mLandscapePlayControllerLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLandscapePlayControllerLayout.setBackgroundResource(R.drawable.bg_gradual_down_dark);
        LinearLayout.LayoutParams mediaViewLP1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(mContext, 50));
        mLandscapePlayControllerView.addView(mLandscapePlayControllerLayout, mediaViewLP1);

        // 当前播放时间
        if (mLandCurrentTime == null) {
            mLandCurrentTime = new TextView(mContext);
        }
        removeThisView(mLandCurrentTime);
        mLandCurrentTime.setTextSize(13);
        mLandCurrentTime.setTextColor(mContext.getResources().getColor(R.color.theme_white));
        mLandCurrentTime.setText("00:00");
        LinearLayout.LayoutParams timeLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        timeLP.setMargins(DensityUtils.dp2px(mContext, 12), 0,
                DensityUtils.dp2px(mContext, 10), 0);
        timeLP.gravity = Gravity.CENTER_VERTICAL;
        mLandscapePlayControllerLayout.addView(mLandCurrentTime, timeLP);

        if (mLandProgress == null) {
            // Inflated with no parent, so it has no layout params yet. The addView that follows
            // gives it default LinearLayout params, which are then read and adjusted, so that
            // order must be kept.
            mLandProgress = (SeekBar) View.inflate(mContext, R.layout.layout_video_play_land_seek_bar, null);
            mLandProgress.setOnSeekBarChangeListener(mSeekListener);
            mLandProgress.setThumbOffset(1);
            mLandProgress.setMax(1000);
        }
        removeThisView(mLandProgress);
        mLandscapePlayControllerLayout.addView(mLandProgress);
        LinearLayout.LayoutParams mediaViewLP4 = (LinearLayout.LayoutParams) mLandProgress.getLayoutParams();
        mediaViewLP4.gravity = Gravity.CENTER_VERTICAL;
        mediaViewLP4.width = DensityUtils.dp2px(376);
        mLandProgress.setLayoutParams(mediaViewLP4);

        // 总时间
        if (mLandEndTime == null) {
            mLandEndTime = new TextView(mContext);
        }
        removeThisView(mLandEndTime);
        mLandEndTime.setTextSize(13);
        mLandEndTime.setTextColor(mContext.getResources().getColor(R.color.theme_white));
        mLandEndTime.setText("00:00");
        LinearLayout.LayoutParams timeLP1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        timeLP1.setMargins(DensityUtils.dp2px(mContext, 10), 0,
                DensityUtils.dp2px(mContext, 12), 0);
        timeLP1.gravity = Gravity.CENTER_VERTICAL;
        mLandscapePlayControllerLayout.addView(mLandEndTime, timeLP1);

        // 添加行为层
        if (mLandBehaviorLayout == null) {
            mLandBehaviorLayout = new RelativeLayout(mContext);
        }
        removeThisView(mLandBehaviorLayout);
        // Zero width with weight 1 lets the behavior slot take whatever width remains after the
        // times and the fixed-width seek bar.
        LinearLayout.LayoutParams mediaViewLP2 = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        mediaViewLP2.gravity = Gravity.CENTER_VERTICAL;
        mLandscapePlayControllerLayout.addView(mLandBehaviorLayout, mediaViewLP2);

        // 头部标题层
        if (mLandTitleLayout == null) {
            mLandTitleLayout = new RelativeLayout(mContext);
        }
        // Children are cleared because the title text and menu button are recreated below on every
        // call.
        mLandTitleLayout.removeAllViews();
        if (mLandTitleLayout.getParent() != null) {
            ((ViewGroup) mLandTitleLayout.getParent()).removeView(mLandTitleLayout);
        }

        mLandTitleLayout.setBackgroundResource(R.drawable.bg_gradual_up_dark);
        RelativeLayout.LayoutParams mediaViewLandPlayLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
        mVideoPlayView.addView(mLandTitleLayout, mediaViewLandPlayLP);
        // 根据横竖屏显示相应布局
        if (isPortScreen) {
            mLandscapePlayControllerView.setVisibility(View.GONE);
            mLandTitleLayout.setVisibility(View.GONE);
        } else {
            if (mBehaviorLayout != null) {
                if (mBehaviorLayout.getParent() != null)
                    ((ViewGroup) mBehaviorLayout.getParent()).removeView(mBehaviorLayout);
                LinearLayout.LayoutParams bLlp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mBehaviorLayout.setBackgroundColor(0x00000000);
                mBehaviorLayout.setLayoutParams(bLlp);
                mLandBehaviorLayout.addView(mBehaviorLayout);
                mBehaviorLayout.setVisibility(View.VISIBLE);
            }
            mPortraitPlayControllerView.setVisibility(View.GONE);
        }
        // The existing back button is reused if found by id, then removed and re-added so it is
        // drawn above the title layout added just before it.
        mLandBackImg = (ImageView) mVideoPlayView.findViewById(R.id.home_play_video_land_title_back);
        if (mLandBackImg != null) {
            mVideoPlayView.removeView(mLandBackImg);
        } else {
            mLandBackImg = new ImageView(mContext);
        }
        mLandBackImg.setId(R.id.home_play_video_land_title_back);
        mLandBackImg.setImageResource(R.mipmap.back);
        mLandBackImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mLandBackImg.setPadding(0, DensityUtils.dp2px(mContext, 10), 0, DensityUtils.dp2px(mContext, 10));
        RelativeLayout.LayoutParams paramsBack = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mContext, 50), DensityUtils.dp2px(mContext, 50));
        paramsBack.setMargins(DensityUtils.dp2px(mContext, 5), 0, DensityUtils.dp2px(mContext, 15), 0);
        mVideoPlayView.addView(mLandBackImg, paramsBack);
        if (isPortScreen)
            mLandBackImg.setVisibility(View.GONE);

        // 头部标题
        mLandTitleTxt = new TextView(mContext);
        mLandTitleTxt.setTextColor(mContext.getResources().getColor(R.color.white));
        mLandTitleTxt.setTextSize(15);
        mLandTitleTxt.setLines(1);
        mLandTitleTxt.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 60dp side margins keep the centred title clear of the buttons: back is 50dp wide plus a
        // 5dp left margin, and menu is 50dp plus a 5dp right margin, 55dp each.
        paramsTitle.setMargins(DensityUtils.dp2px(60), 0, DensityUtils.dp2px(60), 0);
        mLandTitleLayout.addView(mLandTitleTxt, paramsTitle);
        if (!TextUtils.isEmpty(mTitleStr))
            mLandTitleTxt.setText(mTitleStr);

        // 横屏全屏选择
        ImageView mTitleMenuImg = new ImageView(mContext);
        mTitleMenuImg.setId(R.id.home_play_video_land_title_menu);
        mTitleMenuImg.setImageResource(R.mipmap.categories);
        mTitleMenuImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mTitleMenuImg.setPadding(DensityUtils.dp2px(mContext, 10), 0, DensityUtils.dp2px(mContext, 10), 0);
        RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mContext, 50), DensityUtils.dp2px(mContext, 50));
        paramsImg.setMargins(DensityUtils.dp2px(mContext, 15), 0, DensityUtils.dp2px(mContext, 5), 0);
        paramsImg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mLandTitleLayout.addView(mTitleMenuImg, paramsImg);

        mLandscapePlayControllerView.requestLayout();
        mLandBackImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoDetailsPlayViewListener.onLandBackBtnClick(v);
            }
        });
        mTitleMenuImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoDetailsPlayViewListener.onLandMenuBtnClick(v);
            }
        });
        // 锁屏
        if (mLockBtn == null) {
            mLockBtn = new ImageView(mContext);
        }
        // The icon reflects the current lock state. A click flips the state, swaps the icon and
        // calls hide when locking or show when unlocking. Through mShowHandler, a locked show then
        // reveals only this button.
        mLockBtn.setImageResource(isLock ? R.mipmap.shipin_suo : R.mipmap.shipin_kaisuo);
        mLockBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isLock = !isLock;
                mLockBtn.setImageResource(isLock ? R.mipmap.shipin_suo : R.mipmap.shipin_kaisuo);
                if (isLock) {
                    hide();
                } else {
                    show();
                }
            }
        });
        // In landscape the big play and lock buttons are re-parented into mVideoPlayView. In
        // portrait they stay where initPortraitPlayControllerView put them.
        if (!isPortScreen) {
            addBigPauseBtnToLandscapeLayout();
            addLockBtnToLandscapeLayout();
        }
    }

    /**
     * Detaches a view from its parent before it is added again, because ViewGroup.addView throws
     * for a child that already has a parent. A null view is ignored.
     */
    private void removeThisView(View view) {
        if(view == null) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /*
    点击底部进度条进度
     */
    public void skipPlayPosition(long current) {
        // current is on the seek bar's 0 to 1000 scale. For example, 250 with a 200000 ms duration
        // seeks to 50000 ms. mDuration is cached by setProgress, so it is 0 before the first
        // progress update and any seek then goes to 0.
        if (mPlayer == null) {
            return;
        }
        mPlayer.seekTo(mDuration * current / 1000);
        // After seeking, the controls are shown for 5 s, dragging is cleared, and message 2 is
        // rescheduled 1 s later. The new position and duration go to the listener, and any pending
        // message 3 is dropped.
        show(5 * 1000);

        mHandler.removeMessages(2);
        mDragging = false;
        mHandler.sendEmptyMessageDelayed(2, 1000);
        if (mVideoDetailsPlayViewListener != null) {
            mVideoDetailsPlayViewListener.onSeekUp((int) mPlayer.getCurrentPosition(), (int) mPlayer.getDuration());
        }
        if (mHandler.hasMessages(3)) {
            mHandler.removeMessages(3);
        }
    }

    public void setScreenText(String text) {
        if (mScreenTxt != null) {
            mScreenTxt.setText(text);
        }
    }

    public void setScreenTxtVisible(int visible) {
        if (mScreenTxt != null)
            mScreenTxt.setVisibility(visible);
    }

    /**
     * Reports GONE when the screen-text view has not been created.
     */
    public int getScreenTxtVisible() {
        return mScreenTxt == null ? View.GONE : mScreenTxt.getVisibility();
    }

    /**
     * False until the first changeAppBrightness call. After that it stays true, which the
     * low-brightness check relies on.
     */
    boolean isTouchBrightness = false;

    /**
     * 设置屏幕亮度比例尺
     *
     * @param context
     * @param scale   -1代表默认亮度
     * @return
     */
    public float changeAppBrightness(Context context, float scale) {
        // The context must be an Activity, since the window brightness is changed through it.
        // Passing -1 restores the system brightness.
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (scale == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // An unset brightness (BRIGHTNESS_OVERRIDE_NONE is -1, also after a reset) always
            // starts from 0.5, and so does a very low one on the first adjustment. After that,
            // isTouchBrightness stops a value the user has lowered below 0.1 from snapping back.
            if (lp.screenBrightness < 0 || (lp.screenBrightness < 0.1f && !isTouchBrightness)) {
                lp.screenBrightness = 0.5f;
            }
            // The sum is clamped to the range 1/255 to 1. Starting at 0.5, a scale of 0.6 gives
            // 1.1, which clamps to 1.0. A scale of -0.6 gives -0.1, which is at or below OFF (0)
            // and becomes 1/255, so the screen never goes fully dark. The value written to the
            // window is returned.
            lp.screenBrightness += scale;
            if (lp.screenBrightness >= WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL) {
                lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
            } else if (lp.screenBrightness <= WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF) {
                lp.screenBrightness = 1 / 255f;
            }
        }
        window.setAttributes(lp);
        isTouchBrightness = true;
        return lp.screenBrightness;
    }

    public float changeAudioSize(boolean isPlus) {
        // Moves the music stream one step up or down, showing the system volume UI and playing the
        // feedback sound. It returns the new level as a fraction of the maximum, so 9 of 15 gives
        // 0.6.
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int direction = isPlus ? AudioManager.ADJUST_RAISE
                : AudioManager.ADJUST_LOWER;
        int volumeFlags = AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND;
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction,
                volumeFlags);
        float maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float currentVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);

        return currentVolume / maxVolume;
    }

    public long getCurrentPosition() {
        // Returns 0 when there is no player. Otherwise it returns the player's current position.
        if (mPlayer == null)
            return 0;
        return mPlayer.getCurrentPosition();
    }
}
