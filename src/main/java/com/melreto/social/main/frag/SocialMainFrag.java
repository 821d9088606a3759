/*
 * Shows one category of shared videos as a two-column staggered grid under an auto-rotating banner
 * carousel, inside a pull-to-refresh scroll view. Building the view reads the category from the
 * fragment arguments and sends two separate requests, one for banners and one for the first page
 * of the list. Their responses arrive in the inner task classes, which either rebuild the carousel
 * or merge the page into the shared list behind the grid adapter. Pull-down resets the offset to
 * zero and reloads, pull-up asks for items starting at the current list size, and a like tap posts
 * for that item and then raises its count locally.
 */
package com.melreto.social.main.frag;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.melreto.social.customview.PullableView.PullToRefreshLayout;
import com.melreto.social.customview.recycleview.LayoutAdapter;
import com.melreto.social.customview.recycleview.LoopRecyclerViewPager;
import com.melreto.social.customview.recycleview.RecycleTimer;
import com.melreto.social.customview.recycleview.RecyclerViewPager;
import com.melreto.social.customview.videocustoms.MyRecycleView;
import com.melreto.social.customview.videocustoms.MySocialPullAbleScrollView;
import com.melreto.social.customview.videocustoms.MyStaggeredGridLayoutManager;
import com.melreto.social.main.social.VideoDetailActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SocialMainFrag extends Fragment implements PullToRefreshLayout.OnRefreshListener {

    /**
     * Root inflated in onCreateView; initView does all its view lookups on it, so it must be set
     * first.
     */
    private View view;
    /**
     * Set in onAttach, which runs before onCreateView, so requests, toasts and the carousel
     * already have it when initView runs.
     */
    private Context context;
    private PullToRefreshLayout layoutRefresh;
    //自定义ScrollView
    private MySocialPullAbleScrollView svHome;
    //RecycleView
    private MyRecycleView myRecycleView;
    //无内容
    private RelativeLayout layoutEmpty;
    //稽核数据标识
    private String type;
    //自定义轮播图
    private LoopRecyclerViewPager mRecyclerViewPager;
    /**
     * Banners from the latest banner response; initViewPager gives it to the carousel adapter and
     * makes one dot per entry.
     */
    private CustomGroup<BannerInfo> bannerInfos;
    /**
     * Replaced on every banner response and stopped in onDestroyView.
     */
    private RecycleTimer recycleTimer;
    //点
    private LinearLayout pointLinear;
    private List<ImageView> bannerDots = null;
    //适配
    private MyRecycleAdapter adapter;
    /**
     * Every item loaded so far, across pages. The first response group is adopted as this object,
     * and the adapter is built on the same reference, so later clear and addAll calls show up
     * after notifyDataSetChanged.
     */
    private CustomGroup<VideoInfo> list;
    //上下拉偏移量
    private int begin=0,limit=10,currentLength;
    /**
     * The like request does not return which item it was for, so the position and id of the tapped
     * item are kept here until the response comes; a second tap before then overwrites them.
     */
    private int currentPriasePosition;
    private String currentPriaseId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_social_main, container, false);
        initView();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        // Arguments must be set and carry "type"; the value is sent unchanged as the list
        // request's category.
        type = getArguments().getString("type");
        //轮播图
        pointLinear = (LinearLayout) view.findViewById(R.id.frag_main_dot_border);
        svHome = (MySocialPullAbleScrollView) view.findViewById(R.id.sv_home);
        mRecyclerViewPager = (LoopRecyclerViewPager) view.findViewById(R.id.viewpager);
        ComParamsSet.setVpBorderHeight(getActivity(), mRecyclerViewPager);
        layoutRefresh = (PullToRefreshLayout) view.findViewById(R.id.layout_refresh);
        layoutEmpty = (RelativeLayout) view.findViewById(R.id.layout_empty);
        myRecycleView = (MyRecycleView) view.findViewById(R.id.card_recycler_view);
        // Not fixed, because the grid's size grows as pages are appended.
        myRecycleView.setHasFixedSize(false);
        // 设置布局管理器
        MyStaggeredGridLayoutManager mStaggeredGridLayoutManager = new MyStaggeredGridLayoutManager(context, 2, StaggeredGridLayoutManager.VERTICAL);
        myRecycleView.setLayoutManager(mStaggeredGridLayoutManager);
        // The fragment instance keeps adapter and list when only its view is destroyed, so a
        // recreated view gets the old adapter back before new data arrives.
        if (adapter != null) {
            myRecycleView.setAdapter(adapter);
        }
        // Pull-down is on from the start; pull-up stays off until initViewData receives a
        // non-empty page.
        layoutRefresh.setOnRefreshListener(this, true);
        svHome.setPullDown(true);
        svHome.setPullUp(false);
        //获取banner
        httpPost(1);
        //获取内容
        begin = 0;
        // begin must be 0 before the list request so it asks for the first page and initViewData
        // clears what is already held.
        httpPost(2);
    }

    /**
     * post通信
     * flag=1:获取轮播图信息
     * flag=2:获取内容列表
     * flag=3:点赞
     *
     * @param flag
     */
    private void httpPost(int flag) {
        // Sends one of three requests chosen by flag; any other flag sends nothing. Flag 2 reads
        // begin and limit when called, so callers set begin first, and flag 3 reads
        // currentPriaseId, so the tapped item must be stored first.
        String relativeUrl = "";
        RequestParams params = new RequestParams();
        if (flag == 1) {
            relativeUrl = "banner/get_show_banners";
            params.put("type", 1);
            ConnectUtil.getRequest(context, relativeUrl, params, new BannerTask(context, 1, BannerInfo.class));
        } else if (flag == 2) {
            relativeUrl = "share/get_share_list";
            params.put("type", type);
            params.put("start", begin);
            params.put("limit", limit);
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            ConnectUtil.getRequest(context, relativeUrl, params, new VideoTask(context, 1, VideoInfo.class));
        } else if (flag == 3) {
            relativeUrl = "share/add_good";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("sid", currentPriaseId);
            // The like response goes to VideoTask.resultCallBack, which updates the item at
            // currentPriasePosition.
            ConnectUtil.postRequest(context, relativeUrl, params, new VideoTask(context, 3, VideoInfo.class));
        }
    }

    /**
     * 处理数据
     *
     * @param currentData
     * @param end
     */
    private void initViewData(CustomGroup<VideoInfo> currentData, int end) {
        // Shows the empty panel only on the first page when nothing was ever loaded. When items
        // already exist, a refresh that returns nothing takes the else branch: for example, with 5
        // items held, the list is cleared, pull-up is disabled and the grid is emptied, while the
        // empty panel stays hidden.
        if (begin == 0 && currentData.isEmpty() && list==null) {
            currentLength = 0;
            layoutEmpty.setVisibility(View.VISIBLE);
        } else {
            layoutEmpty.setVisibility(View.GONE);
            // begin below 1 means a first page or a refresh, so the new page replaces the old
            // items instead of being added after them.
            if (begin < 1 && list!=null) {
                list.clear();
            }
            // onLoadMore starts after the items held. Pages of 10 and then 7 items move begin
            // from 0 to 10 and then to 17.
            currentLength = currentData.size();
            // An empty page switches pull-up off, so no further load-more requests can start until
            // a refresh brings items again.
            if (currentLength == 0) {
                svHome.setPullUp(false);
            } else {
                svHome.setPullUp(true);
            }
            if (list == null) {
                list = currentData;
            } else {
                list.addAll(currentData);
            }
            // Adapter and its listeners are created once, on the first data; the listeners read
            // the list field at tap time, so they always index the current items.
            if (adapter == null) {
                adapter = new MyRecycleAdapter(2, getActivity(), list);
                myRecycleView.setAdapter(adapter);
                adapter.setOnItemClickListener(new MyRecycleAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onClick(View view, VideoInfo itemData) {
                        Intent intent = new Intent(context, VideoDetailActivity.class);
                        intent.putExtra("id", itemData.getId());
                        startActivity(intent);
                    }
                });
                adapter.setOnPriaseClickListener(new MyRecycleAdapter.OnPriaseClickListener() {
                    @Override
                    public void onPriaseClick(int position) {
                        currentPriasePosition = position;
                        // position comes from the adapter, which displays this same list, so it
                        // indexes the tapped item.
                        VideoInfo info = list.get(position);
                        currentPriaseId = info.getId();
                        httpPost(3);
                    }
                });
            } else {
                // Same list reference the adapter already holds, so a notify is enough to show the
                // merged page.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 适配viewpage
     */
    protected void initViewPager() {
        // Runs on each banner response: sets a horizontal layout and the banner adapter on the
        // pager, attaches scroll and layout listeners, then starts a new auto-rotate timer with
        // one dot per banner.
        LinearLayoutManager layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewPager.setTriggerOffset(0.15f);
        mRecyclerViewPager.setFlingFactor(0.25f);
        mRecyclerViewPager.setLayoutManager(layout);
        mRecyclerViewPager.setAdapter(new LayoutAdapter(context, mRecyclerViewPager, bannerInfos));
        mRecyclerViewPager.setHasFixedSize(true);
        mRecyclerViewPager.setLongClickable(true);
        mRecyclerViewPager.setOnSingleTouchListener(new RecyclerViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(int position) {
            }
        });
        // 按与中心的距离缩放轮播项
        mRecyclerViewPager.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int childCount = mRecyclerViewPager.getChildCount();
                int width = mRecyclerViewPager.getChildAt(0).getWidth();
                // padding is the gap on each side of a centered child. For example, a pager 1000
                // wide with children 800 wide gives padding 100.
                int padding = (mRecyclerViewPager.getWidth() - width) / 2;

                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);

                    float rate = 0;
                    // Children left of the center slot shrink as they leave it: with padding 100
                    // and width 800, left at -300 gives rate 0.5 and scale 0.9, and anything
                    // further left than -700 is held at rate 1, scale 0.8.
                    if (v.getLeft() <= padding) {
                        if (v.getLeft() >= padding - v.getWidth()) {
                            rate = (padding - v.getLeft()) * 1f / v.getWidth();
                        } else {
                            rate = 1;
                        }
                        v.setScaleX(1 - rate * 0.2f);
                    } else {
                        // Children right of the slot grow from 0.8 as they move in: left at 500
                        // gives rate (1000-100-500)/800 = 0.5 and scale 0.9, and left at 900 or
                        // beyond keeps rate 0 and scale 0.8.
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                        }
                        v.setScaleX(0.8f + rate * 0.2f);
                    }
                }
            }
        });
        mRecyclerViewPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only horizontal scale changes on scroll; after each layout this puts the
                // vertical scale of the side children back to 1, using child 1 when fewer than
                // three are laid out and children 0 and 2 otherwise.
                if (mRecyclerViewPager.getChildCount() < 3) {
                    if (mRecyclerViewPager.getChildAt(1) != null) {
                        mRecyclerViewPager.getChildAt(1).setScaleY(1f);
                    }
                } else {
                    if (mRecyclerViewPager.getChildAt(0) != null) {
                        mRecyclerViewPager.getChildAt(0).setScaleY(1f);
                    }
                    if (mRecyclerViewPager.getChildAt(2) != null) {
                        mRecyclerViewPager.getChildAt(2).setScaleY(1f);
                    }
                }
            }
        });
        // A later banner response replaces the timer, so the old one is stopped first and does not
        // keep driving the pager beside the new one.
        if (recycleTimer != null) {
            recycleTimer.timeStop();
        }
        BannerDotHandler bannerDotHandler = new BannerDotHandler(context, pointLinear, 1);
        // Requires bannerInfos to be set, which BannerTask does just before calling this method.
        bannerDots = bannerDotHandler.getDots(bannerInfos.size());
        //自动轮播time
        recycleTimer = new RecycleTimer(bannerDots, mRecyclerViewPager);
        // The timer is given both the dots and the pager and is registered for the pager's page
        // changes.
        mRecyclerViewPager.addOnPageChangedListener(recycleTimer);
        recycleTimer.timeStart();
    }

    /**
     * Handles the banner response: a list result is stored and rebuilds the carousel, and an error
     * code shows a toast.
     */
    private class BannerTask extends AsyncCallBack<BannerInfo> {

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
            bannerInfos = result.getData();
            initViewPager();
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            VideoInfo info = list.get(currentPriasePosition);
            info.setIsGood(1);
            info.setGoodNum(info.getGoodNum()+1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Serves both the list request and the like request; list pages arrive in resultListCallBack,
     * and the like reply arrives in resultCallBack.
     */
    private class VideoTask extends AsyncCallBack<VideoInfo> {

        public VideoTask(Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<VideoInfo>> result) {
            super.resultListCallBack(result);
            // Called with 0 after a page arrives and with 1 in the error path and in both failure
            // paths below.
            layoutRefresh.loadmoreFinish(0);
            initViewData(result.getData(), result.getEnd());
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            // The reply body is not read: the item is marked as liked and its count goes up by
            // one, for example from 4 to 5.
            VideoInfo info = list.get(currentPriasePosition);
            info.setIsGood(1);
            info.setGoodNum(info.getGoodNum()+1);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            ToastTool.showShort(context, R.string.error_unknown);
            layoutRefresh.loadmoreFinish(1);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            layoutRefresh.loadmoreFinish(1);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            layoutRefresh.loadmoreFinish(1);
        }
    }

    /**
     * Stops the timer with the view so it does not keep driving a pager that is gone; list and
     * adapter stay for the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recycleTimer != null) {
            recycleTimer.timeStop();
            recycleTimer = null;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // With begin at 0, initViewData clears the held items before adding the new first page.
        begin=0;
        httpPost(2);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // If the last page was empty or the request failed, begin does not move. Pull-up has
        // already been disabled after an empty page.
        begin = list.size();
        httpPost(2);
    }
}
