/*
 * Plays one media item with timed on-screen comments, a scrollable comment list, the owner's
 * profile, like, collect, download, share and gold actions, and a pay gate. onCreate resolves the
 * media bean, either cached in HomeAPIManager or fetched by id from a view intent or extras, then
 * builds each screen section in a fixed order. HomeMediaInfoRefreshBroadcastReceiver rebuilds
 * those sections when a refreshed bean is broadcast. The player listener feeds overlay comments:
 * playProgress loads a 60-second window into mVideoPlayBarrageBeen and pushes each entry to the
 * player when playback reaches its second. isPortScreen, set by toggleScreen and
 * onConfigurationChanged, picks the layout, menu and back behavior, and moves the edit box and
 * behavior bar between the page and the player.
 */
package com.melreto.social.main.home.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.Constant;
import com.melreto.social.bean.DownloadVideoInfo;
import com.melreto.social.customview.SlideSwitch;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.concern.model.HomeMediaInfoBean;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.home.model.BehaviorBean;
import com.melreto.social.main.home.model.VideoOwnerBean;
import com.melreto.social.main.home.model.VideoPlayBarrageBean;
import com.melreto.social.main.home.play.adapter.HomeVideoPlayBarrageRecyclerAdapter;
import com.melreto.social.main.home.play.weight.HomePlayBehaviorView;
import com.melreto.social.main.home.play.weight.playview.HomeVideoPlayView;
import com.melreto.social.main.home.play.weight.playview.controller.PlayViewParentController;
import com.melreto.social.main.home.play.weight.playview.listener.HomeVideoPlayViewListener;
import com.melreto.social.main.home.weight.CheckOverSizeTextView;
import com.melreto.social.main.home.weight.HomeSelectionClassifyPopupMenuLayout;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.user.UserAccountActivity;
import com.melreto.social.main.user.UserHomePageActivity;
import com.melreto.social.umengsdk.UMengShareListener;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.upload.DownloadTasksManager;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.H5Util;
import com.melreto.social.utils.LevelResUtils;
import com.melreto.social.utils.NetUtil;
import com.melreto.social.utils.ScreenUtils;
import com.melreto.social.utils.StringUtil;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.VideoPlayRecordUtils;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 视频播放界面
 */
public class HomeVideoPlayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True in portrait. It decides whether back and menu buttons follow the player controls, which
     * popup menu opens, whether back leaves or returns to portrait, and whether the
     * keyboard-height listener does anything.
     */
    public boolean isPortScreen;
    /**
     * Kept so onConfigurationChanged can add or clear the fullscreen flag on rotation without
     * looking the window up again.
     */
    private Window mWindow;
    //媒体id
    private int mMediaId;
    //视频播放view
    private HomeVideoPlayView mVideoPlayView;
    //返回按钮
    private View mBackView;
    //菜单按钮
    private View mMenuView;
    //集锦内容
    private CheckOverSizeTextView mContentTxt;
    //集锦内容查看状态
    private TextView mContentOpenTxt;
    //弹幕输入框
    private EditText mBarrageEditTxt;
    /**
     * Cleared by each send and set again by HANDLER_SNED_WHAT 5000 ms later, which allows one
     * comment per five seconds from both the send button and the keyboard send action.
     */
    private boolean isCanSendBarrage = true;
    //弹幕listview
    private HomeVideoPlayBarrageRecyclerAdapter mBarrageRecyclerAdapter;
    private RecyclerView mBarrageRecyclerView;
    /**
     * Wraps mBarrageRecyclerAdapter. Data changes go into the inner adapter, but
     * notifyDataSetChanged is called on this wrapper because the wrapper is what the RecyclerView
     * is attached to.
     */
    private RecyclerAdapterWithHF mAdapterWithHF;
    //弹幕下拉刷新
    private PtrClassicFrameLayout mPullFrameLayout;
    //弹幕没有数据时
    private View mRecyclerHintTxt;
    //关注人layout
    private View mUserInfoLayout;

    /**
     * Holds the first remote URL of the bean, or the local file path when isLocalPlay is set. An
     * empty value means the player has no source yet, which videoPayDialog and payVideo check
     * before calling initPlayView.
     */
    private String mVideoPath;

    //视频对象封装类
    private HomeMediaInfoBean mMediaInfoBean;

    /**
     * Registered in onCreate before initData can request a refresh, and unregistered in onDestroy.
     */
    private HomeMediaInfoRefreshBroadcastReceiver mMediaInfoRefreshBroadcastReceiver;

    private ImageView mLikeImg;
    private HomePlayBehaviorView mLikeBehaviorView;
    private TextView mLikeCountTxt;
    private ImageView mCollectImg;
    private HomePlayBehaviorView mCollectBehaviorView;
    private TextView mCollectCountTxt;
    private HomePlayBehaviorView mDownloadBehaviorView;
    private ImageView mPayImg;
    private ImageView mCommentImg;
    private TextView mDownloadCountTxt;
    private ImageView mShareImg;
    private TextView mShareCountTxt;
    private HomePlayBehaviorView mShareBehaviorView;
    //底部行为操作栏
    private LinearLayout mBehaviorLayout;
    //横屏菜单layout
    private View mLandMenuLayout;

    private ImageView imgUserLevel;

    /**
     * Read once from the "isLocalPlay" extra. When set, the path comes from the "mVideoPath"
     * extra, the Wi-Fi prompt is skipped, and the refresh receiver keeps that path instead of
     * taking the remote URL.
     */
    private boolean isLocalPlay;

    /**
     * 视频播放界面回调函数
     */
    HomeVideoPlayViewListener mHomeVideoPlayViewListener = new HomeVideoPlayViewListener() {

        @Override
        public void onFullSrceenBtnClick(View view) {
            // toggleScreen only requests the new orientation; the layout is rebuilt later, when
            // onConfigurationChanged runs.
            toggleScreen();
        }

        @Override
        public void onLandBackBtnClick(View view) {
            onBackPressed();
        }

        @Override
        public void onLandMenuBtnClick(View view) {
            // The landscape popup is shown first and the player controls are hidden afterwards, so
            // the controls do not stay over the menu.
            showMenuPopupWindow();
            mVideoPlayView.hide();
        }

        @Override
        public void onCompletionShareBtnClick(View view) {
            shareVideo();
        }

        //播放进度切换时的回调
        @Override
        public void playProgress(int currentPosition, int duration) {
            //检查弹幕列表中的弹幕是否含有。如果有。在指定时间显示
            if (mVideoPlayBarrageBeen.size() <= 0 || mVideoPlayBarrageBeen.get(mVideoPlayBarrageBeen.size() - 1).getBarrageInfo().getTime() * 1000.0 < currentPosition) {
                //如果不够再请求
                requestBarrageData(currentPosition, duration);
            }
            // Walks the pending comments for the current second. With currentPosition 12500 and
            // pending times 10, 12 and 13, the second is 12: the 10 entry is dropped as past, the
            // 12 entry is shown if its switch is on, and 13 stays. The fetch check above compares
            // 13*1000 = 13000 with 12500, so no new request starts until the last pending entry is
            // behind playback.
            Iterator it = mVideoPlayBarrageBeen.iterator();
            DebugTool.warn("barrageBean:" + currentPosition);
            for (; it.hasNext(); ) {
                VideoPlayBarrageBean barrageBean = (VideoPlayBarrageBean) it.next();
                //如果到了显示时间则显示然后移除
                if ((int) barrageBean.getBarrageInfo().getTime() == currentPosition / 1000) {
                    // relationType 1 is gated by isOpenBarrage and 2 by isOpenFriendBarrage. A
                    // shown entry is removed at once, so later callbacks in the same second cannot
                    // add it again. An entry whose switch is off stays until the next second, when
                    // the check below drops it.
                    if (barrageBean.getBarrageInfo().getRelationType() == 1 && isOpenBarrage) {
                        mVideoPlayView.addDanmaku(barrageBean);
                        it.remove();
                    }
                    if (barrageBean.getBarrageInfo().getRelationType() == 2 && isOpenFriendBarrage) {
                        mVideoPlayView.addDanmaku(barrageBean);
                        it.remove();
                    }
                }
                // Removes anything already behind the playhead, so the list only holds future
                // comments and the last element can be treated as the end of the loaded window.
                if ((int) barrageBean.getBarrageInfo().getTime() < currentPosition / 1000) {
                    it.remove();
                }
            }
        }

        @Override
        public void onSeekUp(int currentPosition, int duration) {
            // Clearing isRequesting skips the ten-second wait so the comments for the new position
            // load at once. The old window is cleared because it was fetched for the previous
            // position.
            isRequesting = false;
            mVideoPlayBarrageBeen.clear();
            requestBarrageData(currentPosition, duration);
        }

        @Override
        public void onShown() {
            // In portrait, the back and menu buttons appear and disappear together with the
            // player's own controls. In landscape they stay as the layout code left them.
            if (isPortScreen) {
                mBackView.setVisibility(View.VISIBLE);
                mMenuView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHidden() {
            if (isPortScreen) {
                mBackView.setVisibility(View.GONE);
                mMenuView.setVisibility(View.GONE);
            }
        }

        @Override
        public void playStatusChange(PlayViewParentController.PlayStatusType playStatusType) {
            switch (playStatusType) {
                case COMPLETION:
                    // On completion the window is reloaded from position 0, so a replay shows
                    // comments from the start. The back and menu buttons are made visible again in
                    // portrait.
                    mVideoPlayBarrageBeen.clear();
                    isRequesting = false;
                    requestBarrageData(0, 0);
                    if (isPortScreen) {
                        mBackView.setVisibility(View.VISIBLE);
                        mMenuView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void playFail(String errorStr) {

        }
    };
    //只刷新一次
    private boolean isRequesting;
    //弹幕对象
    private ArrayList<VideoPlayBarrageBean> mVideoPlayBarrageBeen = new ArrayList<>();
    /**
     * Delayed message that ends the ten-second wait between comment-window requests by clearing
     * isRequesting.
     */
    private final int HANDLER_WHAT = 1;
    /**
     * Delayed message that re-enables sending by setting isCanSendBarrage after five seconds.
     */
    private final int HANDLER_SNED_WHAT = 2;
    //无数据的时候十秒再刷新一次
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Both messages only reset a flag. Sending one again while an older one is pending is
            // harmless, because each one just sets the flag to the same value.
            switch (msg.what) {
                case HANDLER_WHAT:
                    isRequesting = false;
                    break;
                case HANDLER_SNED_WHAT:
                    isCanSendBarrage = true;
                    break;
                default:
                    break;
            }
        }
    };
    //弹幕是否打开
    private boolean isOpenBarrage = true;
    //关注人弹幕是否打开
    private boolean isOpenFriendBarrage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        mWindow = getWindow();
        // Keeps the display awake while this window is in front.
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_home_video_play);
        isLocalPlay=getIntent().getBooleanExtra("isLocalPlay",false);
        mBehaviorLayout= (LinearLayout) findViewById(R.id.home_video_behavior_layout);
        //注册广播接收者。用来接收刷新集锦列表的刷新
        mMediaInfoRefreshBroadcastReceiver = new HomeMediaInfoRefreshBroadcastReceiver();
        // Registered before initData, because initData may ask HomeAPIManager to refresh the bean,
        // and the result arrives only through this receiver.
        HomeAPIManager.getInstance().registerReceiver(mMediaInfoRefreshBroadcastReceiver);
        //横屏时全屏
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // When the activity is created already in landscape, the fullscreen flag is set here,
            // because onConfigurationChanged only runs on later rotations.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isPortScreen = false;
        } else {
            isPortScreen = true;
        }
        // The order matters. initData sets mMediaInfoBean, mMediaId and mVideoPath for everything
        // below. initBarrageEdit must come before initPlayView, which hands the edit box to the
        // player. initBarrageRecycler must come before initPortLayoutParams, which touches the
        // recycler view. If initData calls finish(), these calls still run for this pass.
        initData();
        initBarrageEdit();
        initContentLayout();
        initBarrageRecycler();
        initGloryLayout();
        // Without a bean, a non-local play waits here. The player is then set up by the refresh
        // receiver or by the pay flow, so mVideoPlayView may stay null and every later use checks
        // it.
        if (mMediaInfoBean != null || isLocalPlay) {
            initPlayView();
        }
        checkKeyboardHeight(findViewById(R.id.home_video_play_root_layout));
        // Runs while mBackView is still null, so only the player height and the list visibility
        // are set here. Moving the edit box and behavior bar happens on later calls, from rotation
        // or the refresh receiver.
        initPortLayoutParams();
        initButtonStatus();
        mBackView = findViewById(R.id.home_video_back_btn);
        mBackView.setOnClickListener(this);
        mMenuView = findViewById(R.id.home_video_menu_btn);
        mMenuView.setOnClickListener(this);
        //加载用户信息
        loadUserInfo();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //当前播放的对象
        mMediaInfoBean = HomeAPIManager.getInstance().getCurrentMediaInfo();
        //如果没有网络就提示
        if (!NetUtil.isNetworkAvailable(this)) {
            // Only shows a warning. The screen still builds, and without a cached bean the refresh
            // below is skipped.
            ToastTool.showShort(this, R.string.home_check_net);
        }
        //如果对象为空，则刷新
        if (mMediaInfoBean == null) {
            //初始化视频id
            Intent intent = getIntent();
            // A view intent carries the id as the "id" query parameter. For example, "?id=123"
            // gives 123. A missing or non-numeric id makes Integer.parseInt throw
            // NumberFormatException, which leaves mMediaId at 0.
            if (intent.getAction() != null && intent.getAction().equals("android.intent.action.VIEW")) {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    String id = uri.getQueryParameter("id");
                    try {
                        mMediaId = Integer.parseInt(id);
                    } catch (NumberFormatException e) {
                        mMediaId = 0;
                    }
                }
            } else {
                // Other callers may pass "mMediaId" as an int extra or as a string extra. The int
                // is tried first. The string is tried only when the int is 0, and any parse
                // failure leaves 0.
                mMediaId = getIntent().getIntExtra("mMediaId", 0);
                if (mMediaId == 0) {
                    try {
                        mMediaId = Integer.parseInt(getIntent().getStringExtra("mMediaId"));
                    } catch (Exception e) {
                    }
                }
            }
            //刷新这个集锦。给集锦对象赋值。刷新完成发送广播
            if (NetUtil.isNetworkAvailable(this)) {
                // Asynchronous. The bean is filled in later, and
                // HomeMediaInfoRefreshBroadcastReceiver rebuilds the screen with it.
                HomeAPIManager.getInstance().refreshMediaInfoBean(mMediaId);
            }
        }
        //有视频对象或者有id时才继续，否则提示数据错误并退出
        if (mMediaInfoBean != null || mMediaId != 0) {
            if (mMediaInfoBean != null) {
                // A cached bean overrides any id from the intent. The play count is raised locally
                // so the count shown on this screen includes the current play.
                mMediaId = mMediaInfoBean.getMediaId();
                //App在播放时播放量+1
                mMediaInfoBean.setPlayNum(mMediaInfoBean.getPlayNum() + 1);
                //播放行为
                HomeAPIManager.getInstance().commitAction(HomeAPIManager.ActionType.PLAY, mMediaInfoBean.getMediaId(), null);
                //缓存视频记录
                VideoPlayRecordUtils.saveConcernVideoInfo(mMediaInfoBean);
                DebugTool.warn("mMediaInfoBean:" + mMediaInfoBean.getRemoteUrl().get(0));
                // The first remote URL is the one played, downloaded and checked for the m3u8
                // suffix elsewhere in this class.
                mVideoPath = mMediaInfoBean.getRemoteUrl().get(0);
            }
            if(isLocalPlay){
                // Local play replaces the remote URL taken above with the file path from the
                // intent.
                mVideoPath=getIntent().getStringExtra("mVideoPath");
                DebugTool.warn("mVideoPath:11:"+mVideoPath);
            }
        } else {
            // Reached only when there is no cached bean and no usable id, so there is nothing to
            // load.
            ToastTool.showShort(this, R.string.home_data_error);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that later getIntent calls see the new extras rather than the
        // ones that first opened the screen.
        setIntent(intent);
        // The owner info is reloaded and the old video's pending barrages are dropped here. The
        // rest of the screen updates when the refresh broadcast arrives.
        mMediaId = intent.getIntExtra("mMediaId", 0);
        if (mMediaId == 0) {
            try {
                mMediaId = Integer.parseInt(intent.getStringExtra("mMediaId"));
            } catch (Exception e) {
            }
        }
        // Nothing changes when there is no network or no id can be read; the current video keeps
        // playing. View intents are not read here, only the "mMediaId" extras.
        if (mMediaId != 0 && NetUtil.isNetworkAvailable(this)) {
            mVideoPlayBarrageBeen.clear();
            loadUserInfo();
            HomeAPIManager.getInstance().refreshMediaInfoBean(mMediaId);
        }
    }

    /**
     * 加载关注人信息
     */
    private void loadUserInfo() {
        mUserInfoLayout = findViewById(R.id.home_video_user_info_layout);
        // On success the profile strip is filled from VideoOwnerBean. Errors are ignored, so the
        // strip keeps its layout-file state.
        HomeAPIManager.getInstance().getMediaUserInfo(mMediaId, new HomeCallBack() {
            @Override
            public void finish(Object obj) {
                final VideoOwnerBean videoOwnerBean = (VideoOwnerBean) obj;
                // Once owner data exists, the strip is switched to wrap its content with a 10dp
                // top margin.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mUserInfoLayout.getLayoutParams();
                layoutParams.setMargins(0, DensityUtils.dp2px(HomeVideoPlayActivity.this, 10), 0, 0);
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                mUserInfoLayout.setLayoutParams(layoutParams);
                ImageView imageView = (ImageView) findViewById(R.id.home_video_user_info_img);
                imgUserLevel = (ImageView) findViewById(R.id.home_video_user_info_level);
                // The badge is chosen from the three level values together by
                // LevelResUtils.getLevelIcon.
                imgUserLevel.setImageResource(LevelResUtils.getLevelIcon(videoOwnerBean.getLevel(),videoOwnerBean.getStarLevel(),videoOwnerBean.getMasterLevel()));
                GlideImgManager.loadImage(HomeVideoPlayActivity.this, videoOwnerBean.getAvatar(), imageView, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                TextView nameTxt = (TextView) findViewById(R.id.home_video_user_info_name_txt);
                TextView countTxt = (TextView) findViewById(R.id.home_video_user_info_count_txt);
                nameTxt.setText(videoOwnerBean.getNickname());
                countTxt.setText(videoOwnerBean.getFollowNum() + HomeVideoPlayActivity.this.getString(R.string.home_play_video_fans));
                mUserInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserHomePageActivity.startActiviy(HomeVideoPlayActivity.this, videoOwnerBean.getUid() + "");
                    }
                });
                final TextView concernBtn = (TextView) findViewById(R.id.home_video_user_info_concern_btn);
                // Owners at level 1 get a grey, inactive follow button whose click does nothing.
                // All other owners get a working follow toggle.
                if (videoOwnerBean.getLevel() == 1) {
                    concernBtn.setText(R.string.user_my_focus_add);
                    concernBtn.setBackgroundResource(R.drawable.bg_round_un_click);
                    concernBtn.setTextColor(Color.parseColor("#bdbdbd"));
                    // The follow button is hidden when the owner's uid, turned into a string,
                    // matches the signed-in uid, so users do not see a follow button on their own
                    // videos.
                    if (videoOwnerBean != null && BaseMainApp.getInstance().uid.equals(videoOwnerBean.getUid() + "")) {
                        concernBtn.setVisibility(View.GONE);
                    }
                    concernBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else {
                    // The text, background and text color all follow isIsFollow: solid red with
                    // white text when followed, and outlined with red text when not.
                    concernBtn.setText(videoOwnerBean.isIsFollow() ? R.string.user_my_focus_cancle:R.string.user_my_focus_add);
                    concernBtn.setBackgroundResource(videoOwnerBean.isIsFollow() ? R.drawable.bg_btn_focus_red_solid : R.drawable.bg_btn_focus_red_shoke);
                    concernBtn.setTextColor(Color.parseColor(videoOwnerBean.isIsFollow() ? "#ffffff" : "#f33f40"));
                    if (videoOwnerBean != null && BaseMainApp.getInstance().uid.equals(videoOwnerBean.getUid() + "")) {
                        concernBtn.setVisibility(View.GONE);
                    }
                    concernBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            //关注 取关 && 用户id && 回调
                            HomeAPIManager.getInstance().followUser(!videoOwnerBean.isIsFollow(), videoOwnerBean.getUid(), new HomeCallBack() {
                                @Override
                                public void finish(Object obj) {
                                    // The local flag flips only after the server confirms. For
                                    // example, an unfollowed owner sends followUser(true); on
                                    // success isIsFollow becomes true and the button shows the
                                    // cancel text. On error only a toast appears.
                                    videoOwnerBean.setIsFollow(!videoOwnerBean.isIsFollow());
                                    concernBtn.setText(videoOwnerBean.isIsFollow() ? R.string.user_my_focus_cancle : R.string.user_my_focus_add);
                                    concernBtn.setBackgroundResource(videoOwnerBean.isIsFollow() ? R.drawable.bg_btn_focus_red_solid : R.drawable.bg_btn_focus_red_shoke);
                                    concernBtn.setTextColor(Color.parseColor(videoOwnerBean.isIsFollow() ? "#ffffff" : "#f33f40"));

                                }

                                @Override
                                public void error(String errorStr) {
                                    ToastTool.showShort(HomeVideoPlayActivity.this, errorStr);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void error(String errorStr) {

            }
        });

    }

    /**
     * 初始化按钮
     */
    private void initButtonStatus() {
        //点赞按钮
        mLikeImg = (ImageView) findViewById(R.id.home_video_like_btn);
        // initButtonStatus can run again from the refresh receiver. Setting this class as the
        // listener again just replaces the previous one.
        mLikeImg.setOnClickListener(this);
        //收藏按钮
        mCollectImg = (ImageView) findViewById(R.id.home_video_collect_btn);
        mCollectImg.setOnClickListener(this);
        //支付按钮
        mPayImg = (ImageView) findViewById(R.id.home_video_pay_btn);
        mPayImg.setOnClickListener(this);
        //下载按钮
        mCommentImg = (ImageView) findViewById(R.id.home_video_download_btn);
        mCommentImg.setOnClickListener(this);
        //分享按钮
        mShareImg = (ImageView) findViewById(R.id.home_video_share_btn);
        mShareImg.setOnClickListener(this);
        //赞
        mLikeBehaviorView = (HomePlayBehaviorView) findViewById(R.id.home_video_like_behavior_view);
        //收藏
        mCollectBehaviorView = (HomePlayBehaviorView) findViewById(R.id.home_video_collect_behavior_view);
        mShareBehaviorView = (HomePlayBehaviorView) findViewById(R.id.home_video_share_behavior_view);
        mDownloadBehaviorView = (HomePlayBehaviorView) findViewById(R.id.home_video_download_behavior_view);
        // Only the active images are set here. A bean that is not collected or not liked leaves
        // whatever image the button already shows.
        if (mMediaInfoBean != null && mMediaInfoBean.isCollect()) {
            //收藏过
            mCollectImg.setImageResource(R.mipmap.home_click_collection);
        }
        if (mMediaInfoBean != null && mMediaInfoBean.isLike()) {
            //是已经赞过的
            mLikeImg.setImageResource(R.mipmap.home_click_thumb_up);
        }
        // Uses the bean's id when there is one, otherwise the id from the intent, so a downloaded
        // video is marked even before the refresh arrives.
        if (DownloadTasksManager.getInstance().
                checkDownloadExist(mMediaInfoBean == null ? mMediaId : mMediaInfoBean.getMediaId())) {
            //该视频已下载
            mCommentImg.setImageResource(R.mipmap.home_click_download);
        }
        // Point values are fetched only for signed-in users. A zero value hides the matching
        // behavior view, and any non-zero value shows it.
        if (BaseMainApp.getInstance().isLogin) {
            HomeAPIManager.getInstance().getBehaviorIntegral(mMediaId, new HomeCallBack() {
                @Override
                public void finish(Object obj) {
                    if (obj instanceof BehaviorBean) {
                        BehaviorBean behaviorBean = (BehaviorBean) obj;
                        mLikeBehaviorView.setIntegral(behaviorBean.getLike());
                        mCollectBehaviorView.setIntegral(behaviorBean.getCollect());
                        mShareBehaviorView.setIntegral(behaviorBean.getShare());
                        mDownloadBehaviorView.setIntegral(behaviorBean.getDownload());
                        mLikeBehaviorView.setVisibility(behaviorBean.getLike() == 0 ? View.GONE : View.VISIBLE);
                        mCollectBehaviorView.setVisibility(behaviorBean.getCollect() == 0 ? View.GONE : View.VISIBLE);
                        mShareBehaviorView.setVisibility(behaviorBean.getShare() == 0 ? View.GONE : View.VISIBLE);
                        mDownloadBehaviorView.setVisibility(behaviorBean.getDownload() == 0 ? View.GONE : View.VISIBLE);
                    }
                }

                @Override
                public void error(String errorStr) {

                }
            });
        }
    }

    /**
     * 初始化页面荣耀layout
     */
    private void initGloryLayout() {
        // Skipped when there is no bean yet. The refresh receiver calls this again once the bean
        // arrives, so the count fields stay null until then.
        if (mMediaInfoBean != null) {
            TextView playCountTxt = (TextView) findViewById(R.id.home_video_play_play_count);
            playCountTxt.setText(StringUtil.numberChangeToW(mMediaInfoBean.getPlayNum()));
            mLikeCountTxt = (TextView) findViewById(R.id.home_video_play_like_count);
            mDownloadCountTxt = (TextView) findViewById(R.id.home_video_play_download_count);
            mCollectCountTxt = (TextView) findViewById(R.id.home_video_play_collect_count);
            mShareCountTxt = (TextView) findViewById(R.id.home_video_play_share_count);
            mLikeCountTxt.setText(StringUtil.numberChangeToW(mMediaInfoBean.getLikeNum()));
            mDownloadCountTxt.setText(StringUtil.numberChangeToW(mMediaInfoBean.getDownloadNum()));
            mCollectCountTxt.setText(StringUtil.numberChangeToW(mMediaInfoBean.getCollectNum()));
            mShareCountTxt.setText(StringUtil.numberChangeToW(mMediaInfoBean.getShareNum()));
        }
    }

    /**
     * 初始化弹幕输入
     */
    private void initBarrageEdit() {
        mBarrageEditTxt = (EditText) findViewById(R.id.home_video_barrage_edit);
        findViewById(R.id.home_video_barrage_send_btn).setOnClickListener(this);
        // Limits the comment to 40 characters as it is typed or pasted.
        int maxLength = 40;
        mBarrageEditTxt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        mBarrageEditTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    //发送
                    case EditorInfo.IME_ACTION_SEND:
                        // Same path as the send button: the trimmed text is sent, the box is
                        // cleared, and then the keyboard is closed.
                        sendBarrage(mBarrageEditTxt.getText().toString().trim());
                        mBarrageEditTxt.setText("");
                        //隐藏键盘
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the editor action unconsumed, so the IME's default
                // handling still runs after the send.
                return false;
            }
        });

    }

    /**
     * 初始化播放器view
     */
    private void initPlayView() {
        mVideoPlayView = (HomeVideoPlayView) findViewById(R.id.home_video_play_view);
        mVideoPlayView.setContext(this);
        mVideoPlayView.setBehaviorLayout(mBehaviorLayout);
        mVideoPlayView.setBarrageEditTxt(mBarrageEditTxt);
        // The "hasOpen" flag in the "settingSp" preferences allows playback on mobile data without
        // asking.
        SharedPreferences settingSp = getSharedPreferences("settingSp", MODE_PRIVATE);
        boolean isMoveNetPlay = settingSp.getBoolean("hasOpen", false);
        DebugTool.warn("mVideoPath:" + mVideoPath);
        if (!TextUtils.isEmpty(mVideoPath)) {
            // Playback starts at once on Wi-Fi, with the mobile-data setting on, or for local
            // files. Otherwise a dialog asks first, and choosing cancel closes the screen.
            if (NetUtil.isWifiOpen(this) || isMoveNetPlay || isLocalPlay) {
                mVideoPlayView.setVideoPath(mVideoPath);
            } else {
                //非wifi时提示
                CommonSureDialog.show(this, getString(R.string.home_play_not_wifi_hint), new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        mVideoPlayView.setVideoPath(mVideoPath);
                    }
                }, new CommonSureDialog.OnCancelClickListener() {
                    @Override
                    public void onCancelClickListener() {
                        finish();
                    }
                });
            }
        }
        // The listener is attached even when mVideoPath is empty, so rotation and menu callbacks
        // work while the player waits for a source.
        mVideoPlayView.setPlayViewParentListener(mHomeVideoPlayViewListener);
    }

    /**
     * 从服务器获取弹幕数据
     */
    private void requestBarrageData(long startTime, long endTime) {
        //如果没有媒体对象就不请求，如果已经请求过了，就等十秒
        if (isRequesting || mMediaInfoBean == null || !NetUtil.isNetworkAvailable(this)) {
            // Returning early here keeps at most one window request going. isRequesting is only
            // cleared by the delayed HANDLER_WHAT message, or directly by seek and completion.
            return;
        }
        isRequesting = true;
        DebugTool.warn("Barrage:startTime:" + startTime / 1000);
        // The window covers 60 seconds from the start position, in whole seconds. For example,
        // startTime 12500 requests seconds 12 to 72.
        HomeAPIManager.getInstance().getBarrageList((int) startTime / 1000, (int) (startTime + 60 * 1000) / 1000, mMediaInfoBean.getMediaId(), new HomeCallBack() {
            @Override
            public void finish(Object obj) {
                if (obj != null && obj instanceof ArrayList) {
                    mVideoPlayBarrageBeen.clear();
                    // The new window replaces the pending list instead of adding to it, so entries
                    // from an earlier window cannot show twice.
                    mVideoPlayBarrageBeen.addAll((ArrayList<VideoPlayBarrageBean>) obj);
                    // Another request is allowed only ten seconds after this response. This spaces
                    // out fetches when the window is empty and playProgress keeps asking for more.
                    mHandler.sendEmptyMessageDelayed(HANDLER_WHAT, 1000 * 10);
                }
            }

            @Override
            public void error(String errorStr) {
                DebugTool.warn("Barrage:" + errorStr);
                mHandler.sendEmptyMessageDelayed(HANDLER_WHAT, 1000 * 10);
            }
        });
    }

    /**
     * 集锦内容
     */
    private void initContentLayout() {
        mContentTxt = (CheckOverSizeTextView) findViewById(R.id.home_video_content_txt);
        mContentOpenTxt = (TextView) findViewById(R.id.home_video_content_open_btn);
        if (mMediaInfoBean != null) {
            mContentTxt.setText(mMediaInfoBean.getDescribe());
        }
        // The line count is only valid after the text has been laid out, so the check waits 100
        // ms. Text longer than two lines is collapsed to two; shorter text hides the open button.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContentTxt.getLineCount() > 2) {
                    mContentTxt.hide(2);
                } else {
                    mContentOpenTxt.setVisibility(View.GONE);
                }
            }
        }, 100);
        findViewById(R.id.home_video_content_open_btn).setOnClickListener(this);
    }

    /**
     * 初始化弹幕recycler
     */
    private void initBarrageRecycler() {
        mPullFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.home_video_barrage_pull);
        mBarrageRecyclerView = (RecyclerView) findViewById(R.id.home_video_barrage_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mBarrageRecyclerView.setLayoutManager(linearLayoutManager);
        mBarrageRecyclerAdapter = new HomeVideoPlayBarrageRecyclerAdapter(this);
        mAdapterWithHF = new RecyclerAdapterWithHF(mBarrageRecyclerAdapter);
        mBarrageRecyclerView.setAdapter(mAdapterWithHF);
        mRecyclerHintTxt = findViewById(R.id.home_video_barrage_recycler_hint_txt);
        mRecyclerHintTxt.setOnClickListener(this);
        // Load-more stays off until a refresh returns enough items to suggest there are more.
        mPullFrameLayout.setLoadMoreEnable(false);
        mPullFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always reloads from offset 0 with a page size of 100 and replaces the
                // list.
                HomeAPIManager.getInstance().getBarrageListFromNaturalTime(mMediaId, 0, 100, new HomeCallBack() {
                    @Override
                    public void finish(Object obj) {
                        if (obj != null && obj instanceof ArrayList) {
                            mBarrageRecyclerAdapter.setData((ArrayList<VideoPlayBarrageBean>) obj);
                            mAdapterWithHF.notifyDataSetChanged();
                        }
                        mPullFrameLayout.refreshComplete();
                        // Load-more is turned on when the list holds at least 20 items. For
                        // example, 15 items leave it off and 100 turn it on.
                        mPullFrameLayout.setLoadMoreEnable(mBarrageRecyclerAdapter.getItemCount() >= 20 ? true : false);
                    }

                    @Override
                    public void error(String errorStr) {
                        mPullFrameLayout.refreshComplete();
                    }
                });
            }
        });
        mPullFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The next page starts at the number of items already shown. For example, after
                // 100 items the request asks for items 100 to 199.
                HomeAPIManager.getInstance().getBarrageListFromNaturalTime(mMediaId, mBarrageRecyclerAdapter.getItemCount(), 100, new HomeCallBack() {
                    @Override
                    public void finish(Object obj) {
                        if (obj != null && obj instanceof ArrayList) {
                            ArrayList<VideoPlayBarrageBean> barrageBeen = (ArrayList<VideoPlayBarrageBean>) obj;
                            mBarrageRecyclerAdapter.addData(barrageBeen);
                            mAdapterWithHF.notifyDataSetChanged();
                            //是否需要设置没有更多了
                            mPullFrameLayout.loadMoreComplete(barrageBeen.size() <= 0 ? false : true);
                        } else {
                            //如果obj为空，则设置其为没有更多了状态
                            mPullFrameLayout.loadMoreComplete(true);
                        }
                        // refreshComplete is also called after a load-more, which resets the pull
                        // header if a refresh was still showing.
                        mPullFrameLayout.refreshComplete();
                    }

                    @Override
                    public void error(String errorStr) {
                        // On a load error, loadMoreComplete is called with true.
                        mPullFrameLayout.loadMoreComplete(true);
                    }
                });
            }
        });
        //数据刚打开就刷新
        mPullFrameLayout.autoRefresh();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_video_content_open_btn:
                //查看更多按钮
                if (mContentTxt.checkOverLine()) {
                    mContentTxt.displayAll();
                    mContentOpenTxt.setText(R.string.home_play_content_close);
                } else {
                    mContentTxt.hide(2);
                    mContentOpenTxt.setText(R.string.home_play_content_open);
                }
                break;
            case R.id.home_video_like_btn:
                //赞
                if (checkIsLogin() && mMediaInfoBean != null && !mMediaInfoBean.isLike()) {
                    // Liking is one-way on this screen. Once isLike is true the button does
                    // nothing, and there is no unlike request.
                    HomeAPIManager.getInstance().commitLike(mMediaInfoBean.getMediaId(), new HomeCallBack() {
                        @Override
                        public void finish(Object obj) {
                            mLikeImg.setImageResource(R.mipmap.home_click_thumb_up);
                            mLikeBehaviorView.activateAnimator();
                            if (mMediaInfoBean != null) {
                                // After the server confirms, the bean is marked liked and its
                                // count raised by one. The same bean object is shared with
                                // HomeAPIManager, so other screens reading it see the new values.
                                mMediaInfoBean.setLike(true);
                                mMediaInfoBean.setLikeNum(mMediaInfoBean.getLikeNum() + 1);
                                mLikeCountTxt.setText(StringUtil.numberChangeToW(mMediaInfoBean.getLikeNum()));
                                // Each successful like checks whether an activity prompt applies
                                // to this video.
                                initPraiseAction();
                            }
                        }

                        @Override
                        public void error(String errorStr) {
                            ToastTool.showShort(HomeVideoPlayActivity.this, R.string.home_follow_fail);
                        }
                    });
                }

                break;
            case R.id.home_video_download_btn:
                //下载
                if (checkIsLogin() && mMediaInfoBean != null) {
                    // Links ending in ".m3u8" are refused with a toast. Only the first remote URL
                    // is checked.
                    if (!TextUtils.isEmpty(mMediaInfoBean.getRemoteUrl().get(0)) && mMediaInfoBean.getRemoteUrl().get(0).endsWith(".m3u8")) {
                        ToastTool.showShort(this, R.string.download_not_per);
                    } else {
                        DownloadVideoInfo downloadVideoInfo = VideoPlayRecordUtils.getDownloadVideoInfo(mMediaInfoBean);
                        if (downloadVideoInfo != null) {
                            if (TextUtils.isEmpty(downloadVideoInfo.getVideoUrl())) {
                                ToastTool.showShort(this, R.string.download_fail);
                            } else {
                                // The extension is the text after the last dot. If that text is
                                // longer than 8 characters, "mp4" is used instead. For example,
                                // ".../clip.mp4?sign=abcdef" gives "mp4?sign=abcdef", which has 15
                                // characters, so the file gets ".mp4".
                                String[] splits = downloadVideoInfo.getVideoUrl().split("\\.");
                                String format = splits[splits.length - 1];
                                if (format.length() > 8) {
                                    format = "mp4";
                                }
                                // The id plus the current time in milliseconds makes each local
                                // file name unique, even when the same video is saved twice.
                                downloadVideoInfo.setVideoLocalPath(Constant.DOWNLOAD_PATH + File.separator + downloadVideoInfo.getId() + "_" + System.currentTimeMillis() + "." + format);
                                int code = DownloadTasksManager.getInstance().addDownloadTask(downloadVideoInfo);
                                int strRes = R.string.download_task_add_success;
                                // Code 1 means the task already exists and 2 means the file
                                // already exists. Every other code keeps the success message set
                                // above.
                                switch (code) {
                                    case 1:
                                        strRes = R.string.download_task_add_fail_task_exist;
                                        break;
                                    case 2:
                                        strRes = R.string.download_task_add_fail_file_exist;
                                        break;
                                }
                                ToastTool.showShort(this, strRes);
                                // The count, the animation and the DOWNLOAD action happen only
                                // when the task was really added, which is code 0.
                                if (code == 0) {
                                    mDownloadBehaviorView.activateAnimator();
                                    HomeAPIManager.getInstance().commitAction(HomeAPIManager.ActionType.DOWNLOAD, mMediaInfoBean.getMediaId(), null);
                                    mMediaInfoBean.setDownloadNum(mMediaInfoBean.getDownloadNum() + 1);
                                    mDownloadCountTxt.setText(StringUtil.numberChangeToW(mMediaInfoBean.getDownloadNum()));
                                }
                            }
                        } else {
                            ToastTool.showShort(this, R.string.download_fail);
                        }
                    }

                }
                break;
            case R.id.home_video_pay_btn:
                //支付
                if (checkIsLogin()) {
                    HomeVideoPlayActivityAdapter.showPayPopWindow(mContext, mPayImg, new HomeVideoPlayActivityAdapter.HomeVideoPayListener() {
                        @Override
                        public void payGold(int gold) {
                            // Each gold amount picked in the popup goes to the gold-payment
                            // overload of payVideo. The overload without parameters buys access to
                            // the video.
                            payVideo(gold);
                        }

                    });

                }

                break;
            case R.id.home_video_collect_btn:
                //收藏
                if (checkIsLogin() && mMediaInfoBean != null) {
                    //收藏 取消收藏。媒体id。回调
                    HomeAPIManager.getInstance().commitCollect(!mMediaInfoBean.isCollect(), mMediaInfoBean.getMediaId(), new HomeCallBack() {
                        @Override
                        public void finish(Object obj) {
                            // Reads the flag before it is flipped. true means the request just
                            // removed the collection and false means it added one. The toast and
                            // image depend on that.
                            if (mMediaInfoBean.isCollect()) {
                                ToastTool.showShort(HomeVideoPlayActivity.this, R.string.home_play_collect_cancel_success);
                                mCollectImg.setImageResource(R.mipmap.home_default_collection);
                            } else {
                                mCollectBehaviorView.activateAnimator();
                                ToastTool.showShort(HomeVideoPlayActivity.this, R.string.home_play_collect_success);
                                mCollectImg.setImageResource(R.mipmap.home_click_collection);
                            }
                            if (mMediaInfoBean != null) {
                                mMediaInfoBean.setCollect(!mMediaInfoBean.isCollect());
                                // The count follows the flipped flag. For example, an item that
                                // was not collected with count 7 becomes collected with count 8,
                                // and removing it again gives 7.
                                mMediaInfoBean.setCollectNum(mMediaInfoBean.getCollectNum() + (mMediaInfoBean.isCollect() ? 1 : -1));
                                mCollectCountTxt.setText(StringUtil.numberChangeToW(mMediaInfoBean.getCollectNum()));
                            }
                        }

                        @Override
                        public void error(String errorStr) {
                            // No local state changes on error. The message again uses the flag as
                            // it was before the request.
                            if (mMediaInfoBean.isCollect()) {
                                ToastTool.showShort(HomeVideoPlayActivity.this, R.string.home_play_collect_cancel_fail);
                            } else {
                                ToastTool.showShort(HomeVideoPlayActivity.this, R.string.home_play_collect_fail);
                            }
                        }
                    });
                }
                break;
            case R.id.home_video_share_btn:
                //分享
                shareVideo();

                break;
            case R.id.home_video_back_btn:
                onBackPressed();
                break;
            case R.id.home_video_barrage_send_btn:
                //发送弹幕
                sendBarrage(mBarrageEditTxt.getText().toString().trim());
                mBarrageEditTxt.setText("");
                break;
            case R.id.home_video_menu_btn:
                //点击右边3个点显示
                showMenuPopupWindow();
                break;
        }
    }

    /**
     * 分享视频
     */
    private void shareVideo() {
        if (mMediaInfoBean != null) {
            // The shared link is the H5Util base for page 15 followed by the media id, so each
            // video gets its own page.
            UMengUtils.share(HomeVideoPlayActivity.this, mMediaInfoBean.getName(), mMediaInfoBean.getDescribe(), H5Util.getInstance().getUrl(15) + mMediaInfoBean.getMediaId(), mMediaInfoBean.getCover(), new UMengShareListener() {
                @Override
                public void onStart(UMengUtils.SHARE_PLATFORM share_platform) {

                }

                @Override
                public void onResult(UMengUtils.SHARE_PLATFORM share_platform) {
                    // The result callback may run off the main thread, so the toast and view
                    // updates are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastTool.showShort(mContext, "分享成功");
                            mShareBehaviorView.activateAnimator();
                            if (mMediaInfoBean != null) {
                                // The SHARE action is recorded on the server only for signed-in
                                // users, but the local count goes up after any successful share.
                                if (BaseMainApp.getInstance().isLogin) {
                                    HomeAPIManager.getInstance().commitAction(HomeAPIManager.ActionType.SHARE, mMediaInfoBean.getMediaId(), null);
                                }
                                mMediaInfoBean.setShareNum(mMediaInfoBean.getShareNum() + 1);
                                mShareCountTxt.setText(StringUtil.numberChangeToW(mMediaInfoBean.getShareNum()));
                            }
                        }
                    });

                }

                @Override
                public void onError(UMengUtils.SHARE_PLATFORM share_platform, Throwable throwable) {
                    Log.e("afasfadfs", share_platform.toString());
                    Log.e("afasfadfs", throwable.getMessage() + "   " + throwable.getLocalizedMessage());
                }

                @Override
                public void onCancel(UMengUtils.SHARE_PLATFORM share_platform) {
                    Log.e("afasfadfs", share_platform.toString());
                }
            });

        }
    }

    /**
     * 发送弹幕
     *
     * @param barrageContent
     */
    private void sendBarrage(String barrageContent) {
        //发送弹幕——  登录  / 弹幕文字不为空
        if (checkIsLogin() && mMediaInfoBean != null && !TextUtils.isEmpty(barrageContent)) {
            // A send within five seconds of the last one only shows a wait toast. The text has
            // already been cleared by both callers, so it is lost.
            if (!isCanSendBarrage) {
                ToastTool.showShort(this, R.string.home_send_barrage_wait);
            } else {
                // The flag is cleared before the request starts, so the five-second limit holds
                // even if the upload fails.
                isCanSendBarrage = false;
                mHandler.sendEmptyMessageDelayed(HANDLER_SNED_WHAT, 5000);
                // The comment is stamped with the player's current position, so other viewers see
                // it at the same point in the video.
                VideoPlayBarrageBean videoPlayBarrageBean = HomeVideoPlayActivityAdapter.createBarrageBean(mVideoPlayView.getCurrentPlayTime(), mMediaInfoBean, barrageContent);
                //上传弹幕，媒体id，回调
                HomeAPIManager.getInstance().commitBarrage(videoPlayBarrageBean, new HomeCallBack() {
                    @Override
                    public void finish(Object obj) {

                    }

                    @Override
                    public void error(String errorStr) {

                    }
                });

                // Shown at once on the overlay and in the list, without waiting for the server.
                // This happens only while the overlay switch is on.
                if (isOpenBarrage) {
                    mVideoPlayView.addDanmaku(videoPlayBarrageBean);
                    mBarrageRecyclerAdapter.addData(videoPlayBarrageBean);
                }
            }
        }
    }

    /**
     * 点赞活动
     */
    private void initPraiseAction() {
        HomeAPIManager.getInstance().checkPraiseAction(mMediaId, new HomeCallBack() {
            @Override
            public void finish(Object obj) {
                // The callback result, turned into a string, is used as the activity id in the
                // page query. The prompt appears only when the check succeeds.
                final String themeId = obj.toString();
                CommonSureDialog.show(mContext, getString(R.string.home_play_video_praise_action_hint), new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        String urlOnline = "http://m.video-app.example/activity-lottery.html?videoid=" + mMediaId+"&classid="+themeId;
                        String urlTest = "http://lm.video-app.example/activity-lottery.html?videoid="+ mMediaId+"&classid="+themeId;
                        // Constant.online chooses between the live and test hosts. Both pages
                        // receive the same video id and activity id.
                        urlOnline=Constant.online?urlOnline:urlTest;
                        DebugTool.warn("themeId:"+urlOnline);
                        BaseH5Activity.startWeb(mContext, urlOnline);
                    }
                });

            }

            @Override
            public void error(String errorStr) {

            }
        });
    }

    /**
     * 打赏功能
     */
    private void payVideo(final int gold) {
        // The chosen gold amount is sent for this video. On success a comment naming the signed-in
        // user and the amount is sent, which goes through the five-second limit in sendBarrage.
        HomeAPIManager.getInstance().payVideo(mMediaId, gold, new HomeCallBack() {
            @Override
            public void finish(Object obj) {
                ToastTool.showShort(mContext, R.string.home_video_pay_success);
                sendBarrage(BaseMainApp.getInstance().userInfo.getNickname() + getString(R.string.home_play_video_pay_gold,
                        gold));
            }

            @Override
            public void error(String errorStr) {
                ToastTool.showShort(mContext, errorStr);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoPlayView != null) {
            // Playback pauses whenever the screen leaves the foreground. onStart resumes it.
            mVideoPlayView.pause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mVideoPlayView != null) {
            // onStart runs again each time the screen comes back, for example after the login or
            // account screens opened from the pay dialog, so the unpaid check repeats then.
            mVideoPlayView.start();
        }
        if (mMediaInfoBean != null) {
            if (!mMediaInfoBean.isPay()) {
                videoPayDialog();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoPlayView != null) {
            mVideoPlayView.stop();
        }
        // The manager's current bean is released here, so the next screen does not open with this
        // video's cached data. The receiver is removed so it does not outlive the activity.
        HomeAPIManager.getInstance().releaseMediaInfoBean();
        HomeAPIManager.getInstance().unRegisterReceiver(mMediaInfoRefreshBroadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait first. A second back press, now in portrait,
        // leaves the screen.
        if (!isPortScreen) {
            toggleScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from the resources rather than newConfig. The landscape layout
        // is applied only when the player exists, while the portrait layout itself checks for a
        // null player.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isPortScreen = false;
            if (mVideoPlayView != null) {
                initLandLayoutParams();
            }
        } else {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // initPortLayoutParams runs before isPortScreen is set back to true. It does not read
            // that flag, so the order does not affect it.
            initPortLayoutParams();
            isPortScreen = true;
        }
        if (mVideoPlayView != null) {
            // Touch gestures on the player are enabled only in landscape. The player then adjusts
            // its own chrome for the current orientation.
            mVideoPlayView.setCanTouch(isPortScreen ? false : true);
            mVideoPlayView.changeScreenLayoutParams(isPortScreen);
        }
    }

    private void initPortLayoutParams() {
        // In portrait the player has a 16:9 height based on the screen width. For example, a width
        // of 1080 gives 1080 * 9 / 16 = 607 in integer division.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.getScreenWidth() * 9 / 16);
        if (mVideoPlayView != null) {
            mVideoPlayView.setLayoutParams(params);
        }
        mBarrageRecyclerView.setVisibility(View.VISIBLE);
        // Skipped while mBackView or the player is null, which is the case during onCreate. Later
        // calls move the shared views back into the portrait layout.
        if (mBackView != null && mVideoPlayView != null) {
            mBackView.setVisibility(mVideoPlayView.isShowing() ? View.VISIBLE
                    : View.GONE);
            mMenuView.setVisibility(mVideoPlayView.isShowing() ? View.VISIBLE
                    : View.GONE);

            // A view can only have one parent, so the edit box is detached from wherever it is,
            // such as the player in landscape, before it is added to the edit row with weight 1.
            if (mBarrageEditTxt.getParent() != null) {
                ((ViewGroup) mBarrageEditTxt.getParent())
                        .removeView(mBarrageEditTxt);
            }
            LinearLayout editLayout = (LinearLayout) findViewById(R.id.home_video_barrage_edit_layout);
            LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            editLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            editLayout.addView(mBarrageEditTxt, editLayoutParams);

            //将底部行为操作栏重新添加
            if (mBehaviorLayout.getParent() != null) {
                ((ViewGroup) mBehaviorLayout.getParent()).removeView(mBehaviorLayout);
            }
            //设置底部操作栏的布局
            RelativeLayout.LayoutParams behaviorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
            // Back in portrait, the behavior bar is pinned to the bottom of the root layout at
            // 50dp high, with a solid dark background.
            behaviorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mBehaviorLayout.setBackgroundColor(getResources().getColor(R.color.color_1c222c));
            ((RelativeLayout) findViewById(R.id.home_video_play_root_layout)).addView(mBehaviorLayout, behaviorLayoutParams);
        }
    }

    /**
     * Called only when mVideoPlayView is non-null. The player fills the window, while the list and
     * the portrait back and menu buttons are hidden.
     */
    private void initLandLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mVideoPlayView.setLayoutParams(params);
        mBarrageRecyclerView.setVisibility(View.GONE);
        mBackView.setVisibility(View.GONE);
        mMenuView.setVisibility(View.GONE);
        //行为layout处理
        if (mBehaviorLayout.getParent() != null) {
            ((ViewGroup) mBehaviorLayout.getParent()).removeView(mBehaviorLayout);
        }
        // -1 is the value of MATCH_PARENT, so the bar fills its new container in both directions.
        LinearLayout.LayoutParams behaviorLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, -1);
        mBehaviorLayout.setBackgroundColor(Color.TRANSPARENT);
        mBehaviorLayout.setLayoutParams(behaviorLayoutParams);
        // The player receives the bar with a transparent background. It is shown and placed over
        // the video by the player.
        mVideoPlayView.setBehaviorLayout(mBehaviorLayout);
        mBehaviorLayout.setVisibility(View.VISIBLE);

        if (mMediaInfoBean!=null)
        mVideoPlayView.setVideoTitle(mMediaInfoBean.getName());
    }

    public void toggleScreen() {
        // The flag is flipped before the rotation is requested. onConfigurationChanged then sets
        // it again to match the new orientation.
        if (isPortScreen) {
            isPortScreen = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            isPortScreen = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Returning to portrait turns both comment switches back on, whatever was chosen in the
        // landscape menu.
        if (isPortScreen) {
            isOpenBarrage = true;
            isOpenFriendBarrage = true;
        }
    }

    /**
     * 显示 popupwindow
     */
    public void showMenuPopupWindow() {
        // Portrait uses a small dropdown under the menu button. Landscape uses a side panel with
        // comment switches.
        if (isPortScreen) {
            String[] strings = null;
            // The menu labels come from one of two string arrays, depending on whether the player
            // currently shows comments, so the toggle item's label matches its state.
            if (mVideoPlayView != null && mVideoPlayView.isShowBarrage()) {
                strings = getResources().getStringArray(R.array.home_video_menu);
            } else {
                strings = getResources().getStringArray(R.array.home_video_menu_);
            }
            HomeSelectionClassifyPopupMenuLayout teamPopupMenuLayout = new HomeSelectionClassifyPopupMenuLayout(this, strings);
            teamPopupMenuLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            // The true argument makes the popup focusable, so touches outside it dismiss it.
            final PopupWindow popupWindow = new PopupWindow(teamPopupMenuLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            int currentIndex = -1;
            teamPopupMenuLayout.setCurrentItem(currentIndex);

            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            popupWindow.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.transparency_bg));

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                }
            });
            teamPopupMenuLayout
                    .setDeviceTeamOnItemClickListener(new HomeSelectionClassifyPopupMenuLayout.HWDeviceTeamOnItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            DebugTool.debug("setDeviceTeamOnItemClickListener:" + position);
                            switch (position) {
                                case 0:
                                    // The dialog lists six report reasons, and doComplain receives
                                    // the chosen index plus one. For example, the first reason
                                    // sends type 1 and the last sends type 6.
                                    CommonSelectDialog.show(HomeVideoPlayActivity.this, -1, new CommonSelectDialog.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(int which) {
                                                    doComplain(which + 1);
                                                }
                                            }, getString(R.string.lbs_complain_eroticism),
                                            getString(R.string.lbs_complain_violence),
                                            getString(R.string.lbs_complain_terror),
                                            getString(R.string.lbs_complain_reverse_gov),
                                            getString(R.string.lbs_complain_illegal),
                                            getString(R.string.lbs_complain_add)
                                    );
                                    break;
                                case 1:
                                    // Changes only the player's comment display. isOpenBarrage is
                                    // left unchanged, so comments are still fetched and removed
                                    // from the list.
                                    if (mVideoPlayView != null) {
                                        mVideoPlayView.changeShowBarrage();
                                    }
                                    break;

                            }
                            popupWindow.dismiss();
                        }
                    });

            // The dropdown is shifted left from half the button width by 75dp and down by 5dp. dp
            // values are converted with the application context.
            popupWindow.showAsDropDown(mMenuView, mMenuView.getWidth() / 2 - DensityUtils.dp2px(BaseApplication.m_appContext, 75), DensityUtils.dp2px(BaseApplication.m_appContext, 5));
        } else {
            // The side panel is inflated once and reused by later landscape popups. The switch
            // states are copied from the flags only at that first inflation.
            if (mLandMenuLayout == null) {
                mLandMenuLayout = View.inflate(this, R.layout.layout_home_video_play_land_menu_new, null);
                SlideSwitch slideSwitch = (SlideSwitch) mLandMenuLayout.findViewById(R.id.video_play_land_menu_barrage_switch);
                slideSwitch.setState(isOpenBarrage);
                slideSwitch.setShapeType(2);
                slideSwitch.setColor_theme(getResources().getColor(R.color.theme_pink));
                slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
                    @Override
                    public void open() {
                        isOpenBarrage = true;
                    }

                    @Override
                    public void close() {
                        isOpenBarrage = false;
                    }
                });
                SlideSwitch friendSlideSwitch = (SlideSwitch) mLandMenuLayout.findViewById(R.id.video_play_land_menu_looping_switch);
                friendSlideSwitch.setState(isOpenFriendBarrage);
                friendSlideSwitch.setShapeType(2);
                friendSlideSwitch.setColor_theme(getResources().getColor(R.color.theme_pink));
                friendSlideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
                    @Override
                    public void open() {
                        isOpenFriendBarrage = true;
                    }

                    @Override
                    public void close() {
                        isOpenFriendBarrage = false;
                    }
                });
            }
            // A 180dp wide panel, full window height, shown at the right edge of the root layout.
            final PopupWindow popupWindow = new PopupWindow(mLandMenuLayout, DensityUtils.dp2px(mContext, 180), ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparency_bg));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                }
            });
            popupWindow.showAtLocation((View) findViewById(R.id.home_video_play_root_layout), Gravity.RIGHT, 0, 0);
        }
    }

    /**
     * Sends the report type for this media id and shows a success or failure toast.
     */
    private void doComplain(int type) {
        HomeAPIManager.getInstance().doComplain(mMediaId, type, new HomeCallBack() {
            @Override
            public void finish(Object obj) {
                ToastTool.showWhiteToast(HomeVideoPlayActivity.this, R.string.lbs_action_complain_success);
            }

            @Override
            public void error(String errorStr) {
                ToastTool.showWhiteToast(HomeVideoPlayActivity.this, R.string.lbs_action_complain_fail);
            }
        });
    }

    /**
     * Rebuilds the screen after HomeAPIManager reports a refresh result. On success it reads the
     * new current bean; on failure it closes the screen.
     */
    private class HomeMediaInfoRefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries its type as the "type" extra, and the type picks the branch
            // below.
            HomeAPIManager.HomeAPIManagerBroadcastType type = (HomeAPIManager.HomeAPIManagerBroadcastType) intent.getExtras().get("type");
            switch (type) {
                case HomeAPIManagerBroadcastTypeMediaInfoRefresh:
                    // This repeats the play bookkeeping from initData for the refreshed bean: a
                    // PLAY action, the count raised by one, and the history saved.
                    mMediaInfoBean = HomeAPIManager.getInstance().getCurrentMediaInfo();
                    HomeAPIManager.getInstance().commitAction(HomeAPIManager.ActionType.PLAY, mMediaInfoBean.getMediaId(), null);
                    mMediaInfoBean.setPlayNum(mMediaInfoBean.getPlayNum() + 1);
                    //缓存视频记录
                    VideoPlayRecordUtils.saveConcernVideoInfo(mMediaInfoBean);
                    if (mVideoPlayView != null) {
                       // For remote play the new first URL replaces the old one. Local play keeps
                       // its file path. Either way the player is reset and restarted on that path.
                       if(!isLocalPlay) mVideoPath = mMediaInfoBean.getRemoteUrl().get(0);
                        mVideoPlayView.setVideoPath(mVideoPath);
                        mVideoPlayView.reset();
                        mVideoPlayView.start();
                    } else {
                        // With no player yet, a remote video is loaded only if it is paid. An
                        // unpaid one shows the pay dialog instead. A local play without a player
                        // loads nothing here.
                        if(!isLocalPlay&&mMediaInfoBean.isPay()) {
                            mVideoPath = mMediaInfoBean.getRemoteUrl().get(0);
                            initPlayView();
                        }else if(!mMediaInfoBean.isPay()){
                            videoPayDialog();
                        }
                    }
                    // Each section is filled again from the new bean. Here mBackView exists, so
                    // initPortLayoutParams also moves the edit box and the behavior bar.
                    initBarrageEdit();
                    initContentLayout();
                    initGloryLayout();
                    initPortLayoutParams();
                    initButtonStatus();
                    break;
                case HomeAPIManagerBroadcastTypeMediaInfoRefreshFail:
                    ToastTool.showShort(HomeVideoPlayActivity.this, R.string.home_data_error);
                    finish();
                    break;
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the share library so it can finish share flows that open
        // another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 判断是否登錄
     */
    public boolean checkIsLogin() {
        // An empty uid counts as signed out. The dialog offers the login screen, and the caller's
        // action does not run.
        if (TextUtils.isEmpty(BaseMainApp.getInstance().uid)) {
            CommonSureDialog.show(this, getString(R.string.home_need_login), new CommonSureDialog.OnSureClickListener() {
                @Override
                public void onSureClick() {
                    startActivity(new Intent(HomeVideoPlayActivity.this, LoginActivity.class));
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Picks a pay state from the bean and shows one dialog for it. TYPE_PLAY means no payment is
     * needed and only makes sure the player has a source.
     */
    public void videoPayDialog() {

        if (!TextUtils.isEmpty(BaseMainApp.getInstance().uid)) {
            if (mMediaInfoBean != null) {
                int payType = TYPE_PLAY;
                // Cost type 1 asks for gold. Cost type 2 asks for points if the bean's gold value
                // is at least its integral value, otherwise it reports too few points. For
                // example, gold 30 and integral 50 give TYPE_INTEGRAL.
                if (mMediaInfoBean.getCostType() == TYPE_PAY_GOLD_GET) {
                    payType = TYPE_PAY_GOLD_GET;
                }
                if (mMediaInfoBean.getCostType() == TYPE_PAY_INTEGRAL_GET) {
                    if (mMediaInfoBean.getGold() >= mMediaInfoBean.getIntegral()) {
                        payType = TYPE_PAY_INTEGRAL_GET;
                    } else {
                        payType = TYPE_INTEGRAL;
                    }
                }
                // A bean already marked as paid always ends in TYPE_PLAY, whatever its cost type
                // says.
                if (mMediaInfoBean.isPay()) {
                    payType = TYPE_PLAY;
                }
                String payString = "";
                switch (payType) {
                    case TYPE_PLAY:

                        break;
                    case TYPE_PAY_GOLD_GET:
                        payString = getString(R.string.home_play_video_pay
                                , mMediaInfoBean.getCostNum(), getString(R.string.home_play_video_gold));
                        break;
                    case TYPE_PAY_INTEGRAL_GET:
                        payString = getString(R.string.home_play_video_pay
                                , mMediaInfoBean.getCostNum(), getString(R.string.home_play_video_integral));

                        break;
                    case TYPE_GOLD_NOT:
                        payString = getString(R.string.home_play_video_pay_not_gold);
                        break;
                    case TYPE_INTEGRAL:
                        payString = getString(R.string.home_play_video_pay_not_integral);
                        break;
                }

                // The player is set up only when no source exists yet, so calling this again for a
                // video that is already playing has no effect.
                if (payType == TYPE_PLAY) {
                    if (TextUtils.isEmpty(mVideoPath)) {
                        mVideoPath = mMediaInfoBean.getRemoteUrl().get(0);
                        initPlayView();
                    }
                } else {
                    final int finalPayType = payType;
                    // Confirming handles the chosen state, and cancelling closes the screen, so an
                    // unpaid video cannot be watched by dismissing the dialog.
                    CommonSureDialog.show(this, payString, new CommonSureDialog.OnSureClickListener() {
                        @Override
                        public void onSureClick() {
                            switch (finalPayType) {
                                case TYPE_PAY_GOLD_GET:
                                    // The signed-in user's gold is compared with the cost. With
                                    // enough gold the purchase starts; otherwise a second dialog
                                    // offers the account screen and closes the video on cancel.
                                    if (BaseMainApp.getInstance().userInfo.getGold() >= mMediaInfoBean.getCostNum()) {
                                        payVideo();
                                    } else {
                                        CommonSureDialog.show(HomeVideoPlayActivity.this, getString(R.string.home_play_video_pay_not_gold), new CommonSureDialog.OnSureClickListener() {
                                            @Override
                                            public void onSureClick() {
                                                startActivity(new Intent(HomeVideoPlayActivity.this, UserAccountActivity.class));
                                            }
                                        }, new CommonSureDialog.OnCancelClickListener() {
                                            @Override
                                            public void onCancelClickListener() {
                                                finish();
                                            }
                                        }, false);
                                    }

                                    break;
                                case TYPE_PAY_INTEGRAL_GET:
                                    payVideo();
                                    break;
                                case TYPE_GOLD_NOT:
                                    startActivity(new Intent(HomeVideoPlayActivity.this, UserAccountActivity.class));
                                    break;
                                case TYPE_INTEGRAL:
                                    finish();
                                    break;

                            }
                        }
                    }, new CommonSureDialog.OnCancelClickListener() {
                        @Override
                        public void onCancelClickListener() {
                            finish();
                        }
                    }, false);
                }
            }
        } else {
            // Signed-out users must log in or leave. Confirming opens login, and onStart runs this
            // check again on return.
            CommonSureDialog.show(this, getString(R.string.home_play_check_pay_need_login), new CommonSureDialog.OnSureClickListener() {
                @Override
                public void onSureClick() {
                    startActivity(new Intent(HomeVideoPlayActivity.this, LoginActivity.class));
                }
            }, new CommonSureDialog.OnCancelClickListener() {
                @Override
                public void onCancelClickListener() {
                    finish();
                }
            }, false);
        }
    }

    /**
     * Buys access to the current video. It is reached only from the pay dialog, which is shown
     * only when mMediaInfoBean is non-null.
     */
    public void payVideo() {
        HomeAPIManager.getInstance().payMedia(mMediaInfoBean.getMediaId(), new HomeCallBack() {
            @Override
            public void finish(Object obj) {
                try {
                    // The result is expected to be the new gold balance. Any other type makes the
                    // cast fail, and the stored balance stays unchanged.
                    int gold = (int) obj;
                    BaseMainApp.getInstance().userInfo.setGold(gold);
                } catch (Exception e) {
                }
                // Marking the bean as paid stops onStart from asking again. The player starts only
                // if it had no source before.
                mMediaInfoBean.setPay(true);
                if (TextUtils.isEmpty(mVideoPath)) {
                    mVideoPath = mMediaInfoBean.getRemoteUrl().get(0);
                    initPlayView();
                }
            }

            @Override
            public void error(String errorStr) {
                ToastTool.showShort(HomeVideoPlayActivity.this, "购买失败了");
                HomeVideoPlayActivity.this.finish();

            }
        });
    }

    //支付类型
    private final int TYPE_PLAY = 100;
    /**
     * Pay states used by videoPayDialog: 1 and 2 match the bean's cost types, 3 and 4 are the
     * shortage states, and TYPE_PLAY (100) means play without paying.
     */
    private final int TYPE_PAY_GOLD_GET = 1;
    private final int TYPE_PAY_INTEGRAL_GET = 2;
    private final int TYPE_GOLD_NOT = 3;
    private final int TYPE_INTEGRAL = 4;
    //上一次的软键盘高度差
    int previousHeightDiffrence = 0;

    /**
     * Watches layout passes of the root view to tell when the soft keyboard is open in landscape,
     * where the edit box sits inside the player.
     */
    private void checkKeyboardHeight(final View parentLayout) {

        parentLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Works only in landscape and only with a player. The portrait layout is
                        // not affected by the keyboard here.
                        if (!isPortScreen && mVideoPlayView != null) {
                            Rect r = new Rect();

                            parentLayout.getWindowVisibleDisplayFrame(r);

                            int screenHeight = parentLayout.getRootView()
                                    .getHeight();
                            // The keyboard height is estimated as the root view height minus the
                            // bottom of the visible frame. For example, a root height of 1080 with
                            // r.bottom at 600 gives 480.
                            int heightDifference = screenHeight - (r.bottom);

                            if (previousHeightDiffrence - heightDifference > 50) {
                            }

                            // Stores this pass's value for comparison on the next layout pass.
                            previousHeightDiffrence = heightDifference;
                            // A gap larger than 80dp is treated as an open keyboard, and the
                            // player's controls are kept from auto-hiding while the user types. At
                            // density 3 that limit is 240px, so the 480 above counts as open.
                            if (heightDifference > DensityUtils.dp2px(HomeVideoPlayActivity.this, 80)) {
                                mVideoPlayView.setCanHide(false);
                            } else {
                                if (!mVideoPlayView.isCanHide()) {
                                    mVideoPlayView.setCanHide(true);
                                }
                            }
                        }

                    }
                });

    }
}
