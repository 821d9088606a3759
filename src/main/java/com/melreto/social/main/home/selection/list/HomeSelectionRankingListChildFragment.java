/*
 * Shows one category's ranked videos in a two-column grid. The rows are fetched from
 * HomeAPIManager in pages of 20 and reloaded by pull-down or by a broadcast. onActivityCreated
 * reads the category, hooks the pull frame's refresh and load-more callbacks to the shared
 * mHomeRankingDetailBeans list, builds the item adapter and wraps it in mWithHF. Only category id
 * 0 adds an outer wrapper whose header is a banner carousel. The span lookup gives items one
 * column and other rows the full width. A receiver registered with HomeAPIManager starts a
 * refresh, and onDestroy unregisters it.
 */
package com.melreto.social.main.home.selection.list;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.HeaderAndFooterWrapper;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.VideoCate;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.home.model.BannerBean;
import com.melreto.social.main.home.selection.model.HomeRankingDetailBean;
import com.melreto.social.main.home.weight.CarouselView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ScreenUtils;
import com.melreto.social.utils.StringUtil;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc  :精选--排行榜--详情列表Fragment
 */
@SuppressLint("ValidFragment")
public class HomeSelectionRankingListChildFragment extends BaseFragment {
    /**
     * Wraps mAdapter. For a non-zero category it is the RecyclerView's adapter; for category 0 it
     * sits inside mHeaderAndFooterWrapper, which then becomes the adapter that gets notified.
     */
    private RecyclerAdapterWithHF mWithHF;
    private PtrFrameLayout mPullFrameLayout;
    private VideoCate mVideoCate;
    /**
     * Shared list behind mAdapter: a refresh clears and refills it, load-more appends to it, and
     * its size is the offset of the next page. It is only created when null, so a rebuilt view
     * reuses the rows already loaded.
     */
    private CustomGroup<HomeRankingDetailBean> mHomeRankingDetailBeans;
    private HomeSelectionRankingListChildRecyclerViewAdapter mAdapter;
    /**
     * True when the category id is 0; it decides whether the carousel header exists and which
     * adapter the callbacks notify.
     */
    private boolean isExistCasouse;
    /**
     * Assigned only when isExistCasouse is true and otherwise stays null; the span lookup branches
     * on that null.
     */
    private SelectionRankingRecyclerHeaderWrapper mHeaderAndFooterWrapper;
    private HomeSelectionRankingListChildReceiver mReceiver;

    /**
     * The category comes in through the constructor and is kept in the arguments, from which a
     * copy the system recreates with the no-argument constructor reads it.
     */
    public HomeSelectionRankingListChildFragment(VideoCate videoCate) {
        DebugTool.debug("HomeSelectionRankingListChildFragment:new !!!!!");
        this.mVideoCate = videoCate;
        Bundle bundle = new Bundle();
        bundle.putSerializable("mVideoCate", videoCate);
        setArguments(bundle);
    }

    /**
     * A fragment recreated through this constructor has a null mVideoCate until onActivityCreated
     * reads it back from the arguments.
     */
    public HomeSelectionRankingListChildFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_selection_rangking_list_child, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set only on the path through the no-argument constructor; the other constructor already
        // assigned the field.
        if (mVideoCate == null) {
            mVideoCate = (VideoCate) getArguments().getSerializable("mVideoCate");
        }
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.home_selection_ranking_list_child_recycler);
        // Two columns; the span lookup below decides which rows take both.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Must run before autoRefresh, because it assigns mPullFrameLayout and installs the
        // refresh handler that autoRefresh triggers.
        initPullWeight();
        if (mHomeRankingDetailBeans == null)
            mHomeRankingDetailBeans = new CustomGroup<>();
        // Refreshes automatically only when nothing is loaded, so a view rebuilt with kept rows
        // does not fetch them again.
        if (mHomeRankingDetailBeans.size() <= 0) {
            mPullFrameLayout.autoRefresh();
        }
        DebugTool.debug("HomeSelectionRankingListChildFragment:onActivityCreated:"+mVideoCate.getCategoryName());
        // The adapter is given the same list instance, so later clear and addAll calls in the
        // callbacks show up after a notify.
        mAdapter = new HomeSelectionRankingListChildRecyclerViewAdapter(
                getActivity(),
                mHomeRankingDetailBeans,
                R.layout.item_home_selection_classify_list_child_recycler);

        //判断当前是否是全部分类
        isExistCasouse = mVideoCate.getCategoryId() == 0;
        // Built before initHeaderAdapter, because that method wraps mWithHF.
        mWithHF = new RecyclerAdapterWithHF(mAdapter);
        if (isExistCasouse) {
            initHeaderAdapter();
            recyclerView.setAdapter(mHeaderAndFooterWrapper);
        } else {
            // Without the carousel header, the list gets a 15dp top margin instead.
            PtrFrameLayout.LayoutParams carouseViewLayoutParams = new PtrFrameLayout.LayoutParams(
                    PtrFrameLayout.LayoutParams.MATCH_PARENT,
                    PtrFrameLayout.LayoutParams.MATCH_PARENT);
            carouseViewLayoutParams.topMargin = DensityUtils.dp2px(getActivity(),15);
            recyclerView.setLayoutParams(carouseViewLayoutParams);

            recyclerView.setAdapter(mWithHF);
        }

        mPullFrameLayout.setLoadMoreEnable(true);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mHeaderAndFooterWrapper != null) {
                    DebugTool.warn("mHeaderAndFooterWrapper:not");
                    // Header positions and the final row while loading or at no-more take both
                    // columns. Example: with 1 header and a wrapper count of 12 while loading,
                    // positions 1 to 10 take one column and positions 0 and 11 take two.
                    if (position >= mHeaderAndFooterWrapper.getHeadersCount() && position < mHeaderAndFooterWrapper.getItemCount() - (mPullFrameLayout.isLoadMoreNomore() || mPullFrameLayout.isLoadingMore() ? 1 : 0)) {
                        return 1;
                    } else {
                        return 2;
                    }
                } else {
                    DebugTool.warn("mHeaderAndFooterWrapper:null");
                    // Without the header wrapper, positions below the item adapter's own count are
                    // videos; any later row that mWithHF adds spans both columns.
                    if (position < mAdapter.getItemCount()) {
                        return 1;
                    }
                    return 2;
                }
            }
        });

        //初始化接收器; a view built again first drops the receiver of the view before, so one stays registered
        HomeAPIManager.getInstance().unRegisterReceiver(mReceiver);
        // A new receiver is made on each view build, after the previous one was unregistered.
        mReceiver = new HomeSelectionRankingListChildReceiver();
        //注册接收器
        HomeAPIManager.getInstance().registerReceiver(mReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws rows from the shared list each time the fragment starts, for whichever adapters
        // already exist.
        if (mWithHF!=null){
            mWithHF.notifyDataSetChanged();
        }
        if (mHeaderAndFooterWrapper!=null){
            mHeaderAndFooterWrapper.notifyDataSetChanged();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onActivityCreated.
        super.onDestroy();
        //反注册接收器
        HomeAPIManager.getInstance().unRegisterReceiver(mReceiver);
    }

    private void initPullWeight() {
        mPullFrameLayout = (PtrFrameLayout) getView().findViewById(R.id.home_selection_ranking_list_child_frame);
        // Keeps horizontal drags from starting a pull-to-refresh.
        mPullFrameLayout.disableWhenHorizontalMove(true);

        mPullFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always asks for offset 0 and a count of 20 for the current category.
                HomeAPIManager.getInstance().getSelectionTopRankingDetailVideoList(mVideoCate.getCategoryId(), 0, 20, new HomeCallBack() {
                    @Override
                    public void finish(Object data) {
                        // Any result other than a CustomGroup shows an error toast and leaves the
                        // old rows in place.
                        if (data != null && data instanceof CustomGroup) {
                            mHomeRankingDetailBeans.clear();
                            mHomeRankingDetailBeans.addAll((CustomGroup<HomeRankingDetailBean>) data);
                            if (isExistCasouse) {
                                mHeaderAndFooterWrapper.notifyDataSetChanged();
                            } else {
                                mWithHF.notifyDataSetChanged();
                            }
                        } else {
                            ToastTool.showShort(getActivity(), R.string.home_refresh_error);
                        }
                        // Runs after success and after a bad result, so the pull indicator always
                        // closes and load-more is enabled again.
                        mPullFrameLayout.refreshComplete();
                        mPullFrameLayout.setLoadMoreEnable(true);
                    }

                    @Override
                    public void error(String error) {
                        ToastTool.showShort(getActivity(), AppUtil.getApplicationContext().getString(R.string.home_refresh_error) + "(" + error + ")");
                        mPullFrameLayout.refreshComplete();
                        mPullFrameLayout.setLoadMoreEnable(true);
                    }
                });
            }
        });

        mPullFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The offset is the current list size; for example, after 40 rows the request is
                // offset 40, count 20.
                HomeAPIManager.getInstance().getSelectionTopRankingDetailVideoList(mVideoCate.getCategoryId(),
                        mHomeRankingDetailBeans.size(),
                        20,
                        new HomeCallBack() {
                            @Override
                            public void finish(Object data) {
                                if (data != null && data instanceof CustomGroup) {
                                    CustomGroup<HomeRankingDetailBean> temps = (CustomGroup<HomeRankingDetailBean>) data;
                                    mHomeRankingDetailBeans.addAll(temps);
                                    if (isExistCasouse) {
                                        mHeaderAndFooterWrapper.notifyDataSetChanged();
                                    } else {
                                        mWithHF.notifyDataSetChanged();
                                    }
                                    // Passes false when the page came back empty.
                                    mPullFrameLayout.loadMoreComplete(temps.size() > 0);
                                } else {
                                    ToastTool.showShort(getActivity(), R.string.home_refresh_error);
                                    // On a bad result or an error nothing is appended; load-more
                                    // is only re-enabled so the user can try again.
                                    mPullFrameLayout.setLoadMoreEnable(true);
                                }
                            }

                            @Override
                            public void error(String error) {
                                ToastTool.showShort(getActivity(), AppUtil.getApplicationContext().getString(R.string.home_refresh_error) + "(" + error + ")");
                                mPullFrameLayout.setLoadMoreEnable(true);
                            }
                        }
                );
            }
        });
    }

    private void initHeaderAdapter() {
        // Wraps mWithHF, so the carousel header comes before all of its rows.
        mHeaderAndFooterWrapper = new SelectionRankingRecyclerHeaderWrapper(mWithHF);
        //创建轮播图view
        final CarouselView carouseView = new CarouselView(getActivity());
        // The banner request is asynchronous: the carousel is added as a header at once and filled
        // when finish arrives. error ignores the failure and leaves the carousel empty.
        HomeAPIManager.getInstance().getHomeBannerList(HomeAPIManager.BannerType.HOME_RANKING, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                if (data != null && data instanceof List) {
                    List<BannerBean> temps = (List<BannerBean>) data;
                    ArrayList<String> urls = new ArrayList<String>();

                    ArrayList<String> jumpUrls = new ArrayList<String>();
                    // Both lists are filled in the same pass, so index i in urls and in jumpUrls
                    // describes the same banner.
                    for (BannerBean bannerBean:
                         temps) {
                        urls.add(bannerBean.getFileKey());
                        jumpUrls.add(bannerBean.getProtocol());
                    }
                    carouseView.setData(urls);
                    carouseView.setJumpUrls(jumpUrls);
                }
            }

            @Override
            public void error(String error) {

            }
        });
        // The height is screen width × 334 / 750 in integer math; for example, 1080 px wide gives
        // 360720 / 750 = 480 px.
        PtrFrameLayout.LayoutParams carouseViewLayoutParams = new PtrFrameLayout.LayoutParams(
                PtrFrameLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.getScreenWidth() * 334 / 750);
        carouseViewLayoutParams.bottomMargin = DensityUtils.dp2px(getActivity(),15);
        carouseView.setLayoutParams(carouseViewLayoutParams);
        //添加轮播图
        mHeaderAndFooterWrapper.addHeaderView(carouseView);
    }

    /**
     * Binds each HomeRankingDetailBean in the shared list to one grid cell.
     */
    class HomeSelectionRankingListChildRecyclerViewAdapter extends CommRecyclerViewAdapter<HomeRankingDetailBean> {

        public HomeSelectionRankingListChildRecyclerViewAdapter(Context cxt, CustomGroup<HomeRankingDetailBean> data, int itemLayoutId) {
            super(cxt, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final HomeRankingDetailBean rankingBean) {
            ImageView previewImgs = (ImageView) holder.getView(R.id.item_home_selection_classify_list_child_recycler_preview_img);
            TextView playCounts = (TextView) holder.getView(R.id.item_home_selection_classify_list_child_recycler_play_count_txt);
            TextView commentCounts = (TextView) holder.getView(R.id.item_home_selection_classify_list_child_recycler_comment_txt);
            TextView titles = (TextView) holder.getView(R.id.item_home_selection_classify_list_child_recycler_item_title_txt);

            // Loads the cover through GlideImgManager with a landscape rounded config.
            GlideImgManager.loadImage(getActivity(), rankingBean.getCover(), previewImgs, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND,10));
            // Play and comment counts are both formatted by StringUtil.numberChangeToW.
            playCounts.setText(StringUtil.numberChangeToW(rankingBean.getPlayNum()));
            commentCounts.setText(StringUtil.numberChangeToW(rankingBean.getCommentNum()));
            titles.setText(rankingBean.getVideoName().trim()+"");

            // The listener is set again on every bind, so a recycled view opens the video of the
            // row it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startVideoDetailsActivity(getActivity(), rankingBean.getVideoId());
                }
            });
        }
    }

    /**
     * @Desc:定义刷新接收器--精选--排行榜--全部
     */
    private class HomeSelectionRankingListChildReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the broadcast type from the "type" extra; every type other than the
            // ranking-all-child refresh is ignored.
            HomeAPIManager.HomeAPIManagerBroadcastType type = (HomeAPIManager.HomeAPIManagerBroadcastType) (intent.getExtras().get("type"));
            switch (type) {
                case HomeAPIManagerBroadcastTypeRankingAllChildRefresh:
                    mPullFrameLayout.autoRefresh();
                    break;
            }
        }
    }

    /**
     * Both bind hooks are empty, so the carousel added through addHeaderView shows as built and is
     * not changed per bind.
     */
    class SelectionRankingRecyclerHeaderWrapper extends HeaderAndFooterWrapper {

        public SelectionRankingRecyclerHeaderWrapper(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        @Override
        public void convertHeader(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public void convertFooter(RecyclerView.ViewHolder holder, int position) {
        }
    }
}
