/*
 * Shows a user's collected items in a two-column grid, paged through
 * IndividualTidalCollectPresenter with a limit of 15. init builds the grid and sends the first
 * request, and the presenter answers through onTidalCollectSuccess or onTidalCollectFail. The
 * shouldLoadMore flag links these steps: it picks the request offset, tells the adapter whether a
 * result continues the list, and turns the bottom load-more on or off.
 */
package com.melreto.social.main.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.IndividualCollectInfo;
import com.melreto.social.customview.dividers.Divider;
import com.melreto.social.customview.dividers.DividerItemDecoration;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.main.user.adapter.IndividualTidalCollectAdapter;
import com.melreto.social.main.user.manager.WrapperGridLayoutManager;
import com.melreto.social.main.user.presenter.IndividualTidalCollectPresenter;
import com.melreto.social.main.user.views.IIndividualTidalCollectView;
import com.melreto.social.utils.DensityUtils;

import java.util.List;

public class UserIndividualTidalCollectFragment extends UserBaseIndividualFragment implements IIndividualTidalCollectView{

    private String userId;

    private static final String TARGET_ID_KEY = "targetIdKey";

    private IndividualTidalCollectPresenter mPresenter;

    @InjectView(id = R.id.ptr_layout)
    private PtrClassicFrameLayout ptrLayout;

    @InjectView(id = R.id.rv_data)
    private RecyclerView rvData;

    @InjectView(id = R.id.rl_no_collections)
    private RelativeLayout rlNoCollect;

    private IndividualTidalCollectAdapter collectAdapter;
    private RecyclerAdapterWithHF mAdapter;
    private boolean shouldLoadMore = false;

    public static UserIndividualTidalCollectFragment newInstance(String targetId) {
        UserIndividualTidalCollectFragment userIndividualTidalCollectFragment = new UserIndividualTidalCollectFragment();
        Bundle arg = new Bundle();
        arg.putString(TARGET_ID_KEY, targetId);
        userIndividualTidalCollectFragment.setArguments(arg);
        return userIndividualTidalCollectFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the target id that newInstance stored under TARGET_ID_KEY; every request sends it.
        userId = getArguments().getString(TARGET_ID_KEY);
    }

    @Override
    protected void init() {
        ptrLayout.setCanScroll(false);
        rvData.setLayoutManager(new WrapperGridLayoutManager(mContext, 2));
        DividerItemDecoration dividerDecoration = new DividerItemDecoration();
        // The 1dp size is turned into pixels once, and both divider directions reuse it with
        // white, so horizontal and vertical gaps match.
        final int size = DensityUtils.dp2px(BaseApplication.m_appContext, 1);
        dividerDecoration.setDividerLookup(new DividerItemDecoration.DividerLookup() {
            @Override
            public Divider getVerticalDivider(int position) {
                return new Divider.Builder().size(size).color(mResources.getColor(R.color.white)).build();
            }

            @Override
            public Divider getHorizontalDivider(int position) {
                return new Divider.Builder().size(size).color(mResources.getColor(R.color.white)).build();
            }
        });
        rvData.addItemDecoration(dividerDecoration);

        collectAdapter = new IndividualTidalCollectAdapter(mContext);
        mAdapter = new RecyclerAdapterWithHF(collectAdapter);
        rvData.setAdapter(mAdapter);

        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The footer can fire after the last page has arrived; this check sends a request
                // only when the previous page came back full.
                if (shouldLoadMore) {
                    loadData();
                }
            }
        });

        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_individual_tidal_collect;
    }

    @Override
    protected void processClick(View v) {

    }

    private void loadData() {
        // When continuing, the offset is the number of items the adapter already holds, otherwise
        // 0; after one full page of 15, the next call asks for offset 15 and limit 15.
        mPresenter.getTidalCollect(userId, shouldLoadMore ? collectAdapter.size() : 0, 15);
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            // Created lazily so that repeated calls return one presenter; loadData reads the field
            // directly, so it needs this to have run first.
            mPresenter = new IndividualTidalCollectPresenter();
        }
        return mPresenter;
    }

    @Override
    public void onTidalCollectSuccess(List<IndividualCollectInfo> tidalCollectsInfos) {
        // shouldLoadMore still holds the value it had when the request was sent, so here it tells
        // whether this answer is a continuation; it changes only after setData has used it.
        if (shouldLoadMore) {
            ptrLayout.loadMoreComplete(true);
        }

        collectAdapter.setData(tidalCollectsInfos, shouldLoadMore);

        if (tidalCollectsInfos != null && tidalCollectsInfos.size() > 0) {
            rlNoCollect.setVisibility(View.GONE);
            // A full page of 15 means more may follow; a page of 9 ends paging.
            shouldLoadMore = tidalCollectsInfos.size() == 15;
        } else {
            // An empty continuation keeps the list on screen; the empty view appears only when the
            // first page is empty.
            if (!shouldLoadMore) {
                rlNoCollect.setVisibility(View.VISIBLE);
            }
            shouldLoadMore = false;
        }
        refresh();

        // The footer follows the new flag, so it goes away once a short or empty page arrives.
        ptrLayout.setLoadMoreEnable(shouldLoadMore);
    }

    @Override
    public void onTidalCollectFail(int retCode, String retMsg) {
        // Only a continuation opened the load-more indicator; the flag stays unchanged, so the
        // footer can try the same offset again.
        if (shouldLoadMore) {
            ptrLayout.loadMoreComplete(true);
        }
    }

    private void refresh() {
        mAdapter.notifyDataSetChanged();
    }
}
