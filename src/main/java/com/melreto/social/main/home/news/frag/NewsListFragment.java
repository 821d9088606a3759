/*
 * Shows a pull-to-refresh news list with a carousel banner header and a blank footer. Pages are
 * loaded through HomeNewsPresenter, and the fragment falls back to HomeCacheUtil when a request
 * fails. initView builds the adapter chain and wires the refresh and load-more gestures to the
 * presenter. A refresh requests the banner and the first page from offset 0, while load more
 * requests from the current list size. Presenter callbacks change the single list instance in
 * place and notify the outer wrapper, so the paging offset and the shown rows both come from that
 * one list.
 */
package com.melreto.social.main.home.news.frag;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.HeaderAndFooterWrapper;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.model.BannerBean;
import com.melreto.social.main.home.news.bean.NewsInfo;
import com.melreto.social.main.home.news.presenters.HomeNewsPresenter;
import com.melreto.social.main.home.news.presenters.HomeNewsPresenterView;
import com.melreto.social.main.home.weight.CarouselView;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.BannerJumpManager;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.HomeCacheUtil;
import com.melreto.social.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends BaseFragmentEx implements HomeNewsPresenterView {

    private View view;
    private RecyclerView recyclerView;
    private PtrClassicFrameLayout frameLayout;
    private MyNewsAdapter myMusicAdapter;
    private View mHeaderView;
    private CarouselView myNewsBanner;
    private MyHeadAndFootWrapper mHeaderAndFooterWrapper;
    /**
     * Page size used by both refresh and load more, so each request asks for 10 items.
     */
    private int limit = 10;
    /**
     * Banner entries last received or read from cache; null until the first banner callback, which
     * makes initBanner hide the carousel.
     */
    private List<BannerBean> myBannerData;
    /**
     * The one collection handed to MyNewsAdapter; callbacks clear and refill it instead of
     * reassigning the field, and its size is the offset for the next page.
     */
    private CustomGroup<NewsInfo> list = new CustomGroup<>();
    private HomeNewsPresenter mPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_news_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Creates the presenter on the first call and returns that same instance afterwards; the
     * refresh and load-more listeners call mPresenter directly.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new HomeNewsPresenter();
        }
        return mPresenter;
    }

    private void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_lives);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        frameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.layout_refresh);
        myMusicAdapter = new MyNewsAdapter(mContext, list, R.layout.item_home_news);
        // Item adapter is wrapped twice: by RecyclerAdapterWithHF and then by
        // MyHeadAndFootWrapper, which is the adapter the RecyclerView sees and the one the
        // callbacks notify.
        RecyclerAdapterWithHF withHF = new RecyclerAdapterWithHF(myMusicAdapter);
        mHeaderAndFooterWrapper = new MyHeadAndFootWrapper(withHF);
        // Must run after mHeaderAndFooterWrapper is assigned, since it adds the header and footer
        // to it.
        initHeaderAdapter();
        recyclerView.setAdapter(mHeaderAndFooterWrapper);
        frameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh reloads the banner and the first page together; offset 0 makes the
                // presenter route the result to onGetNewsListSuccess or onGetNewsListFailed, which
                // replace the list.
                mPresenter.getBannerInfo();
                mPresenter.getNewsInfos(0, limit);
            }
        });
        frameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Offset is the number of items already loaded: after a first page of 10, the next
                // request is start 10, limit 10; with an empty list it is start 0, which the
                // presenter treats as a full refresh.
                mPresenter.getNewsInfos(list.size(), limit);
            }
        });
        frameLayout.disableWhenHorizontalMove(true);
        // list is created with the fragment, so a new fragment starts empty and refreshes at once;
        // if the view is rebuilt while the same instance still holds items, no automatic refresh
        // happens.
        if (list.isEmpty()) {
            frameLayout.autoRefresh();
        }
    }

    private void initHeaderAdapter() {
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.layout_news_head, null);
        myNewsBanner = (CarouselView) mHeaderView.findViewById(R.id.my_banner);
        myNewsBanner.setUmengEventKey("EVENT_ID_NEWS_BANNER");
        // Height keeps a 380:750 ratio to the screen width, multiplying before dividing: 1080 px
        // wide gives 1080 * 380 / 750 = 547 after integer division.
        LinearLayout.LayoutParams carouseViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth() * 380 / 750);
        myNewsBanner.setLayoutParams(carouseViewLayoutParams);

        // On first setup myBannerData is still null, so the carousel starts hidden until a banner
        // callback arrives.
        initBanner();

        // A 20-pixel blank view added as the footer leaves space below the last news item.
        View view = new View(mContext);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));

        mHeaderAndFooterWrapper.addHeaderView(mHeaderView);
        mHeaderAndFooterWrapper.addFootView(view);
    }

    private void initBanner() {
        List<String> imgUrls = new ArrayList<>();
        List<String> jumpUrls = new ArrayList<>();
        if (myBannerData != null) {
            // Image and jump lists are filled in step, so index i in both comes from the same
            // banner entry.
            for (BannerBean info : myBannerData) {
                imgUrls.add(info.getFileKey());
                jumpUrls.add(info.getProtocol());
            }
        }
        // Empty either because no data has arrived or because the response held no entries; the
        // carousel is hidden rather than shown blank.
        if (imgUrls.isEmpty()) {
            myNewsBanner.setVisibility(View.GONE);
        } else {
            myNewsBanner.setVisibility(View.VISIBLE);
            myNewsBanner.setData(imgUrls);
            myNewsBanner.setJumpUrls(jumpUrls);
        }
    }

    class MyNewsAdapter extends CommRecyclerViewAdapter<NewsInfo> {

        public MyNewsAdapter(Context context, CustomGroup<NewsInfo> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final NewsInfo newsInfo) {
            ImageView imgPic = holder.getView(R.id.img_news);
            GlideImgManager.loadImage(mContext, newsInfo.getThumb(), imgPic, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
            holder.setText(R.id.tv_title, newsInfo.getTitle());
            holder.setText(R.id.tv_content, newsInfo.getAddTime());

            holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items without a url open an in-app detail page keyed by the item id and
                    // report the click to both analytics calls; items with a url hand it to
                    // BannerJumpManager.
                    if (BasicTool.isEmpty(newsInfo.getUrl())) {
                        UMengUtils.onEvent(mContext, "EVENT_ID_NEWS_LIST");
                        BaseH5Activity.startWeb(mContext, 30, newsInfo.getId() + "");
                        EventReport.reportEvent("news.nesList.newsDetail.click", String.valueOf(newsInfo.getId()));

                    } else {
                        BannerJumpManager.bannerJump(mContext, newsInfo.getUrl());
                    }
                }
            });
        }
    }

    /**
     * Header and footer are static views that need no binding, so both convert hooks do nothing.
     */
    class MyHeadAndFootWrapper extends HeaderAndFooterWrapper {

        public MyHeadAndFootWrapper(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        @Override
        public void convertHeader(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public void convertFooter(RecyclerView.ViewHolder holder, int position) {

        }
    }

    @Override
    public void onGetNewsListSuccess(CustomGroup<NewsInfo> newsInfos) {
        // The fresh first page is cached before it replaces the list, so a later failed refresh
        // can show it.
        HomeCacheUtil.saveHomeNewsData(newsInfos);
        list.clear();
        list.addAll(newsInfos);
        mHeaderAndFooterWrapper.notifyDataSetChanged();
        frameLayout.refreshComplete();
        // Load more is enabled only once a first page has arrived, from the network or from cache.
        frameLayout.setLoadMoreEnable(true);
    }

    @Override
    public void onGetNewsListFailed(int code, String msg) {
        frameLayout.refreshComplete();
        CustomGroup<NewsInfo> tempList = HomeCacheUtil.getHomeNewsData();
        // A null or empty cache leaves the current list and load-more state untouched; only the
        // refresh indicator is stopped.
        if (tempList != null && tempList.size() != 0) {
            list.clear();
            list.addAll(tempList);
            mHeaderAndFooterWrapper.notifyDataSetChanged();
            frameLayout.setLoadMoreEnable(true);
        }
    }

    @Override
    public void onGetNewsListMoreSuccess(CustomGroup<NewsInfo> newsInfos) {
        list.addAll(newsInfos);
        mHeaderAndFooterWrapper.notifyDataSetChanged();
        frameLayout.loadMoreComplete(true);
        // An empty page disables further load more; a short page, such as 4 of 10, leaves it
        // enabled.
        frameLayout.setLoadMoreEnable(newsInfos.size() > 0);
    }

    @Override
    public void onGetNewsListMoreFailed(int code, String msg) {
        // The list and load-more state are left as they were, so the user can try again.
        frameLayout.loadMoreComplete(true);
    }

    @Override
    public void onGetNewsBannerSuccess(CustomGroup<BannerBean> bannerInfos) {
        // Kept for initBanner and saved so a later failed banner request can reuse it.
        myBannerData = bannerInfos;
        HomeCacheUtil.saveHomeNewsBanner(bannerInfos);
        initBanner();
    }

    @Override
    public void onGetNewsBannerFailed(int code, String msg) {
        // The cache may be null, in which case initBanner hides the carousel.
        myBannerData = HomeCacheUtil.getHomeNewsBanner();
        initBanner();
    }
}
