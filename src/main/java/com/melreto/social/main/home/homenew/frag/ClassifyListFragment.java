/*
 * Shows one video category as a pull-to-refresh, paged list and plays a chosen item's video in one
 * shared player view that floats over the list at the tapped row's cover. Refresh and load-more
 * call the presenter with the category id, `start` and `limit`. The presenter's IClassifyListView
 * callbacks then replace or append `videoList`, advance `start` and end the pull layout's refresh
 * or load-more state. Scrolling and pulling move the player with its row, and once that row leaves
 * the visible range playback is reset. Orientation is tracked in `isPortScreen` and switched from
 * the player's buttons or by EventBus, and the fragment listens on EventBus from onCreateView to
 * onDestroyView.
 */
package com.melreto.social.main.home.homenew.frag;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.VideoCate;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.homenew.adapter.ClassifyListAdapter;
import com.melreto.social.main.home.homenew.event.ClassListConfigChangedEvent;
import com.melreto.social.main.home.homenew.event.ClassListLandBackEvent;
import com.melreto.social.main.home.homenew.event.SetFilterEvent;
import com.melreto.social.main.home.homenew.presenter.ClassifyListPresenter;
import com.melreto.social.main.home.homenew.view.IClassifyListView;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.play.weight.playview.LandscapeControllerVideoPlayView;
import com.melreto.social.main.home.play.weight.playview.controller.PlayViewParentController;
import com.melreto.social.main.home.play.weight.playview.listener.LandscapeControllerPlayViewListener;
import com.melreto.social.main.home.selection.model.HomeRankingDetailBean;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.user.event.LoginSuccessEvent;
import com.melreto.social.main.user.messagebox.net.NetApiManager;
import com.melreto.social.umengsdk.UMengShareListener;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.H5Util;
import com.melreto.social.utils.ScreenUtils;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves both as the row adapter's click listener and as the presenter's view, so both sets of
 * callbacks share videoList, start and currentVideoHolder on this one instance.
 */
public class ClassifyListFragment extends BaseFragmentEx implements ClassifyListAdapter.OnVideoItemClickListener, IClassifyListView {
    /**
     * Chooses the top offset used when placing the player in refreshPlayViewPosition: 98dp when
     * true, 50dp when false.
     */
    private boolean hasTabLayout;
    /**
     * Root inflated in onCreateView; initView and initPullWeight find every child view through it,
     * so they must run after inflation.
     */
    private View view;
    private PtrClassicFrameLayout mPullFrameLayout;
    private RecyclerView mRecyclerView;
    private ClassifyListAdapter mAdapter;
    /**
     * Gives the scroll and pull listeners the first and last visible positions used to tell
     * whether the playing row is still on screen.
     */
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Wraps mAdapter and is the adapter actually set on the RecyclerView, so change notifications
     * go to it rather than to mAdapter.
     */
    private RecyclerAdapterWithHF mWithHF;
    /**
     * Same list instance the adapter displays; a refresh clears and refills it, a load-more
     * appends to it, and each change is followed by a notify on mWithHF.
     */
    private List<HomeRankingDetailBean> videoList = new ArrayList<>();
    /**
     * Single player for the whole list, laid over the rows and moved by changing its layout
     * margins rather than living inside a row.
     */
    private LandscapeControllerVideoPlayView mLandscapeControllerVideoPlayView;
    /**
     * Activity window taken in onCreate; keep-screen-on is added there and the fullscreen flag is
     * switched on each orientation change.
     */
    private Window mWindow;
    private View layoutEmpty;
    /**
     * Offset of the next page request: set to 0 when a refresh begins and raised by limit after a
     * non-empty refresh and after every load-more success, so with limit 20 the next requests ask
     * for 20, then 40.
     */
    private int start = 0;
    private int limit = 20;
    /**
     * Flipped by toggleScreen before the rotation arrives and set again in onConfigurationChanged;
     * while false, video, like, collect and item clicks are ignored.
     */
    private boolean isPortScreen = true; //true为竖屏
    /**
     * Row whose cover the player currently sits over, or null when nothing is selected; its cover
     * and pause icons stay hidden while it is set.
     */
    private ClassifyListAdapter.VideoViewHolder currentVideoHolder;

    //presenter
    private ClassifyListPresenter mPresenter;
    /**
     * Category whose id goes with every list request; only the two-argument constructor sets it.
     */
    private VideoCate.ChildBean mVideoCate;

    public ClassifyListFragment(boolean hasTabLayout, VideoCate.ChildBean mVideoCate) {
        this.hasTabLayout = hasTabLayout;
        this.mVideoCate = mVideoCate;
    }

    /**
     * Leaves hasTabLayout false and mVideoCate null.
     */
    public ClassifyListFragment() {
    }


    @Override
    protected BasePresenter getPresenter() {
        // Creates the presenter on the first call and returns that instance afterwards; the pull
        // and click callbacks read mPresenter directly, so it must be set before a refresh starts.
        if (mPresenter == null) {
            mPresenter = new ClassifyListPresenter();
        }
        return mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWindow = getActivity().getWindow();
        // Keeps the screen on while the activity window holds this flag; this fragment clears only
        // the fullscreen flag, never this one.
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_classify_list_new, container,
                false);
        // Paired with unregister in onDestroyView, so the subscribers below get events only while
        // the view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All view fields are assigned here, after onCreateView has stored view.
        initView();
    }

    private void initView() {
        // Runs first because autoRefresh further down needs mPullFrameLayout and its handler.
        initPullWeight();
        layoutEmpty = view.findViewById(R.id.layout_empty);
        mLandscapeControllerVideoPlayView = (LandscapeControllerVideoPlayView)
                view.findViewById(R.id.home_List_play_view);

        RelativeLayout.LayoutParams platViewParams = (RelativeLayout.LayoutParams) mLandscapeControllerVideoPlayView.
                getLayoutParams();
        // Gives the player a 720 by 420 shape from the screen width; a 1080 px wide screen gives
        // 1080 * 420 / 720 = 630 px.
        platViewParams.height = (int) (ScreenUtils.getScreenWidth() * 420f / 720f);
        mLandscapeControllerVideoPlayView.setLayoutParams(platViewParams);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_home_list);
        mLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // The adapter is handed videoList itself, so later clear and addAll calls are what it
        // shows.
        mAdapter = new ClassifyListAdapter(mContext, videoList);
        mAdapter.setOnVideoItemClickListener(this);
        mWithHF = new RecyclerAdapterWithHF(mAdapter);
        mRecyclerView.setAdapter(mWithHF);

        // Starts the first load through the handler set in initPullWeight, which resets start to 0
        // and requests the first page.
        mPullFrameLayout.autoRefresh();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (null != mAdapter) {
                    // The play position is -1 after a reset, so nothing is moved while no row is
                    // selected.
                    int playPosition = mAdapter.getVideoPlayPosition();
                    if (playPosition >= 0) {
                        refreshPlayViewPosition();
                        // A playing row whose position lies outside the first-to-last visible
                        // range is off screen, so playback is stopped.
                        if (playPosition < mLinearLayoutManager.findFirstVisibleItemPosition() || playPosition > mLinearLayoutManager.findLastVisibleItemPosition()) {
                            resetVideoPlay();
                        }
                    }
                }
            }
        });

        // A pull also moves the rows, so the same re-placing and off-screen check runs on every
        // pull step.
        mPullFrameLayout.setOnPullListener(new PtrFrameLayout.OnPullListener() {
            @Override
            public void onPull(int moveY) {
                if (null != mAdapter) {
                    int playPosition = mAdapter.getVideoPlayPosition();
                    if (playPosition >= 0) {
                        refreshPlayViewPosition();
                        if (playPosition < mLinearLayoutManager.findFirstVisibleItemPosition() || playPosition > mLinearLayoutManager.findLastVisibleItemPosition()) {
                            resetVideoPlay();
                        }
                    }
                }
            }
        });

        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void notifyDataChanged() {
        mWithHF.notifyDataSetChanged();
    }

    private void initPullWeight() {
        mPullFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.my_pullable_view);
        mPullFrameLayout.disableWhenHorizontalMove(true);
        mPullFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts from offset 0, and playback is reset because the rows
                // the player sat over are about to be replaced.
                start = 0;
                mPresenter.getClassifyVideoList(mVideoCate.getCategoryId(), start, limit);
                resetVideoPlay();
            }
        });
        mPullFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Reuses the current start, which already points past every item loaded so far.
                mPresenter.getClassifyVideoList(mVideoCate.getCategoryId(), start, limit);
            }
        });
    }

    @Override
    public void onGetVideoListSuccess(List<HomeRankingDetailBean> list) {
        // On an empty or null first page, the refresh ends and the empty view is shown. The old
        // list contents and start stay as they were.
        if (list == null || list.size() == 0) {
            layoutEmpty.setVisibility(View.VISIBLE);
            mPullFrameLayout.refreshComplete();
        } else {
            layoutEmpty.setVisibility(View.GONE);
            // Raised as soon as the first page arrives; since the refresh set start to 0, it now
            // reads limit, for example 20, for the next load-more.
            start += limit;
            mPullFrameLayout.refreshComplete();
            mPullFrameLayout.setLoadMoreEnable(true);
            videoList.clear();
            videoList.addAll(list);
            notifyDataChanged();
        }
    }

    @Override
    public void onGetVideoListMoreSuccess(List<HomeRankingDetailBean> list) {
        // Raised even for an empty page, while loadMoreComplete gets false in that case.
        start += limit;
        mPullFrameLayout.loadMoreComplete(list.size() > 0);
        videoList.addAll(list);
        notifyDataChanged();
    }

    @Override
    public void onGetVideoListFailed(int code, String msg) {
        // Only ends the refresh; the list, start and empty view keep their earlier state.
        mPullFrameLayout.refreshComplete();
    }

    @Override
    public void onGetVideoListMoreFailed(int code, String msg) {
        // Ends the load-more state with the same false value an empty page passes.
        mPullFrameLayout.loadMoreComplete(false);
    }

    @Override
    public void onPraiseSuccess(int position) {
        // Updates the row in place rather than reloading: marks it liked and adds one to its
        // count, so 12 likes becomes 13, then rebinds only that row.
        mAdapter.getPositionData(position).setLike(true);
        mAdapter.getPositionData(position).setLikeNum(mAdapter.getPositionData(position).getLikeNum() + 1);
        mWithHF.notifyItemChanged(position);
    }

    @Override
    public void onPraiseFailed(int errorCode, String msg) {
        // Shows the message from the failed request; the row is left unchanged.
        ToastTool.showShort(mContext, msg);
    }

    @Override
    public void onCollectSuccess(int position, boolean isToCollect) {
        mAdapter.getPositionData(position).setCollect(isToCollect);
        // isToCollect gives the direction: the count rises by 1 on collect and falls by 1 on
        // uncollect, so 5 becomes 6 or 4.
        mAdapter.getPositionData(position).setCollectNum(mAdapter.getPositionData(position).getCollectNum() + (isToCollect ? 1 : -1));
        mWithHF.notifyItemChanged(position);
    }

    @Override
    public void onCollectFailed(int errorCode, String msg) {
        ToastTool.showShort(mContext, msg);
    }


    private void refreshPlayViewPosition() {
        // Does nothing in landscape, where the player covers the screen, or when no row is
        // selected.
        if (null != currentVideoHolder && isPortScreen) {
            int[] position = new int[2];
            currentVideoHolder.imgCover.getLocationOnScreen(position);
            RelativeLayout.LayoutParams playViewParams = (RelativeLayout.LayoutParams) mLandscapeControllerVideoPlayView.
                    getLayoutParams();
            // Turns the cover's on-screen y into the player's top margin by subtracting the height
            // from getScreenStateTabHeight and the 98dp or 50dp offset; a cover at y 600 with a
            // height of 60 px and 98dp at density 3 (294 px) gives 600 - 60 - 294 = 246.
            playViewParams.topMargin = position[1] - ScreenUtils.getScreenStateTabHeight(getActivity())
                    - (hasTabLayout ? DensityUtils.dp2px(98f) : DensityUtils.dp2px(50f));

            int topMargin = playViewParams.topMargin;
            // When the player's bottom edge passes the screen height less the same two offsets,
            // the bottom margin becomes the screen height less 98.5dp, less that height, less the
            // bottom edge; otherwise it is 0.
            if (topMargin + playViewParams.height > ScreenUtils.getScreenHeight()
                    - (hasTabLayout ? DensityUtils.dp2px(98f) : DensityUtils.dp2px(50f))
                    - ScreenUtils.getScreenStateTabHeight(getActivity())) {
                playViewParams.bottomMargin = ScreenUtils.getScreenHeight() - DensityUtils.dp2px(98.5f)
                        - ScreenUtils.getScreenStateTabHeight(getActivity()) - (playViewParams.topMargin + playViewParams.height);
            } else {
                playViewParams.bottomMargin = 0;
            }

            mLandscapeControllerVideoPlayView.setLayoutParams(playViewParams);
        }
    }

    /**
     * 初始化播放控件竖屏状态下的位置
     */
    private void initPortLayoutParams() {
        // Restores the 720 by 420 height against the width of the rotated screen.
        RelativeLayout.LayoutParams platViewParams = (RelativeLayout.LayoutParams) mLandscapeControllerVideoPlayView.
                getLayoutParams();
        platViewParams.height = (int) (ScreenUtils.getScreenWidth() * 420f / 720f);
        mLandscapeControllerVideoPlayView.setLayoutParams(platViewParams);

        // The position is read 100 ms later on a main-thread handler, letting the rotated layout
        // run before the cover's on-screen location is taken.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPlayViewPosition();
            }
        }, 100);
    }

    /**
     * 初始化播放控件横屏下的位置
     */
    private void initLandLayoutParams() {
        RelativeLayout.LayoutParams playViewParams = (RelativeLayout.LayoutParams) mLandscapeControllerVideoPlayView.
                getLayoutParams();
        // -1 is MATCH_PARENT in both directions, and with margins cleared the player fills its
        // parent.
        playViewParams.height = -1;
        playViewParams.width = -1;
        playViewParams.setMargins(0, 0, 0, 0);
        mLandscapeControllerVideoPlayView.setLayoutParams(playViewParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the current resources, so the state follows the real rotation
        // even when toggleScreen set isPortScreen earlier.
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isPortScreen = false;
            initLandLayoutParams();
        } else {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // isPortScreen is still false here, but the position update inside is posted 100 ms
            // later and so sees the true set on the next line.
            initPortLayoutParams();
            isPortScreen = true;
        }
        // Tells the player which layout to use, after isPortScreen has been set in both branches.
        mLandscapeControllerVideoPlayView.changeScreenLayoutParams(isPortScreen);
    }


    /**
     * 设置横竖屏
     */
    public void toggleScreen() {
        // Flips isPortScreen at once, then asks the activity for the opposite orientation;
        // onConfigurationChanged follows once the rotation happens.
        if (isPortScreen) {
            isPortScreen = false;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            isPortScreen = true;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Posts the new value for other subscribers; this fragment has no subscriber for this
        // event type.
        EventBus.getDefault().post(new ClassListConfigChangedEvent(isPortScreen));
    }

    /**
     * 重置视频播放状态
     */
    public void resetVideoPlay() {
        // The mAdapter check makes this a no-op before initView has created the adapter.
        if (null != mAdapter) {
            // -1 marks that no row plays, which the scroll and pull listeners check before doing
            // anything.
            mAdapter.setVideoPlayPosition(-1);
            if (null != currentVideoHolder) {
                currentVideoHolder.imgCover.setVisibility(View.VISIBLE);
                currentVideoHolder.imgPause.setVisibility(View.VISIBLE);
            }
            // The player is reset and hidden even when no row was selected.
            mLandscapeControllerVideoPlayView.reset();
            mLandscapeControllerVideoPlayView.setVisibility(View.GONE);
            currentVideoHolder = null;
        }
    }

    @Override
    public void onVideoItemClick(ClassifyListAdapter.VideoViewHolder holder,
                                 HomeRankingDetailBean homeRankingDetailBean, int position) {
        // Ignored in landscape; the previous row's cover and pause icon come back before the new
        // row takes the player.
        if (isPortScreen) {
            if (null != currentVideoHolder) {
                currentVideoHolder.imgCover.setVisibility(View.VISIBLE);
                currentVideoHolder.imgPause.setVisibility(View.VISIBLE);
            }
            // The player stays invisible until the RESET branch of playStatusChange shows it and
            // starts playback.
            mLandscapeControllerVideoPlayView.setVisibility(View.INVISIBLE);
            setNeqwVideo(holder, homeRankingDetailBean, position);
        }
    }

    private void setNeqwVideo(ClassifyListAdapter.VideoViewHolder holder, HomeRankingDetailBean
            homeRankingDetailBean, int position) {

        // Loads the path without starting it and sets the listener that handles the player's
        // buttons and status.
        mLandscapeControllerVideoPlayView.setPlayViewParentListener(mLandscapeControllerPlayViewListener);
        mLandscapeControllerVideoPlayView.setVideoPathNotPlay(homeRankingDetailBean.getVideoUrl());

        // currentVideoHolder must be set before refreshPlayViewPosition, which returns early while
        // it is null.
        currentVideoHolder = holder;
        currentVideoHolder.imgCover.setVisibility(View.GONE);
        currentVideoHolder.imgPause.setVisibility(View.GONE);

        refreshPlayViewPosition();
        // Recording the position lets the scroll listener notice when this row leaves the screen.
        mAdapter.setVideoPlayPosition(position);
        mLandscapeControllerVideoPlayView.setVideoTitle(homeRankingDetailBean.getName());
        // Reports the play by media id with a null callback, so its result is not checked here.
        NetApiManager.getInstance().uploadPlayVidoe(homeRankingDetailBean.getMediaId(), null);
    }


    @Override
    public void onCollectClick(HomeRankingDetailBean homeRankingDetailBean, int position) {
        // Ignored in landscape; logged-out users are sent to login, otherwise the request asks for
        // the opposite of the row's current collect state.
        if (isPortScreen) {
            if (!BaseMainApp.getInstance().isLogin) {
                startActivity(new Intent(mContext, LoginActivity.class));
            } else {
                mPresenter.collectVideo(position, !homeRankingDetailBean.isCollect(), homeRankingDetailBean.getVideoId());
            }
        }
    }

    @Override
    public void onPraiseClick(HomeRankingDetailBean homeRankingDetailBean, int position) {
        // Ignored in landscape; the request always asks to like, and the count changes only in
        // onPraiseSuccess.
        if (isPortScreen) {
            if (!BaseMainApp.getInstance().isLogin) {
                startActivity(new Intent(mContext, LoginActivity.class));
            } else {
                mPresenter.praiseVideo(position, homeRankingDetailBean.getVideoId());
            }
        }
    }

    @Override
    public void onItemClick(HomeRankingDetailBean homeRankingDetailBean, int position) {
        if (isPortScreen) {
            // Type 1 opens the video details screen and type 3 the image browser; other types and
            // any click in landscape do nothing.
            if (homeRankingDetailBean.getType() == 1) {
                ActivityUtils.startVideoDetailsActivity(mContext, homeRankingDetailBean.getMediaId());
            } else if (homeRankingDetailBean.getType() == 3) {
                ActivityUtils.startImageBrowseNew(mContext, homeRankingDetailBean.getMediaId(), homeRankingDetailBean.getName());
            }
        }
    }

    @Override
    public void onShareClick(final HomeRankingDetailBean homeRankingDetailBean, final int position) {
        String targetUrl = "";
        // The link depends on type 1 or 3; any other type keeps the empty string.
        if (homeRankingDetailBean.getType() == 1) {
            targetUrl = H5Util.getInstance().getUrl(15) + homeRankingDetailBean.getMediaId();
        } else if (homeRankingDetailBean.getType() == 3) {
            targetUrl = H5Util.getInstance().getUrl(31, String.valueOf(homeRankingDetailBean.getMediaId()));
        }
        // Unlike the other row actions, sharing runs in either orientation; the title falls back
        // to the description when the name is empty.
        UMengUtils.share(getActivity(), BasicTool.isEmpty(homeRankingDetailBean.getName()) ? homeRankingDetailBean.getDescribe() : homeRankingDetailBean.getName(), homeRankingDetailBean.getDescribe(), targetUrl, homeRankingDetailBean.getCover(), new UMengShareListener() {
            @Override
            public void onStart(UMengUtils.SHARE_PLATFORM platform) {
            }

            @Override
            public void onResult(UMengUtils.SHARE_PLATFORM platform) {
                // A finished share adds one to the local share count and rebinds the row; the
                // server is told only for logged-in users.
                ToastTool.showShort(mContext, R.string.share_success_tip);
                homeRankingDetailBean.setShareNum(homeRankingDetailBean.getShareNum() + 1);
                mWithHF.notifyItemChanged(position);
                if (BaseMainApp.getInstance().isLogin) {
                    HomeAPIManager.getInstance().commitAction(HomeAPIManager.ActionType.SHARE, homeRankingDetailBean.getMediaId(), null);
                }
            }

            @Override
            public void onError(UMengUtils.SHARE_PLATFORM platform, Throwable throwable) {
                // A failed share shows a tip and leaves the count unchanged.
                ToastTool.showShort(mContext, R.string.share_fail_tip);
            }

            @Override
            public void onCancel(UMengUtils.SHARE_PLATFORM platform) {
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops playback and, if landscape, requests portrait again before the fragment goes out
        // of view.
        resetVideoPlay();
        if (!isPortScreen) {
            toggleScreen();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding acts; showing the fragment again does not restart playback.
        if (hidden) {
            resetVideoPlay();
            if (!isPortScreen) {
                toggleScreen();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLandBackClick(ClassListLandBackEvent homeBackLandscapeClickEvent) {
        // Flips the orientation the same way the player's back button does.
        toggleScreen();
    }

    @Subscribe
    public void onLoginSuccess(LoginSuccessEvent loginSuccessEvent) {
        // Reloads from the first page through autoRefresh, whose handler resets start and
        // playback.
        mPullFrameLayout.autoRefresh();
    }

    @Subscribe
    public void onFiltChanged(SetFilterEvent setFilterEvent) {
        // A filter change also reloads from the first page; the event's contents are not read
        // here.
        mPullFrameLayout.autoRefresh();
    }

    /**
     * 横屏播放页面监听
     */
    LandscapeControllerPlayViewListener mLandscapeControllerPlayViewListener = new LandscapeControllerPlayViewListener() {
        @Override
        public void onFullSrceenBtnClick(View view) {
            // Both the fullscreen and the landscape back buttons call toggleScreen, so each press
            // flips the orientation.
            toggleScreen();
        }

        @Override
        public void onLandBackBtnClick(View view) {
            toggleScreen();
        }

        // Progress, seek, shown, hidden and failure callbacks are left empty.
        @Override
        public void playProgress(int currentPosition, int allTime) {
        }

        @Override
        public void onSeekUp(int currentPosition, int allTime) {
        }

        @Override
        public void playStatusChange(PlayViewParentController.PlayStatusType playStatusType) {
            // Only RESET is handled: with a row selected, the player is shown and started; other
            // states are ignored.
            switch (playStatusType) {
                case RESET:
                    if (null != currentVideoHolder) {
                        mLandscapeControllerVideoPlayView.setVisibility(View.VISIBLE);
                        mLandscapeControllerVideoPlayView.play();
                    }
                    break;
            }
        }

        @Override
        public void onShown() {
        }

        @Override
        public void onHidden() {
        }

        @Override
        public void playFail(String errorStr) {
        }
    };

    /**
     * Binds an image row: name, image count, cover with a height from ComParamsSet, and a click
     * that opens the image browser.
     */
    class ClassifyListChildImageRecyclerViewAdapter extends CommRecyclerViewAdapter<HomeRankingDetailBean> {

        public ClassifyListChildImageRecyclerViewAdapter(Context mContext, List<HomeRankingDetailBean> mData,
                                                         int itemLayoutId) {
            super(mContext, mData, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final HomeRankingDetailBean rankingBean) {
            holder.setText(R.id.tv_content_bottom, rankingBean.getName());
            // The empty-string prefix turns the count into a String for setText.
            holder.setText(R.id.tv_image_mum, "" + rankingBean.getImageNums());

            ImageView imgCover = (ImageView) holder.getView(R.id.img_cover);
            GlideImgManager.loadImage(mContext, rankingBean.getCover(), imgCover,
                    new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
            ComParamsSet.setHomeClassifyImageHeight(mContext, imgCover);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the category name rather than the item name, read from mVideoCate
                    // when the row is clicked.
                    ActivityUtils.startImageBrowseNew(mContext,
                            rankingBean.getMediaId(), mVideoCate.getCategoryName());
                }
            });
        }
    }

}
