/*
 * Runs the video details screen: a player at the top, a pull-to-refresh list below it with the
 * intro, recommendations and comments, and a bottom bar for commenting, collecting and sharing. A
 * media id, taken from the launching intent or a protocol link, drives three presenter loads: the
 * intro with a video check, the hot comments and the first page of normal comments. The presenter
 * answers through the view callbacks, which fill the adapter and the player. The current id, the
 * details bean and flags such as isPortScreen, isBackPlay and isCurrentMediaPlayed are shared by
 * the listeners, the lifecycle hooks and these callbacks.
 */
package com.melreto.social.main.home.newplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.DownloadCacheVideoInfo;
import com.melreto.social.bean.DownloadVideoInfo;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.customview.SlideSwitch;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.model.BehaviorBean;
import com.melreto.social.main.home.newplay.adapter.VideoDetailsAdapter;
import com.melreto.social.main.home.newplay.adapter.VideoDetailsBarrageAdapter;
import com.melreto.social.main.home.newplay.adapter.VideoDetailsCommentAdapter;
import com.melreto.social.main.home.newplay.impl.VideoDetailsViewImpl;
import com.melreto.social.main.home.newplay.model.bean.VideoDetailsBean;
import com.melreto.social.main.home.newplay.model.bean.VideoDetailsMediaInfoBean;
import com.melreto.social.main.home.newplay.presenter.VideoDetailsPresenter;
import com.melreto.social.main.home.play.weight.playview.VideoDetailsPlayView;
import com.melreto.social.main.home.play.weight.playview.controller.PlayViewParentController;
import com.melreto.social.main.home.play.weight.playview.listener.VideoDetailsPlayViewListener;
import com.melreto.social.main.images.ImageCommentDetailActivity;
import com.melreto.social.main.images.beans.ImageCommentInfo;
import com.melreto.social.main.images.views.CommonRewardDialog;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.rapspecialist.manager.MusicPlayManager;
import com.melreto.social.main.street.bean.CommentDetailChangeEvent;
import com.melreto.social.main.street.bean.CommentListInfo;
import com.melreto.social.main.street.bean.CommentResultInfo;
import com.melreto.social.main.street.bean.CommonCommentInfo;
import com.melreto.social.main.street.customview.CommonCommentDialog;
import com.melreto.social.main.street.manager.CommentDetailManager;
import com.melreto.social.main.tidalpat.view.TidalPatActionDialog;
import com.melreto.social.main.user.event.PersonalCollectEvent;
import com.melreto.social.main.user.event.UploadVideoDeleteEvent;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.upload.DownloadTasksManager;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CacheUtil;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.H5Util;
import com.melreto.social.utils.NetUtil;
import com.melreto.social.utils.ScreenUtils;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.VideoPlayRecordUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoDetailsActivity extends BaseActivityEx implements VideoDetailsViewImpl, View.OnClickListener, VideoDetailsCommentAdapter.OnCommentItemClickListener, VideoDetailsBarrageAdapter.OnBarrageItemClickListener {

    /**
     * Preference key for the persisted background-play switch; read once in onCreate into
     * isBackPlay and written by the landscape menu switch.
     */
    private final String CACHE_KEY_BACK_PLAY = "CACHE_KEY_BACK_PLAY";
    /**
     * Preference key for the persisted looping switch; read at every playback start and when the
     * landscape menu is first built, and written by that menu's switch.
     */
    private final String CACHE_KEY_LOOPING = "CACHE_KEY_LOOPING";

    /**
     * True while laid out in portrait. It is set from the resource configuration in onCreate and
     * onConfigurationChanged, and toggleScreen flips it before the rotation arrives.
     */
    public boolean isPortScreen;
    /**
     * Id of the media on screen. 0 means none, and the initial load, refresh and load-more are all
     * skipped while it is 0. It is replaced when a recommended item is clicked or a new intent
     * arrives.
     */
    private int mMediaId;
    private VideoDetailsPlayView mVideoPlayView;
    private ImageView mBackImg;
    private ImageView mMenuImg;
    /**
     * Latest details from the presenter. It stays null until loadIntroDaraFinish, so the like,
     * collect, download and share paths check it first.
     */
    private VideoDetailsBean mVideoDetailsIntroBean;
    private VideoDetailsPresenter mVideoDetailsPresenter;
    private Window mWindow;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private VideoDetailsAdapter mVideoDetailsAdapter;
    private ImageView mCollectImg;
    private FrameLayout mFrameLayout;
    /**
     * Handles clicks from the list adapter: recommendations, like, download, comment actions and
     * user avatars.
     */
    private VideoDetailsAdapter.OnVideoDetailsItemClickListener mOnVideoDetailsItemClickListener = new VideoDetailsAdapter.OnVideoDetailsItemClickListener() {
        @Override
        public void onClickMediaItem(int pMediaId) {
            // Switching media reuses this activity. The id is swapped and the same three loads as
            // onCreate run for the new id, including the page of 20 comments from offset 0.
            mMediaId = pMediaId;
            mVideoDetailsPresenter.loadIntroDataAndCheckVideo(mMediaId);
            mVideoDetailsPresenter.loadHotCommentData(mMediaId);
            mVideoDetailsPresenter.loadNormalCommentData(mMediaId, 0, 20);

            EventReport.reportEvent("play.similar.recommend", String.valueOf(mMediaId));
            PageEventReport.reportClickEvent(800000149);
        }

        @Override
        public void onClickLikeItem() {
            // Liking only goes one way here: if the details already mark the media as liked, a
            // toast is shown and no request is sent.
            if (mVideoDetailsIntroBean != null && mVideoDetailsIntroBean.getMediaInfo() != null && mVideoDetailsIntroBean.getMediaInfo().isIsLike()) {
                ToastTool.showShort(VideoDetailsActivity.this, R.string.video_details_liked);
                return;
            }
            EventReport.reportEvent("play.praise", String.valueOf(mMediaId));
            mVideoDetailsPresenter.commitLike(mMediaId);
        }

        @Override
        public void onClickDownloadItem() {
            // Download needs the full details bean, so clicks made before the intro has loaded do
            // nothing.
            if (mVideoDetailsIntroBean == null) {
                return;
            }
            EventReport.reportEvent("play.download", String.valueOf(mMediaId));
            mVideoDetailsPresenter.commitDownload(mVideoDetailsIntroBean);
        }

        @Override
        public void onCommentDeleteClickItem(CommonCommentInfo pCommonCommentInfo) {

        }

        @Override
        public void onCommentDetailsClick(final CommonCommentInfo pCommonCommentInfo) {
            // Opens the comment thread inside the frame layout over this screen, passing the
            // comment id, the media id and the author's nickname. Sharing from that thread goes
            // through the same shareVideo path.
            CommentDetailManager.getInstance().inflateFramelayout(VideoDetailsActivity.this,
                    mFrameLayout,
                    R.id.video_details_frame_layout,
                    pCommonCommentInfo.getId(), mMediaId, pCommonCommentInfo.getNickname(), new CommentDetailManager.OnshareListener() {
                        @Override
                        public void onShareClick() {
                            shareVideo();
                        }
                    });
        }

        @Override
        public void onCommentLikeClickItem(CommonCommentInfo pCommonCommentInfo) {

        }

        @Override
        public void onCommentReplyClick(CommonCommentInfo pCommonCommentInfo) {
            reply(pCommonCommentInfo);
        }

        @Override
        public void onUserClickItem(int userUiD) {
            // Leaving for a profile pauses the video unless background play is on, the same rule
            // onStop applies.
            if (!isBackPlay && mVideoPlayView != null && mVideoPlayView.isPlaying()) {
                mVideoPlayView.pause();
            }
            PageEventReport.reportClickEvent(800000144);
            ActivityUtils.startPersonalSheet(VideoDetailsActivity.this, "" + userUiD);
        }

        @Override
        public void onConcernUserClickItem(int pUid, boolean pIsConcern) {

        }
    };
    /**
     * Receives text from the comment dialog. A new comment's text is kept in commentContent
     * because the commit result carries only the new id, and initComment needs the text to build
     * the local entry.
     */
    private CommonCommentDialog.CommentOperate mCommentOperate = new CommonCommentDialog.CommentOperate() {
        @Override
        public void commentAction(String pContent, int pWordId) {
            commentContent = pContent;
            mVideoDetailsPresenter.commitComment(pWordId, pContent);

            EventReport.reportEvent("play.input.comment", String.valueOf(pWordId));
            PageEventReport.reportClickEvent(800000150);
        }

        @Override
        public void replyCommentAction(String pContent, int pWordId, int pCommentId) {
            // Replies target the tapped comment id under the current media. The text is not
            // stored, since replyCommentFinish only updates the parent comment.
            mVideoDetailsPresenter.replyComment(pCommentId, mMediaId, pContent);

            EventReport.reportEvent("play.input.comment", String.valueOf(pWordId));
        }
    };
    /**
     * Set on the first onHidden call. Until then onHidden does not hide the portrait menu button,
     * so the first auto-hide after set-up leaves it visible.
     */
    private boolean isPlayViewInitFinish;
    /**
     * Whether the presenter reported the video as playable from local storage; lets playVideo go
     * ahead without a network.
     */
    private boolean isLocalPlay;
    /**
     * Receives player events: the full-screen and landscape buttons, the overlay like, collect,
     * share, download and reward actions, play state changes, progress, and the controller showing
     * and hiding.
     */
    VideoDetailsPlayViewListener mHomeVideoPlayViewListener = new VideoDetailsPlayViewListener() {
        @Override
        public void onFullSrceenBtnClick(View pFullSrceenBtn) {
            toggleScreen();
        }

        @Override
        public void onLandBackBtnClick(View pLandBackBtn) {
            onBackPressed();
        }

        @Override
        public void onLandMenuBtnClick(View pLandMenuBtn) {
            showMenuPopupWindow();
            mVideoPlayView.hide();
        }

        @Override
        public void onCompletionShareBtnClick(View pCompletionShareBtn) {
            shareVideo();
        }

        @Override
        public void onLikeClickListener() {
            if (mVideoDetailsIntroBean != null && mVideoDetailsIntroBean.getMediaInfo() != null && mVideoDetailsIntroBean.getMediaInfo().isIsLike()) {
                ToastTool.showShort(VideoDetailsActivity.this, R.string.video_details_liked);
                return;
            }
            mVideoDetailsPresenter.commitLike(mMediaId);
        }

        @Override
        public void onCollectClickListener() {
            if (mVideoDetailsIntroBean == null) {
                return;
            }
            // Requests the opposite of the current favourite flag; collectFinish flips the local
            // flag once the request succeeds.
            mVideoDetailsPresenter.commitCollect(mMediaId, !mVideoDetailsIntroBean.getMediaInfo().isIsFav());
        }

        @Override
        public void onShareClickListener() {
            shareVideo();
        }

        @Override
        public void onDownloadClickListener() {
            mVideoDetailsPresenter.commitDownload(mVideoDetailsIntroBean);
        }

        @Override
        public void onPayClickListener() {
            showReward();
        }

        @Override
        public void onPlayClickListener() {
            playVideo();
        }

        @Override
        public void playStatusChange(PlayViewParentController.PlayStatusType pPlayStatusType) {
            // Maps player state changes to analytics reports and UI updates.
            switch (pPlayStatusType) {
                case START:
                    // The looping preference is reapplied on every start, so a change made in the
                    // landscape menu also holds for the next video loaded here.
                    mVideoPlayView.setLooping(CacheUtil.getBoolean(mContext, CACHE_KEY_LOOPING, false));
                    PageEventReport.reportClickEvent(800000145);
                    break;
                case PAUSE:
                    EventReport.reportEvent("play.pause", String.valueOf(mMediaId));
                    PageEventReport.reportClickEvent(800000146);
                    break;
                case STOP:
                    // STOP and COMPLETION both report a media event with the media id, the player
                    // duration cast to int and the current position.
                    if (mVideoDetailsIntroBean != null && mVideoDetailsIntroBean.getMediaInfo() != null) {
                        PageEventReport.reportMediaEvent(mVideoDetailsIntroBean.getMediaInfo().getMediaId(), 1, 0, (int) mVideoPlayView.getDuration(), mVideoPlayView.getCurrentPlayTime(), "");
                    }
                    break;
                case COMPLETION:
                    // Completion and seek release both clear the presenter's requesting flag. When
                    // the video ends in portrait, the menu button is shown again.
                    mVideoDetailsPresenter.setRequesting(false);
                    if (isPortScreen) {
                        mMenuImg.setVisibility(View.VISIBLE);
                    }
                    if (mVideoDetailsIntroBean != null && mVideoDetailsIntroBean.getMediaInfo() != null) {
                        PageEventReport.reportMediaEvent(mVideoDetailsIntroBean.getMediaInfo().getMediaId(), 1, 0, (int) mVideoPlayView.getDuration(), mVideoPlayView.getCurrentPlayTime(), "");
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void playFail(String pMessagr) {

        }

        @Override
        public void playProgress(int curPosition, int duration) {
            // Once playback passes half the duration, the share red dot appears in both the bottom
            // bar and the player, if the global flag allows it. For a 60000 ms video that is any
            // position above 30000. shareVideo clears the flag.
            if (MusicPlayManager.getInstance().isVideoShareRedShow() && curPosition > (duration / 2)) {
                findViewById(R.id.video_details_share_red_view).setVisibility(View.VISIBLE);
                mVideoPlayView.showShareRedPoint(true);
            }
        }

        @Override
        public void onSeekUp(int curPosition, int duration) {
            mVideoDetailsPresenter.setRequesting(false);
            PageEventReport.reportClickEvent(800000147);
        }

        @Override
        public void onShown() {

            // In portrait the menu button follows the player controller: it is shown here and
            // hidden in onHidden.
            if (isPortScreen) {
                mMenuImg.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHidden() {
            if (isPortScreen) {
                // In replay mode the button stays visible, so the menu is still reachable after
                // the video ends.
                if (isPlayViewInitFinish && !mVideoPlayView.isReplayMode()) {
                    mMenuImg.setVisibility(View.GONE);
                }
            }
            isPlayViewInitFinish = true;
        }

        @Override
        public void onEditTextSendBarrage(String pContent) {

        }
    };

    /**
     * Barrage switch state for the landscape menu, kept only in memory; unlike looping and
     * background play it is not persisted.
     */
    private boolean isOpenBarrage = true;

    /**
     * Landscape menu layout, inflated on first use and reused by every later popup, so its switch
     * listeners are set up only once.
     */
    private View mLandMenuLayout;
    /**
     * When true, playback is not paused when the activity stops, and opening a profile does not
     * pause it either.
     */
    private boolean isBackPlay = false;
    /**
     * Guards the PLAY action report so it is sent once per loaded video; loadVideoInfoFinish and
     * loadVideoInfoError reset it.
     */
    private boolean isCurrentMediaPlayed;
    private TextView tvNoBarrage;
    private View mTitleView;
    private TextView mTitleTxt;
    /**
     * Comment being replied to, set through onItemClick and cleared when the keyboard closes.
     */
    private ImageCommentInfo.CommentListBean mReplyBean;
    private VideoDetailsLoginBroadcastReceiver mVideoDetailsLoginBroadcastReceiver;
    private boolean isSurePlay;
    private String commentContent;

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        mWindow = getWindow();
        // Keeps the screen on while this window is showing.
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_details);

        // Background play is read only here; after this, only the landscape menu switch changes
        // the field.
        isBackPlay = CacheUtil.getBoolean(mContext, CACHE_KEY_BACK_PLAY, false);

        if (mVideoDetailsLoginBroadcastReceiver == null) {
            mVideoDetailsLoginBroadcastReceiver = new VideoDetailsLoginBroadcastReceiver();
        }
        HomeAPIManager.getInstance().registerReceiver(mVideoDetailsLoginBroadcastReceiver);

        // A protocol link supplies the id through getProtocolId. Otherwise the int extra is used,
        // defaulting to 0, which skips the initial loads below.
        if (isProtocol())
            mMediaId = getProtocolId();
        else
            mMediaId = getIntent().getIntExtra("mMediaId", 0);

        // Watches layout changes of the root view to detect the soft keyboard.
        checkKeyboardHeight(findViewById(R.id.video_details_layout));

        // Views must be found before the layout params are applied, because both init*LayoutParams
        // methods use mVideoPlayView and the title bar buttons.
        initView();
        // 2 is Configuration.ORIENTATION_LANDSCAPE. Starting in landscape goes straight to full
        // screen, with the player filling the window.
        if (getResources().getConfiguration().orientation == 2) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isPortScreen = false;
            initLandLayoutParams();
        } else {
            isPortScreen = true;
            initPortLayoutParams();
        }
        if (mMediaId != 0) {
            mVideoDetailsPresenter.loadIntroDataAndCheckVideo(mMediaId);
            mVideoDetailsPresenter.loadHotCommentData(mMediaId);
            mVideoDetailsPresenter.loadNormalCommentData(mMediaId, 0, 20);
        }
        // Registers for commentChange events; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the new launch.
        setIntent(intent);
        // The id is first read as an int extra. If it came as a string or a protocol link,
        // getIntExtra returns the 0 default and the fallbacks below run. A non-numeric string
        // makes parseInt throw; the exception is swallowed, the id stays 0, and the method returns
        // without loading, leaving the current video on screen.
        mMediaId = intent.getIntExtra("mMediaId", 0);
        if (mMediaId == 0) {
            try {
                if (isProtocol(intent)) {
                    mMediaId = (getProtocolId(intent));
                } else {
                    mMediaId = Integer.parseInt(intent.getStringExtra("mMediaId"));
                }
            } catch (Exception e) {
            }
        }
        if (mMediaId == 0) {
            return;
        }

        mVideoDetailsPresenter.loadIntroDataAndCheckVideo(mMediaId);
        mVideoDetailsPresenter.loadHotCommentData(mMediaId);
        mVideoDetailsPresenter.loadNormalCommentData(mMediaId, 0, 20);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Without background play, leaving the screen pauses the video.
        if (!isBackPlay) {
            if (mVideoPlayView != null && mVideoPlayView.isPlaying()) {
                mVideoPlayView.pause();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With background play on, start is called when the player reports that it is playing.
        if (isBackPlay) {
            if (mVideoPlayView != null && mVideoPlayView.isPlaying()) {
                mVideoPlayView.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the receiver and EventBus registrations made in onCreate.
        HomeAPIManager.getInstance().unRegisterReceiver(mVideoDetailsLoginBroadcastReceiver);
        EventBus.getDefault().unregister(this);
        DebugTool.error("VideoDetailsActivity", "" + BasicTool.getFormatDate(System.currentTimeMillis()));
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the sharing SDK, so share flows started from this screen
        // get their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds the player, the title bar, the list and the bottom bar. The adapter is wrapped in
     * RecyclerAdapterWithHF before it is set on the list.
     */
    private void initView() {
        mVideoPlayView = (VideoDetailsPlayView) findViewById(R.id.video_details_view);
        mVideoPlayView.setContext(this);
        mVideoPlayView.setPlayViewParentListener(mHomeVideoPlayViewListener);


        mBackImg = (ImageView) findViewById(R.id.video_back_btn);
        mMenuImg = (ImageView) findViewById(R.id.video_menu_btn);
        mTitleView = findViewById(R.id.video_details_title_view);
        mTitleTxt = (TextView) findViewById(R.id.video_title_txt);
        mBackImg.setOnClickListener(this);
        mMenuImg.setOnClickListener(this);


        mPtrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.video_details_view_frame);
        mRecyclerView = (RecyclerView) findViewById(R.id.video_details_recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mVideoDetailsAdapter = new VideoDetailsAdapter(this);
        RecyclerAdapterWithHF pRecyclerAdapterWithHF = new RecyclerAdapterWithHF(mVideoDetailsAdapter);
        mRecyclerView.setAdapter(pRecyclerAdapterWithHF);
        mVideoDetailsAdapter.setOnVideoDetailsItemClickListener(mOnVideoDetailsItemClickListener);
        // Pull to refresh reloads the intro through loadIntroData, not the
        // loadIntroDataAndCheckVideo used on open. It also reloads the hot comments and the first
        // 20 normal comments.
        mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mMediaId != 0) {

                    mVideoDetailsPresenter.loadIntroData(mMediaId);
                    mVideoDetailsPresenter.loadHotCommentData(mMediaId);
                    mVideoDetailsPresenter.loadNormalCommentData(mMediaId, 0, 20);
                }
            }
        });
        mPtrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (mMediaId != 0) {
                    // Load more asks for 20 comments starting at the count already held. With 20
                    // shown, the next request is offset 20, count 20.
                    mVideoDetailsPresenter.loadNormalCommentData(mMediaId, mVideoDetailsAdapter.getCommentInfoList().size(), 20);
                }
            }
        });
        mPtrClassicFrameLayout.setLoadMoreEnable(true);

        findViewById(R.id.video_details_comment_txt).setOnClickListener(this);
        findViewById(R.id.video_details_comment_img).setOnClickListener(this);
        findViewById(R.id.video_details_share_img).setOnClickListener(this);
        mCollectImg = (ImageView) findViewById(R.id.video_details_collect_img);
        mCollectImg.setOnClickListener(this);
        mFrameLayout = (FrameLayout) findViewById(R.id.video_details_frame_layout);

        // The id is already set here, because onCreate reads it before calling initView.
        checkDownloadStatus();
    }

    /**
     * Sets the adapter's download progress for the current media from the local database. A cached
     * record means finished (100), a pending download record attaches a progress listener, and no
     * record means 0.
     */
    public void checkDownloadStatus() {
        final CustomGroup<DownloadCacheVideoInfo> pDownloadCacheVideoInfos = PersistentUtils.getModelList(DownloadCacheVideoInfo.class, "id=" + (mMediaId));
        if (pDownloadCacheVideoInfos != null && pDownloadCacheVideoInfos.size() > 0) {
            mVideoDetailsAdapter.setDownloadProgress(100);
            return;
        }
        final CustomGroup<DownloadVideoInfo> pDownloadVideoInfos = PersistentUtils.getModelList(DownloadVideoInfo.class, "id=" + (mMediaId));
        if (pDownloadVideoInfos != null && pDownloadVideoInfos.size() > 0) {
            // The listener is set on the DownloadTasksManager singleton. Progress calls update
            // this screen only when the task id matches the id generated from the first record's
            // URL and local path.
            DownloadTasksManager.getInstance().setDownloadTaskListener(new DownloadTasksManager.DownloadTaskListener() {
                @Override
                public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    if (FileDownloadUtils.generateId(pDownloadVideoInfos.get(0).getVideoUrl(), pDownloadVideoInfos.get(0).getVideoLocalPath()) == task.getId()) {
                        // Progress is computed in float before the cast, so 3000000 of 12000000
                        // bytes gives 25 rather than the 0 that integer division would give.
                        mVideoDetailsAdapter.setDownloadProgress((int) (((float) soFarBytes) / totalBytes * 100));
                    }
                }

                @Override
                public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                public void completed(BaseDownloadTask task) {
                    // Completion sets 100 without comparing task ids.
                    mVideoDetailsAdapter.setDownloadProgress(100);
                }

                @Override
                public void warn(BaseDownloadTask task) {

                }

                @Override
                public void error(BaseDownloadTask task, Throwable e) {

                }
            });
        } else {
            mVideoDetailsAdapter.setDownloadProgress(0);
        }
    }

    /**
     * Starts or toggles playback of the loaded video. Callers must have set
     * mVideoDetailsIntroBean, since its media info is read without a check.
     */
    private void playVideo() {
        // The PLAY action is sent to the server only on the first play of each loaded video.
        if (!isCurrentMediaPlayed) {
            isCurrentMediaPlayed = true;
            HomeAPIManager.getInstance().commitAction(HomeAPIManager.ActionType.PLAY, mVideoDetailsIntroBean.getMediaInfo().getMediaId(), null);
        }
        // Offline and not local: the dialog closes the screen whether the user confirms or
        // cancels.
        if (!NetUtil.isNetworkAvailable(this) && !isLocalPlay) {
            CommonSureDialog.show(this, getString(R.string.error_not_net), new CommonSureDialog.OnSureClickListener() {
                @Override
                public void onSureClick() {
                    finish();
                }
            }, new CommonSureDialog.OnCancelClickListener() {
                @Override
                public void onCancelClickListener() {
                    finish();
                }
            });
            return;
        }
        getSharedPreferences("settingSp", MODE_PRIVATE).getBoolean("hasOpen", false);
        // doPauseResume toggles the player, so calling playVideo during playback pauses it.
        mVideoPlayView.doPauseResume();
        // Saves the media to the play record after every toggle.
        VideoPlayRecordUtils.saveConcernVideoInfo(mVideoDetailsIntroBean.getMediaInfo());
    }

    private void reply(CommonCommentInfo pCommonCommentInfo) {
        // Replying needs login, which verifyLogin decides. An id of -1 also stops the dialog from
        // opening.
        if (!PersonalSheetHelper.newInstance().verifyLogin(mContext))
            return;

        if (mMediaId == -1)
            return;
        CommonCommentDialog.build(mContext)
                .operate(mCommentOperate)
                .workId(mMediaId)
                .commentId(pCommonCommentInfo.getId())
                .replyName(pCommonCommentInfo.getNickname());
    }

    /**
     * Delivered on the main thread when a comment thread changes elsewhere; updates that comment's
     * reply count in the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentChange(CommentDetailChangeEvent pCommentDetailChangeEvent) {
        if (mVideoDetailsAdapter != null) {
            mVideoDetailsAdapter.singleCommentChange(pCommentDetailChangeEvent.getCommentId(), pCommentDetailChangeEvent.getSecondCommentNum());
        }
    }


    @Override
    protected BasePresenter getPresenter() {
        // Creates the presenter on the first call and returns the same instance afterwards; the
        // class-level lock keeps two threads from each creating one.
        if (mVideoDetailsPresenter == null) {
            synchronized (VideoDetailsActivity.class) {
                if (mVideoDetailsPresenter == null) {
                    mVideoDetailsPresenter = new VideoDetailsPresenter();
                }
            }
        }
        return mVideoDetailsPresenter;
    }

    @Override
    public void loadIntroDaraFinish(VideoDetailsBean pVideoDetailsIntroBean) {
        // Stores the details, then fills the title, the adapter and the collect icon. Behaviour
        // data for the player overlay is requested only for a logged-in user.
        mVideoDetailsIntroBean = pVideoDetailsIntroBean;
        mTitleTxt.setText(mVideoDetailsIntroBean.getMediaInfo().getName());
        if (BaseMainApp.getInstance().isLogin) {
            mVideoDetailsPresenter.getBehaviorData(mMediaId);
        }
        mVideoDetailsAdapter.setVideoDetailsBean(mVideoDetailsIntroBean);

        mCollectImg.setImageResource(mVideoDetailsIntroBean.getMediaInfo().isIsFav() ? R.mipmap.btn_collect_hl : R.mipmap.btn_collect_pre);
        // Ends the pull-to-refresh state that onRefreshBegin started.
        mPtrClassicFrameLayout.refreshComplete();
    }

    @Override
    public void loadIntroDataError(String pMessag) {
        mPtrClassicFrameLayout.refreshComplete();
        ToastTool.showShort(this, pMessag);
    }

    @Override
    public void commitCommitFinish(CommentResultInfo pCommentResultInfo) {
        // A null result is ignored without a message.
        if (pCommentResultInfo == null)
            return;
        ToastTool.showShort(AppUtil.getApplicationContext(), R.string.video_details_comment_sned_finish);
        // Builds a local comment from the returned id and the current user's profile, so it can be
        // shown at once without reloading the list.
        CommonCommentInfo pCommonCommentInfo = new CommonCommentInfo();
        pCommonCommentInfo.setId(pCommentResultInfo.getCommentId());
        initComment(pCommonCommentInfo);
        if (mVideoDetailsIntroBean != null && mVideoDetailsIntroBean.getMediaInfo() != null) {
            PageEventReport.reportMediaEvent(mVideoDetailsIntroBean.getMediaInfo().getMediaId(), 1, 1, (int) mVideoPlayView.getDuration(), mVideoPlayView.getCurrentPlayTime(), pCommonCommentInfo.getContent());
        }
        mVideoDetailsAdapter.addNewComment(pCommonCommentInfo);
    }

    @Override
    public void commitCommitError(String pMessag) {
        ToastTool.showShort(this, pMessag);
    }

    @Override
    public void replyCommentFinish(CommentResultInfo pCommentResultInfo) {
        if (pCommentResultInfo == null)
            return;
        mVideoDetailsAdapter.replyCommentFinish(pCommentResultInfo.getParentCommentId());
        ToastTool.showShort(this, R.string.video_details_comment_sned_finish);
    }

    @Override
    public void replyCommentError(String pMessag) {
        ToastTool.showShort(this, pMessag);
    }

    /**
     * Fills a new comment with the current user's id, name, avatar and auth, zero counts, a
     * just-now time and the text saved in commentContent. If nobody is logged in or the user info
     * is null, the comment keeps only its id.
     */
    private void initComment(CommonCommentInfo pCommonCommentInfo) {

        if (!BaseMainApp.getInstance().isLogin)
            return;
        UserInfo pUserInfo = BaseMainApp.getInstance().userInfo;
        if (pUserInfo == null)
            return;
        // The uid is converted with Integer.valueOf, so a non-numeric uid throws
        // NumberFormatException.
        pCommonCommentInfo.setUserId(Integer.valueOf(pUserInfo.getUid()));
        pCommonCommentInfo.setNickname(pUserInfo.getNickname());
        pCommonCommentInfo.setAvatar(pUserInfo.getAvatar());
        pCommonCommentInfo.setAuth(pUserInfo.getAuth());
        pCommonCommentInfo.setCommentNum(0);
        pCommonCommentInfo.setCommentTime(getString(R.string.image_browse_just_now_tip));
        pCommonCommentInfo.setContent(commentContent);
        pCommonCommentInfo.setLikeNum(0);
    }

    @Override
    public void loadHotCommentFinish(CommentListInfo pCommentListInfo) {
        // Replaces the hot comment list with the loaded one.
        mVideoDetailsAdapter.setHotCommentInfoList(pCommentListInfo.getList());

    }

    @Override
    public void loadHotCommentError(String pMessag) {

    }


    @Override
    public void loadNormalCommentFinish(CommentListInfo pCommentListInfo) {
        // A normal comment load replaces the list. The count badge is hidden when getNum is 0 and
        // otherwise shows getCommentNum.
        mVideoDetailsAdapter.setCommentInfoList(pCommentListInfo.getList());
        ((TextView) findViewById(R.id.video_details_comment_count_txt)).setVisibility(pCommentListInfo.getNum() > 0 ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.video_details_comment_count_txt)).setText(String.valueOf(pCommentListInfo.getCommentNum()));
        if (mPtrClassicFrameLayout != null && mPtrClassicFrameLayout.isLoadingMore()) {
            // Load-more stays on only when this page returned more than 10 items: 20 items keeps
            // it on, 8 turns it off.
            mPtrClassicFrameLayout.loadMoreComplete(pCommentListInfo != null && pCommentListInfo.getList() != null && pCommentListInfo.getList().size() > 10);
        }
    }

    @Override
    public void loadNormalCommentError(String pMessag) {

    }

    @Override
    public void loadNormalCommentMoreFinish(CommentListInfo pCommentListInfo) {
        // Appends the next page; the same more-than-10 rule decides whether load-more stays on.
        mVideoDetailsAdapter.addCommentInfoList(pCommentListInfo.getList());
        if (mPtrClassicFrameLayout != null && mPtrClassicFrameLayout.isLoadingMore()) {
            mPtrClassicFrameLayout.loadMoreComplete(pCommentListInfo != null && pCommentListInfo.getList() != null && pCommentListInfo.getList().size() > 10);
        }
    }

    @Override
    public void loadNormalCommentMoreError(String pMessage) {
        // After an error, load-more stays enabled so the user can try again.
        mPtrClassicFrameLayout.loadMoreComplete(true);
    }

    @Override
    public void deleteMediaFinish() {
        // Tells other screens that the media was deleted, then closes this one.
        EventBus.getDefault().post(new UploadVideoDeleteEvent());
        ToastTool.showShort(this, R.string.delete_succeed);
        finish();
    }

    @Override
    public void deleteMediaError(String pMessage) {
        ToastTool.showShort(this, pMessage);
    }

    @Override
    public void loadVideoInfoFinish(VideoDetailsBean pVideoDetailsIntroBean, boolean isLocalPlay) {
        // Keeps the local-play flag and resets the once-per-video PLAY report. It then loads the
        // URL, title and cover without starting playback, lets playVideo start it, and refreshes
        // the download state for the new id.
        this.isLocalPlay = isLocalPlay;
        isCurrentMediaPlayed = false;
        mVideoPlayView.setVideoPathNotPlay(pVideoDetailsIntroBean.getMediaInfo().getRemoteUrl());
        mVideoPlayView.setVideoTitle(pVideoDetailsIntroBean.getMediaInfo().getName());
        mVideoPlayView.setVideoCover(pVideoDetailsIntroBean.getMediaInfo().getCover());
        playVideo();
        checkDownloadStatus();
    }

    @Override
    public void loadVideoInfoError(String pMessag) {
        isCurrentMediaPlayed = false;
        // No dialog is shown once the activity is finishing. Otherwise the error dialog closes the
        // screen on either button.
        if (isFinishing()) {
            return;
        }
        CommonSureDialog.show(this, pMessag, new CommonSureDialog.OnSureClickListener() {
            @Override
            public void onSureClick() {
                finish();
            }
        }, new CommonSureDialog.OnCancelClickListener() {
            @Override
            public void onCancelClickListener() {
                finish();
            }
        }, false);
    }

    @Override
    public void doComplainFinish() {
        ToastTool.showWhiteToast(this, R.string.lbs_action_complain_success);
    }

    @Override
    public void doComplainError(String pMessag) {
        ToastTool.showWhiteToast(this, R.string.lbs_action_complain_fail);
    }

    @Override
    public void getBehaviorDataFinish(BehaviorBean pBehaviorBean) {
        // Passes per-user behaviour data to the player overlay.
        mVideoPlayView.setBehaviorData(pBehaviorBean);
    }

    @Override
    public void complainFinish() {
        ToastTool.showShort(this, R.string.lbs_action_complain_success);
    }

    @Override
    public void complainError(String pMessage) {
        ToastTool.showShort(this, pMessage);
    }

    @Override
    public void likeFinish() {
        // Marks the media liked and adds one to the like count locally, then mirrors the state to
        // the player and refreshes the whole list.
        VideoDetailsBean.MediaInfoBean mediaInfoBean = this.mVideoDetailsIntroBean.getMediaInfo();
        if (mediaInfoBean != null) {
            mediaInfoBean.setIsLike(true);
            mediaInfoBean.setLikeNum(mediaInfoBean.getLikeNum() + 1);
        }
        mVideoPlayView.setLikeStatus(mediaInfoBean.isIsLike());
        mVideoPlayView.activateLike();
        if (mVideoDetailsIntroBean != null && mVideoDetailsIntroBean.getMediaInfo() != null) {
            PageEventReport.reportMediaEvent(mVideoDetailsIntroBean.getMediaInfo().getMediaId(), 1, 2, (int) mVideoPlayView.getDuration(), mVideoPlayView.getCurrentPlayTime(), "");
        }
        mVideoDetailsAdapter.notifyDataSetChanged();
    }

    @Override
    public void likeError(String pMessag) {
        ToastTool.showShort(this, pMessag);
    }

    @Override
    public void collectFinish() {
        // The favourite flag is toggled locally rather than set from the request, and the count
        // moves with it: a media that is not a favourite and has 5 collects becomes a favourite
        // with 6.
        VideoDetailsBean.MediaInfoBean mediaInfoBean = this.mVideoDetailsIntroBean.getMediaInfo();
        if (mediaInfoBean != null) {
            mediaInfoBean.setIsFav(!mediaInfoBean.isIsFav());
            mediaInfoBean.setCollectNum(mediaInfoBean.getCollectNum() + (mediaInfoBean.isIsFav() ? 1 : -1));
        }
        mCollectImg.setImageResource(mVideoDetailsIntroBean.getMediaInfo().isIsFav() ? R.mipmap.btn_collect_hl : R.mipmap.btn_collect_pre);
        // Only a new favourite triggers the player's collect animation and the media event;
        // removing one shows a toast and clears the player's collect state.
        if (!mediaInfoBean.isIsFav()) {
            ToastTool.showShort(AppUtil.getApplicationContext(), R.string.home_play_collect_cancel_success);
            mVideoPlayView.setCollectStatus(false);
        } else {
            ToastTool.showShort(AppUtil.getApplicationContext(), R.string.home_play_collect_success);
            mVideoPlayView.setCollectStatus(true);
            mVideoPlayView.activateCollect();
            if (mVideoDetailsIntroBean != null && mVideoDetailsIntroBean.getMediaInfo() != null) {
                PageEventReport.reportMediaEvent(mVideoDetailsIntroBean.getMediaInfo().getMediaId(), 1, 4, (int) mVideoPlayView.getDuration(), mVideoPlayView.getCurrentPlayTime(), "");
            }
        }
    }

    @Override
    public void collectError(String pMessag) {
        ToastTool.showShort(this, pMessag);
    }

    @Override
    public void downloadFinish(String message) {
        ToastTool.showShort(this, message);
        // Plays the player's download feedback, then re-reads the database so the progress
        // listener is attached to the new task.
        mVideoPlayView.activateDownload();
        checkDownloadStatus();
    }

    @Override
    public void downloadError(String pMessag) {
        ToastTool.showShort(this, pMessag);
    }

    @Override
    public void notLogin() {
        // The presenter calls this when an action needs login; it opens the login screen.
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_back_btn:
                onBackPressed();
                break;
            case R.id.video_menu_btn:
                showMenuPopupWindow();
                break;
            case R.id.video_details_comment_txt:
                // Commenting needs login. When logged out, the presenter is told through notLogin
                // and the dialog is not opened.
                if (!BaseMainApp.getInstance().isLogin) {
                    mVideoDetailsPresenter.notLogin();
                    return;
                }
                CommonCommentDialog.build(mContext)
                        .operate(mCommentOperate)
                        .workId(mMediaId);
                break;
            case R.id.video_details_comment_img:
                // The comment button toggles. Above the first comment it jumps there with no
                // offset; otherwise it scrolls smoothly back to the top.
                int mCommentFirstPos = mVideoDetailsAdapter.getFirstCommentPosition();
                int currentFirstPos = mLinearLayoutManager.findFirstVisibleItemPosition();
                if (currentFirstPos < mCommentFirstPos) {
                    mLinearLayoutManager.scrollToPositionWithOffset(mCommentFirstPos, 0);
                } else {
                    mRecyclerView.smoothScrollToPosition(0);
                }
                break;
            case R.id.video_details_collect_img:
                if (mVideoDetailsIntroBean == null) {
                    return;
                }

                // The event name is chosen from the favourite flag as it stands before the request
                // is sent.
                EventReport.reportEvent(mVideoDetailsIntroBean.getMediaInfo().isIsFav() ? "play.collect" : "play.cancel.collect",
                        String.valueOf(mVideoDetailsIntroBean.getMediaInfo().getMediaId()));
                mVideoDetailsPresenter.commitCollect(mMediaId, !mVideoDetailsIntroBean.getMediaInfo().isIsFav());
                break;
            case R.id.video_details_share_img:
                shareVideo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape with the player locked, back is ignored. Otherwise landscape returns to
        // portrait, and portrait stops the player and closes the screen.
        if (!isPortScreen && mVideoPlayView.isLock()) {
            return;
        }
        if (!isPortScreen) {
            toggleScreen();
        } else {
            mVideoPlayView.stop();
            finish();
        }
    }

    @Override
    public void onIconItemClick(int userUiD) {
        ActivityUtils.startPersonalSheet(this, "" + userUiD);
    }

    @Override
    public void onItemClick(ImageCommentInfo.CommentListBean reply) {
        // Keeps the comment being replied to and toggles the soft keyboard; the layout listener
        // clears mReplyBean when the keyboard closes.
        mReplyBean = reply;
        InputMethodManager imm = (InputMethodManager) AppUtil.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onMoreItemClick(ImageCommentInfo.CommentListBean more) {
        ImageCommentDetailActivity.startActivity(this, more);
    }


    /**
     * Detects the soft keyboard from layout changes: the keyboard height is the root view height
     * minus the bottom of the visible window frame.
     */
    private void checkKeyboardHeight(final View parentLayout) {
        parentLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        Rect r = new Rect();

                        parentLayout.getWindowVisibleDisplayFrame(r);

                        int screenHeight = parentLayout.getRootView()
                                .getHeight();

                        // r.bottom is the position above soft keypad or device button.

                        // if keypad is shown, the r.bottom is smaller than that before.

                        int keypadHeight = screenHeight - r.bottom;


                        DebugTool.warn("checkKeyboardHeight:" + keypadHeight);

                        // More than 80 dp counts as a keyboard. With a root of 1920 px and a
                        // visible bottom of 1200 px the height is 720 px, well above 80 dp, so the
                        // player controller is kept from hiding while the user types.
                        if (keypadHeight > DensityUtils.dp2px(AppUtil.getApplicationContext(), 80F)) {

                            mVideoPlayView.setCanHide(false);


                        } else {

                            // Keyboard gone: the reply target is dropped and the controller may
                            // hide again; the flag is set only if it had been blocked.
                            mReplyBean = null;
                            if (!mVideoPlayView.isCanHide()) {
                                mVideoPlayView.setCanHide(true);

                            }
                        }
                    }
                });
    }

    @Override
    public void onItemClick(int position) {
        // The value passed in is handed to the profile screen as its user id.
        ActivityUtils.startPersonalSheet(this, "" + position);
    }

    private void showReward() {

        // Opens the reward dialog for the current media. It needs mVideoDetailsIntroBean loaded,
        // returns if the media info is null, and shows only a success toast here.
        VideoDetailsBean.MediaInfoBean mediaInfoBean = mVideoDetailsIntroBean.getMediaInfo();
        if (mediaInfoBean == null) {
            return;
        }
        CommonRewardDialog.build(this)
                .workId(mediaInfoBean.getMediaId())
                .callBack(new CommonRewardDialog.RewardTask() {
                    @Override
                    public void rewardSuccess(int pWorkId, int pAmount) {
                        ToastTool.showShort(AppUtil.getApplicationContext(), R.string.home_video_pay_success);
                    }
                });
    }

    private void shareVideo() {
        // Checks the network and the details first, then clears the share red dot everywhere,
        // including the global flag. It then opens the share dialog with the media's name,
        // description, cover and a web link built by H5Util with type 15.
        if (!NetUtil.isNetworkAvailable(AppUtil.getApplicationContext())) {
            ToastTool.showShort(this, R.string.personal_show_download_fail_not_net);
            return;
        }
        if (mVideoDetailsIntroBean == null) {
            ToastTool.showShort(this, "分享失败");
            return;
        }
        final VideoDetailsBean.MediaInfoBean mediaInfoBean = mVideoDetailsIntroBean.getMediaInfo();
        if (mediaInfoBean == null) {
            return;
        }

        findViewById(R.id.video_details_share_red_view).setVisibility(View.GONE);
        mVideoPlayView.showShareRedPoint(false);
        MusicPlayManager.getInstance().setVideoShareRedShow(false);
        EventReport.reportEvent("play.share", String.valueOf(mVideoDetailsIntroBean.getMediaInfo().getMediaId()));
        PageEventReport.reportClickEvent(800000152);
        TidalPatActionDialog.build(mContext, TidalPatActionDialog.CommonShareInfo.create()
                .mediaId(mediaInfoBean.getMediaId())
                .objectType(1)
                .content(mediaInfoBean.getDescribe())
                .title(mediaInfoBean.getName())
                .imgUrl(mediaInfoBean.getCover())
                .listener(new TidalPatActionDialog.ShareListener() {
                    @Override
                    public void shareSuccess() {
                        // The share callback is moved onto the UI thread before the player is
                        // touched.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mVideoPlayView.activateShare();
                                if (mediaInfoBean != null) {
                                    // Adds one to the local share count and reports the share
                                    // media event.
                                    mediaInfoBean.setShareNum(mediaInfoBean.getShareNum() + 1);
                                    if (mVideoDetailsIntroBean != null && mVideoDetailsIntroBean.getMediaInfo() != null) {
                                        PageEventReport.reportMediaEvent(mVideoDetailsIntroBean.getMediaInfo().getMediaId(), 1, 3, (int) mVideoPlayView.getDuration(), mVideoPlayView.getCurrentPlayTime(), "");
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void shareFail() {

                    }

                    @Override
                    public void shareCancel() {

                    }
                }).targetUrl(H5Util.getInstance().getUrl(15, String.valueOf(mediaInfoBean.getMediaId()))), new TidalPatActionDialog.MoreAction() {
            @Override
            public boolean showCopyLink() {
                return true;
            }

            @Override
            public void copyLink() {
                // Copies the media name followed directly by the web link, with no separator
                // between them.
                copy(mVideoDetailsIntroBean.getMediaInfo().getName() + H5Util.getInstance().getUrl(15, String.valueOf(mediaInfoBean.getMediaId())));
            }
        });
    }

    /**
     * Only requests the new orientation and flips isPortScreen; the layout itself changes in
     * onConfigurationChanged once the system rotates.
     */
    public void toggleScreen() {
        PageEventReport.reportClickEvent(800000148);
        if (isPortScreen) {
            isPortScreen = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            EventReport.reportEvent("play.full.screen", String.valueOf(mMediaId));
        } else {
            isPortScreen = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (!isPortScreen) {

        } else {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs on every configuration change. Landscape adds full screen and the fill-window
        // player; portrait clears full screen and restores the 16:9 player.
        if (getResources().getConfiguration().orientation == 2) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isPortScreen = false;
            initLandLayoutParams();
        } else {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            initPortLayoutParams();
            isPortScreen = true;
        }

        if (mVideoPlayView != null) {
            mVideoPlayView.changeScreenLayoutParams(isPortScreen);
        }
        // Re-syncs the like, collect and download state into the player after its layout is
        // switched.
        if (mVideoPlayView != null && mVideoDetailsIntroBean != null && mVideoDetailsIntroBean.getMediaInfo() != null) {
            mVideoPlayView.setLikeStatus(mVideoDetailsIntroBean.getMediaInfo().isIsLike());
            mVideoPlayView.setCollectStatus(mVideoDetailsIntroBean.getMediaInfo().isIsFav());
            mVideoPlayView.setDownloadStatus(DownloadTasksManager.getInstance().checkDownloadExist(mVideoDetailsIntroBean.getMediaInfo().getMediaId()));
        }
    }

    private void initPortLayoutParams() {
        // Portrait player height is 9/16 of the screen width with integer division: a screen 1080
        // px wide gives 607 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth() * 9 / 16);
        if (mVideoPlayView != null) {
            mVideoPlayView.setLayoutParams(params);
        }
        // The menu button shows only while the controller is visible or the player is in replay
        // mode.
        mMenuImg.setVisibility(mVideoPlayView.isShowing() || mVideoPlayView.isReplayMode() ? View.VISIBLE : View.GONE);
        mBackImg.setVisibility(View.VISIBLE);
    }

    private void initLandLayoutParams() {
        // Landscape makes the player fill its parent and hides the title bar buttons; the player's
        // own landscape back and menu buttons take over.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mVideoPlayView.setLayoutParams(params);
        mBackImg.setVisibility(View.GONE);
        mMenuImg.setVisibility(View.GONE);
    }

    /**
     * Maps an action index to a toast and a change on the media bean. 0 only toasts, 1 updates the
     * home status, 2 and 3 set the top flag on and off, and 4 and 5 set the favourite flag on and
     * off and post a collect tab event. 6 reports a complain event, 7 closes the screen, and other
     * values do nothing.
     */
    private void handleAction(VideoDetailsMediaInfoBean pMediaInfoBean, int pPosition) {
        switch (pPosition) {
            case 0:
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_set_cover_success_tip));
                break;
            case 1:
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_on_list_success_tip));
                pMediaInfoBean.updateHomeStatus();
                break;
            case 2:
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_top_success_tip));
                pMediaInfoBean.updateTop(true);
                break;
            case 3:
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_cancel_success_tip));
                pMediaInfoBean.updateTop(false);
                break;
            case 4:
                pMediaInfoBean.setFav(true);
                EventBus.getDefault().post(PersonalCollectEvent.createCollectTabEvent());
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_collect_success_tip));
                break;
            case 5:
                pMediaInfoBean.setFav(false);
                EventBus.getDefault().post(PersonalCollectEvent.createCollectTabEvent());
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_cancel_success_tip));
                break;
            case 6:
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_report_success_tip));
                EventReport.reportEvent("play.complain", String.valueOf(pMediaInfoBean.getMediaId()));
                break;
            case 7:
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_delete_product_success_tip));
                finish();
                break;
            default:
                break;
        }
    }


    private void showPortActions() {
        // Needs the details, the media info and the author info; without them the menu does
        // nothing.
        if (mVideoDetailsIntroBean == null || mVideoDetailsIntroBean.getMediaInfo() == null || mVideoDetailsIntroBean.getUserInfo() == null) {
            return;
        }
        mVideoDetailsIntroBean.getMediaInfo();
        // The single action is delete for the user's own media and report for anyone else's.
        final boolean isSelf = PersonalSheetHelper.newInstance().isSelf(String.valueOf(mVideoDetailsIntroBean.getUserInfo().getUid()));

        String actionName = AppUtil.getString(isSelf ? R.string.delete : R.string.image_report_tip);
        CommonSelectDialog.show(this, -1, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int which) {
                if (isSelf) {
                    // Deleting asks for confirmation first; deleteMediaFinish then closes the
                    // screen.
                    CommonSureDialog.show(VideoDetailsActivity.this, AppUtil.getString(R.string.video_details_delete_confirm_hint), new CommonSureDialog.OnSureClickListener() {
                        @Override
                        public void onSureClick() {
                            mVideoDetailsPresenter.deleteMedia(mMediaId);
                        }
                    });
                } else {
                    // Reporting needs login, checked through the adapter; the complaint is sent
                    // with type 1.
                    if (!mVideoDetailsAdapter.checkIsLogin()) {
                        return;
                    }
                    mVideoDetailsPresenter.doComplain(mMediaId, 1);
                }
            }
        }, actionName);
    }

    /**
     * True when the logged-in uid equals the media's uid; false with no details or no login.
     */
    private boolean isSelf() {
        if (mVideoDetailsIntroBean != null && BaseMainApp.getInstance().isLogin) {
            return BaseMainApp.getInstance().uid.equals(mVideoDetailsIntroBean.getMediaInfo().getUid());
        }
        return false;
    }

    public void showMenuPopupWindow() {
        // Portrait shows the action sheet; landscape shows a side panel of switches.
        if (isPortScreen) {
            showPortActions();
            return;
        }
        if (mLandMenuLayout == null) {
            mLandMenuLayout = View.inflate(this, R.layout.layout_home_video_play_land_menu_new, null);
            SlideSwitch barrageSwitch = (SlideSwitch) mLandMenuLayout.findViewById(R.id.video_play_land_menu_barrage_switch);
            barrageSwitch.setState(isOpenBarrage);
            barrageSwitch.setShapeType(2);
            barrageSwitch.setColor_theme(getResources().getColor(R.color.theme_pink));
            barrageSwitch.setColor_background(getResources().getColor(R.color.color_aa));
            // The barrage switch only changes the in-memory flag.
            barrageSwitch.setSlideListener(new SlideSwitch.SlideListener() {
                @Override
                public void open() {
                    isOpenBarrage = true;
                }

                @Override
                public void close() {
                    isOpenBarrage = false;
                }
            });
            final boolean looping = CacheUtil.getBoolean(mContext, CACHE_KEY_LOOPING, false);
            SlideSwitch loopingSwitch = (SlideSwitch) mLandMenuLayout.findViewById(R.id.video_play_land_menu_looping_switch);
            loopingSwitch.setState(looping);
            loopingSwitch.setShapeType(2);
            loopingSwitch.setColor_theme(getResources().getColor(R.color.theme_pink));
            loopingSwitch.setColor_background(getResources().getColor(R.color.color_aa));
            // The looping switch is persisted and applied to the player at once.
            loopingSwitch.setSlideListener(new SlideSwitch.SlideListener() {
                @Override
                public void open() {
                    CacheUtil.putBoolean(mContext, CACHE_KEY_LOOPING, true);
                    mVideoPlayView.setLooping(true);
                }

                @Override
                public void close() {
                    CacheUtil.putBoolean(mContext, CACHE_KEY_LOOPING, false);
                    mVideoPlayView.setLooping(false);
                }
            });
            SlideSwitch backPlaySwitch = (SlideSwitch) mLandMenuLayout.findViewById(R.id.video_play_land_menu_back_play_switch);
            backPlaySwitch.setState(isBackPlay);
            backPlaySwitch.setShapeType(2);
            backPlaySwitch.setColor_theme(getResources().getColor(R.color.theme_pink));
            backPlaySwitch.setColor_background(getResources().getColor(R.color.color_aa));
            // The background-play switch is persisted and updates isBackPlay, which onStop and
            // onStart read.
            backPlaySwitch.setSlideListener(new SlideSwitch.SlideListener() {
                @Override
                public void open() {
                    CacheUtil.putBoolean(mContext, CACHE_KEY_BACK_PLAY, true);
                    isBackPlay = true;
                }

                @Override
                public void close() {
                    CacheUtil.putBoolean(mContext, CACHE_KEY_BACK_PLAY, false);
                    isBackPlay = false;
                }
            });
        }
        // Each call creates a new focusable popup, 180 dp wide and full height, around the cached
        // layout, and anchors it to the right edge of the root layout.
        PopupWindow pp = new PopupWindow(mLandMenuLayout, DensityUtils.dp2px(mContext, 180), ViewGroup.LayoutParams.MATCH_PARENT, true);
        pp.setTouchable(true);
        pp.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        pp.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparency_bg));
        pp.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        pp.showAtLocation((View) findViewById(R.id.video_details_layout), Gravity.RIGHT, 0, 0);
    }

    /**
     * Listens for HomeAPIManager broadcasts. After a login finishes it reloads the intro for the
     * current id and, when logged in, the behaviour data.
     */
    private class VideoDetailsLoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast type is read from the "type" extra.
            HomeAPIManager.HomeAPIManagerBroadcastType pHomeAPIManagerBroadcastType = (HomeAPIManager.HomeAPIManagerBroadcastType) intent.getExtras().get("type");
            switch (pHomeAPIManagerBroadcastType) {
                case HomeAPIManagerBroadcastTypeLoginFinish:
                    mVideoDetailsPresenter.loadIntroData(mMediaId);
                    if (BaseMainApp.getInstance().isLogin) {
                        mVideoDetailsPresenter.getBehaviorData(mMediaId);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
