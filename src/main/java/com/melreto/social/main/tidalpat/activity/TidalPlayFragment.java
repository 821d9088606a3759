/*
 * Shows a vertically paged list of short-video items, plays the current one, and handles its like,
 * collect, follow, comment, share and delete actions. Items arrive from the host Intent through
 * getIntentData, or from setData. Whichever of onActivityCreated and setData comes second runs
 * initView, which builds the adapter over the shared beanList and wires the item callbacks to the
 * presenter. The presenter answers through the ReportView methods below, which change beans in
 * beanList and tell the adapter to redraw. Playback follows the lifecycle unless pausePlay has set
 * the manual-pause flag, which only startPlay clears.
 */
package com.melreto.social.main.tidalpat.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.base.BaseAppCompatActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.SingleHandler;
import com.melreto.social.customview.PagerRecyclerView;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.tidalpat.adapter.TidalPatDetailAdapter;
import com.melreto.social.main.tidalpat.bean.TidalDetailCollectEvent;
import com.melreto.social.main.tidalpat.bean.TidalDetailPraiseEvent;
import com.melreto.social.main.tidalpat.bean.TidalPatCommentCountEvent;
import com.melreto.social.main.tidalpat.bean.TidalPatCommentEvent;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.presenter.TidalPatDetailReportPresenter;
import com.melreto.social.main.tidalpat.presenterviewimpl.ReportView;
import com.melreto.social.main.tidalpat.util.TidalPatVideoCommentManager;
import com.melreto.social.main.tidalpat.view.OnTidalVideoChangedListener;
import com.melreto.social.main.tidalpat.view.TidalShareHelper;
import com.melreto.social.main.user.event.LoginSuccessEvent;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.KeyBoardUtil;
import com.melreto.social.utils.ToastTool;
import com.pulltorefresh.cube.views.ptr.PtrFrameLayout;
import com.pulltorefresh.cube.views.ptr.PullToRefreshFrameLayout;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频播放详情
 */

public class TidalPlayFragment extends TidalPlayDetailParentFragment implements View.OnClickListener,ReportView {

    /**
     * The same list instance is handed to the presenter and to each new adapter in initView. It is
     * only ever cleared, filled or trimmed in place, so the adapter always sees these changes, but
     * it must be notified after each one.
     */
    private ArrayList<TidalPatHomeBean> beanList = new ArrayList<TidalPatHomeBean>();
    @InjectView(id = R.id.tidal_play_detail_recycler_view)
    private PagerRecyclerView mPagerRecyclerView;
    /**
     * Returned to the adapter through isActivityAlive. It is true after onResume or startPlay, and
     * false after onPause, pausePlay or onBackPressed.
     */
    private boolean mActivityAlive = false;
    /**
     * Holds the bean whose collect toggle is waiting for a result. It is set before
     * presenter.commitCollect or by the share dialog's collect callback, and read in
     * collectFinish.
     */
    private TidalPatHomeBean mPatHomeBean;
    @InjectView(id = R.id.rl_container)
    private RelativeLayout rlContainer;
    private TidalPatDetailAdapter adapter;
    private LinearLayoutManager mLinearLayoutManager;
    @InjectView(id = R.id.no_data_view)
    private View no_data_view;

    @InjectView(id = R.id.post_bar_home_pull_layout)
    private PullToRefreshFrameLayout mPullFrameLayout;

    private TidalPatDetailReportPresenter presenter;

    @InjectView(id = R.id.title_left_back)
    private ImageView mIvLeftBack;

    private TidalRefreshType.REFRESH_TYPE mRefreshType;
    /**
     * -1 means no value was given. The three extra parameters (page type, module id, sub type) are
     * passed together to presenter.setExtraParameter.
     */
    private int mPageType = -1;
    private Intent mIntent;
    private int mModuleId = -1;
    /**
     * Combined with mRefreshEnabled in initRefreshMode and onLoadMoreComplete to choose the
     * pull-to-refresh mode.
     */
    private boolean mLoadMoreRefreshEnabled = false;
    private Bundle mBundle;
    private boolean isShowing = false;
    private AlertDialog mSharedialog;
    /**
     * Defaults to true. When a host turns it off, onActivityCreated skips the Intent and waits for
     * setData.
     */
    private boolean mRetrieveDataFromIntent = true;
    /**
     * This flag and mDataInited let initView run once both the views and the data are ready,
     * whichever arrives last.
     */
    private boolean mViewInited =  false;
    private boolean mDataInited = false;
    private int mBackIconVisible = View.VISIBLE;
    private boolean mIsMute = false;
    private int mCommentEditVisible = View.VISIBLE;
    /**
     * Set by pausePlay so that onResume does not restart playback and onPause does not pause it a
     * second time.
     */
    private boolean mManuPausePlay = false;
    /**
     * Applied to each new adapter in initView, and at once through setMute when an adapter exists.
     */
    private boolean isMute = false;
    private int mediaId;
    /**
     * Index of the page to show first. initView applies it to the recycler view, the pager and the
     * adapter.
     */
    private int mPosition;
    private OnTidalVideoChangedListener mOnVideoChangedListener;
    /**
     * Compared with mFrom. If the user taps the music or topic entry while the page was opened
     * from that same compose page, the page closes instead of opening another one.
     */
    public static final String FROM_TOPIC_COMPOSE = "fromTopic";
    public static final String FROM_MUSIC_COMPOSE = "fromMusic";
    private String mFrom;
    private boolean mRetrieveMediaInfo;
    private int mSubType = -1;
    private boolean mRefreshEnabled = false;

    /**
     * mViewInited is set before loading, so any later setData call builds the views at once. On
     * the Intent path, an Intent given through setIntent wins over the activity's own. Otherwise
     * initView runs here only if setData has already supplied data, and if not, setData will run
     * it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewInited = true;

        if(mRetrieveDataFromIntent) {

            if(mIntent == null){
                mIntent = getActivity().getIntent();
            }

            getIntentData();
            initView();
        } else if(mDataInited) {
            initView();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(adapter == null) return;
        if(hidden) {
            adapter.onPasuePlay();
        } else {
            adapter.onStartPlay();
        }
    }

    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    /**
     * Position and sub type are read only when a listType is given. For listType 2, the extras key
     * "list" holds beans that are shown directly. For listType 1, the same key holds Integer ids
     * that are passed to presenter.getVideoDetailByIds. Other values load nothing from the list.
     */
    private void getIntentData() {
        Intent intent = mIntent;
        if(intent == null) {
            return;
        }
        int listType = intent.getIntExtra("listType", -1);
        if(listType != -1) {//如果列表类型不是-1的话
            //获取要显示播放的位置
            mPosition = intent.getIntExtra("position", 0);
            mSubType = intent.getIntExtra("subType", -1);

            mBundle = intent.getExtras();
            if(listType == 2){

                List<TidalPatHomeBean> list = (ArrayList<TidalPatHomeBean>) mBundle.getSerializable("list");
                if(list != null && !list.isEmpty()) {
                    beanList.addAll(list);
                }

            } else if(listType == 1){

                List<Integer> ids = (ArrayList<Integer>) mBundle.getSerializable("list");
                if(ids != null && !ids.isEmpty()) {
                    presenter.getVideoDetailByIds(ids);
                }

            }
        }
        mPageType = intent.getIntExtra("pageType", -1);
        mModuleId = intent.getIntExtra("moduleId", -1);
        mLoadMoreRefreshEnabled = intent.getBooleanExtra("loadMoreEnable", false);

        presenter.setExtraParameter(mPageType, mModuleId, mSubType);
        mFrom = intent.getStringExtra("from");

        mRetrieveMediaInfo = intent.getBooleanExtra("retrieveMediaInfo", false);
        BaseAppCompatActivity activity = (BaseAppCompatActivity) getActivity();

        // A protocol-launched activity supplies the media id, and this takes precedence over the
        // "mediaId" extra, which defaults to 0. Either way, the single item's details are
        // requested from the presenter.
        if(mRetrieveMediaInfo || activity.isProtocol()) {
            if(activity.isProtocol()) {
                mediaId = activity.getProtocolId();
            } else {
                mediaId = intent.getIntExtra("mediaId", 0);
            }
            DebugTool.debug(TAG, "mediaId=" + mediaId);
            presenter.getVideoDetailInfo(mediaId);
        }


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two @Subscribe methods receive
        // events on the main thread only during that span.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tidal_paly_detail, null);
    }

    @Override
    protected BasePresenter getPresenter() {
        if(presenter == null) {
            presenter = new TidalPatDetailReportPresenter();
        }
        return presenter;
    }

    /**
     * Replaces the current items. Playback is stopped before clearing, so the player is not left
     * on an item that has been removed. Items are copied into the existing beanList rather than
     * swapping the reference, which keeps the list shared with the presenter and adapter.
     * onRefreshData calls this with position 0.
     */
    public void setData(List<TidalPatHomeBean> list, int position, boolean loadMoreEnabled, int moduleId, int pageType) {
        if(adapter != null && !beanList.isEmpty()) {
            adapter.onDestoryPlay();
            beanList.clear();
        }
        beanList.addAll(list);
        mPosition = position;
        mLoadMoreRefreshEnabled = loadMoreEnabled;
        mModuleId = moduleId;
        mPageType = pageType;
        mDataInited = true;
        if(mViewInited) {
            initView();
        }


    }

    /**
     * Only has an effect if called before onActivityCreated reads the flag.
     */
    public void retrieveDataFromIntent(boolean enabled) {
        mRetrieveDataFromIntent = enabled;
    }

    public void onBackPressed() {
        mActivityAlive = false;
    }

    /**
     * 推出页面
     */
    private void finish(){
        getActivity().finish();
    }

    /**
     * Mode table: load-more and refresh both on gives BOTH; load-more only gives LOAD_MORE; any
     * other case, including refresh only, gives NONE.
     */
    private void initRefreshMode() {
        mPullFrameLayout.setEnabled(true);
        PtrFrameLayout.Mode mode = PtrFrameLayout.Mode.NONE;
        if(mLoadMoreRefreshEnabled && mRefreshEnabled) {
            mode = PtrFrameLayout.Mode.BOTH;
        }

        if(!mRefreshEnabled && mLoadMoreRefreshEnabled) {
            mode = PtrFrameLayout.Mode.LOAD_MORE;
        }
        mPullFrameLayout.setMode(mode);
    }

    /**
     * Each call creates a fresh adapter over the same beanList and registers a new keyboard
     * listener. The layout manager is created only on the first call. The final three lines line
     * up the scroll position, the pager page and the adapter page, so the item at mPosition is the
     * one that plays.
     */
    private void initView() {
        initRefreshableView();
        presenter.setExtraParameter(mPageType, mModuleId, mSubType);
        presenter.setData(beanList);
        adapter = new TidalPatDetailAdapter(getContext() ,beanList, mPagerRecyclerView);
        adapter.setMute(isMute);
        adapter.setCommentEditVisible(mCommentEditVisible);
        mPagerRecyclerView.setAdapter(adapter);
        if (mLinearLayoutManager == null) {
            mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mPagerRecyclerView.setLayoutManager(mLinearLayoutManager);
        }

        initRefreshMode();

        adapter.setmClickListener(new TidalPatDetailAdapter.OnDetailPlayRecyclerItemClickListener() {
            @Override
            public void onBackItemClickListener() {
                finish();
            }

            @Override
            public void onshareListener(int position) {
                showShareDialog(beanList, position);
            }

            @Override
            public void onCommnetListener(TidalPatHomeBean patHomeBean) {
                // Opens the comment sheet for the tapped video without a login check.
                // clickInputToComment below does check login, and opens the input through pop().
                TidalPatVideoCommentManager.build().context(mContext).mediaId(patHomeBean.getMediaId())
                        .totalCount(patHomeBean.getCommentNum()).show();
            }

            @Override
            public void clickInputToComment(TidalPatHomeBean bean) {
                if(!BaseMainApp.getInstance().isLogin) {
                    notLogin();
                    return;
                }

                TidalPatVideoCommentManager.build().context(mContext)
                        .mediaId(bean.getMediaId())
                        .totalCount(bean.getCommentNum())
                        .pop()
                        .show();
            }

            @Override
            public void onClickCollectItem(int position, TidalPatHomeBean patHomeBean) {
                if(patHomeBean == null) return;
                if(!BaseMainApp.getInstance().isLogin) {
                    notLogin();
                    return;
                }
                mPatHomeBean = patHomeBean;
                // The event name depends on the state before the toggle, and the presenter is
                // asked for the opposite state. The local fav flag and count change only in
                // collectFinish.
                EventReport.reportEvent(patHomeBean.isFav()? "show.collect.cancel":"show.collect", String.valueOf(patHomeBean.getMediaId()));
                presenter.commitCollect(patHomeBean.getMediaId(),!patHomeBean.isFav());
            }


            @Override
            public boolean onClickConcernListener(int position, TidalPatHomeBean bean) {
                if(bean == null) return false;
                if (!BaseMainApp.getInstance().isLogin) {
                    notLogin();
                    return false;
                }
                presenter.getConcernData(bean);
                return true;
            }

            @Override
            public boolean praiseVideo(TidalPatHomeBean bean) {
                if (!BaseMainApp.getInstance().isLogin) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return false;
                }
                // The like itself is applied locally only in onPraiseSucceed. The return value
                // tells the caller whether the request went out.
                EventReport.reportEvent("show.praise",String.valueOf(bean.getMediaId()));
                presenter.praise(bean);
                return true;
            }

            @Override
            public void reportPlayAction(HomeAPIManager.ActionType type, TidalPatHomeBean patHomeBean) {
                presenter.reportAction(type, patHomeBean.getMediaId());
            }

            @Override
            public boolean isActivityAlive() {
                return mActivityAlive;
            }

            @Override
            public void enterMusicComposePage(TidalPatHomeBean patHomeBean) {
                // A music id of 0 is treated as having no music, so the tap is ignored.
                if(patHomeBean.getMusicId() == 0) return;
                if(TextUtils.equals(mFrom, FROM_MUSIC_COMPOSE)) {
                    finish();
                    return;
                }

                EventReport.reportEvent("show.play.music.polymerization", String.valueOf(patHomeBean.getMusicId()));
                ActivityUtils.startTidalPatMusic(getContext(), patHomeBean.getMusicId());
            }

            @Override
            public void enterTopicComposePage(TidalPatHomeBean patHomeBean) {
                if(TextUtils.equals(mFrom, FROM_TOPIC_COMPOSE)) {
                    finish();
                    return;
                }
                EventReport.reportEvent("show.play.topic.polymerization", String.valueOf(patHomeBean.getTopicId()));
                ActivityUtils.startTidalPatTopic(getContext(), patHomeBean.getTopicId());
            }

            @Override
            public void refreshVideoDetailInfo(TidalPatHomeBean patHomeBean) {
                presenter.getVideoDetailInfo(patHomeBean.getMediaId());
            }

            @Override
            public void onVideoChanged(TidalPatHomeBean bean) {
                if(mOnVideoChangedListener != null) {
                    mOnVideoChangedListener.onTidalVideoChanged(bean);
                }
            }
        });
        initKeyListener();

        mIvLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });

        mIvLeftBack.setVisibility(mBackIconVisible);
        mPagerRecyclerView.scrollToPosition(mPosition);
        mPagerRecyclerView.setCurrentPage(mPosition);
        adapter.setCurrentPage(mPosition);
    }


    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * onHide posts TidalPatCommentEvent only after a matching onShow, so a layout pass that merely
     * reports a hidden keyboard posts nothing. The listener returned by KeyBoardUtil is attached
     * to rlContainer's view tree observer.
     */
    private void initKeyListener() {
        //监听软键盘显示/隐藏
        globalLayoutListener = KeyBoardUtil.getInstance().register(getActivity(), new KeyBoardUtil.OnOperate() {
            @Override
            public void onShow(int height) {
                isShowing = true;
            }

            @Override
            public void onHide(int height) {
                if(isShowing){
                    isShowing = false;
                    EventBus.getDefault().post(TidalPatCommentEvent.build());
                }
            }
        });
        rlContainer.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Unless playback was paused by hand, this re-fetches details for the current page and resumes
     * playback. The page check skips the fetch when the adapter reports -1 or an index beyond the
     * list.
     */
    @Override
    public void onResume() {
        super.onResume();
        mActivityAlive = true;

        if(mManuPausePlay) return;

        if(adapter != null){
            int currentPage = adapter.getCurrentPage();
            if(currentPage != -1 && currentPage < beanList.size()) {
                presenter.getVideoDetailInfo(beanList.get(currentPage).getMediaId());
            }
            adapter.onStartPlay();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugTool.debug(TAG, "setUserVisibleHint=" + isVisibleToUser);

    }

    /**
     * Stored so that a later initView applies it, and pushed to the adapter at once if one exists.
     */
    public void setCommentEditVisible(int visible) {
        mCommentEditVisible = visible;
        if(adapter != null) {
            adapter.setCommentEditVisible(mCommentEditVisible);
        }
    }

    /**
     * Playback is paused only when pausePlay has not already done so.
     */
    @Override
    public void onPause() {
        mActivityAlive = false;
        if(!mManuPausePlay && adapter != null){
            adapter.onPasuePlay();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Host-driven pause. It sets mManuPausePlay so that lifecycle callbacks leave playback alone
     * until startPlay is called.
     */
    public void pausePlay() {
        mActivityAlive = false;
        mManuPausePlay = true;
        if(adapter != null) {
            adapter.onPasuePlay();
        }
    }

    public void startPlay() {
        mActivityAlive = true;
        mManuPausePlay = false;
        if(adapter != null) {
            adapter.onStartPlay();
        }
    }

    /**
     * Stored for initView, and applied to the view immediately once onActivityCreated has run.
     */
    public void setBackIconVisible(int visible) {
        mBackIconVisible = visible;
        if(mViewInited) {
            mIvLeftBack.setVisibility(visible);
        }
    }

    @Override
    public void onLoadDataFailed(int code, String message) {

    }

    /**
     * A null list keeps the current items. Otherwise the page restarts at position 0 with the
     * current load-more, module and page-type settings. Either way, the refresh mode is
     * re-applied.
     */
    @Override
    public void onRefreshData(List<TidalPatHomeBean> list) {
        onRefreshComplete();
        if(list != null) {
            setData(list, 0, mLoadMoreRefreshEnabled, mModuleId, mPageType);
        }

        initRefreshMode();

    }


    public void setMute(boolean isMute) {
        this.isMute = isMute;
        if(adapter != null) {
            adapter.setMute(this.isMute);
        }
    }
    @Override
    public void onDestroy() {
        if(adapter != null) {
            adapter.onDestoryPlay();
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return null;
    }

    @Override
    public BaseAdapter getListViewAdapter() {
        return null;
    }

    @Override
    public View getEmptyDataView() {
        return null;
    }

    /**
     * Re-fetches the current item so that fields which depend on login are refreshed. Any
     * exception is caught and printed, including an index error when beanList is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        try {
            presenter.getVideoDetailInfo(beanList.get(mPagerRecyclerView.getCurrentPos()).getMediaId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first bean with a matching media id gets the new comment total and is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSucceed(TidalPatCommentCountEvent event) {
        for(TidalPatHomeBean bean : beanList) {
            if(bean.getMediaId() == event.getMediaId()) {
                bean.setCommentNum(event.getTotalCount());
                adapter.updateVideoDetailInfo(bean);
                break;
            }
        }
    }

    /**
     * Any dialog still showing is dismissed first. The dialog's callbacks reuse the same
     * ReportView handlers as presenter results, so collecting from the dialog also runs through
     * collectFinish.
     */
    public void showShareDialog(ArrayList<TidalPatHomeBean> list, int position) {
        if (mSharedialog != null && mSharedialog.isShowing())
            mSharedialog.dismiss();
        mSharedialog = TidalShareHelper.share(getActivity(), list.get(position), new TidalShareHelper.TidalShareActionCallback() {
            @Override
            public void onCollectSucceed(TidalPatHomeBean patHomeBean) {
                mPatHomeBean = patHomeBean;
                collectFinish();
            }

            @Override
            public void onCollectFailed(String msg) {
                collectError(msg);
            }

            @Override
            public void onReportSucceed() {
                complainFinish();
            }

            @Override
            public void onReportFailed() {
                complainError(null);
            }

            @Override
            public void onDeleteSucceed(TidalPatHomeBean bean) {
                deleteSucceed(bean);
            }

            @Override
            public void onDeleteFailed() {
                deleteFailed(0, null);
            }

            @Override
            public void onNoLogin() {
                notLogin();
            }
        });
    }


    @Override
    public void complainFinish() {
        ToastTool.showWhiteToast(getContext(),R.string.lbs_action_complain_success);
    }

    @Override
    public void complainError(String msg) {
        ToastTool.showWhiteToast(getContext(),R.string.lbs_action_complain_fail);
    }

    /**
     * The count changes by the new state. A bean going from not-favourite to favourite with 10
     * collects ends at 11; one going the other way from 10 ends at 9. The adapter and toast then
     * follow the new state, and TidalDetailCollectEvent carries the media id and that new state.
     */
    @Override
    public void collectFinish() {
        if(mPatHomeBean != null) {
            mPatHomeBean.setFav(!mPatHomeBean.isFav());
            mPatHomeBean.setCollectNum(mPatHomeBean.getCollectNum() + (!mPatHomeBean.isFav()? -1:1));
        }

        if(!mPatHomeBean.isFav()){
            adapter.cancelCollectFinish();
            ToastTool.showShort(mContext, R.string.user_my_collection_cancle_success);
        }else{
            adapter.collectFinish();
            ToastTool.showShort(mContext,R.string.user_my_collection_add_success);
        }
        EventBus.getDefault().post(new TidalDetailCollectEvent(mPatHomeBean.getMediaId(), mPatHomeBean.isFav()));
    }

    @Override
    public void collectError(String msg) {
        ToastTool.showShort(getContext(),msg);
    }

    @Override
    public void notLogin() {
        startActivity(new Intent(getContext(),LoginActivity.class));
    }

    @Override
    public void concernSuccess(TidalPatHomeBean bean) {
        if(bean != null) {
            bean.setFollow(!bean.isFollow());
        }
        ToastTool.showShort(AppUtil.getApplicationContext(), R.string.lbs_action_fav_success);
        adapter.concernFinish();
    }

    @Override
    public void concernFailed(String msg, TidalPatHomeBean bean) {
        ToastTool.showShort(AppUtil.getApplicationContext(), msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(getContext()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If the deleted bean is the last item, the page closes. For three items, deleting index 2
     * finishes, while deleting index 0 stops playback, removes the item, restarts the adapter and
     * redraws. In both cases the video's cached file is dropped by its remote URL.
     */
    @Override
    public void deleteSucceed(TidalPatHomeBean bean) {
        if(beanList.indexOf(bean) == beanList.size() - 1) {
            finish();
        } else {
            adapter.onDestoryPlay();
            beanList.remove(bean);
            adapter.restart();
            adapter.notifyDataSetChanged();
        }
        adapter.deleteTidalVideoFromCache(bean.getRemoteUrl());
        ToastTool.showShort(getContext(), R.string.delete_succeed);
    }

    @Override
    public void deleteFailed(int code, String msg) {
        ToastTool.showShort(getContext(), R.string.delete_failed);
    }

    /**
     * An empty list, as when only a media id was supplied, makes this bean the sole item and
     * starts playback at page 0. Otherwise the adapter updates the item that is already shown.
     */
    @Override
    public void getVideoDetailInfoSucceed(TidalPatHomeBean patHomeBean) {
        no_data_view.setVisibility(View.GONE);

        if(beanList.isEmpty()) {
            beanList.add(patHomeBean);
            adapter.setCurrentPage(0);
            adapter.restart();
            adapter.notifyDataSetChanged();
            adapter.setNeedUpdateVideoInfo(false);
        } else {
            adapter.updateVideoDetailInfo(patHomeBean);
        }
    }



    /**
     * For codes 1002 or 1003, an empty list shows the no-data view, and otherwise the adapter
     * marks that media id as deleted. Any other code shows the no-network toast.
     */
    @Override
    public void getVideoDetailInfoFailed(int code, String msg, int mediaId) {
        if(code == 1002 || code == 1003) {
            if(beanList.isEmpty()) {
                no_data_view.setVisibility(View.VISIBLE);
            } else {
                adapter.videoHasBeenDeleted(mediaId);
            }
        } else {
            ToastTool.showShort(getContext(), R.string.home_refresh_not_net);
        }
    }

    @Override
    public void onPraiseSucceed(TidalPatHomeBean bean) {
        bean.setIsLike(true);
        bean.setLikeNum(bean.getLikeNum()+1);
        adapter.onPraiseFinished(bean);
        EventBus.getDefault().post(new TidalDetailPraiseEvent(bean.getMediaId()));
    }

    @Override
    public void onPraiseFailed(TidalPatHomeBean bean) {
        bean.setIsLike(false);
        adapter.updateVideoDetailInfo(bean);
        ToastTool.showShort(getContext(), R.string.video_details_comment_like_fail);
    }

    @Override
    public RecyclerView.Adapter getRecycleViewAdapter() {
        return adapter;
    }

    @Override
    public void onLoadMoreComplete(boolean hasMoreData) {
        super.onLoadMoreComplete(hasMoreData);
        final int current = mPagerRecyclerView.getCurrentPos();
        DebugTool.debug(TAG, "current=" + current + ", SIZE : " + beanList.size());
        final int next = current + 1;
        if(next < beanList.size()){
            int length = beanList.size() - current - 1;
            adapter.notifyItemRangeInserted(next, length);
            adapter.notifyItemRangeChanged(next, length);
            adapter.notifyItemChanged(next);

            SingleHandler.getsInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int currentPage = mPagerRecyclerView.getCurrentPos();
                    if(currentPage == current) {
                        mPagerRecyclerView.setCurrentPage(next);
                        mPagerRecyclerView.smoothScrollToPosition(next);
                    }
                }
            }, 50);

        }

        if(mRefreshEnabled) {
            mPullFrameLayout.setMode(hasMoreData? PtrFrameLayout.Mode.BOTH:PtrFrameLayout.Mode.REFRESH);
        } else {
            mPullFrameLayout.setMode(hasMoreData? PtrFrameLayout.Mode.LOAD_MORE: PtrFrameLayout.Mode.NONE);
        }
    }

    public void setOnVideoChangedListener(OnTidalVideoChangedListener onVideoChangedListener) {
        mOnVideoChangedListener = onVideoChangedListener;
    }

    @Override
    public PullToRefreshFrameLayout getPullToRefreshView() {
        return mPullFrameLayout;
    }

    /**
     * canScrollVertically(-1) is true when the list can still scroll toward its top, that is, when
     * the first item is not fully shown.
     */
    public boolean canScrollDown() {
        return mPagerRecyclerView.canScrollVertically(-1);
    }

    /**
     * Only the recommend type is stored and enables pull-to-refresh. Any other type is ignored and
     * leaves mRefreshType unchanged. The mode is applied at once if the views already exist.
     */
    public void setTidalRefreshType(TidalRefreshType.REFRESH_TYPE type) {
        if(type == TidalRefreshType.REFRESH_TYPE.REFRESH_TYPE_RECOMMEND) {
            this.mRefreshType = type;
            mRefreshEnabled = true;
            if(mViewInited) {
                initRefreshMode();
            }
        }
    }

    @Override
    public TidalRefreshType.REFRESH_TYPE getRefreshType() {
        return mRefreshType;
    }
}
