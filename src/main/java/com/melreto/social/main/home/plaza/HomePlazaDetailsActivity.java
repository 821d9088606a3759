/*
 * Shows the detail page of one plaza theme: a header with the cover and theme text, a paged list
 * of daily media entries, and follow and share actions. onCreate finds the theme id and builds the
 * pull-to-refresh list. refreshData then loads the first page and the theme bean, and load-more
 * appends pages using the last item's time and media id as the cursor. One
 * LandscapeControllerVideoPlayView floats over the list and is moved on each scroll so it covers
 * the tapped video row's preview image; mVideoHolder and the adapter's video play position record
 * which row owns it. Audio rows share one MediaPlayer tracked with mAudioHolder, and starting
 * audio resets video while starting video resets audio. isPortScreen follows the orientation,
 * blocks item taps in landscape and switches the player between inline and full-screen layout.
 */
package com.melreto.social.main.home.plaza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.discorvery.customview.PressStateImageView;
import com.melreto.social.main.home.concern.HomeImagePreviewActivity;
import com.melreto.social.main.home.concern.model.HomeMediaInfoBean;
import com.melreto.social.main.home.concern.model.HomeMediaListBean;
import com.melreto.social.main.home.plaza.model.HomePlazaDetailDailyBean;
import com.melreto.social.main.home.concern.model.HomeOwnerInfoBean;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.home.play.weight.playview.LandscapeControllerVideoPlayView;
import com.melreto.social.main.home.play.weight.playview.controller.PlayViewParentController;
import com.melreto.social.main.home.play.weight.playview.listener.LandscapeControllerPlayViewListener;
import com.melreto.social.main.home.plaza.adapter.HomePlazaDetailRecyclerAdapter;
import com.melreto.social.main.home.plaza.adapter.HomePlazaDetailRecyclerHeaderWrapper;
import com.melreto.social.main.home.plaza.model.HomePlazaIndexBean;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.tidalpat.view.TidalPatActionDialog;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.umengsdk.UMengShareListener;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.H5Util;
import com.melreto.social.utils.ScreenUtils;
import com.melreto.social.utils.ToastTool;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 广场主题详情页
 */
public class HomePlazaDetailsActivity extends BaseActivity implements HomePlazaDetailRecyclerAdapter.OnConcernRecyclerItemClickListener {
    private RecyclerView mRecyclerView;
    private PtrClassicFrameLayout mPullFrameLayout;
    private HomePlazaDetailRecyclerAdapter mAdapter;
    private HomePlazaDetailsLoginBroadcastReceiver mHomePlazaDetailsLoginBroadcastReceiver;
    private View mBackLayout;
    private LandscapeControllerVideoPlayView mLandscapeControllerVideoPlayView;
    /**
     * Row whose preview and play icons are hidden behind the floating player, or null when no
     * video is active; refreshPlayViewPosition reads its preview image position.
     */
    private HomePlazaDetailRecyclerAdapter.VideoHolder mVideoHolder;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Row whose audio is loaded; it is set and cleared together with mAudioMediaPlayer, and its
     * mMediaDataStr holds the URL being played.
     */
    private HomePlazaDetailRecyclerAdapter.AudioHolder mAudioHolder;
    private View mHeaderView;
    private View mTitleLayout;
    /**
     * Running sum of every vertical scroll delta, used as the list's offset from the top when
     * fading the title bar.
     */
    private int mRecyclerViewScrollPosition;
    private View mBackBtnBackgroundView;
    private HomePlazaIndexBean mHomePlazaIndexBean;
    private TextView mTitleTxt;
    private Window mWindow;
    private View mBottomLayout;
    /**
     * True in portrait; toggleScreen flips it before asking for the new orientation, and
     * onConfigurationChanged sets it again from the orientation the activity actually gets.
     */
    public boolean isPortScreen = true;
    private PressStateImageView imgShareNew;
    /**
     * Created on the first audio tap; stopAudioPlay and resetAudioPlay release it and set it back
     * to null.
     */
    public MediaPlayer mAudioMediaPlayer;
    /**
     * Theme id used for requests while no bean is loaded.
     */
    private int mThemeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWindow = getWindow();
        // Keeps the screen awake for as long as this window is shown, so video playback is not
        // interrupted by the screen timeout.
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_home_plaza_details);

        // The requested theme id is the protocol id, else the "mThemeId" intent extra, which
        // defaults to 0. The bean cached in HomeAPIManager is used only when no id is requested
        // or its theme id matches the requested one.
        mHomePlazaIndexBean = HomeAPIManager.getInstance().getHomePlazaIndexBean();
        if (isProtocol()) {
            mThemeId = getProtocolId();
        } else {
            mThemeId = getIntent().getIntExtra("mThemeId", 0);
        }
        if (mHomePlazaIndexBean != null && mThemeId != 0 && mHomePlazaIndexBean.getThemeId() != mThemeId) {
            mHomePlazaIndexBean = null;
        }
        // A matching cached bean's id wins, so from here mThemeId and the bean's theme id agree
        // whenever the bean is set.
        if (mHomePlazaIndexBean != null) {
            mThemeId = mHomePlazaIndexBean.getThemeId();
        }

        // Example: no cached bean and no id gives 0; only a toast is shown, setup continues, and
        // refreshData still requests theme 0.
        if (mHomePlazaIndexBean == null && mThemeId == 0) {
            ToastTool.showShort(HomePlazaDetailsActivity.this, R.string.home_data_error);
        }

        // The receiver is registered with HomeAPIManager and unregistered in onDestroy; it calls
        // refreshData when a login-finished broadcast arrives.
        if (mHomePlazaDetailsLoginBroadcastReceiver == null) {
            mHomePlazaDetailsLoginBroadcastReceiver = new HomePlazaDetailsLoginBroadcastReceiver();
        }
        HomeAPIManager.getInstance().registerReceiver(mHomePlazaDetailsLoginBroadcastReceiver);

        mRecyclerView = (RecyclerView) findViewById(R.id.home_plaza_detail_recycler_view);
        // Kept in a field because the scroll listener compares the active video position with its
        // first and last visible item positions.
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mTitleLayout = findViewById(R.id.home_plaza_detail_title_layout);
        mTitleTxt = (TextView) findViewById(R.id.home_plaza_detail_title_txt);
        mBackBtnBackgroundView = findViewById(R.id.home_video_back_background_view);
        mBackLayout = findViewById(R.id.home_plaza_detail_title_back_layout);
        mBottomLayout = findViewById(R.id.home_plaza_detail_bottom_layout);

        imgShareNew = (PressStateImageView) findViewById(R.id.img_share);

        imgShareNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing does nothing until the theme bean has been loaded.
                if (mHomePlazaIndexBean == null) return;
                // The same fixed processing suffix is appended to the cover URL as in
                // initBottomLayout, giving a smaller share image.
                String imgUrl = mHomePlazaIndexBean.getCover() + "?imageMogr2/auto-orient/thumbnail/300x/format/jpg";

                // Share info carries the theme id, name, description and thumbnail; the target
                // link is the H5Util URL for index 28 followed by the theme id.
                TidalPatActionDialog.build(mContext, TidalPatActionDialog.CommonShareInfo.create().mediaId(mHomePlazaIndexBean.getThemeId()).objectType(3).content(mHomePlazaIndexBean.getDescription())
                        .title(mHomePlazaIndexBean.getName()).imgUrl(imgUrl).listener(new TidalPatActionDialog.ShareListener() {
                    @Override
                    public void shareSuccess() {
                        // The toast and the share event report are posted with runOnUiThread, so
                        // they run on the main thread whichever thread the callback arrives on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastTool.showShort(mContext, "分享成功");
                                EventReport.reportEvent("subject.subjectList.detail.share", String.valueOf(mHomePlazaIndexBean.getThemeId()));
                            }
                        });
                    }

                    @Override
                    public void shareCancel() {

                    }

                    @Override
                    public void shareFail() {

                    }
                }).targetUrl(H5Util.getInstance().getUrl(28)+ mHomePlazaIndexBean.getThemeId()),
                        new TidalPatActionDialog.MoreAction() {
                            @Override
                            public void copyLink() {
                                // The copied text is the theme name followed directly by the same
                                // link, with no separator between them.
                                copy(mHomePlazaIndexBean.getName() + H5Util.getInstance().getUrl(28) + mHomePlazaIndexBean.getThemeId());
                            }

                            @Override
                            public boolean showCopyLink() {
                                return true;
                            }
                        });


            }
        });


        // Order matters: refreshData's callbacks use mPullFrameLayout and mAdapter, and
        // refreshHeaderStatus needs mHeaderView, so the pull widget and the adapter are built
        // first.
        initPullWeight();
        initAdapter();
        if (mHomePlazaIndexBean != null) {
            // With a cached bean the header is filled at once, before the network result arrives.
            refreshHeaderStatus();
        }
        refreshData();
        findViewById(R.id.home_video_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Returns early while the bean is null; refreshData's success path calls it again once the
        // bean is loaded.
        initBottomLayout();
        mLandscapeControllerVideoPlayView = (LandscapeControllerVideoPlayView) findViewById(R.id.home_plaza_detail_play_view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLandscapeControllerVideoPlayView.getLayoutParams();
        // Player height is 16:9 of the screen width minus 41dp. Example: 1080 px wide at density 3
        // gives 41dp = 123 px, so (1080 - 123) * 9 / 16 = 538 px.
        layoutParams.height = (int) ((ScreenUtils.getScreenWidth() - DensityUtils.dp2px(mContext, 41f)) * 9 / 16f);
        mLandscapeControllerVideoPlayView.setLayoutParams(layoutParams);
    }

    /**
     * 初始化底部布局
     */
    private void initBottomLayout() {
        // Each call binds new listeners to the same views, replacing the previous ones, so it can
        // be called again after every bean update.
        if (mHomePlazaIndexBean == null) {
            return;
        }
        TextView concern = (TextView) findViewById(R.id.layout_home_plaza_detail_header_concern_btn);
        // Styles the follow button from the bean's current follow state.
        PersonalSheetHelper.newInstance().updateFollow(concern, mHomePlazaIndexBean.isIsFollow());
        concern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in are sent to LoginActivity and no follow request is
                // made.
                if (!BaseMainApp.getInstance().isLogin) {
                    startActivity(new Intent(HomePlazaDetailsActivity.this, LoginActivity.class));
                    return;
                }
                // Unfollowing first asks for confirmation, and any selected item in the dialog
                // triggers followTheme; following happens right away.
                if (mHomePlazaIndexBean.isIsFollow()) {
                    CommonSelectDialog.show(mContext, -1, new CommonSelectDialog.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int position) {
                            followTheme();
                        }
                    }, mContext.getString(R.string.home_page_sheet_cancel_follow_tip));
                } else {
                    followTheme();
                }
            }
        });
        // The thumbnail URL is captured once, when the bean is bound, for use by the share
        // listener below.
        final String imgUrl = mHomePlazaIndexBean.getCover() + "?imageMogr2/auto-orient/thumbnail/300x/format/jpg";
        findViewById(R.id.layout_home_plaza_detail_share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHomePlazaIndexBean == null) {
                    return;
                }
                // Shares the theme name, description, the same H5 link and the thumbnail through
                // UMengUtils; only a successful result gives user feedback.
                UMengUtils.share(HomePlazaDetailsActivity.this, mHomePlazaIndexBean.getName(), mHomePlazaIndexBean.getDescription(), H5Util.getInstance().getUrl(28) + mHomePlazaIndexBean.getThemeId(), imgUrl, false, new UMengShareListener() {
                    @Override
                    public void onStart(UMengUtils.SHARE_PLATFORM platform) {

                    }

                    @Override
                    public void onResult(UMengUtils.SHARE_PLATFORM platform) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastTool.showShort(mContext, "分享成功");
                                EventReport.reportEvent("subject.subjectList.detail.share", String.valueOf(mHomePlazaIndexBean.getThemeId()));
                            }
                        });
                    }

                    @Override
                    public void onError(UMengUtils.SHARE_PLATFORM platform, Throwable t) {

                    }

                    @Override
                    public void onCancel(UMengUtils.SHARE_PLATFORM platform) {

                    }
                });
            }
        });

    }

    /**
     * 关注/取消关注主题
     */
    private void followTheme() {
        // Sends the opposite of the current follow state; the local bean changes only after the
        // server reports success.
        HomeAPIManager.getInstance().followTheme(!mHomePlazaIndexBean.isIsFollow(), mHomePlazaIndexBean.getThemeId(), new HomeCallBack() {
            @Override
            public void finish(Object o) {
                // Flips the state and adjusts the count by one. Example: not following with 10
                // followers gives a follow request, and on success the state is followed with 11
                // followers.
                mHomePlazaIndexBean.setIsFollow(!mHomePlazaIndexBean.isIsFollow());
                if (mHomePlazaIndexBean.isIsFollow()) {
                    mHomePlazaIndexBean.setFollowNum(mHomePlazaIndexBean.getFollowNum() + 1);
                } else {
                    mHomePlazaIndexBean.setFollowNum(mHomePlazaIndexBean.getFollowNum() - 1);
                }
                // Rebinds the bottom follow button and the header count so both show the new
                // state.
                initBottomLayout();
                refreshHeaderStatus();
                EventReport.reportEvent("subject.subjectList.detail.follow", String.valueOf(mHomePlazaIndexBean.getThemeId()));
            }

            @Override
            public void error(String code) {
                // On failure the bean is left unchanged, so the button keeps its old state.
                ToastTool.showShort(HomePlazaDetailsActivity.this, R.string.home_follow_fail);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any audio player still held by this page.
        stopAudioPlay();
        // Clears the bean cached in HomeAPIManager, so a later opening with no theme id does not
        // reuse this theme's data.
        HomeAPIManager.getInstance().setHomePlazaIndexBean(null);
        HomeAPIManager.getInstance().unRegisterReceiver(mHomePlazaDetailsLoginBroadcastReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen resets the video and releases audio; if in landscape, portrait is
        // requested again.
        resetVideoPlay();
        stopAudioPlay();
        if (!isPortScreen) {
            toggleScreen();
        }
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        mAdapter = new HomePlazaDetailRecyclerAdapter(this);
        // The item adapter is wrapped twice: the header wrapper adds the cover header, and
        // RecyclerAdapterWithHF is the adapter the RecyclerView actually uses.
        HomePlazaDetailRecyclerHeaderWrapper homePlazaDetailRecyclerHeaderWrapper = new HomePlazaDetailRecyclerHeaderWrapper(mAdapter);
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_home_plaza_detail_header, null);
        // The cover area is 16:9 of the full screen width. Example: 1080 px wide gives 1080 * 9 /
        // 16 = 607 px after integer division.
        mHeaderView.findViewById(R.id.layout_home_plaza_detail_header_cover_layout).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth() * 9 / 16));
        homePlazaDetailRecyclerHeaderWrapper.addHeaderView(mHeaderView);
        RecyclerAdapterWithHF recyclerAdapterWithHF = new RecyclerAdapterWithHF(homePlazaDetailRecyclerHeaderWrapper);
        mRecyclerView.setAdapter(recyclerAdapterWithHF);
        mAdapter.setOnConcernRecyclerItemClickListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mRecyclerViewScrollPosition += dy;
                // The fade runs over header height minus title height. Example: header 900 and
                // title 150 give a range of 750, so a scroll of 375 sets both alphas to 0.5, with
                // the back background fading out as the title fades in.
                mBackBtnBackgroundView.setAlpha(1f - (float) mRecyclerViewScrollPosition / ((float) mHeaderView.getHeight() - (float) mTitleLayout.getHeight()));
                mTitleLayout.setAlpha((float) mRecyclerViewScrollPosition / ((float) mHeaderView.getHeight() - (float) mTitleLayout.getHeight()));
                DebugTool.warn("addOnScrollListener:" + (float) mRecyclerViewScrollPosition / mHeaderView.getHeight());
                int videoPlayPosition = mAdapter.getVideoPlayPosition();
                // A negative position means no video is active, so there is no player to move.
                if (videoPlayPosition < 0) {
                    return;
                }
                // Moves the floating player so it follows its row while the list scrolls.
                refreshPlayViewPosition();
                // The play position may be one less than the first visible position before a
                // reset. Example: with first visible 5 and last 9, positions 4 to 9 are kept,
                // while 3 or 10 reset the video.
                if (videoPlayPosition < mLinearLayoutManager.findFirstVisibleItemPosition() - 1 || videoPlayPosition > mLinearLayoutManager.findLastVisibleItemPosition()) {
                    resetVideoPlay();
                }
            }
        });
    }

    /**
     * 刷新视频位置
     */
    public void refreshPlayViewPosition() {
        // Only in portrait with an active video; in landscape the player uses full-screen layout
        // parameters instead.
        if (mVideoHolder == null || !isPortScreen) {
            return;
        }
        int[] locationOnScreen = new int[2];
        mVideoHolder.mPreviewImg.getLocationOnScreen(locationOnScreen);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLandscapeControllerVideoPlayView.getLayoutParams();
        // Places the player's top at the preview image's screen y minus the offset returned by
        // ScreenUtils.getScreenStateTabHeight.
        layoutParams.topMargin = locationOnScreen[1] - ScreenUtils.getScreenStateTabHeight(this);
        int[] bottomLocationOnScreen = new int[2];
        mBottomLayout.getLocationOnScreen(bottomLocationOnScreen);
        // If the player's bottom would pass the top of the bottom layout, bottomMargin becomes the
        // negative overlap. Example: top 1500 and height 538 end at 2038; with the bottom layout
        // at 1900, bottomMargin is -138, otherwise it is 0.
        if (layoutParams.topMargin + layoutParams.height > bottomLocationOnScreen[1] - ScreenUtils.getScreenStateTabHeight(this)) {
            layoutParams.bottomMargin = bottomLocationOnScreen[1] - ScreenUtils.getScreenStateTabHeight(this) - (layoutParams.topMargin + layoutParams.height);
        } else {
            layoutParams.bottomMargin = 0;
        }
        mLandscapeControllerVideoPlayView.setLayoutParams(layoutParams);


    }

    /**
     * 刷新头部状态
     */
    public void refreshHeaderStatus() {
        // Does nothing without a bean; otherwise fills the cover, follow count, creation date,
        // description and name from it.
        if (mHomePlazaIndexBean == null) {
            return;
        }
        ImageView img = (ImageView) mHeaderView.findViewById(R.id.layout_home_plaza_detail_header_cover_img);
        GlideImgManager.loadImage(this, mHomePlazaIndexBean.getCover(), img);
        TextView concernCountTxt = (TextView) mHeaderView.findViewById(R.id.layout_home_plaza_detail_header_concern_count_txt);

        concernCountTxt.setText(mHomePlazaIndexBean.getFollowNum() + getString(R.string.brand_following_tip));
        TextView concernTimeTxt = (TextView) mHeaderView.findViewById(R.id.layout_home_plaza_detail_header_concern_time_txt);
        // createTime is in seconds and is multiplied by 1000L to get milliseconds; the long
        // literal keeps values such as 1,500,000,000 s from overflowing int.
        concernTimeTxt.setText(DateUtil.getFormStringDate(mHomePlazaIndexBean.getCreateTime() * 1000L));
        TextView contentTxt = (TextView) mHeaderView.findViewById(R.id.layout_home_plaza_detail_header_concern_content_txt);
        contentTxt.setText(mHomePlazaIndexBean.getDescription());
        TextView titleTxt = (TextView) mHeaderView.findViewById(R.id.layout_home_plaza_detail_header_content_txt);
        titleTxt.setText(mHomePlazaIndexBean.getName());
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Loads the first page: the current time in seconds as the cursor, media id 0 and a page
        // size of 20.
        HomeAPIManager.getInstance().getPlazaDetailList(mHomePlazaIndexBean == null ? mThemeId : mHomePlazaIndexBean.getThemeId(), System.currentTimeMillis() / 1000, 0, 20, new HomeCallBack() {
            @Override
            public void finish(Object o) {
                // Load-more is turned on again after every successful response, including an empty
                // one.
                mPullFrameLayout.setLoadMoreEnable(true);
                // The result is read as an Object[] holding the theme bean at index 0 and the item
                // list at index 1; each part is applied only if present with the right type.
                if (o != null && o instanceof Object[]) {
                    Object[] array = (Object[]) o;
                    if (array.length > 0) {
                        if (array[0] instanceof HomePlazaIndexBean) {
                            mHomePlazaIndexBean = (HomePlazaIndexBean) array[0];
                            // The fresh bean replaces the cached one in HomeAPIManager, and the
                            // bottom bar and header are rebound from it.
                            HomeAPIManager.getInstance().setHomePlazaIndexBean(mHomePlazaIndexBean);
                            initBottomLayout();
                            refreshHeaderStatus();
                        }
                    }
                    if (array.length > 1) {
                        if (array[1] instanceof List) {
                            List<HomePlazaDetailDailyBean> homePlazaDetailBeen = (List<HomePlazaDetailDailyBean>) array[1];
                            // Replaces the whole list, so a pull refresh drops pages loaded
                            // earlier.
                            mAdapter.setData(homePlazaDetailBeen);
                            // Passes false to loadMoreComplete when the adapter holds fewer than
                            // 10 items, true otherwise.
                            if (mAdapter != null && mAdapter.getItemCount() < 10) {
                                mPullFrameLayout.loadMoreComplete(false);
                            } else {
                                mPullFrameLayout.loadMoreComplete(true);
                            }
                        }
                    }
                } else {
                    ToastTool.showShort(HomePlazaDetailsActivity.this, getString(R.string.home_data_error));
                }
                // refreshComplete is called on both success branches and on error, so the pull
                // indicator always ends.
                mPullFrameLayout.refreshComplete();
            }

            @Override
            public void error(String code) {
                ToastTool.showShort(HomePlazaDetailsActivity.this, getString(R.string.home_refresh_error) + "(" + code + ")");
                mPullFrameLayout.refreshComplete();
            }
        });
    }

    /**
     * 初始化Pull控件
     */
    private void initPullWeight() {
        mPullFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.home_plaza_detail_pull);
        mPullFrameLayout.setCanScroll(false);
        mPullFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull gesture reloads the first page through refreshData.
                refreshData();
            }
        });

        mPullFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Without a last item there is no cursor, so load-more ends without a request.
                if (mAdapter.getPositionData(mAdapter.getItemCount() - 1) == null) {
                    mPullFrameLayout.loadMoreComplete(true);
                    return;
                }
                // The next page is keyed on the last loaded item's time and its media id.
                final long time = mAdapter.getPositionData(mAdapter.getItemCount() - 1).getTime();
                final int mediaId = mAdapter.getPositionData(mAdapter.getItemCount() - 1).getMedia().getMediaInfo().getMediaId();
                HomeAPIManager.getInstance().getPlazaDetailList(mHomePlazaIndexBean == null ? mThemeId : mHomePlazaIndexBean.getThemeId(), time, mediaId, 20, new HomeCallBack() {
                    @Override
                    public void finish(Object o) {
                        if (o != null && o instanceof Object[]) {
                            Object[] array = (Object[]) o;
                            if (array.length > 0) {
                                if (array[0] instanceof HomePlazaIndexBean) {
                                    // A bean returned with a later page replaces the field only;
                                    // the header and bottom bar are not rebound here.
                                    mHomePlazaIndexBean = (HomePlazaIndexBean) array[0];
                                }
                            }
                            if (array.length > 1 && array[1] instanceof List) {
                                List<HomePlazaDetailDailyBean> imgs = (List<HomePlazaDetailDailyBean>) array[1];
                                mAdapter.addData(imgs);
                                // Passes true when the page held items and false when it came back
                                // empty.
                                mPullFrameLayout.loadMoreComplete(imgs.size() > 0);
                            } else {
                                // A response without a list shows an error and still completes
                                // load-more.
                                ToastTool.showShort(HomePlazaDetailsActivity.this, getString(R.string.home_refresh_error));
                                mPullFrameLayout.loadMoreComplete(true);
                            }
                        } else {
                            ToastTool.showShort(HomePlazaDetailsActivity.this, getString(R.string.home_data_error));
                            mPullFrameLayout.loadMoreComplete(true);
                        }
                    }

                    @Override
                    public void error(String code) {
                        ToastTool.showShort(HomePlazaDetailsActivity.this, getString(R.string.home_refresh_error) + "(" + code + ")");
                        mPullFrameLayout.loadMoreComplete(true);
                    }
                });
            }
        });
    }

    /**
     * 条目点击
     *
     * @param homeViewPagerListBean
     * @param position
     */
    @Override
    public void onItemClickListener(HomeMediaListBean homeViewPagerListBean, int position) {

    }

    /**
     * 子图片控件点击
     */
    @Override
    public void onChildImageItemClickListener(View view, HomeMediaInfoBean bean, int position, int index) {
        // Item taps are ignored in landscape, while the full-screen player is showing.
        if (!isPortScreen) {
            return;
        }
        Intent intent = new Intent(mContext, HomeImagePreviewActivity.class);
        ArrayList<String> arrayList = new ArrayList<>();
        // The image URLs are copied into an ArrayList because putStringArrayListExtra takes that
        // type.
        arrayList.addAll(bean.getRemoteUrl());
        intent.putStringArrayListExtra("ImageUrls", arrayList);
        mContext.startActivity(intent);
    }


    @Override
    public void onVideoItemClickListener(HomeMediaInfoBean bean, HomePlazaDetailRecyclerAdapter.VideoHolder viewHolders, int position) {
        if (!isPortScreen) {
            return;
        }
        onVideoClickAction(bean, viewHolders, position);
    }

    /**
     * 视频点击事件
     */
    private void onVideoClickAction(HomeMediaInfoBean bean, HomePlazaDetailRecyclerAdapter.VideoHolder viewHolders, int position) {
        // The previous video row gets its preview and play icons back before the player moves to
        // the new row.
        if (mVideoHolder != null) {
            mVideoHolder.mPreviewImg.setVisibility(View.VISIBLE);
            mVideoHolder.mPlayImg.setVisibility(View.VISIBLE);
        }
        // Any playing audio is released so audio and video never play together.
        resetAudioPlay();
        // The player stays hidden here; mLandscapeControllerPlayViewListener shows it and starts
        // playback when it reports RESET while mVideoHolder is set.
        mLandscapeControllerVideoPlayView.setVisibility(View.INVISIBLE);
        mLandscapeControllerVideoPlayView.setPlayViewParentListener(mLandscapeControllerPlayViewListener);
        // Loads the first remote URL of the item without starting playback.
        mLandscapeControllerVideoPlayView.setVideoPathNotPlay(bean.getRemoteUrl().get(0));
        // The holder must be set before refreshPlayViewPosition, which reads its preview image
        // position.
        mVideoHolder = viewHolders;
        mVideoHolder.mPlayImg.setVisibility(View.GONE);
        mVideoHolder.mPreviewImg.setVisibility(View.GONE);
        refreshPlayViewPosition();
        // Records the row so the scroll listener can follow it and reset it once it scrolls out of
        // view.
        mAdapter.setVideoPlayPosition(position);
        mLandscapeControllerVideoPlayView.setVideoTitle(bean.getName());
    }

    @Override
    public void onAudioItemClickListener(HomeMediaInfoBean bean, HomePlazaDetailRecyclerAdapter.AudioHolder audioHolder, int position) {
        if (!isPortScreen) {
            return;
        }
        // Tapping the row whose URL is playing stops it; any other tap replaces the current audio.
        if (mAudioHolder != null && mAudioMediaPlayer.isPlaying() && bean.getRemoteUrl().get(0).equals(mAudioHolder.mMediaDataStr)) {
            resetAudioPlay();
        } else {
            // Releases the old player and clears the video, so only this row plays.
            resetAudioPlay();
            resetVideoPlay();

            // Shows the stop icon at once, before the stream has been prepared.
            audioHolder.mPlayImg.setImageResource(R.mipmap.home_focus_stop_small);
            try {
                if (mAudioMediaPlayer == null) {
                    mAudioMediaPlayer = new MediaPlayer();
                }
                mAudioMediaPlayer.setDataSource(bean.getRemoteUrl().get(0));
                mAudioMediaPlayer.prepareAsync();
                mAudioMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Playback starts only when asynchronous preparation finishes.
                        mp.start();
                    }
                });
            } catch (IOException e) {
                // An IOException from setDataSource is only logged; the holder below is still
                // recorded.
                e.printStackTrace();
            }
            mAudioHolder = audioHolder;
            // The URL is stored on the holder so the next tap can tell whether the same audio is
            // being toggled.
            mAudioHolder.mMediaDataStr = bean.getRemoteUrl().get(0);
            mAdapter.setAudioHolder(mAudioHolder);
        }

    }

    /**
     * 头像点击事件
     */
    @Override
    public void onIconItemClickListener(HomeMediaListBean bean, int position) {
        HomeOwnerInfoBean ownerInfoBean = bean.getOwnerInfo();
        // Only owners with level 2 or 3 open a personal sheet; taps on other owners do nothing.
        if (ownerInfoBean.getLevel() == 2 || ownerInfoBean.getLevel() == 3) {
            ActivityUtils.startPersonalSheet(this, ownerInfoBean.getId() + "");
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait instead of closing the page.
        if (!isPortScreen) {
            toggleScreen();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Decides from the current resource orientation: landscape adds the fullscreen flag and
        // clears isPortScreen, portrait does the reverse.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isPortScreen = false;
            initLandLayoutParams();
        } else {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            initPortLayoutParams();
            isPortScreen = true;
        }
        mLandscapeControllerVideoPlayView.changeScreenLayoutParams(isPortScreen);
        // The share icon is hidden in landscape and shown in portrait.
        imgShareNew.setVisibility(!isPortScreen ? View.GONE : View.VISIBLE);
    }

    /**
     * 竖屏时的布局参数
     */
    private void initPortLayoutParams() {
        // Without an active video the layout is left as it is.
        if (mVideoHolder == null) {
            return;
        }
        mTitleLayout.setVisibility(View.VISIBLE);
        // The bottom layout is set GONE here as well as in landscape.
        mBottomLayout.setVisibility(View.GONE);
        mBackLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLandscapeControllerVideoPlayView.getLayoutParams();
        layoutParams.height = (int) ((ScreenUtils.getScreenWidth() - DensityUtils.dp2px(mContext, 41f)) * 9 / 16f);
        layoutParams.leftMargin = DensityUtils.dp2px(this, 15f);
        layoutParams.rightMargin = DensityUtils.dp2px(this, 15f);
        mLandscapeControllerVideoPlayView.setLayoutParams(layoutParams);
        // The delayed call gives the rotated layout time to settle; by then isPortScreen is true
        // again, so refreshPlayViewPosition does not return early.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPlayViewPosition();
            }
        }, 100l);
    }

    /**
     * 横屏时的布局参数
     */
    private void initLandLayoutParams() {
        // Without an active video the layout is left as it is.
        if (mVideoHolder == null) {
            return;
        }
        mTitleLayout.setVisibility(View.INVISIBLE);
        mBottomLayout.setVisibility(View.GONE);
        mBackLayout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLandscapeControllerVideoPlayView.getLayoutParams();
        // In landscape the player fills its parent with no margins.
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.setMargins(0, 0, 0, 0);
        mLandscapeControllerVideoPlayView.setLayoutParams(layoutParams);
    }

    public void toggleScreen() {
        // Flips the flag immediately and then requests the other fixed orientation;
        // onConfigurationChanged applies the matching layout when it arrives.
        if (isPortScreen) {
            isPortScreen = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            isPortScreen = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 停止音频播放
     */
    public void stopAudioPlay() {
        // Used on stop and destroy: releases the player, restores the play icon and clears both
        // audio fields; resetAudioPlay also stops first and clears the adapter's holder.
        if (mAudioHolder != null) {
            mAudioHolder.mPlayImg.setImageResource(R.mipmap.home_focus_play_small);
            if (mAudioMediaPlayer != null) {
                mAudioMediaPlayer.release();
            }
            mAudioMediaPlayer = null;
            mAudioHolder = null;
        }
    }

    /**
     * 重置音频播放
     */
    public void resetAudioPlay() {
        // Stops and releases the player, restores the row's play icon and clears the holder here
        // and in the adapter.
        if (mAudioHolder != null) {
            mAudioHolder.mPlayImg.setImageResource(R.mipmap.home_focus_play_small);
            if (mAudioMediaPlayer != null) {
                mAudioMediaPlayer.stop();
                mAudioMediaPlayer.release();
            }
            mAudioMediaPlayer = null;
            mAudioHolder = null;
            mAdapter.setAudioHolder(null);

        }
    }

    /**
     * 重置视频
     */
    public void resetVideoPlay() {
        // A position of -1 tells the scroll listener that no video is active.
        mAdapter.setVideoPlayPosition(-1);
        if (mVideoHolder != null) {
            mVideoHolder.mPreviewImg.setVisibility(View.VISIBLE);
            mVideoHolder.mPlayImg.setVisibility(View.VISIBLE);
        }
        // Resets and hides the player and gives the row back its preview before clearing the
        // holder.
        mLandscapeControllerVideoPlayView.reset();
        mLandscapeControllerVideoPlayView.setVisibility(View.GONE);
        mVideoHolder = null;
    }


    /**
     * 播放器的监听
     */
    LandscapeControllerPlayViewListener mLandscapeControllerPlayViewListener = new LandscapeControllerPlayViewListener() {


        @Override
        public void playStatusChange(PlayViewParentController.PlayStatusType playStatusType) {
            // Only the RESET status is acted on; the other statuses are ignored.
            switch (playStatusType) {
                case RESET: {
                    // The player is shown and started only while a video row is active.
                    if (mVideoHolder != null) {
                        mLandscapeControllerVideoPlayView.setVisibility(View.VISIBLE);
                        mLandscapeControllerVideoPlayView.play();
                    }
                    break;
                }

            }
        }

        @Override
        public void onSeekUp(int start, int progress) {
        }

        @Override
        public void playProgress(int current, int total) {

        }

        @Override
        public void onFullSrceenBtnClick(View v) {
            // The player's full-screen button switches between portrait and landscape.
            toggleScreen();
        }

        @Override
        public void onLandBackBtnClick(View view) {
            // The landscape back button goes through onBackPressed, which returns to portrait.
            onBackPressed();
        }


        @Override
        public void onShown() {

        }

        @Override
        public void onHidden() {
        }

        @Override
        public void playFail(String error) {
        }
    };


    /**
     * 登录广播，登录完成后刷新数据
     */
    private class HomePlazaDetailsLoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast type is read as a HomeAPIManager enum from the "type" extra.
            HomeAPIManager.HomeAPIManagerBroadcastType type = (HomeAPIManager.HomeAPIManagerBroadcastType) intent.getExtras().get("type");
            switch (type) {
                case HomeAPIManagerBroadcastTypeLoginFinish: {
                    // After login the page reloads, so user-specific data such as the follow state
                    // comes back from the server again.
                    refreshData();
                    break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to UMShareAPI so the share flows started from this page
        // receive them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
