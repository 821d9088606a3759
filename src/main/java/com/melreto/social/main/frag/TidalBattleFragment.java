/*
 * Shows a pull-to-refresh list of battle entries in a RecyclerView, with the adapter built from
 * the list returned by the presenter. mPresenter is only assigned inside getPresenter, so
 * onActivityCreated relies on getPresenter having been called before it runs. Banner results are
 * sorted by descending sort value and split into two index-aligned lists, image keys and actions,
 * which the adapter receives. Tapping an entry reports an event and opens the battle detail screen
 * for that entry's id.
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
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.main.tidalpat.adapter.TidalBattleAdapter;
import com.melreto.social.main.tidalpat.bean.TidalBannerBean;
import com.melreto.social.main.tidalpat.bean.TidalBattleBean;
import com.melreto.social.main.tidalpat.presenter.TidalBattlePresenter;
import com.melreto.social.main.tidalpat.view.ITidalBattleView;
import com.melreto.social.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TidalBattleFragment extends BaseListFragment implements ITidalBattleView{

    @InjectView(id = R.id.pull_to_refresh_view)
    private PtrClassicFrameLayout mPullToRefreshView;
    @InjectView(id = R.id.recycler_view)
    private RecyclerView mRecyclerView;

    private TidalBattleAdapter mAdapter;
    private TidalBattlePresenter mPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters on the layout's root element are not
        // applied.
        return inflater.inflate(R.layout.fragment_battle_layout, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built from whatever list the presenter holds at this point.
        mAdapter = new TidalBattleAdapter(getContext(), mPresenter.getData());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The RecyclerView gets the wrapper, while getRecycleViewAdapter hands out the inner
        // adapter.
        mRecyclerView.setAdapter(new RecyclerAdapterWithHF(mAdapter));
        mAdapter.setOnItemClickListener(new TidalBattleAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(TidalBattleBean bean) {
                // The event is reported before navigation, with the entry id as a string.
                EventReport.reportEvent("show.battle.detail", String.valueOf(bean.getId()));
                ActivityUtils.startBattleDetail(getContext(), bean.getId());
            }
        });
        mPullToRefreshView.disableWhenHorizontalMove(true);
        // Runs after the adapter and layout manager are set, so the refreshable view setup sees a
        // ready list.
        initRefreshableView();
    }

    @Override
    protected BasePresenter getPresenter() {
        // Lazily created, so repeated calls return the same presenter instance.
        if (mPresenter == null) {
            mPresenter = new TidalBattlePresenter();
        }
        return mPresenter;
    }

    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return mPullToRefreshView;
    }

    @Override
    public RecyclerView.Adapter getRecycleViewAdapter() {
        return mAdapter;
    }

    @Override
    public View getEmptyDataView() {
        return null;
    }

    @Override
    public BaseAdapter getListViewAdapter() {
        return null;
    }

    @Override
    public void onGetBannerSucceed(List<TidalBannerBean> list) {
        Collections.sort(list, new Comparator<TidalBannerBean>() {
            @Override
            public int compare(TidalBannerBean o1, TidalBannerBean o2) {
                // Descending by sort value: for sorts 5 and 2, compare(5, 2) gives 2 - 5 = -3, so
                // 5 comes first. The list passed in is sorted in place.
                return o2.getSort() - o1.getSort();
            }
        });
        List<String> urls = new ArrayList<>();
        List<String> actions = new ArrayList<>();
        // Both lists are filled from the same bean in the same pass, so urls[i] and actions[i]
        // always belong to the same banner.
        for (TidalBannerBean bean : list) {
            urls.add(bean.getFileKey());
            actions.add(bean.getProtocol());
        }
        mAdapter.setBannerData(urls, actions);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A failed banner load leaves the banner data currently held by the adapter unchanged.
     */
    @Override
    public void onGetBannerFailed(int errorCode, String msg) {

    }

    @Override
    public void onLoadDataFailed(int errorCode, String msg) {

    }
}
