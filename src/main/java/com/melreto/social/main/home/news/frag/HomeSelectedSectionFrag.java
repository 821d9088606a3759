/*
 * A home-screen fragment that shows a pull-to-refresh, two-column grid of videos below a stack of
 * header views: a banner carousel, a category grid, server-driven module sections, a divider and a
 * "more videos" label. A pull refresh asks the presenter for banners, categories, modules and the
 * first page of videos. Each presenter callback stores its result in a field and rebuilds the
 * matching header, and most failure callbacks fall back to data saved earlier by HomeCacheUtil.
 * Load-more asks for the next page, using the current video count as the offset. Clicks on
 * categories, module titles and module items go through jump(), which opens an Activity, posts an
 * EventBus event or opens a web or banner link.
 */
package com.melreto.social.main.home.news.frag;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.HeaderAndFooterWrapper;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.VideoCate;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.main.home.model.BannerBean;
import com.melreto.social.main.home.news.adapter.BaseModuleAdapter;
import com.melreto.social.main.home.news.adapter.ClassifyRecycleAdapter;
import com.melreto.social.main.home.news.adapter.ModuleActionsAdapter;
import com.melreto.social.main.home.news.adapter.ModuleCommAdapter;
import com.melreto.social.main.home.news.adapter.ModuleVideoAdapter;
import com.melreto.social.main.home.news.adapter.SelectionRecyclerAdapter;
import com.melreto.social.main.home.news.bean.HomeModuleSuperInfo;
import com.melreto.social.main.home.news.bean.HomeVideoNewInfo;
import com.melreto.social.main.home.news.events.HomeSelectPageEvent;
import com.melreto.social.main.home.news.events.MainPageSelectEvent;
import com.melreto.social.main.home.news.presenters.HomeNewPresenter;
import com.melreto.social.main.home.news.presenters.HomeNewPresenterView;
import com.melreto.social.main.home.news.recyclemanager.FullGridManager;
import com.melreto.social.customview.FullLinearLayout;
import com.melreto.social.main.home.selection.classify.HomeSelectionClassifySelectorActivity;
import com.melreto.social.main.home.selection.list.HomeSelectionClassifyListActivity;
import com.melreto.social.main.home.selection.list.HomeSelectionRankingListActivity;
import com.melreto.social.main.home.weight.CarouselView;
import com.melreto.social.main.music.utils.MusicSheetHelper;
import com.melreto.social.statistics.MobclickAgentManager;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.BannerJumpManager;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.HomeCacheUtil;
import com.melreto.social.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment also serves as the presenter's view, so each request result comes back to one of
 * the on...Success or on...Failed methods below.
 */
public class HomeSelectedSectionFrag extends BaseFragmentEx implements HomeNewPresenterView {

    /**
     * Created on first call to getPresenter(); the refresh and load-more handlers call it without
     * a null check.
     */
    private HomeNewPresenter mPresenter;

    private CarouselView carouselView;

    private View view;

    /**
     * Inner adapter for the video cells, bound to mVideoInfos; it is wrapped twice, first by the
     * header wrapper and then by RecyclerAdapterWithHF.
     */
    private SelectionRecyclerAdapter mRecyclerViewAdapter;

    //刷新布局
    private PtrClassicFrameLayout mPullFrameLayout;

    private RecyclerView mRecyclerView;

    /**
     * Holds every header view and reports the header count that the span lookup and the item
     * decoration use to tell headers from video cells.
     */
    private SelectionRecyclerHeaderWrapper mHeaderAndFooterWrapper;

    /**
     * The one list behind the video grid: a refresh replaces its contents, load-more appends to
     * it, and its size is the offset of the next page.
     */
    private CustomGroup<HomeVideoNewInfo> mVideoInfos = new CustomGroup<HomeVideoNewInfo>();

    /**
     * Display width in pixels, filled by basicParamInit().
     */
    private int screenWidth;


    /**
     * Null until categories arrive from the server or the cache; initClassifyData() does nothing
     * while it is null.
     */
    private List<VideoCate> mVideoCates;

    private List<BannerBean> bannerBeans;

    /**
     * Module sections last received or read from cache; null or empty leaves the module header as
     * it is.
     */
    private List<HomeModuleSuperInfo> homeModuleSuperInfos;

    /**
     * Vertical container holding one inflated view per module section; it is one header of the
     * wrapper.
     */
    private LinearLayout linModule;

    private RecyclerView classifyRecycler;

    /**
     * Page size for every video request, on both refresh and load-more.
     */
    private int limit = 10;

    private int HORIZONTAL_VIEW_X = 0;

    /**
     * Grid cell index of the "all categories" entry once there are at least seven categories
     * (index 7, the eighth cell).
     */
    public static final int HOME_SELECTION_CLASSIFY_MAX_COUNT = 8;

    /**
     * Column count, shared by the grid manager, the span lookup and SpaceItemDecoration so all
     * three agree.
     */
    private final int ONE_LINE_SHOW_NUMBER = 2;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in the field `view` so that the init methods can look up child views
        // after onCreateView returns.
        view = inflater.inflate(R.layout.frag_home_selected_new, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Screen metrics are read before initView() builds anything.
        basicParamInit();
        initView();
    }

    private void basicParamInit() {
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);

        screenWidth = metric.widthPixels;
    }

    /**
     * Order matters: the pull layout is set up first because later steps call it, and the carousel
     * step creates mHeaderAndFooterWrapper, which the category and module steps then add headers
     * to.
     */
    private void initView() {
        initPullWeight();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.home_selection_index_recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), ONE_LINE_SHOW_NUMBER, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(7.5f)));

        mRecyclerViewAdapter = new SelectionRecyclerAdapter(getActivity(), mVideoInfos, R.layout.item_home_video_new);
        initRecyclerHeaderCarouse();
        mWithHF = new RecyclerAdapterWithHF(mHeaderAndFooterWrapper);

        // The RecyclerView gets the outermost adapter, so positions in the span lookup and the
        // decoration count the headers too.
        mRecyclerView.setAdapter(mWithHF);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions from the header count up to the wrapper's item count are video cells
                // and take one of the two spans; anything else, such as a header, takes the full
                // row. For example, with 4 headers and an item count of 14, positions 4 to 13 are
                // half-width and positions 0 to 3 and 14 onward are full-width.
                if (position >= mHeaderAndFooterWrapper.getHeadersCount() && position < mHeaderAndFooterWrapper.getItemCount()) {
                    return 1;
                } else {
                    return ONE_LINE_SHOW_NUMBER;
                }
            }
        });

        initRecyclerHeaderClassify();
        initRecyclerHeaderModuleView();
        // Builds module sections from any list the fragment already holds, so a rebuilt view shows
        // them before new data arrives.
        initHeadModules();
        mPullFrameLayout.disableWhenHorizontalMove(true);

        // An empty list means nothing has loaded yet, so autoRefresh() triggers onRefreshBegin().
        // If items are still held from an earlier view, they are shown as they are and only
        // load-more is turned back on.
        if (mVideoInfos.isEmpty()) {
            mPullFrameLayout.autoRefresh();
        } else {
            mPullFrameLayout.setLoadMoreEnable(true);
        }

    }

    /**
     * Wires the pull layout: a refresh reloads every section, and load-more only requests further
     * videos.
     */
    private void initPullWeight() {
        mPullFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.test_recycler_view_frame);

        mPullFrameLayout.disableWhenHorizontalMove(true);
        mPullFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The four requests are independent, and each result arrives through its own
                // callback; only the video-list callbacks end the refresh animation.
                mPresenter.getHomeBannerInfos();
                mPresenter.getHomeClassfyInfo();
                mPresenter.getHomeModuleInfoNew();
                mPresenter.getHomeVideosInfoNew(0, limit);
            }
        });

        mPullFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The offset is the number of videos already held: with 20 loaded and limit 10,
                // the request asks for items 20 to 29.
                mPresenter.getHomeVideosInfoNew(mVideoInfos.size(), limit);
            }
        });
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new HomeNewPresenter();
        }
        return mPresenter;
    }

    /**
     * Outer adapter, also adding the load-more footer; notifying it redraws headers and videos
     * alike.
     */
    private RecyclerAdapterWithHF mWithHF;


    /**
     * 头部轮播
     */
    private void initRecyclerHeaderCarouse() {
        // The wrapper must exist before initRecyclerHeaderClassify() and
        // initRecyclerHeaderModuleView() add their headers, which is why it is created here.
        mHeaderAndFooterWrapper = new SelectionRecyclerHeaderWrapper(mRecyclerViewAdapter);

        carouselView = new CarouselView(getActivity());
        carouselView.setUmengEventKey("EVENT_ID_SELECT_BANNER");

        /**
         * banner size get
         */

        PtrFrameLayout.LayoutParams carouseViewLayoutParams = new PtrFrameLayout.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT ,
                ScreenUtils.getScreenWidth() * 334/750);

        carouselView.setLayoutParams(carouseViewLayoutParams);

        // On first setup bannerBeans is usually still null, so this call removes the carousel
        // rather than adding it.
        initBannerInfo();
    }

    /**
     * 分类
     */
    private void initRecyclerHeaderClassify() {
        // Category header: a four-column grid whose adapter is set by initClassifyData() once
        // categories are known.
        classifyRecycler = new RecyclerView(mContext);
        classifyRecycler.setBackgroundColor(getResources().getColor(R.color.theme_back));
        classifyRecycler.setLayoutManager(new FullGridManager( mContext, 4));
        classifyRecycler.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        classifyRecycler.setPadding(0, DensityUtils.dp2px(18), 0, DensityUtils.dp2px(18));
        initClassifyData();
        mHeaderAndFooterWrapper.addHeaderView(classifyRecycler);
    }

    /**
     *  模块功能
     */
    private void initRecyclerHeaderModuleView() {
        // Adds the empty module container now so that it keeps its place between the category grid
        // and the "more videos" label; module views are filled in later.
        linModule = new LinearLayout(mContext);
        linModule.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linModule.setOrientation(LinearLayout.VERTICAL);
        mHeaderAndFooterWrapper.addHeaderView(linModule);

        initVideoMoreHead();
    }


    /**
     * Adds a 10 dp dark divider and a "more videos" label as the last two headers, so they sit
     * directly above the video grid.
     */
    private void initVideoMoreHead(){
        View view = new View(mContext);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(10)));
        view.setBackgroundColor(getResources().getColor(R.color.theme_dark));

        TextView tvMoreVideo = new TextView(mContext);
        tvMoreVideo.setTextColor(getResources().getColor(R.color.pure_white));
        tvMoreVideo.setTextSize(15);
        tvMoreVideo.setText(R.string.home_video_more);
        tvMoreVideo.setBackgroundColor(getResources().getColor(R.color.theme_back));
        tvMoreVideo.setPadding(DensityUtils.dp2px(12), DensityUtils.dp2px(12), DensityUtils.dp2px(12), 0);

        mHeaderAndFooterWrapper.addHeaderView(view);
        mHeaderAndFooterWrapper.addHeaderView(tvMoreVideo);
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    /**
     * 装载banner信息
     */
    private void initBannerInfo(){
        if(bannerBeans!=null && !bannerBeans.isEmpty()){
            ArrayList<String> urlList = new ArrayList<String>();
            ArrayList<String> protocolList = new ArrayList<String>();
            ArrayList<String> idList = new ArrayList<String>();

            for (BannerBean bannerBean : bannerBeans) {
                urlList.add(bannerBean.getFileKey());
                protocolList.add(bannerBean.getProtocol());
                idList.add(bannerBean.getId() + "");
            }
            carouselView.setJumpUrls(protocolList);
            carouselView.setData(urlList);
            carouselView.setIds(idList);

            // The cache is written on every non-empty load, including when the banners came from
            // the cache itself.
            HomeCacheUtil.saveHomeSelectionBanner(bannerBeans);

            mHeaderAndFooterWrapper.addHeaderViewToFirst(carouselView);
        }else{
            mHeaderAndFooterWrapper.removeHeaderView(carouselView);
        }
    }

    @Override
    public void onGetBannerInfoSuccess(CustomGroup<BannerBean> bannerInfos) {
        bannerBeans = bannerInfos;
        initBannerInfo();
    }

    @Override
    public void onGetBannerInfoFailed(int code, String msg) {
        // Falls back to the cached banners; if that is null or empty, initBannerInfo() removes the
        // carousel.
        CustomGroup<BannerBean> bannerBeen = HomeCacheUtil.getHomeSelectionBanner();
        bannerBeans = bannerBeen;
        initBannerInfo();
    }

    @Override
    public void onGetVideoClassifySuccess(CustomGroup<VideoCate> classifys) {
        // Caches the categories before showing them, so a later failed request can fall back to
        // this list.
        HomeCacheUtil.saveHomeClassify(classifys);
        this.mVideoCates= classifys;
        initClassifyData();
    }

    @Override
    public void onGetVideoClassifyFailed(int code, String msg) {
        // The cache may return null, in which case the category grid keeps whatever adapter it
        // already has.
        this.mVideoCates = HomeCacheUtil.getHomeClassify();
        initClassifyData();
    }


    /**
     * 加载分类
     */
    private void initClassifyData(){
        if(mVideoCates!=null){
            ClassifyRecycleAdapter adapter = new ClassifyRecycleAdapter(mContext, mVideoCates, R.layout.item_home_classify);
            classifyRecycler.setAdapter(adapter);
            adapter.setOnClassifyClickListener(new ClassifyRecycleAdapter.OnClassifyClickListener() {
                @Override
                public void onClassifyClick(int position) {
                    UMengUtils.onEvent(mContext, "EVENT_ID_SELECT_CATEGORY");
                    // With fewer than seven categories, the "all" entry is treated as sitting
                    // right after the last category, for example at position 5 when there are 5
                    // categories. With seven or more, it is fixed at position 7 and positions 0 to
                    // 6 open lists. With exactly 7, position 7 is therefore the "all" entry.
                    if (mVideoCates.size() < HOME_SELECTION_CLASSIFY_MAX_COUNT - 1) {
                        if (position == mVideoCates.size()) {
                            Intent intent = new Intent(getActivity(), HomeSelectionClassifySelectorActivity.class);
                            startActivity(intent);
                            MobclickAgentManager.getInstance().pushAllClassifyClick();
                        } else {
                            Intent intent = new Intent(getActivity(), HomeSelectionClassifyListActivity.class);

                            Bundle bundle = new Bundle();
                            // The category is passed as a Serializable under the key "mVideoCate",
                            // the same key jump() uses for media_list links.
                            bundle.putSerializable("mVideoCate", mVideoCates.get(position));
                            intent.putExtras(bundle);

                            startActivity(intent);
                            MobclickAgentManager.getInstance().pushClassifyClick(mVideoCates.get(position).getCategoryId() + "", mVideoCates.get(position).getCategoryName());
                        }
                    } else {
                        if (position == HOME_SELECTION_CLASSIFY_MAX_COUNT - 1) {
                            Intent intent = new Intent(getActivity(), HomeSelectionClassifySelectorActivity.class);
                            startActivity(intent);
                            MobclickAgentManager.getInstance().pushAllClassifyClick();
                        } else {
                            Intent intent = new Intent(getActivity(), HomeSelectionClassifyListActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("mVideoCate", mVideoCates.get(position));
                            intent.putExtras(bundle);

                            startActivity(intent);
                            MobclickAgentManager.getInstance().pushClassifyClick(mVideoCates.get(position).getCategoryId() + "", mVideoCates.get(position).getCategoryName());
                        }
                    }

                }
            });
        }
    }

    /**
     * 以下视频信息
     */

    @Override
    public void onGetHomeVideoListSuccess(CustomGroup<HomeVideoNewInfo> homeVideoNewInfos) {
        // A refresh replaces the list rather than appending to it, so a repeated pull never
        // duplicates items.
        mVideoInfos.clear();

        mVideoInfos.addAll(homeVideoNewInfos);

        HomeCacheUtil.saveHomeSelectionListNew(mVideoInfos);

        mWithHF.notifyDataSetChanged();

        // Ends the pull animation and allows load-more only after the first page has arrived.
        mPullFrameLayout.refreshComplete();
        mPullFrameLayout.setLoadMoreEnable(true);
    }

    @Override
    public void onGetHomeVideoListFailed(int code, String msg) {
        // The refresh animation is stopped first, so it ends even when no cached list exists. With
        // a null cache the current items stay and load-more is left as it was.
        mPullFrameLayout.refreshComplete();
        List<HomeVideoNewInfo> homeRankingBeen = HomeCacheUtil.getHomeSelectionListNew();
        if(homeRankingBeen!=null){
            mVideoInfos.clear();
            mVideoInfos.addAll(homeRankingBeen);
            mWithHF.notifyDataSetChanged();

            mPullFrameLayout.setLoadMoreEnable(true);
        }
    }

    @Override
    public void onGetHomeVideoMoreSuccess(CustomGroup<HomeVideoNewInfo> infos) {
        mVideoInfos.addAll(infos);
        mHeaderAndFooterWrapper.notifyDataSetChanged();
        mPullFrameLayout.setLoadMoreEnable(infos.size()>0);
        mPullFrameLayout.loadMoreComplete(true);
    }

    @Override
    public void onGetHomeVideoMoreFailed(int code, String msg) {
        // Ends the load-more state without changing the list or the load-more flag, so the user
        // can try again.
        mPullFrameLayout.loadMoreComplete(true);
    }

    /**
     * 以下模块数据
     */

    @Override
    public void onGetHomeModuleListSuccess(CustomGroup<HomeModuleSuperInfo> superInfos) {
        // Stores the sections and rebuilds the module header; initHeadModules() also writes them
        // to the cache.
        this.homeModuleSuperInfos = superInfos;
        initHeadModules();
    }

    @Override
    public void onGetHomeModuleListFailed(int code, String msg) {
        // On failure the cached sections are used; a null or empty cache leaves the current module
        // views unchanged.
        this.homeModuleSuperInfos = HomeCacheUtil.getHomeSelectionModule();
        initHeadModules();
    }


    /**
     * 加载模块
     */
    private void initHeadModules(){
        if(homeModuleSuperInfos!=null && homeModuleSuperInfos.size() > 0){
            linModule.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            for(final HomeModuleSuperInfo superInfo : homeModuleSuperInfos){
                // Inflated with a null parent, so the layout params are set by hand before the
                // view is added to linModule.
                View view = inflater.inflate(R.layout.item_home_new_module, null);
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.my_recycleview);
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                LinearLayout linHead = (LinearLayout)view.findViewById(R.id.lin_head);
                tvName.setText(superInfo.getName());
                ImageView imgMore =  (ImageView)view.findViewById(R.id.img_more);
                if(BasicTool.isEmpty(superInfo.getMore())){
                    imgMore.setVisibility(View.GONE);
                }else{
                    imgMore.setVisibility(View.VISIBLE);
                    linHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgentManager.getInstance().pushModuleTitleClick(superInfo.getModuleId()+"", superInfo.getName());
                            onNewsJump(superInfo.getMore());
                        }
                    });
                }
                view.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                initHeadRecycleView(recyclerView, superInfo);
                linModule.addView(view);
            }
            // Cached after building, so the same list can be shown when a later module request
            // fails.
            HomeCacheUtil.saveHomeSelectionModule(homeModuleSuperInfos);
        }
    }

    /**
     * 模块的选项
     */
    private void initHeadRecycleView(RecyclerView headRecyclerView, final HomeModuleSuperInfo superInfo){
        BaseModuleAdapter adapter = null;
        int showType  =superInfo.getShowType();
        CustomGroup<HomeModuleSuperInfo.HomeModuleInfo> data = superInfo.getHomeModuleInfoList();
        if(showType == 1){
            adapter = new ModuleCommAdapter(mContext, data, R.layout.item_home_module_child);
            headRecyclerView.setLayoutManager(new FullLinearLayout(mContext, OrientationHelper.VERTICAL, false));
            headRecyclerView.setPadding(DensityUtils.dp2px(15), 0, DensityUtils.dp2px(15), 0);
        }else if(showType == 2){
            adapter = new ModuleVideoAdapter(mContext, data, R.layout.item_home_video_new);
            headRecyclerView.setLayoutManager(new FullGridManager( mContext, 2));
            headRecyclerView.setPadding(DensityUtils.dp2px(7.5f), 0, DensityUtils.dp2px(7.5f), DensityUtils.dp2px(15));
        }else if (showType == 3){
            adapter = new ModuleCommAdapter(mContext, data, R.layout.item_home_horizontal_recycle);
            headRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        } else if (showType == 4){
            adapter = new ModuleActionsAdapter(mContext, data, R.layout.item_home_theme_list);
            headRecyclerView.setLayoutManager(new FullLinearLayout(mContext, OrientationHelper.VERTICAL, false));
            headRecyclerView.setPadding(DensityUtils.dp2px(15), 0, DensityUtils.dp2px(15), 0);
        } else if (showType == 5){
            adapter = new ModuleVideoAdapter(mContext, data, R.layout.item_home_video_new);
            headRecyclerView.setLayoutManager(new FullGridManager( mContext, 2));
            headRecyclerView.setPadding(DensityUtils.dp2px(7.5f), 0, DensityUtils.dp2px(7.5f), DensityUtils.dp2px(15));
        }
        if(adapter!=null){
            // The adapter is told its showType as well as being chosen by it.
            adapter.setType(showType);
            headRecyclerView.setAdapter(adapter);
            adapter.setOnModuleClickListener(new BaseModuleAdapter.OnModuleClickListener() {
                @Override
                public void onModuleClickListener(HomeModuleSuperInfo.HomeModuleInfo homeModuleInfo, int position) {
                    // Item taps go through the same jump handling as module title taps.
                    onNewsJump(homeModuleInfo.getUrl());
                    MobclickAgentManager.getInstance().pushModuleItemClick(homeModuleInfo.getModuleInfoId()+"", homeModuleInfo.getTitle());
                }
            });
        }
    }


    /**
     * 跳转处理
     */
    private void onNewsJump(String url) {
        try {
            jump(url);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Matches link substrings in a fixed order, and the first match wins. A link containing both
     * "message_list" and "media_list" takes the message branch, and an http link containing
     * "song_list" opens the song sheet rather than the web page.
     */
    private void jump(String url){
        // Query-like parameters such as "id" and "type" are read from this map by the branches
        // below.
        Map<String,String> map = BasicTool.protocolStrToMap(url);
        if(url.contains("message_list")){
            UMengUtils.onEvent(mContext, "EVENT_ID_SELECT_JUMP");
            HomeSelectPageEvent event = new HomeSelectPageEvent();
            event.setType(3);
            // Page-switch events go to subscribers on the default EventBus; this fragment only
            // posts them.
            EventBus.getDefault().post(event);
        }else if(url.contains("media_list")){
            UMengUtils.onEvent(mContext, "EVENT_ID_SELECT_VIDEO");
            String mid = map.get("id");
            // The category must already be in mVideoCates. If no category matches the id, only the
            // analytics event is sent and nothing opens.
            VideoCate videoCate = getVideoCateById(mid);
            if(videoCate!=null){
                Intent intent = new Intent(getActivity(), HomeSelectionClassifyListActivity.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("mVideoCate", videoCate);
                intent.putExtras(bundle);

                startActivity(intent);
            }
        } else if(url.contains("artist_list")){
            UMengUtils.onEvent(mContext, "EVENT_ID_SELECT_JUMP");
            MainPageSelectEvent event = new MainPageSelectEvent();
            event.setType(3);
            EventBus.getDefault().post(event);
        }else if(url.contains("special_list")){
            UMengUtils.onEvent(mContext, "EVENT_ID_SELECT_JUMP");
            HomeSelectPageEvent event = new HomeSelectPageEvent();
            event.setType(2);
            EventBus.getDefault().post(event);
        }else if(url.contains("synthesize_list")){
            UMengUtils.onEvent(mContext, "EVENT_ID_SELECT_COMPREHENSIVE");
            String mid = map.get("id");
            Intent intent = new Intent(getActivity(), HomeSelectionRankingListActivity.class);

            Bundle bundle = new Bundle();

            // Requires a numeric "id"; otherwise NumberFormatException is caught by onNewsJump().
            bundle.putInt("mCurrentCateId", Integer.parseInt(mid));
            intent.putExtras(bundle);

            startActivity(intent);
        }else if(url.contains("song_list")){
            UMengUtils.onEvent(mContext, "EVENT_ID_SELECT_JUMP");
            String mid =map.get("id");
            String type = map.get("type");
            // Both "type" and "id" must be numeric strings for the sheet to open.
            MusicSheetHelper.startSheet(mContext, Integer.parseInt(type), Integer.parseInt(mid));
        }else if(url.contains("home_page/detail")){
            UMengUtils.onEvent(mContext, "EVENT_ID_SELECT_JUMP");
            String mid =map.get("id");
            ActivityUtils.startPersonalHomePage(mContext, mid);
        }else if(url.startsWith("http://") || url.startsWith("https://")){
            UMengUtils.onEvent(mContext, "EVENT_ID_SELECT_JUMP");
            BaseH5Activity.startWeb(mContext, url);
        }else{
            UMengUtils.onEvent(mContext, "EVENT_ID_SELECT_JUMP");
            // Any other link is left to BannerJumpManager.
            BannerJumpManager.bannerJump(mContext,url);
        }
    }

    /**
     * Compares each category's id as a string with mid. A null mid never matches, so the result is
     * null, as it is for an empty or unloaded list.
     */
    private VideoCate getVideoCateById(String mid){
        if(mVideoCates ==null || mVideoCates.size() ==0){
            return null;
        }
        for(VideoCate videoCate : mVideoCates){
            if(String.valueOf(videoCate.getCategoryId()).equals(mid)){
                return videoCate;
            }
        }
        return null;
    }



    /**
     * Header views are built fully by the fragment before they are added, so no per-position
     * binding is done here.
     */
    class SelectionRecyclerHeaderWrapper extends HeaderAndFooterWrapper {
        public SelectionRecyclerHeaderWrapper(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        @Override
        public void convertHeader(RecyclerView.ViewHolder holder, int position) {
            switch (position){
                case 0:
                    break;
            }
        }

        @Override
        public void convertFooter(RecyclerView.ViewHolder holder, int position) {

        }
    }

    /**
     * Spaces video cells so that the two columns get 7.5 dp on their outer edges and none between
     * them. Headers get zero left and right offsets.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration{
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The bottom offset stays at space for every item, headers included; the left value
            // set here is always overwritten below.
            outRect.left = space;
            outRect.bottom = space;
            //头部和底部不留间距, 视频项按左右两列偏移
            int position = parent.getChildLayoutPosition(view);
            // The same range test as the span lookup decides which items are video cells.
            if (position >= mHeaderAndFooterWrapper.getHeadersCount() && position < mHeaderAndFooterWrapper.getItemCount()) {
                // The column comes from the index after the headers: with 4 headers, position 4
                // gives 0 % 2 = 0 (left column, 7.5 dp on the left), and position 5 gives 1 (right
                // column, 7.5 dp on the right).
                if((position - mHeaderAndFooterWrapper.getHeadersCount()) % ONE_LINE_SHOW_NUMBER == 0){
                    outRect.left = DensityUtils.dp2px(7.5f);
                    outRect.right = 0;
                }else{
                    outRect.right = DensityUtils.dp2px(7.5f);
                    outRect.left = 0;
                }
            } else {
                outRect.left = 0;
                outRect.right = 0;
            }
        }
    }

}
