/*
 * Builds the street home page: a single vertical RecyclerView fed by one multi-section adapter,
 * with a search bar that fades in as the user scrolls and an overlay showing the progress of a
 * background upload. Section lists are owned here and passed by reference to HomeContentAdapter,
 * so they are first filled from the local cache and later refilled in place by presenter
 * callbacks, which also write fresh data back to the cache. The animated wrapper adapter is what
 * is notified of changes. EventBus upload events attach a listener to the upload manager that
 * drives the overlay, launches the share screen and reports analytics on completion.
 */
package com.melreto.social.main.street.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.CircleProgressView;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.recycleanimation.adapter.SlideInRightAnimatorAdapter;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.main.home.manager.SearchManager;
import com.melreto.social.main.recordingstudio.demostudio.model.bean.RecordingDemoBean;
import com.melreto.social.main.recordingstudio.model.bean.RecordingStudioInformationBean;
import com.melreto.social.main.street.activity.DailySelectionsActivity;
import com.melreto.social.main.street.activity.StreetCategoryActivity;
import com.melreto.social.main.street.adapter.HomeContentAdapter;
import com.melreto.social.main.street.bean.DailyHotInfo;
import com.melreto.social.main.street.bean.StreetCategoryItemBean;
import com.melreto.social.main.street.bean.StreetChildItemBean;
import com.melreto.social.main.street.bean.StreetRecommendVideoCategoryInfo;
import com.melreto.social.main.street.presenter.StreetHomePresenter;
import com.melreto.social.main.street.views.IStreetHomeView;
import com.melreto.social.main.tidalpat.bean.TidalBannerBean;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.record.bean.TidalPatRecordDraftBean;
import com.melreto.social.main.tidalpat.record.bean.TidalPatUploadEvent;
import com.melreto.social.main.tidalpat.record.bean.TidalPatUploadFinishEvent;
import com.melreto.social.main.tidalpat.record.manager.TidalPatRecordManager;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.HomeCacheUtil;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts both as the presenter's view for the section loads and as the adapter's click listener for
 * every section.
 */
public class StreetHomeFragment extends BaseFragmentEx
        implements IStreetHomeView, HomeContentAdapter.OnHomeItemClickListener {

    /**
     * 首页内容适配器
     */
    private HomeContentAdapter adapter;

    /**
     * All the section lists stay the same objects for the fragment's life; the adapter keeps these
     * references, so they are only cleared and refilled.
     */
    private List<TidalBannerBean> bannerInfos = new ArrayList<>();//轮播图数据

    private List<TidalPatHomeBean> tidalPatHomeBeans = new ArrayList<>();//潮汐数据

    private List<StreetCategoryItemBean> streetCategoryInfos = new ArrayList<>();//分类列表

    private List<DailyHotInfo> dailyHotInfos = new ArrayList<>();//每日一选

    private List<StreetRecommendVideoCategoryInfo> streetRecommendVideoCategoryInfos = new ArrayList<>(); //推荐分类

    /**
     * Created lazily by getPresenter; refresh assumes it already exists when initView runs.
     */
    private StreetHomePresenter homePresenter;


    /**
     * 刷新控件
     */
    private PtrClassicFrameLayout frameLayout;
    private RecyclerView homePullRecyclerView;
    private RelativeLayout layoutSearch;

    /**
     * Overlay shown while the upload manager reports an upload in progress and hidden by each
     * listener outcome.
     */
    private View uploadView;//上传显示布局

    /**
     * Set true when the overlay is shown and false on each hide path.
     */
    private boolean isUploading;

    private View layoutHeadSearch;

    @Override
    protected BasePresenter getPresenter() {
        if (homePresenter == null) {
            homePresenter = new StreetHomePresenter();
        }
        return homePresenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroyView; EventBus rejects a second
        // register of the same subscriber, so the pair must stay balanced.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.frag_street_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * 初始化view
     *
     * @param view fragment view
     */
    private void initView(View view) {

        uploadView = view.findViewById(R.id.upload_layout);//上传显示布局
        layoutSearch = (RelativeLayout) view.findViewById(R.id.layout_search);//搜索
        layoutHeadSearch = view.findViewById(R.id.layout_head_search);
        frameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.layout_refresh);
        homePullRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_content);
        // Span count 1 with orientation 1 (vertical), not reversed, so the grid behaves as a plain
        // vertical list.
        homePullRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1, 1, false));
        // Filled before the adapter is built and set, so cached content shows on first layout
        // without a notify call.
        initCacheData();
        // The adapter receives the list objects themselves, which is why later updates use
        // clear/addAll rather than new lists.
        adapter = new HomeContentAdapter(mContext, bannerInfos, streetCategoryInfos, dailyHotInfos, streetRecommendVideoCategoryInfos);
        // The animation wrapper is the adapter on the RecyclerView, so change notifications go
        // through mAnimAdapter.
        mAnimAdapter = new SlideInRightAnimatorAdapter<>(adapter, homePullRecyclerView);
        homePullRecyclerView.setAdapter(mAnimAdapter);
        adapter.setOnHomeItemClickListener(this);
        layoutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchManager.getInstance().startSearchActivity(getActivity(), null);
            }
        });
        initRecyclerScrollListener();
        // Stops the pull-to-refresh gesture from taking horizontal drags, which nested horizontal
        // sections need.
        frameLayout.disableWhenHorizontalMove(true);
        frameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
        // Starts a network refresh right away, on top of any cached content already shown.
        refresh();
    }


    /**
     * Running sum of vertical scroll deltas, so it approximates the list's scroll offset in
     * pixels.
     */
    private int mScrollHeight = 0;

    private void initRecyclerScrollListener() {

        homePullRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mScrollHeight += dy;
                // Header opacity grows linearly with scroll: if 180dp is 540px on a device, 270px
                // of scroll gives alpha 0.5 and it reaches 1 at 540px.
                layoutHeadSearch.setAlpha((float) mScrollHeight / DensityUtils.dp2px(180.0f));
            }
        });
    }

    private boolean hasInitCache;

    /**
     * 设置缓存中的数据
     */
    private void initCacheData() {
        // The flag stops a recreated view from appending the cached items a second time to lists
        // that already hold them.
        if (!hasInitCache) {
            List<TidalPatHomeBean> tpBanners = HomeCacheUtil.getStreetTidalPatListData();
            List<StreetCategoryItemBean> streetCategoryItemBeans = HomeCacheUtil.getStreetCategoryListData();
            List<DailyHotInfo> listData = HomeCacheUtil.getStreetDaolyHotListData();
            List<StreetRecommendVideoCategoryInfo> categoryInfos = HomeCacheUtil.getStreetCategoryVideoListData();

            // Each cache getter may return null when nothing was saved, so each list is only
            // extended when data exists.
            if (tpBanners != null) {
                tidalPatHomeBeans.addAll(tpBanners);
            }
            if (streetCategoryItemBeans != null) {
                streetCategoryInfos.addAll(streetCategoryItemBeans);
            }
            if (listData != null) {
                dailyHotInfos.addAll(listData);
            }
            if (categoryInfos != null) {
                streetRecommendVideoCategoryInfos.addAll(categoryInfos);
            }
            // Set after the first attempt even if every cache was empty, so the cache is read at
            // most once per fragment instance.
            hasInitCache = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        DebugTool.error("onHiddenChanged", "onHiddenChanged  " + hidden);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugTool.error("setUserVisibleHint", "setUserVisibleHint " + isVisibleToUser);

    }

    private SlideInRightAnimatorAdapter mAnimAdapter;

    /**
     * 刷新
     */
    private void refresh() {
        // The requests are independent. Each callback calls refreshComplete itself, so the
        // pull indicator ends on the first result. Failure callbacks also show a toast.
        homePresenter.getAllCategory();
        homePresenter.getDailyHot();
        homePresenter.getRecommendVideoCategory();
        homePresenter.loadADBanner();
        homePresenter.getRecommendBanner();
        // Restarting the entry animation lets items animate in again as the refreshed sections
        // bind.
        mAnimAdapter.resetAnimationPosition();

    }

    @Override
    public void getBannerInfoSuccess(List<TidalBannerBean> tidalBannerBeen) {
        // Banner data is replaced in place rather than merged, and unlike the other sections it is
        // not written to the cache.
        bannerInfos.clear();
        bannerInfos.addAll(tidalBannerBeen);
        // Each success notifies the whole data set because one adapter renders all sections
        // together.
        mAnimAdapter.notifyDataSetChanged();
        frameLayout.refreshComplete();
    }

    @Override
    public void getBannerInfoFailed(int errCode, String errMsg) {
        ToastTool.showShort(mContext, errMsg);
        frameLayout.refreshComplete();
    }

    @Override
    public void getAllCategorySuccess(List<StreetCategoryItemBean> streetCategoryItemBeen) {
        streetCategoryInfos.clear();
        streetCategoryInfos.addAll(streetCategoryItemBeen);
        mAnimAdapter.notifyDataSetChanged();
        //缓存数据到本地
        HomeCacheUtil.saveStreetCategoryListModule(streetCategoryItemBeen);
        // Called on both success and failure so the pull indicator never stays open after this
        // request returns.
        frameLayout.refreshComplete();

    }

    @Override
    public void getAllCategoryFailed(int errCode, String errMsg) {
        ToastTool.showShort(mContext, errMsg);
        frameLayout.refreshComplete();
    }

    @Override
    public void getDailyHotSuccess(List<DailyHotInfo> dailyHotInfos) {
        this.dailyHotInfos.clear();
        this.dailyHotInfos.addAll(dailyHotInfos);
        mAnimAdapter.notifyDataSetChanged();
        // The fresh list is saved so the next cold start can show it through initCacheData.
        HomeCacheUtil.saveStreetDailyHot(dailyHotInfos);
        frameLayout.refreshComplete();

    }

    @Override
    public void getDailyHotFailed(int errCode, String errMsg) {
        ToastTool.showShort(mContext, errMsg);
        frameLayout.refreshComplete();
    }

    @Override
    public void getRecommendVideoCategorySuccess(List<StreetRecommendVideoCategoryInfo> streetCategories) {
        streetRecommendVideoCategoryInfos.clear();
        streetRecommendVideoCategoryInfos.addAll(streetCategories);
        mAnimAdapter.notifyDataSetChanged();
        // Cached like categories and daily picks so initCacheData can restore it.
        HomeCacheUtil.saveStreetCategoryVideoListModule(streetCategories);
        frameLayout.refreshComplete();

    }

    @Override
    public void geRecommendVideoCategoryFailed(int errCode, String errMsg) {
        ToastTool.showShort(mContext, errMsg);
        frameLayout.refreshComplete();
    }

    @Override
    public void getRecommendBannerSuccess(TidalBannerBean beanList) {
        // Hands the single banner straight to the adapter; this path neither notifies the wrapper
        // nor ends the refresh indicator.
        adapter.setRecommendBannerBean(beanList);

    }


    @Override
    public void onCategoryItemClick(StreetCategoryItemBean item, StreetChildItemBean childItem) {
        HashMap<String, Object> map = new HashMap<>();
        // Both ids are reported as strings for analytics before navigating with the numeric ids.
        map.put("parentCategoryId", String.valueOf(item.getCategoryId()));
        map.put("childCategoryId", String.valueOf(childItem.getCategoryId()));
        EventReport.reportEventEx("street.category.item", map);
        // Opens the list screen with the parent and child category ids, the same launcher used by
        // the video-category header and "more" clicks.
        ActivityUtils.startStreetCategoryListActivity(mContext, item.getCategoryId(), childItem.getCategoryId());
    }

    @Override
    public void onCategreMoreClick() {
        EventReport.reportEvent("street.category.more", null);
        // Opens the full category screen without any extras.
        startActivity(new Intent(mContext, StreetCategoryActivity.class));
    }

    @Override
    public void onDailyHeadClick() {
        EventReport.reportEvent("street.daily.selection.more", null);
        // Each click sends a named EventReport event and a numeric PageEventReport code before
        // navigating.
        PageEventReport.reportClickEvent(800000063);
        startActivity(new Intent(mContext, DailySelectionsActivity.class));
    }

    @Override
    public void onDailyItemClick(DailyHotInfo dailyHotInfo) {
        EventReport.reportEvent("street.sub.item", String.valueOf(dailyHotInfo.getMediaId()));
        PageEventReport.reportClickEvent(800000067);
        // Daily picks are opened as videos using the item's media id.
        ActivityUtils.startVideoDetailsActivity(mContext, dailyHotInfo.getMediaId());
    }

    @Override
    public void onVideoCategoryHeadClick(StreetRecommendVideoCategoryInfo info) {
        EventReport.reportEvent("street.category.list.more", null);
        PageEventReport.reportClickEvent(800000064);
        // Header tap and "more" tap lead to the same list screen with the section's parent and
        // category ids; only the reported events differ.
        ActivityUtils.startStreetCategoryListActivity(mContext, info.getParentId(), info.getCategoryId());
    }

    @Override
    public void onVideoCategoryItemClick(StreetRecommendVideoCategoryInfo.MediaInfo mediaInfo) {
        EventReport.reportEvent("street.sub.item", String.valueOf(mediaInfo.getMediaId()));
        PageEventReport.reportClickEvent(800000068);
        // A video-category item opens the video detail screen by media id, like a daily pick.
        ActivityUtils.startVideoDetailsActivity(mContext, mediaInfo.getMediaId());
    }

    @Override
    public void onVideoCategoryItemMoreClick(StreetRecommendVideoCategoryInfo info) {

        EventReport.reportEvent("street.sub.item.more", String.valueOf(info.getCategoryId()));
        PageEventReport.reportClickEvent(800000065);

        // Same destination as onVideoCategoryHeadClick, but reports the category id with its
        // event.
        ActivityUtils.startStreetCategoryListActivity(mContext, info.getParentId(), info.getCategoryId());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters with the view, so upload events are only handled while a view exists for
        // getEvevt to use.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the handler changes view visibility and progress
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTidalPatUpload(TidalPatUploadEvent event) {
        getEvevt();
    }

    /**
     * 处理上传事件，显示上传进度
     */
    private void getEvevt() {
        // Looked up from the current view on each event and captured by the listener below, which
        // updates it as progress arrives.
        final CircleProgressView circleRecordView = (CircleProgressView) getView().findViewById(R.id.upload_progress);
        // The progress is cleared before the upload state is checked, so every event starts the
        // ring from zero.
        circleRecordView.setProgress(0.0f);
        // The overlay is driven by the upload manager's state at event time, not by the event
        // contents.
        if (TidalPatRecordManager.getInstance().isUploading()) {
            uploadView.setVisibility(View.VISIBLE);
            isUploading = true;
            // The anonymous listener holds this fragment and the progress view; each outcome below
            // hides the overlay except cancel.
            TidalPatRecordManager.getInstance().setTidalPatUploadListener(new TidalPatRecordManager.TidalPatUploadListener() {

                @Override
                public void audioDemoFinish(int channelId, int duration, String title, RecordingDemoBean recordingBean) {
                    uploadView.setVisibility(View.GONE);
                    isUploading = false;
                    // Reads the top activity's class name of the front task to decide whether the
                    // user is still on a recording screen.
                    String className = ((ActivityManager) AppUtil.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE))
                            .getRunningTasks(1).get(0).topActivity.getClassName();
                    boolean isRecordStudio = className.contains("RecordingStudioActivity");
                    boolean isRecordUploadStudio = className.contains("RecordingStudioUploadActivity");
                    // No share screen opens while a recording-studio screen is on top or once the
                    // fragment has lost its activity; the empty branch is that skip.
                    if (isRecordStudio || isRecordUploadStudio || getActivity() == null) {

                    } else {
                        // Passes the recording's audio name and cover together with the channel
                        // id, duration and title.
                        ActivityUtils.startTidalShareActivity(getActivity(),2, channelId,
                                recordingBean.getAudioName(), recordingBean.getMusicCover(), duration, title);
                    }
                }

                @Override
                public void progress(float progress) {
                    // Progress values are forwarded unchanged to the ring view.
                    circleRecordView.setProgress(progress);
                }

                @Override
                public void fail(String message) {
                    isUploading = false;
                    uploadView.setVisibility(View.GONE);
                    // Shown with the application context because the fragment may have lost its
                    // activity by the time an upload fails.
                    ToastTool.showShort(AppUtil.getApplicationContext(), message);
                }

                @Override
                public void finish(int channelId, int duration, TidalPatRecordDraftBean draftInfo) {
                    uploadView.setVisibility(View.GONE);
                    isUploading = false;
                    String className = ((ActivityManager) AppUtil.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE))
                            .getRunningTasks(1).get(0).topActivity.getClassName();
                    // For video uploads the skip list is the tidal-pat record screens rather than
                    // the recording studio.
                    boolean isRecord = className.contains("TidalPatRecordUploadActivity");
                    boolean isRecordVideo = className.contains("TidalPatRecordVideoActivity");
                    if (isRecord || isRecordVideo || getActivity() == null) {

                    } else {
                        ActivityUtils.startTidalShareActivity(getActivity(), channelId, draftInfo.getVideoCover(), duration);
                    }

                    // Posted whether or not the share screen opened, so other subscribers always
                    // learn the upload completed.
                    EventBus.getDefault().post(new TidalPatUploadFinishEvent());
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", channelId);
                    // Flags are 0/1: for example a draft with musicId 0 reports
                    // isHasBackgroundMusic 0, and any other id reports 1.
                    map.put("isHasBackgroundMusic", draftInfo.getMusicId() == 0 ? 0 : 1);
                    map.put("isHasMeiYan", draftInfo.isOpenBeauty() ? 1 : 0);
                    map.put("isHasSpecialEffects", draftInfo.isHasSpecialEffects() ? 1 : 0);
                    // An empty or null video name counts as no title.
                    map.put("isHasTitle", TextUtils.isEmpty(draftInfo.getVideoName()) ? 0 : 1);
                    map.put("isHasFilter", draftInfo.isHasFilter() ? 1 : 0);
                    EventReport.reportEventEx("shoot.finish.publish", map);
                }

                @Override
                public void audioFinish(int channelId, int duration, String title, RecordingStudioInformationBean recordingBean) {
                    uploadView.setVisibility(View.GONE);
                    isUploading = false;
                    String className = ((ActivityManager) AppUtil.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE))
                            .getRunningTasks(1).get(0).topActivity.getClassName();
                    boolean isRecordStudio = className.contains("RecordingStudioActivity");
                    boolean isRecordUploadStudio = className.contains("RecordingStudioUploadActivity");
                    if (isRecordStudio || isRecordUploadStudio || getActivity() == null) {

                    } else {
                        // Handles a finished studio recording the same way audioDemoFinish handles
                        // a demo, with the same screen checks.
                        ActivityUtils.startTidalShareActivity(getActivity(), 2, channelId,
                                recordingBean.getAudioName(), recordingBean.getMusicCover(), duration, title);
                    }
                }

                @Override
                public void cancel() {

                }
            });
        } else {
            // When no upload is running the overlay is hidden and no listener is attached.
            uploadView.setVisibility(View.GONE);
            isUploading = false;
        }
    }

}
