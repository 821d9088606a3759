/*
 * Shows one video category as a pull-to-refresh list that pages 20 items at a time from
 * HomeAPIManager.getSelectionFilterVideoList into one shared CustomGroup, which both adapters
 * read. onActivityCreated restores the category if needed, wires the refresh and load-more
 * handlers, and picks a one-column image list for type 3 or a two-column video grid otherwise. It
 * then wraps that adapter in RecyclerAdapterWithHF and registers a receiver. A refresh replaces
 * the list, and load-more appends to it using the current size as the offset. A classify-all
 * refresh broadcast starts an automatic refresh, and onDestroy unregisters the receiver.
 */
package com.melreto.social.main.home.selection.list;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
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
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.VideoCate;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.home.selection.model.HomeRankingDetailBean;
import com.melreto.social.main.images.ImageBrowseActivity;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.StringUtil;
import com.melreto.social.utils.ToastTool;

/**
 * Lint is silenced because the category comes in through the constructor. It is also kept in the
 * arguments, from which a copy the system recreates with the no-argument constructor reads it.
 */
@SuppressLint("ValidFragment")
public class HomeSelectionClassifyListChildFragment extends BaseFragment {
    /**
     * Category whose videos are listed; set by the constructor, or read back from the arguments in
     * onActivityCreated when the system built this fragment with the no-argument constructor.
     */
    private VideoCate.ChildBean mVideoCate;
    private PtrFrameLayout mPullFrameLayout;
    /**
     * Wrapper that the RecyclerView actually holds; the callbacks notify it rather than mAdapter,
     * and the span lookup reads its item count.
     */
    private RecyclerAdapterWithHF mWithHF;
    private HomeSelectionClassifyListChildRecyclerViewAdapter mAdapter;

    public HomeSelectionClassifyListChildFragment(VideoCate.ChildBean videoCate) {
        this.mVideoCate = videoCate;
        Bundle bundle = new Bundle();
        // The key "mVideoCate" must match the one read back in onActivityCreated, or a recreated
        // fragment finds no category.
        bundle.putSerializable("mVideoCate", videoCate);
        setArguments(bundle);
    }

    public HomeSelectionClassifyListChildFragment() {
    }


    /**
     * 联网请求类数据
     */
    private CustomGroup<HomeRankingDetailBean> mHomeRankingDetailBeans;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_selection_classify_list_child, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a fragment built through the two-argument-free constructor reaches this branch; the
        // arguments were saved by the other constructor, so they are present when the system
        // restores it.
        if (mVideoCate == null) {
            mVideoCate = (VideoCate.ChildBean) getArguments().getSerializable("mVideoCate");
        }

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.home_selection_classify_list_child_recycler);

        //设置下拉刷新&&添加数据
        initPullWeight();
        // The list lives on the fragment, not the view, so it survives a view rebuild and is
        // created only once; both adapters and the paging offset share this one instance.
        if(mHomeRankingDetailBeans ==null){
            mHomeRankingDetailBeans =new CustomGroup<>();
        }
        // Loads automatically only while the list is empty, so a rebuilt view keeps items already
        // fetched; this must come after initPullWeight, which assigns mPullFrameLayout.
        if(mHomeRankingDetailBeans.size()<=0){
            mPullFrameLayout.autoRefresh();
        }
        // Type 3 gets the image adapter in a single vertical column; every other type gets the
        // video adapter in a two-column grid.
        if(mVideoCate.getType() ==3){
            mAdapter =new HomeSelectionClassifyListChildImageRecyclerViewAdapter(getActivity(),mHomeRankingDetailBeans,R.layout.item_home_claaify_image);
            LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
            recyclerView.setLayoutManager(gridLayoutManager);

        }else{
            mAdapter = new HomeSelectionClassifyListChildRecyclerViewAdapter(getActivity(), mHomeRankingDetailBeans, R.layout.item_home_selection_classify_list_child_recycler);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(gridLayoutManager);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions at or past the last one take both columns when load-more is
                    // enabled or at no-more, so the footer spans the row. Example: if mWithHF
                    // reports 11 and load-more is enabled, the threshold is 10, so position 10
                    // spans 2 and positions 0 to 9 span 1; with both flags false the threshold is
                    // 11 and no position spans 2. mWithHF is read at call time, after the
                    // assignment below.
                    return (position >= mWithHF.getItemCount() - (mPullFrameLayout.isLoadMoreNomore() || mPullFrameLayout.isLoadMoreEnable() ? 1 : 0)) ? 2 : 1;
                }
            });
        }

        // Created after mAdapter is chosen so the wrapper holds whichever adapter the category
        // type selected.
        mWithHF =new RecyclerAdapterWithHF(mAdapter);
        recyclerView.setAdapter(mWithHF);

        //广播
        // A view built again first drops the receiver of the view before, so one stays registered.
        HomeAPIManager.getInstance().unRegisterReceiver(mReceiver);
        mReceiver =new HomeSelectionClassifyListChildReceiver();
        HomeAPIManager.getInstance().registerReceiver(mReceiver);

    }

    @Override
    public void onStart() {
        super.onStart();

        // Redraws rows from the shared list each time the fragment starts, picking up items that
        // changed while it was stopped.
        if (mWithHF != null) {
            mWithHF.notifyDataSetChanged();
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated; the receiver stays registered until
        // the fragment itself is destroyed.
        HomeAPIManager.getInstance().unRegisterReceiver(mReceiver);
    }

    private void initPullWeight() {
        mPullFrameLayout = (PtrFrameLayout) getView().findViewById(R.id.home_selection_classify_list_child_frame);
        mPullFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always asks for the first page: offset 0, count 20.
                HomeAPIManager.getInstance().getSelectionFilterVideoList(mVideoCate.getCategoryId(), 0, 20, new HomeCallBack() {
                    @Override
                    public void finish(Object obj) {
                        // Any result that is not a CustomGroup is treated as a failure and
                        // toasted; either way the refresh ends and load-more is switched back on.
                        if (obj != null && obj instanceof CustomGroup) {
                            DebugTool.debug("HomeSelectionRankingListChildFragment:" + mHomeRankingDetailBeans.size());
                            // Clearing first makes a refresh replace the list instead of appending
                            // to it.
                            mHomeRankingDetailBeans.clear();
                            mHomeRankingDetailBeans.addAll((CustomGroup<HomeRankingDetailBean>) obj);
                            mWithHF.notifyDataSetChanged();
                        } else {
                            ToastTool.showShort(getActivity(), R.string.home_refresh_error);
                        }
                        mPullFrameLayout.refreshComplete();
                        mPullFrameLayout.setLoadMoreEnable(true);
                    }

                    @Override
                    public void error(String errorStr) {
                        ToastTool.showShort(AppUtil.getApplicationContext(), AppUtil.getApplicationContext().getString(R.string.home_refresh_error) + "(" + errorStr + ")");
                        mPullFrameLayout.refreshComplete();
                        mPullFrameLayout.setLoadMoreEnable(true);
                    }
                });
            }
        });
        mPullFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The offset is the number of items held so far. Example: after a full first page
                // of 20, the next request is offset 20, count 20.
                HomeAPIManager.getInstance().getSelectionFilterVideoList(mVideoCate.getCategoryId(), mHomeRankingDetailBeans.size(), 20, new HomeCallBack() {
                    @Override
                    public void finish(Object obj) {
                        if (obj != null && obj instanceof CustomGroup) {
                            DebugTool.debug("HomeSelectionRankingListChildFragment:" + mHomeRankingDetailBeans.size());
                            CustomGroup<HomeRankingDetailBean> rankingDetailBeen = (CustomGroup<HomeRankingDetailBean>) obj;
                            mHomeRankingDetailBeans.addAll(rankingDetailBeen);

                            mWithHF.notifyDataSetChanged();
                            // A page with no items passes false, and a page with any items passes
                            // true.
                            mPullFrameLayout.loadMoreComplete((rankingDetailBeen.size() <= 0 ? false : true));
                        } else {
                            ToastTool.showShort(getActivity(), R.string.home_refresh_error);
                            // A bad result appends nothing and only re-enables load-more, so the
                            // same offset is requested again next time.
                            mPullFrameLayout.setLoadMoreEnable(true);
                        }
                    }

                    @Override
                    public void error(String errorStr) {
                        ToastTool.showShort(AppUtil.getApplicationContext(), AppUtil.getApplicationContext().getString(R.string.home_refresh_error) + "(" + errorStr + ")");
                        mPullFrameLayout.setLoadMoreEnable(true);
                    }
                });
            }
        });
    }

    /**
     * Binds one grid cell: rounded landscape cover, play and comment counts, and a title; a tap
     * opens video details by video id.
     */
    class HomeSelectionClassifyListChildRecyclerViewAdapter extends CommRecyclerViewAdapter<HomeRankingDetailBean> {
        public HomeSelectionClassifyListChildRecyclerViewAdapter(Context context, CustomGroup<HomeRankingDetailBean> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final HomeRankingDetailBean rankingBean) {
            ImageView previewImg = (ImageView) holder.getView(R.id.item_home_selection_classify_list_child_recycler_preview_img);
            TextView playCountTxt = (TextView) holder.getView(R.id.item_home_selection_classify_list_child_recycler_play_count_txt);
            TextView commentCountTxt = (TextView) holder.getView(R.id.item_home_selection_classify_list_child_recycler_comment_txt);
            TextView titleTxt = (TextView) holder.getView(R.id.item_home_selection_classify_list_child_recycler_item_title_txt);
            GlideImgManager.loadImage(getActivity(), rankingBean.getCover(), previewImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 10));

            // Both counts go through StringUtil.numberChangeToW before display rather than being
            // shown raw.
            playCountTxt.setText(StringUtil.numberChangeToW(rankingBean.getPlayNum()));
            commentCountTxt.setText(StringUtil.numberChangeToW(rankingBean.getCommentNum()));
            titleTxt.setText(rankingBean.getVideoName().trim());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startVideoDetailsActivity(getActivity(),rankingBean.getVideoId());
                }
            });


        }
    }

    /**
     * 图文列表adapter
     */
    class HomeSelectionClassifyListChildImageRecyclerViewAdapter extends HomeSelectionClassifyListChildRecyclerViewAdapter {

        /**
         * Reuses the parent constructor and overrides only convert, so it shares the same data
         * list and item-layout handling.
         */
        public HomeSelectionClassifyListChildImageRecyclerViewAdapter(Context context, CustomGroup<HomeRankingDetailBean> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final HomeRankingDetailBean rankingBean) {
            holder.setText(R.id.tv_content_bottom, rankingBean.getName());
            // Concatenating with an empty string turns the image count into a String before it is
            // set as text.
            holder.setText(R.id.tv_image_mum, "" + rankingBean.getImageNums());
            ImageView mCoverImageView = (ImageView) holder.getView(R.id.img_cover);

            GlideImgManager.loadImage(mContext, rankingBean.getCover(), mCoverImageView,
                    new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 5));

            // The cover's height is set through ComParamsSet each time a row is bound.
            ComParamsSet.setHomeClassifyImageHeight(mContext, mCoverImageView);


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the image browser by media id, not video id, using the adapter's own
                    // context.
                    ImageBrowseActivity.startActivity(HomeSelectionClassifyListChildImageRecyclerViewAdapter.this.mContext, rankingBean.getMediaId());
                }
            });
        }
    }


    /**
     * Receiver of the current view; onActivityCreated replaces it each time, after unregistering
     * the old one.
     */
    private HomeSelectionClassifyListChildReceiver mReceiver;
    private class HomeSelectionClassifyListChildReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the "type" extra; only the classify-all refresh type acts, and any other type
            // is ignored.
            Bundle bundle =intent.getExtras();
            HomeAPIManager.HomeAPIManagerBroadcastType type = (HomeAPIManager.HomeAPIManagerBroadcastType) bundle.get("type");
            switch (type){
                case HomeAPIManagerBroadcastTypeClassifyAllChildRefresh :
                    mPullFrameLayout.autoRefresh();
                    break;
                default:
                    break;
            }
        }
    }


}
