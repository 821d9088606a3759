/*
 * Shows a pull-to-refresh, two-column grid of items held by TidalPatHomePresenter, below a header
 * of four shortcut buttons and a search icon. Cached items from HomeCacheUtil are pushed into the
 * presenter before the adapter is built, and saveLocalList writes fresh lists back to the same
 * cache. Item taps open a detail screen and raise the tapped item's play count locally; collect
 * and praise events arriving over EventBus update the matching items. The inner adapter is wrapped
 * in RecyclerAdapterWithHF so the header occupies the first row positions.
 */
package com.melreto.social.main.frag;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseListFragment;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.main.home.manager.SearchManager;
import com.melreto.social.main.tidalpat.activity.HipsterRemitActivity;
import com.melreto.social.main.tidalpat.activity.NearByHipsterActivity;
import com.melreto.social.main.tidalpat.activity.NewHipsterActivity;
import com.melreto.social.main.tidalpat.adapter.TidalPatAdapter;
import com.melreto.social.main.tidalpat.bean.TidalDetailCollectEvent;
import com.melreto.social.main.tidalpat.bean.TidalDetailPraiseEvent;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.presenter.TidalPatHomePresenter;
import com.melreto.social.main.tidalpat.presenterviewimpl.TidalPatHomeView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.HomeCacheUtil;
import com.melreto.social.utils.ToastTool;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 潮汐页面
 */

public class TidalPatFrag extends BaseListFragment  implements View.OnClickListener, TidalPatHomeView {

    /**
     * 下拉刷新
     */
    private PtrClassicFrameLayout mPullFrameLayout;
    private TidalPatHomePresenter mHomePresenter;
    private RecyclerView mRecyclerView;
    private View mHeaderView;
    private TidalPatAdapter adapter;
    private GridLayoutManager mGridLayoutManager;
    private RecyclerAdapterWithHF withHF;
    private LinearLayout ll_tidal_pat_hui,ll_music,ll_nearby_tidal_pat,ll_new_tidal_pat;
    private List<TidalPatHomeBean> beanList;
    private int start,limit;
    private ImageView ivSearch;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so each inflated view is paired with
        // one unregister.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_tidal_pat,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.post_bar_home_recycler_view);
        ivSearch = (ImageView) getView().findViewById(R.id.iv_search);
        //点击搜索按钮
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchManager.getInstance().startSearchActivity(getActivity());
            }
        });
        mGridLayoutManager = new GridLayoutManager(mContext, 2);
        //为RecycleView某个位置的item设置所占数目
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // withHF is read when layout runs, after it is assigned below. Header rows and the
                // last row span both columns, and the rows between take one column each: with 1
                // header and 10 rows in all, positions 1 to 8 are half width while 0 and 9 are
                // full width.
                int headCount = withHF.getHeadSize();
                int allCount = withHF.getItemCount();
                return ( position >= headCount && position < allCount - 1 ) ? 1 : 2;
            }
        });
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        //下拉刷新
        mPullFrameLayout = (PtrClassicFrameLayout) getView().findViewById(R.id.post_bar_home_pull_layout);
        // The cache goes into the presenter before the adapter is built, so the adapter receives
        // the presenter's list with cached items already in it; without a cache the presenter's
        // existing data is used.
        List<TidalPatHomeBean> cacheList = HomeCacheUtil.getHomeTidalList();
        if(cacheList!=null){
            mHomePresenter.setData(cacheList);
        }
        adapter = new TidalPatAdapter(getContext(),mHomePresenter.getData());
        withHF = new RecyclerAdapterWithHF(adapter);
        //主页item点击监听
        withHF.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // The presenter's list is read on each tap, so the detail screen gets the list as
                // it stands at that moment.
                beanList = mHomePresenter.getData();
                start = mHomePresenter.getStart();
                limit = mHomePresenter.getLimit();
                ActivityUtils.startTidalpatDetailActivity(mContext, 2, 1, beanList, position, null);
                onClickItemPlayNum(beanList.get(position));
            }
        });
        initHeaderAdapter();
        // The wrapper, not the bare adapter, is attached so the header row shows;
        // getRecycleViewAdapter still returns the inner adapter.
        mRecyclerView.setAdapter(withHF);
        initRefreshableView();
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created on the first call and reused afterwards, with extra parameter 1 set before the
        // instance is returned.
        if(mHomePresenter==null){
            mHomePresenter = new TidalPatHomePresenter();
            mHomePresenter.setExtraParameter(1);
        }
        return mHomePresenter;
    }

    /**
     * 设置头部的适配器
     */
    private void initHeaderAdapter(){
        // Inflated without a parent, so the root's layout attributes are not applied at inflation
        // time.
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.fragment_tidal_pat_header,null);
        ll_tidal_pat_hui = (LinearLayout) mHeaderView.findViewById(R.id.ll_tidal_pat_hui);
        ll_tidal_pat_hui.setOnClickListener(this);
        ll_music = (LinearLayout) mHeaderView.findViewById(R.id.ll_music);
        ll_music.setOnClickListener(this);
        ll_nearby_tidal_pat = (LinearLayout) mHeaderView.findViewById(R.id.ll_nearby_tidal_pat);
        ll_nearby_tidal_pat.setOnClickListener(this);
        ll_new_tidal_pat = (LinearLayout) mHeaderView.findViewById(R.id.ll_new_tidal_pat);
        ll_new_tidal_pat.setOnClickListener(this);
        // Has to run after withHF is created in onViewCreated, since the header is added to that
        // wrapper.
        withHF.addHeader(mHeaderView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tidal_pat_hui:
                //海猾汇款页面跳转
                HipsterRemitActivity.startHipster(mContext);
                break;
            case R.id.ll_music :
                //热门音乐列表
                ActivityUtils.startTidalPatPopMusic(mContext);
                break;
            case R.id.ll_nearby_tidal_pat:
                // 附近海猾
                mContext.startActivity(new Intent(mContext, NearByHipsterActivity.class));
                break;
            case R.id.ll_new_tidal_pat:
                //最新潮汁
                NewHipsterActivity.startNewHipster(mContext);
                break;
            default:
                break;
        }
    }

    /**
     * 下拉控件
     */
    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return mPullFrameLayout;
    }

    @Override
    public BaseAdapter getListViewAdapter() {
        return null;
    }

    @Override
    public RecyclerView.Adapter getRecycleViewAdapter() {
        return adapter;
    }

    /**
     * 空置页
     */
    @Override
    public View getEmptyDataView() {
        // Returning null gives the base class no empty-state view.
        return null;
    }

    /**
     * 网络错误回调
     * @param errorStatus
     * @param errorMsg
     */
    @Override
    public void onLoadDataFailed(int errorStatus, String errorMsg) {
        ToastTool.showShort(mContext, errorMsg);
    }

    @Override
    public void resetAnimationPosition() {

    }

    /**
     * 本地缓存
     * @param list
     */
    @Override
    public void saveLocalList(List<TidalPatHomeBean> list) {
        HomeCacheUtil.saveHomeTidalList(list);
    }

    /**
     * 点击item改变试听量
     */
    private void onClickItemPlayNum(TidalPatHomeBean bean){
        // Only the in-memory bean changes, then every row is redrawn; a play count of 7 shows as
        // 8.
        bean.setPlayNum(bean.getPlayNum()+1);
        withHF.notifyDataSetChanged();
    }
    //收藏点击事件某个item对应的订阅事件
    @Subscribe
    public void onDetailCollect(TidalDetailCollectEvent tidalDetailCollectEvent){
        for(TidalPatHomeBean item:mHomePresenter.getData()){
            // Every item whose media id matches is updated: collecting adds one and uncollecting
            // subtracts one, so 5 becomes 6 or 4, and the favourite flag follows the event.
            if(tidalDetailCollectEvent.getId()==item.getMediaId()){
                int collectNum = item.getCollectNum();
                item.setCollectNum(collectNum+(tidalDetailCollectEvent.isCollect() ? 1 : -1));
                item.setFav(tidalDetailCollectEvent.isCollect());
            }
        }
        // The whole list is redrawn once after the loop, even when no item matched.
        withHF.notifyDataSetChanged();
    }

    //点赞点击事件订阅回调
    @Subscribe
    public void onDetailPraise(TidalDetailPraiseEvent tidalDetailPraiseEvent){
        for(TidalPatHomeBean item:mHomePresenter.getData()){
            if(tidalDetailPraiseEvent.getId()==item.getMediaId()){
                // A praise event only increments the like count and marks the item liked; nothing
                // in this class decrements it.
                item.setLikeNum(item.getLikeNum()+1);
                item.setIsLike(true);
            }
        }
        withHF.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the fragment would keep receiving collect and praise events after its views
        // are gone.
        EventBus.getDefault().unregister(this);
    }
}
