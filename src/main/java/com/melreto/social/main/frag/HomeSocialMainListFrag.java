/*
 * Shows a paged two-column grid of shared videos of one "type", with a looping banner carousel
 * added to the adapter as a header row. httpPost sends one of three requests: flag 1 loads
 * banners, flag 2 loads a page of videos and flag 3 likes a video. uid and token are added only
 * when the user is logged in. BannerTask passes banners to initViewPager, which sets up the
 * carousel, its scaling effect, dots and auto-scroll timer. VideoTask feeds pages into
 * initViewData and applies like results. Paging follows the same begin/currentLength rules as the
 * plain list, but adapter row positions are one higher than list indexes because of the header.
 */
package com.melreto.social.main.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melreto.social.CustomBanner.BannerDotHandler;
import com.melreto.social.R;
import com.melreto.social.adapter.MyRecycleAdapter;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.BannerInfo;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.VideoInfo;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.customview.MyPuLLupRecycleView;
import com.melreto.social.customview.recycleview.LayoutAdapter;
import com.melreto.social.customview.recycleview.LoopRecyclerViewPager;
import com.melreto.social.customview.recycleview.RecycleTimer;
import com.melreto.social.customview.recycleview.RecyclerViewPager;
import com.melreto.social.main.BannerDetailActivity;
import com.melreto.social.main.social.VideoDetailActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/****
 * 分享列表（带广告头部）.
 * <br />
 * 独立管理列表.
 *
 */
public class HomeSocialMainListFrag extends Fragment implements MyPuLLupRecycleView.LoadingData,View.OnClickListener {

    private Context context;
    private View view;
    /**
     * Banner header inflated once in initView and handed to the adapter as its header view when
     * the adapter is first created.
     */
    private View headView;
    /**
     * Offset sent as "start"; reset to 0 by refresh and onResume and raised by the last page's
     * size in onLoadMore.
     */
    private int begin = 0;
    private int limit = 10;
    private MyPuLLupRecycleView myRecycleView;
    private MyRecycleAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout layoutEmpty;
    private boolean isNeedLoadMore;
    //当前数据的长度
    private int currentLength;
    /**
     * Null until the first result, then the single instance shared with the adapter; it is only
     * cleared or appended to.
     */
    private CustomGroup<VideoInfo> list;
    //点赞数据相关处理
    private int currentPriasePosition;
    private String type;
    private String currentPriaseId;
    //广告相关
    private LoopRecyclerViewPager mRecyclerViewPager;
    private List<ImageView> bannerDots = null;
    private LinearLayout pointLinear;
    private CustomGroup<BannerInfo> bannerInfos;
    /**
     * Auto-scroll timer for the banner; replaced on each banner load and stopped in onDestroyView.
     */
    private RecycleTimer recycleTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_home_main_list, container, false);
        initView();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroyView() {
        // Stops the banner timer before the views go away so it no longer drives a pager that has
        // left the screen.
        if(recycleTimer != null){
            recycleTimer.timeStop();
            recycleTimer = null;
        }
        super.onDestroyView();
    }

    private void initView() {
        type = getArguments().getString("type");
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        myRecycleView = (MyPuLLupRecycleView) view.findViewById(R.id.card_recycler_view);
        myRecycleView.setHasFixedSize(false);
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        myRecycleView.setLayoutManager(mStaggeredGridLayoutManager);
        myRecycleView.setLoadingData(this);
        layoutEmpty = (RelativeLayout) view.findViewById(R.id.layout_empty);
        //初始化vp相关操作
        headView = LayoutInflater.from(context).inflate(R.layout.head_view_viewpager, null, false);
        mRecyclerViewPager = (LoopRecyclerViewPager) headView.findViewById(R.id.viewpager);
        pointLinear = (LinearLayout) headView.findViewById(R.id.frag_main_dot_border);
        ComParamsSet.setVpBorderHeight(getActivity(),mRecyclerViewPager);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                begin = 0;
                httpPost(2);
            }
        });
        // Only the banners are requested here; the first video page comes from onResume, which
        // runs after the view is created.
        httpPost(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        begin = 0;
        // Every return to the foreground reloads the first page, which clears and refills the list
        // in initViewData.
        httpPost(2);
    }

    private void  httpPost(int flag){
        RequestParams params = new RequestParams();
        String relativeUrl;
        // Banner request with a fixed type of 1, answered as a list in
        // BannerTask.resultListCallBack.
        if(flag == 1){
            relativeUrl = "banner/get_show_banners";
            //广告相关处理
            params.put("type", 1);
            ConnectUtil.getRequest(context, relativeUrl, params, new BannerTask(context, 1, BannerInfo.class));
        } else if(flag == 2){
            relativeUrl = "share/get_share_list";
            params.put("type", type);
            params.put("start", begin);
            params.put("limit", limit);
            // Guests get the list without uid and token; logged-in users send both.
            if(BaseMainApp.getInstance().isLogin){
                params.put("uid", BaseMainApp.getInstance().uid);
                params.put("token", BaseMainApp.getInstance().token);
            }
            ConnectUtil.getRequest(context, relativeUrl, params, new VideoTask(context, 1, VideoInfo.class));
        } else if (flag == 3){
            //点赞
            relativeUrl = "share/add_good";
            if(BaseMainApp.getInstance().isLogin){
                params.put("uid", BaseMainApp.getInstance().uid);
                params.put("token", BaseMainApp.getInstance().token);
            }
            params.put("sid", currentPriaseId);
            // Built with returnType 3, so a successful like arrives in VideoTask.resultCallBack.
            ConnectUtil.postRequest(context, relativeUrl, params, new VideoTask(context, 3, VideoInfo.class));
        }
    }

    @Override
    public void onLoadMore() {
        if(isNeedLoadMore){
            // Example: pages of 10, 10, then 4 give begin 0, 10, 20; after an empty page
            // isNeedLoadMore is false and nothing more is requested.
            begin += currentLength;
            httpPost(2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

    private class VideoTask extends AsyncCallBack<VideoInfo> {
        public VideoTask(Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
        }
        @Override
        public String getLoadingMsg() {
            return "no_loading";
        }
        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<VideoInfo>> result) {
            super.resultListCallBack(result);
            if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
            initViewData(result.getData(),result.getEnd());
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            VideoInfo info = list.get(currentPriasePosition);
            info.setIsGood(1);
            info.setGoodNum(info.getGoodNum() + 1);
            // The stored position is an index into list, but the adapter counts the banner header
            // as row 0, so the item to redraw is one row lower.
            adapter.notifyItemChanged(currentPriasePosition + 1);
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
            ToastTool.showShort(context, R.string.error_unknown);
        }
    }

    /**
     * Merges a page into the shared list and builds the adapter with its header on the first call.
     */
    private void initViewData(CustomGroup<VideoInfo> currentData, int end) {
        if (begin == 0 && currentData.isEmpty() && list == null) {
            currentLength = 0;
        }
        // A first-page result clears the old items so refresh or resume replaces them instead of
        // repeating them.
        if (begin < 1 && list != null) {
            list.clear();
        }
        currentLength = currentData.size();
        // Even an empty first page creates the adapter here, so the banner header is shown with no
        // videos under it.
        if (currentLength == 0) {
            isNeedLoadMore = false;
        } else {
            isNeedLoadMore = true;
        }
        if(list == null){
            list = currentData;
        }else {
            list.addAll(currentData);
        }

        if (adapter == null) {
            adapter = new MyRecycleAdapter(2,getActivity(),list);
            myRecycleView.setAdapter(adapter);
            // Attached only when the adapter is created; later pages just notify the same adapter.
            adapter.setHeaderView(headView);
            adapter.setOnItemClickListener(new MyRecycleAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onClick(View view, VideoInfo itemData) {
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    intent.putExtra("id",itemData.getId());
                    startActivity(intent);
                }
            });
            //点赞事件
            adapter.setOnPriaseClickListener(new MyRecycleAdapter.OnPriaseClickListener() {
                @Override
                public void onPriaseClick(int position) {
                    //当前所点击的点赞
                    currentPriasePosition = position;
                    // Position is taken as an index into list and also stored for the later
                    // redraw.
                    VideoInfo info = list.get(position);
                    currentPriaseId = info.getId();
                    httpPost(3);
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    /****
     * 获取广告数据.
     */
    private class BannerTask extends AsyncCallBack<BannerInfo>{
        public BannerTask(Context context, int returnType, Class<BannerInfo> clazz) {
            super(context, returnType, clazz);
        }
        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            ToastTool.showShort(context, R.string.error_unknown);
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<BannerInfo>> result) {
            super.resultListCallBack(result);
            // Replaces the banner data and rebuilds the carousel for each banner reply.
            bannerInfos = result.getData();
            initViewPager();
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            VideoInfo info = list.get(currentPriasePosition);
            info.setIsGood(1);
            info.setGoodNum(info.getGoodNum() + 1);
            adapter.notifyDataSetChanged();
        }
    }

    /***
     * 初始化广告栏目.
     */
    protected void initViewPager(){
        // Horizontal linear layout so the pager scrolls banners sideways one page at a time.
        LinearLayoutManager layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewPager .setTriggerOffset(0.15F);
        mRecyclerViewPager .setFlingFactor(0.25F);
        mRecyclerViewPager .setLayoutManager(layout);
        mRecyclerViewPager .setAdapter(new LayoutAdapter(context, mRecyclerViewPager, bannerInfos));
        mRecyclerViewPager .setHasFixedSize(true);
        mRecyclerViewPager .setLongClickable(true);
        mRecyclerViewPager .setOnSingleTouchListener(new RecyclerViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(int position) {
                // Opens the detail screen with the tapped banner's jump URL and title.
                BannerInfo info = bannerInfos.get(position);
                Intent intent = new Intent(context, BannerDetailActivity.class);
                intent.putExtra("url", info.getJumpUrl());
                intent.putExtra("title", info.getTitle());
                startActivity(intent);
            }
        });
        mRecyclerViewPager .setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int childCount = mRecyclerViewPager.getChildCount();
                // The first child's width gives the side margin of a centered page; e.g. a 1080
                // pixel pager with 880 pixel pages has a padding of 100.
                int width = mRecyclerViewPager.getChildAt(0).getWidth();
                int padding = (mRecyclerViewPager.getWidth() -width)/2;
                for(int j = 0 ;j<childCount ; j++){
                    View v = recyclerView.getChildAt(j);
                    float rate = 0;
                    // On the left, scaleX falls from 1 at left == padding toward 0.8; with padding
                    // 100 and width 880, left 0 gives rate 0.114 and scaleX about 0.977, and a
                    // page fully off to the left gets 0.8.
                    if(v.getLeft() <= padding){
                        if(v.getLeft() >= padding - v.getWidth()){
                            rate = (padding -v.getLeft())*1f/v.getWidth();
                        }else {
                            rate = 1;
                        }
                        v.setScaleX(1 - rate *0.2f);
                    }else {
                        // On the right, scaleX rises from 0.8 at left == width - padding toward 1
                        // near the center; with the numbers above, a page at left 980 stays at
                        // 0.8.
                        if(v.getLeft() <= recyclerView.getWidth() - padding){
                            rate = (recyclerView.getWidth()-padding-v.getLeft())*1f/v.getWidth();
                        }
                        v.setScaleX(0.8f + rate*0.2f);
                    }
                }
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            }
        });
        mRecyclerViewPager .addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // With fewer than three children only the second is reset to full height;
                // otherwise the first and third are.
                if(mRecyclerViewPager .getChildCount() < 3){
                    if(mRecyclerViewPager .getChildAt(1) != null){
                        mRecyclerViewPager .getChildAt(1).setScaleY(1);
                    }
                }else {
                    if(mRecyclerViewPager .getChildAt(0) != null){
                        mRecyclerViewPager .getChildAt(0).setScaleY(1);
                    }
                    if(mRecyclerViewPager .getChildAt(2) != null){
                        mRecyclerViewPager .getChildAt(2).setScaleY(1);
                    }
                }
            }
        });
        // The earlier timer is stopped before a new one is made, so a repeated banner load does
        // not leave two timers paging the carousel.
        if(recycleTimer != null){
            recycleTimer.timeStop();
        }
        BannerDotHandler bannerDotHandler = new BannerDotHandler(context, pointLinear,1);
        // One dot per banner is created in the header's dot row; the timer gets the dots and the
        // pager to keep them in step.
        bannerDots = bannerDotHandler.getDots(bannerInfos.size());
        recycleTimer = new RecycleTimer(bannerDots,mRecyclerViewPager );
        mRecyclerViewPager .addOnPageChangedListener(recycleTimer);
        recycleTimer.timeStart();
    }
}
