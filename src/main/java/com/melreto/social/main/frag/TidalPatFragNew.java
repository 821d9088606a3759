/*
 * Challenge list page: a RecyclerView inside a pull-to-refresh layout, first filled from a list
 * cached by HomeCacheUtil and then loaded through the presenter, which hands results back through
 * saveLocalList to refresh that cache. The fragment is registered on EventBus from onCreateView
 * until onDestroyView; while registered, collect and praise events raised elsewhere patch the
 * matching items' counters in place and redraw, and a post-success event triggers an automatic
 * refresh. Banner results are sorted by descending sort value and given to the adapter as
 * index-aligned image keys and actions. Taps on group headers and items open the topic or detail
 * screens.
 */
package com.melreto.social.main.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseListFragment;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.TidalPostSuccessEvent;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.main.home.weight.CarouselView;
import com.melreto.social.main.tidalpat.adapter.TidalChallengeAdapter;
import com.melreto.social.main.tidalpat.bean.TidalBannerBean;
import com.melreto.social.main.tidalpat.bean.TidalDetailCollectEvent;
import com.melreto.social.main.tidalpat.bean.TidalDetailPraiseEvent;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeSuperBean;
import com.melreto.social.main.tidalpat.presenter.TidalPatHomeNewPresenter;
import com.melreto.social.main.tidalpat.presenterviewimpl.TidalPatHomeNewView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.HomeCacheUtil;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 潮厄 ---挑战赛页
 */

public class TidalPatFragNew extends BaseListFragment implements View.OnClickListener,TidalPatHomeNewView, TidalChallengeAdapter.TidalPatHomeNewListener
{
    private PtrClassicFrameLayout mPullFrameLayout;
    private RecyclerView mRecyclerView;

    /**
     * Handed to the presenter as its load limit in initView.
     */
    private int PAGE_SIZE = 10;
    private TidalChallengeAdapter adapter;

    private TidalPatHomeNewPresenter mHomePresenter;
    private RecyclerAdapterWithHF withHF;

    //headview
    private View mHeaderView;
    private CarouselView mCarouseView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so a recreated view registers again after the
        // previous unregister.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_tidal_pat_new,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Uses mHomePresenter, which is only assigned in getPresenter, so this depends on getPresenter
     * having run earlier.
     */
    private void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        // getView() is non-null here because initView is only called from onViewCreated, after
        // onCreateView has returned the view.
        mPullFrameLayout = (PtrClassicFrameLayout)getView().findViewById(R.id.post_bar_home_pull_layout);
        mRecyclerView = (RecyclerView)getView().findViewById(R.id.post_bar_home_recycler_view);
        mRecyclerView.setLayoutManager(manager);

        // A null result means nothing is cached, and the presenter keeps the data it already
        // holds.
        List<TidalPatHomeSuperBean> list = HomeCacheUtil.getHomeTidalNewList();
        if (list!=null) {
            mHomePresenter.setData(list);
        }

        // Created after setData, so cached items appear before any network load finishes.
        adapter = new TidalChallengeAdapter(mContext,mHomePresenter.getData());
        adapter.setTidalPatHomeNewListener(this);

        // The event handlers notify this wrapper, while banner updates notify the inner adapter
        // directly.
        withHF = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(withHF);
        // Set before initRefreshableView so the first load already uses the page size.
        mHomePresenter.setLimit(PAGE_SIZE);
        initRefreshableView();
        mPullFrameLayout.disableWhenHorizontalMove(true);
        // The listener's onPull does nothing.
        mPullFrameLayout.setOnPullListener(new PtrFrameLayout.OnPullListener() {
            @Override
            public void onPull() {
            }
        });

    }

    private void initHeaderAdapter() {
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.fragment_tidal_pat_header_new,null);
        mCarouseView = (CarouselView)mHeaderView.findViewById(R.id.carouse_view);

        // The header is added to the wrapper, not to the inner adapter.
        withHF.addHeader(mHeaderView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }


    @Override
    public void onLoadDataFailed(int errorCode, String msg) {
        // Load failures only show the message as a short toast; the list keeps its current
        // contents.
        ToastTool.showShort(mContext,msg);
    }

    @Override
    public void saveLocalList(List<TidalPatHomeSuperBean> list) {
        HomeCacheUtil.saveHomeTidalNewList(list);
    }

    @Override
    public void onTidalListHeadClick(TidalPatHomeSuperBean t) {
        // Header taps report an event after opening the topic; scroll-over (next method) opens the
        // same topic without reporting.
        ActivityUtils.startTidalPatTopic(mContext,t.getId());
        EventReport.reportEvent("show.topic.detail",String.valueOf(t.getId()));
    }

    @Override
    public void onTidalListScrollOver(TidalPatHomeSuperBean t) {
        ActivityUtils.startTidalPatTopic(mContext,t.getId());
    }

    @Override
    public void onTidalListShowItemClick(TidalPatHomeSuperBean t,TidalPatHomeBean bean,int index) {
        // Passes the group's whole show list together with the tapped index, so the detail screen
        // receives all items of that group and the position to start from.
        ActivityUtils.startTidalpatDetailActivity(mContext , 3 , t.getId(),t.getShowList(),index,null);
    }

    /**
     * Walks every item of every group, so each item whose media id equals the event id is updated,
     * including copies in several groups. Example: collectNum 4 becomes 5 on collect and 3 on
     * uncollect.
     */
    @Subscribe public void onDetailCollect(TidalDetailCollectEvent event){
        List<TidalPatHomeSuperBean> homeSuperBeanList = mHomePresenter.getData();
        for(TidalPatHomeSuperBean superBean : homeSuperBeanList){
            List<TidalPatHomeBean> homeBeanList = superBean.getShowList();
            for(TidalPatHomeBean homeBean : homeBeanList){
                if(event.getId() == homeBean.getMediaId()){
                    homeBean.setCollectNum(homeBean.getCollectNum()+(event.isCollect() ? 1 : -1));
                    homeBean.setFav(event.isCollect());
                }
            }
        }
        withHF.notifyDataSetChanged();
    }

    /**
     * Unlike collect, this only increments: likeNum 7 becomes 8 and isLike is set to true,
     * whatever its previous value.
     */
    @Subscribe public void onDetailPraise(TidalDetailPraiseEvent event){
        List<TidalPatHomeSuperBean> homeSuperBeanList = mHomePresenter.getData();
        for(TidalPatHomeSuperBean superBean : homeSuperBeanList){
            List<TidalPatHomeBean> homeBeanList = superBean.getShowList();
            for(TidalPatHomeBean homeBean : homeBeanList){
                if(event.getId() == homeBean.getMediaId()){
                    homeBean.setLikeNum(homeBean.getLikeNum()+1);
                    homeBean.setIsLike(true);
                }
            }
        }
        withHF.notifyDataSetChanged();
    }

    @Override
    public void onLoadBannerSucceed(List<TidalBannerBean> data) {
        // Same ordering as the battle page: for sorts 5 and 2, compare returns 2 - 5 = -3, so 5
        // comes first. The list is sorted in place.
        Collections.sort(data, new Comparator<TidalBannerBean>() {
            @Override
            public int compare(TidalBannerBean o1, TidalBannerBean o2) {
                return o2.getSort() - o1.getSort();
            }
        });

        List<String> urls = new ArrayList<>();
        List<String> actions = new ArrayList<>();
        // Both lists are filled in one pass, so urls[i] and actions[i] describe the same banner.
        for (TidalBannerBean bean : data) {
            urls.add(bean.getFileKey());
            actions.add(bean.getProtocol());
        }
        adapter.setBannerData(urls, actions);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadBannerFailed(int error, String msg) {

    }

    @Subscribe public void onPostTopicTidalSuccess(TidalPostSuccessEvent event){
        // Starts a refresh so a newly posted entry can appear in the list.
        mPullFrameLayout.autoRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the registration made in onCreateView, so no events arrive once the view is
        // gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected BasePresenter getPresenter() {
        // Lazily created, so initView and the base class share one presenter instance.
        if(mHomePresenter == null){
            mHomePresenter = new TidalPatHomeNewPresenter();
        }
        return mHomePresenter;
    }

    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return mPullFrameLayout;
    }

    @Override
    public RecyclerView.Adapter getRecycleViewAdapter() {
        // Returns the inner adapter rather than the wrapper set on the RecyclerView.
        return adapter;
    }

    @Override
    public View getEmptyDataView() {
        return null;
    }

    @Override
    public BaseAdapter getListViewAdapter() {
        return null;
    }

}
