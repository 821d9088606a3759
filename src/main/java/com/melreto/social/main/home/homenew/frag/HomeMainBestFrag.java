/*
 * Builds a home tab that shows a banner carousel above a vertical list of content modules, each
 * with its own nested list. On first view creation it fills the banner, module and category data
 * from a local cache, then starts a pull-to-refresh that asks the presenter for fresh banners and
 * modules; the presenter answers through the view callbacks, which replace the shared module list
 * and write the results back to the cache. The module list is wrapped twice (header wrapper, then
 * refresh wrapper), and only the outermost wrapper is notified. Item and header taps go through a
 * URL dispatcher that picks a destination by substring match. Scrolling reports a header alpha to
 * the parent fragment.
 */
package com.melreto.social.main.home.homenew.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.HeaderAndFooterWrapper;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.VideoCate;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.main.frag.HomeFragNew;
import com.melreto.social.main.home.homenew.activity.HomeStarOnLineActivity;
import com.melreto.social.main.home.homenew.adapter.NewModuleAdapter;
import com.melreto.social.main.home.homenew.event.JumpToNewsListEvent;
import com.melreto.social.main.home.homenew.event.JumpToThemeListEvent;
import com.melreto.social.main.home.homenew.event.JumpToTidalMainEvent;
import com.melreto.social.main.home.homenew.presenter.HomeMainBestPresenter;
import com.melreto.social.main.home.homenew.view.IHomeMainBestView;
import com.melreto.social.main.home.model.BannerBean;
import com.melreto.social.main.home.news.adapter.BaseModuleAdapter;
import com.melreto.social.main.home.news.adapter.ModuleActionsAdapter;
import com.melreto.social.main.home.news.adapter.ModuleCommAdapter;
import com.melreto.social.main.home.news.adapter.ModuleVideoAdapter;
import com.melreto.social.main.home.news.bean.HomeModuleSuperInfo;
import com.melreto.social.main.home.news.bean.HomeModuleSuperInfo.HomeModuleInfo;
import com.melreto.social.main.home.news.recyclemanager.FullGridManager;
import com.melreto.social.customview.FullLinearLayout;
import com.melreto.social.main.home.weight.CarouselView;
import com.melreto.social.main.music.utils.MusicSheetHelper;
import com.melreto.social.main.tidalpat.activity.HipsterRemitActivity;
import com.melreto.social.main.tidalpat.activity.NewHipsterActivity;
import com.melreto.social.statistics.MobclickAgentManager;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.BannerJumpManager;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.HomeCacheUtil;
import com.melreto.social.utils.ScreenUtils;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HomeMainBestFrag extends BaseFragmentEx implements IHomeMainBestView{

    /**
     * Inflated root kept from onCreateView; every findViewById in the init methods runs against
     * it, so those methods need onCreateView to have run first.
     */
    private View view;

    private final int ONE_LINE_SHOW_NUMBER = 2;// 一行显示2条数据
    private HomeMainBestAdapter adapter;
    private HomeMainBestPresenter mPresenter;
    private CarouselView carouselView;

    /**
     * Holds either cached or freshly fetched banners; initBannerInfo reads it, so set it before
     * calling that method.
     */
    private CustomGroup<BannerBean> bannerBeans;

    private RecyclerView mRecyclerView;
    private RecyclerAdapterWithHF mWithHF;
    /**
     * Set after the first cache load; the module list, banners and categories are then not
     * reloaded from cache when the view is created again on the same fragment instance.
     */
    private boolean hasInitLocal;
    private HomeFragNew homeFragNew;

    /**
     * The same list instance is handed to HomeMainBestAdapter, so callbacks change it in place
     * instead of replacing it, and the adapter sees the new contents.
     */
    private List<HomeModuleSuperInfo> homeModuleSuperInfos = new ArrayList<>();

    private List<VideoCate> mVideoCates;
    private PtrClassicFrameLayout mPullFrameLayout;
    /**
     * Running sum of every vertical scroll delta since the scroll listener was attached; nothing
     * in this class resets it.
     */
    private int myScrollY;
    private MyHeadAndFootWrapper mHeaderAndFooterWrapper;

    /**
     * Keeps the parent so the scroll listener can push the header alpha to it.
     */
    public HomeMainBestFrag(HomeFragNew homeFragNew) {
        this.homeFragNew = homeFragNew;
    }

    public HomeMainBestFrag() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_home_main_best, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recreated by the system through the no-argument constructor, the page finds its parent
        // again, so the header alpha is still reported.
        if (homeFragNew == null && getParentFragment() instanceof HomeFragNew) {
            homeFragNew = (HomeFragNew) getParentFragment();
        }
        initView();
    }

    /**
     * mPresenter is assigned only in getPresenter, so that method must have run before initView,
     * or the two presenter calls here fail.
     */
    private void initView() {
        if (!hasInitLocal) {
            mVideoCates = HomeCacheUtil.getHomeClassify(); //获取类别信息
            bannerBeans = HomeCacheUtil.getHomeNewsBanner();//获取banner信息
            homeModuleSuperInfos.clear();
            List<HomeModuleSuperInfo> cacheList = HomeCacheUtil.getHomeSelectionModule();
            if (cacheList != null) {
                homeModuleSuperInfos.addAll(cacheList);
            }


            hasInitLocal = true;


        }
        // The pull layout must exist before autoRefresh, and the recycler must be set up before
        // the refresh results arrive and call mWithHF.notifyDataSetChanged.
        initPullWeight();
        initRecycleView();
        // Starting the refresh fires onRefreshBegin, which requests banners and modules;
        // categories are requested separately on the next line because the pull handler does not
        // fetch them.
        mPullFrameLayout.autoRefresh();
        mPresenter.getHomeClassify(); //获取home 类别信息
    }

    private void initRecycleView() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_best);
        // A grid with a span count of 1 lays rows out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Adapter chain: module rows, then the header wrapper holding the carousel, then the
        // pull-refresh wrapper, which is what the RecyclerView actually uses.
        adapter = new HomeMainBestAdapter(getActivity(), homeModuleSuperInfos, R.layout.item_home_new_module);
        mHeaderAndFooterWrapper = new MyHeadAndFootWrapper(adapter);
        mWithHF = new RecyclerAdapterWithHF(mHeaderAndFooterWrapper);
        // The carousel header is added to the wrapper before setAdapter, so the first layout
        // already counts it as a row.
        initRecyclerHeaderCarouse();
        mRecyclerView.setAdapter(mWithHF);


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                myScrollY = myScrollY + dy;
                // Converts accumulated scroll into a header alpha that reaches 255 once the list
                // has scrolled past the banner minus the 48.5dp bar. Example: screen width 720
                // gives bannerHeight 368; at a density where dp2px(48.5) is 97 the divisor is 271,
                // so myScrollY 100 gives 100*256/271 = 94, and 271 gives 256, sent as 255.
                int bannerHeight  = ScreenUtils.getScreenWidth()*368/720;
                int alpha = myScrollY*256/(bannerHeight-DensityUtils.dp2px(48.5f));
                // Values above 1000 send nothing, so once the header is opaque further scrolling
                // stops calling the parent; values between 256 and 1000 are clamped to 255.
                if(alpha<=1000 && homeFragNew != null){
                    if(alpha>255){
                        homeFragNew.uploadAlpha(255);
                    }else {
                        homeFragNew.uploadAlpha(alpha);
                    }

                }
            }
        });

    }

    /**
     * Exposes the accumulated offset so callers can read how far this list has scrolled.
     */
    public int getMyScrollY() {
        return myScrollY;
    }

    /**
     * Creates the presenter lazily and reuses it on later calls, so every caller gets the same
     * instance.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new HomeMainBestPresenter();
        }
        return mPresenter;
    }

    private void initPullWeight(){
        mPullFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.test_recycler_view_frame);
        // Horizontal drags, such as swiping the carousel, do not start a pull.
        mPullFrameLayout.disableWhenHorizontalMove(true);
        mPullFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Both requests start together; only the module callbacks call refreshComplete, so
                // the pull indicator ends when the module request finishes, whatever the banner
                // request does.
                mPresenter.getHomeBannerInfos();
                mPresenter.getHomeModuleInfoNew();
            }
        });
    }

    private void initRecyclerHeaderCarouse() {
        carouselView = new CarouselView(mContext);
        carouselView.setUmengEventKey("EVENT_ID_SELECT_BANNER");
        // Carousel height follows screen width at a 380:750 ratio, e.g. 750px wide gives 380px
        // tall.
        LinearLayout.LayoutParams carouseViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth() * 380 / 750);
        carouselView.setLayoutParams(carouseViewLayoutParams);
        mHeaderAndFooterWrapper.addHeaderView(carouselView);
        initBannerInfo();
    }

    /**
     * Null or empty banner data leaves the carousel as it was.
     */
    private void initBannerInfo() {
        if (bannerBeans == null || bannerBeans.isEmpty()) {
            return;
        }
        // Three parallel lists built in one pass, so index i in each refers to the same banner.
        ArrayList<String> urlList = new ArrayList<>();
        ArrayList<String> protocolList = new ArrayList<>();
        ArrayList<String> idList = new ArrayList<>();

        for (BannerBean bannerBean : bannerBeans) {
            urlList.add(bannerBean.getFileKey());
            protocolList.add(bannerBean.getProtocol());
            idList.add(bannerBean.getId() + "");
        }

        carouselView.setJumpUrls(protocolList);
        carouselView.setData(urlList);
        carouselView.setIds(idList);
        // Saves to the cache every time it runs, including when the banners were just read from
        // that cache after a failed request.
        HomeCacheUtil.saveHomeSelectionBanner(bannerBeans);
    }


    /**
     * Picks an adapter, layout manager and padding for one module's nested list from its showType:
     * 1 and 4 are vertical lists, 2 and 5 are two-column grids, 3 and 6 to 8 scroll horizontally.
     * Any other value sets no adapter and attaches no click listener.
     */
    private void initHeadRecycleView(RecyclerView headRecyclerView, HomeModuleSuperInfo superInfo) {
        int showType = superInfo.getShowType();
        final CustomGroup<HomeModuleInfo> data = superInfo.getHomeModuleInfoList();

        BaseModuleAdapter adapter = null;
        if (showType == 1) {//1   单列表 list
            adapter = new ModuleCommAdapter(mContext, data, R.layout.item_home_module_child);
            headRecyclerView.setLayoutManager(new FullLinearLayout(mContext, LinearLayoutManager.VERTICAL, false));
            headRecyclerView.setPadding(DensityUtils.dp2px(15), 0, DensityUtils.dp2px(15), 0);

        } else if (showType == 2) {//2  视频 双列
            adapter = new ModuleVideoAdapter(mContext, data, R.layout.item_home_video_new);
            headRecyclerView.setLayoutManager(new FullGridManager(mContext, ONE_LINE_SHOW_NUMBER));
            headRecyclerView.setPadding(DensityUtils.dp2px(7.5f), 0, DensityUtils.dp2px(7.5f), DensityUtils.dp2px(15));

        } else if (showType == 3) {//3   横向滑动
            adapter = new ModuleCommAdapter(mContext, data, R.layout.item_home_horizontal_recycle);
            headRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        } else if (showType == 4) {//4  单列带话题的
            adapter = new ModuleActionsAdapter(mContext, data, R.layout.item_home_theme_list);
            headRecyclerView.setLayoutManager(new FullLinearLayout(mContext, LinearLayoutManager.VERTICAL, false));
            headRecyclerView.setPadding(DensityUtils.dp2px(15), 0, DensityUtils.dp2px(15), 0);

        } else if (showType == 5) {
            adapter = new ModuleVideoAdapter(mContext, data, R.layout.item_home_video_new);
            headRecyclerView.setLayoutManager(new FullGridManager(mContext, ONE_LINE_SHOW_NUMBER));
            headRecyclerView.setPadding(DensityUtils.dp2px(7.5f), 0, DensityUtils.dp2px(7.5f), DensityUtils.dp2px(15));

        } else if (showType == 6 || showType == 7 || showType == 8) {
            adapter = new NewModuleAdapter(mContext, data, R.layout.item_home_horizontal_recycle);
            headRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        }

        if (adapter != null) {
            adapter.setType(showType);
            headRecyclerView.setAdapter(adapter);
            adapter.setOnModuleClickListener(new BaseModuleAdapter.OnModuleClickListener() {
                @Override
                public void onModuleClickListener(HomeModuleInfo homeModuleInfo, int position) {
                        // Items pointing at a tidal_pat detail open a detail screen that can page
                        // through all sibling items of that kind; every other URL goes through the
                        // general dispatcher and is logged for statistics.
                        if (homeModuleInfo.getUrl().contains("tidal_pat_info/detail")) {
                            handleClickTidalPat(data, homeModuleInfo);
                        } else {
                            HomeMainBestFrag.this.onNewsJump(homeModuleInfo.getUrl());
                            MobclickAgentManager.getInstance().pushModuleItemClick(homeModuleInfo.getModuleInfoId() + "", homeModuleInfo.getTitle());
                            EventReport.reportEvent("choice.group.item.click",String.valueOf(homeModuleInfo.getModuleInfoId()));
                        }
                }
            });
        }
    }

    /**
     * Parses the protocol string into a map and reads its "id" entry; a missing entry becomes the
     * text "null", and parseInt throws NumberFormatException on it, as it does on any non-numeric
     * id.
     */
    private int getIdFromUrl(String url) {
        Map<String, String> paramsMap = BasicTool.protocolStrToMap(url);
        return Integer.parseInt(String.valueOf(paramsMap.get("id")));
    }

    /**
     * Collects the ids of every sibling that is a tidal_pat detail with an "id=" parameter and
     * finds where the tapped item sits among them. Example: siblings with ids 5, a non-tidal link,
     * and 9; tapping the third gives ids [5, 9] and position 1.
     */
    private void handleClickTidalPat(CustomGroup<HomeModuleInfo> data, HomeModuleInfo homeModuleInfo) {
        List<Integer> ids = new ArrayList<>();
        List<HomeModuleInfo> moduleInfos = new ArrayList<>();
        for (HomeModuleInfo homeModuleInfo1 : data) {
            String url = homeModuleInfo1.getUrl();
            if (url.contains("tidal_pat_info/detail") && url.contains("id=")) {
                // A sibling whose id cannot be parsed is skipped, so it is not in the list the
                // detail screen pages through.
                try {
                    int intID = getIdFromUrl(url);
                    ids.add(intID);
                    moduleInfos.add(homeModuleInfo1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        int position;
        try {
            position = ids.indexOf(getIdFromUrl(homeModuleInfo.getUrl()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        // The parent id is read from the first item of the module, so data must hold at least one
        // element.
        ActivityUtils.startTidalpatDetailActivityWithIds(mContext, 1, data.get(0).getParentId(), ids, position, null);
    }


    //根据Id找Cate
    private VideoCate findCateById(int id) {
        if (mVideoCates == null || mVideoCates.size() == 0) {
            return null;
        }
        for (VideoCate cate : mVideoCates) {
            if (cate.getCategoryId() == id) {
                return cate;
            }
        }

        return null;
    }

    /**
     * Any parse failure in jump (for example a missing "parentId", "sub", "id" or "type") is
     * printed and swallowed, so the tap simply does nothing.
     */
    private void onNewsJump(String url) {
        try {
            jump(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order and the first substring match wins. An https URL that contains
     * "song_list" opens the music sheet, not the web page, because the http check comes later.
     * Anything that matches no rule is passed to BannerJumpManager.
     */
    private void jump(String url) {

        Map<String, String> map = BasicTool.protocolStrToMap(url);

        if (url.contains("message_list")) {//文章列表
            UMengUtils.onEvent(mContext, "EVENT_ID_SELECT_JUMP");
            JumpToNewsListEvent event = new JumpToNewsListEvent();
            EventBus.getDefault().post(event);
        } else if (url.contains("media_list")) {//影音

            UMengUtils.onEvent(mContext, "EVENT_ID_SELECT_VIDEO");
            String id = map.get("parentId");
            String childId = map.get("sub");
            // The "media_list" link carries the category in "parentId" and the child tab in "sub";
            // if the category is not among the loaded categories, nothing opens, though the event
            // is already logged.
            VideoCate videoCate = findCateById(Integer.parseInt(id));
            if (videoCate != null) {
                ActivityUtils.startClassifyDetail(mContext, videoCate, Integer.parseInt(childId));
            }

        } else if (url.contains("artist_list/detail")) {//艺人列表

            UMengUtils.onEvent(mContext, "EVENT_ID_SELECT_JUMP");
            startActivity(new Intent(mContext, HomeStarOnLineActivity.class));

        } else if (url.contains("special_list")) {//话题列表
            UMengUtils.onEvent(mContext, "EVENT_ID_SELECT_JUMP");
            JumpToThemeListEvent event = new JumpToThemeListEvent();
            EventBus.getDefault().post(event);

        } else if (url.contains("tidal_pat_list")) {//潮汐拍

            UMengUtils.onEvent(mContext, "EVENT_ID_SELECT_JUMP");
            JumpToTidalMainEvent event = new JumpToTidalMainEvent();
            EventBus.getDefault().post(event);

        } else if (url.contains("show_tab/shower_together")) { //组队拍
            HipsterRemitActivity.startHipster(mContext);
        } else if (url.contains("show_tab/shower_new_show")) {
            NewHipsterActivity.startNewHipster(mContext);
        } else if (url.contains("song_list")) {
            UMengUtils.onEvent(mContext, "EVENT_ID_SELECT_JUMP");
            String id = map.get("id");
            String type = map.get("type");
            MusicSheetHelper.startSheet(mContext, Integer.parseInt(type), Integer.parseInt(id));

        } else if (url.contains("home_page/detail")) { //其他用户主页
            UMengUtils.onEvent(mContext, "EVENT_ID_SELECT_JUMP");
            String id = map.get("id");
            ActivityUtils.startPersonalHomePage(mContext, id);

        } else if (url.startsWith("http://") || url.startsWith("https://")) { //H5

            UMengUtils.onEvent(mContext, "EVENT_ID_SELECT_JUMP");
            BaseH5Activity.startWeb(mContext, url);
        }else {
            UMengUtils.onEvent(mContext, "EVENT_ID_SELECT_JUMP");
            BannerJumpManager.bannerJump(mContext, url);
        }
    }

    @Override
    public void onGetBannerInfoSuccess(CustomGroup<BannerBean> bannerInfos) {
        bannerBeans = bannerInfos;
        initBannerInfo();
    }

    @Override
    public void onGetBannerInfoFailed(int code, String msg) {
        // Falls back to the cached banners so the carousel still has content after a failed
        // request.
        bannerBeans = HomeCacheUtil.getHomeSelectionBanner();
        initBannerInfo();
    }

    /**
     * Ends the pull indicator, swaps the module contents in place, caches them, and redraws
     * through the outermost wrapper so header offsets stay correct.
     */
    @Override
    public void onGetHomeModuleListSuccess(CustomGroup<HomeModuleSuperInfo> superInfos) {
        mPullFrameLayout.refreshComplete();
        homeModuleSuperInfos.clear();
        homeModuleSuperInfos.addAll(superInfos);
        HomeCacheUtil.saveHomeSelectionModule(superInfos);
        mWithHF.notifyDataSetChanged();
    }

    @Override
    public void onGetHomeModuleListFailed(int code, String msg) {
        mPullFrameLayout.refreshComplete();
    }

    @Override
    public void onGetHomeClassifySuccess(List<VideoCate> classifys) {
        // Cached so that the next first load of the view can resolve "media_list" categories
        // before the request returns.
        HomeCacheUtil.saveHomeClassify(classifys);
        mVideoCates = classifys;
    }

    @Override
    public void onGetHomeClassifyFailed(int code, String msg) {
        // Shows the server message; mVideoCates keeps whatever the cache provided.
        ToastTool.showShort(mContext, msg);

    }

    /**
     * Header and footer bind nothing here because the only header, the carousel, receives its data
     * directly in initBannerInfo.
     */
    class MyHeadAndFootWrapper extends HeaderAndFooterWrapper {
        public MyHeadAndFootWrapper(RecyclerView.Adapter innerAdapter) {
            super(innerAdapter);
        }

        @Override
        public void convertHeader(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public void convertFooter(RecyclerView.ViewHolder holder, int position) {

        }

    }


    /**
     * One row per module: a title bar with an optional "more" link above a nested list built by
     * initHeadRecycleView.
     */
    private class HomeMainBestAdapter extends CommRecyclerViewAdapter<HomeModuleSuperInfo> {

        private List<HomeModuleSuperInfo> list;

        public HomeMainBestAdapter(Context context, List<HomeModuleSuperInfo> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
            this.list = data;
        }

        @Override
        public int getItemCount() {
            // Counts the shared homeModuleSuperInfos list, so the callbacks' in-place changes are
            // reflected here.
            return list.size();
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final HomeModuleSuperInfo homeModuleSuperInfo) {
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.my_recycleview);

            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            LinearLayout linHead = (LinearLayout) holder.getView(R.id.lin_head);
            tvName.setText(homeModuleSuperInfo.getName());
            ImageView imgMore = (ImageView) holder.getView(R.id.img_more);
            // Clearing the listener matters because rows are recycled: without it, a module with
            // no "more" link would keep the previous module's click target.
            if (BasicTool.isEmpty(homeModuleSuperInfo.getMore())) {
                imgMore.setVisibility(View.GONE);
                linHead.setOnClickListener(null);
            } else {
                imgMore.setVisibility(View.VISIBLE);
                linHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgentManager.getInstance().pushModuleTitleClick(homeModuleSuperInfo.getModuleId() + "", homeModuleSuperInfo.getName());
                        EventReport.reportEvent("choice.group.click",String.valueOf(homeModuleSuperInfo.getModuleId()));
                        HomeMainBestFrag.this.onNewsJump(homeModuleSuperInfo.getMore());

                    }


                });

            }
            // The nested list is rebuilt on every bind, so a recycled row gets the adapter and
            // layout manager for its current module's showType.
            initHeadRecycleView(recyclerView, homeModuleSuperInfo);
        }
    }
}
