/*
 * List tab of "master" entries, each with a follow toggle and work thumbnails, built on
 * BaseListFragment. The fragment hands its refresh layout, RecyclerView adapter and empty view to
 * the base class through the overridden getters, and the adapter reads its items from the
 * presenter's data list. Clicks go back through OnMasterClickListener: head and work clicks open
 * other screens, while follow clicks report an event and ask the presenter to follow or unfollow.
 * The presenter answers through IMasterView, and the success callbacks flip the flag on the same
 * entry and redraw the list.
 */
package com.melreto.social.main.discorvery.frag;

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
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.main.discorvery.adapter.DiscoverMasterAdapter;
import com.melreto.social.main.discorvery.bean.DiscoverMasterInfo;
import com.melreto.social.main.discorvery.persenter.MasterPresenter;
import com.melreto.social.main.discorvery.view.IMasterView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.ToastTool;

public class MasterFrag extends BaseListFragment implements IMasterView, DiscoverMasterAdapter.OnMasterClickListener
{

    private View emptyView;
    private PtrClassicFrameLayout frameLayout;
    private RecyclerView recyclerView;
    private DiscoverMasterAdapter adapter;
    private MasterPresenter mPresenter;
    private RecyclerAdapterWithHF mWithHf;

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.layout_common_list_frag, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view)
    {
        emptyView = view.findViewById(R.id.no_data_view);
        frameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.layout_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Relies on mPresenter already existing; it is created only in getPresenter, so that must
        // have run before the view is built.
        adapter = new DiscoverMasterAdapter(mContext, mPresenter.getData(), R.layout.item_discover_master);
        mWithHf = new RecyclerAdapterWithHF(adapter);
        recyclerView.setAdapter(mWithHf);
        adapter.setOnMasterClickListener(this);
        initRefreshableView();
    }

    /**
     * Created once and reused; the page size of 10 is set only at creation.
     */
    @Override protected BasePresenter getPresenter()
    {
        if (mPresenter == null)
        {
            mPresenter = new MasterPresenter();
            mPresenter.setLimit(10);
        }
        return mPresenter;
    }

    /**
     * The three getters hand the refresh layout, adapter and empty view to BaseListFragment.
     */
    @Override public PtrClassicFrameLayout getRefreshableView()
    {
        return frameLayout;
    }

    @Override public RecyclerView.Adapter getRecycleViewAdapter()
    {
        return adapter;
    }

    @Override public View getEmptyDataView()
    {
        return emptyView;
    }

    @Override public void onHeadClick(DiscoverMasterInfo masterInfo)
    {
        ActivityUtils.startPersonalSheet(mContext, "" + masterInfo.getId());
    }

    @Override public void onConcernClick(DiscoverMasterInfo masterInfo)
    {
        // The current follow state decides the action: a followed entry gets an unfollow request,
        // any other entry a follow request, and each reports its own event carrying the entry id.
        if (masterInfo.isFollow())
        {
            EventReport.reportEvent("discover.star.follow.click.cancel", String.valueOf(masterInfo.getId()));
            mPresenter.getCancelConcernData(mContext, masterInfo);
        }
        else
        {
            EventReport.reportEvent("discover.star.follow.click", String.valueOf(masterInfo.getId()));
            mPresenter.getConcerData(mContext, masterInfo);
        }
    }

    @Override public void onWorkItemClick(DiscoverMasterInfo.MediaInfo mediaInfo)
    {
        ActivityUtils.startTidalpatDetailActivity(mContext, mediaInfo.getMediaId());
    }

    /**
     * Returns null, as this screen lists through the RecyclerView adapter given by
     * getRecycleViewAdapter.
     */
    @Override public BaseAdapter getListViewAdapter()
    {
        return null;
    }

    @Override public void ConcernSuccess(DiscoverMasterInfo masterInfo, String msg)
    {
        // The flag is set on the entry handed back by the presenter, and notifyDataSetChanged
        // redraws the follow button.
        masterInfo.setIsFollow(true);
        adapter.notifyDataSetChanged();
    }

    @Override public void ConcernFailed(int code, String msg)
    {
        ToastTool.showShort(mContext, msg);
    }

    @Override public void CancelConcernSuccess(DiscoverMasterInfo masterInfo, String msg)
    {
        masterInfo.setIsFollow(false);
        adapter.notifyDataSetChanged();
    }

    @Override public void CancleCOncernFailed(int code, String msg)
    {
        ToastTool.showShort(mContext, msg);
    }

    /**
     * A failed list load shows no message from this fragment.
     */
    @Override public void onLoadDataFailed(int code, String msg)
    {

    }
}
