/*
 * Shows a pull-to-refresh list of performances, by default with a banner and a search header, and,
 * when configured through its setters, as a search-results list. The setters only record flags.
 * getPresenter reads the banner, recommend and keyword flags when it first builds the presenter,
 * and onActivityCreated reads the rest, so callers must set them before the fragment is attached.
 * onActivityCreated wires the layout, builds the adapter over the presenter's data and hands the
 * refresh layout to initRefreshableView. Banner results arrive through onRetrieveBannerSucceed and
 * are pushed into that same adapter.
 */
package com.melreto.social.main.ticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseListFragment;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.main.ticket.adapter.PerformanceAdapter;
import com.melreto.social.main.ticket.beans.PerformanceBanner;
import com.melreto.social.main.ticket.beans.PerformanceBean;
import com.melreto.social.main.ticket.presenter.PerformancePresenter;
import com.melreto.social.main.ticket.views.IPerformanceView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class PerformanceFragment extends BaseListFragment implements IPerformanceView {
    @InjectView(id = R.id.pull_to_refresh_view)
    private PtrClassicFrameLayout mRefreshLayout;

    @InjectView(id = R.id.recycler_view)
    private RecyclerView mRecyclerView;

    @InjectView(id = R.id.no_data_view)
    private View mNoDataView;

    @InjectView(id = R.id.header_title)
    private View header_title;

    @InjectView(id = R.id.search_view)
    private View search_view;

    @InjectView(id = R.id.back_btn)
    private View back_btn;

    private PerformanceAdapter mAdapter;

    private PerformancePresenter mPresenter;
    /**
     * With the defaults the fragment is the full listing: banner loaded, recommendations requested
     * and search header shown.
     */
    private boolean mLoadBanner = true;
    private boolean mRecommend = true;

    private boolean isShowBackBtn;
    /**
     * A non-empty keyword puts the fragment in search-result mode, which also turns on the no-data
     * view in getEmptyDataView.
     */
    private String mSearchKeyword = null;
    private boolean mTransparentBackground = false;
    private boolean mEnableSearch = true;
    private boolean mEnableScrollTitle = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_ticket, null);
    }

    public void setLoadBanner(boolean isLoadBanner) {
        this.mLoadBanner = isLoadBanner;
    }
    public void setRecommend(boolean isRecommend) {
        this.mRecommend = isRecommend;
    }

    public void setSearchKeyword(String keyword) {
        this.mSearchKeyword = keyword;
    }

    public void setTransparentBackground(boolean transparent) {
        this.mTransparentBackground = transparent;
    }

    public void setEnableSearch(boolean enable) {
        this.mEnableSearch = enable;
    }

    /**
     * When called before the views are injected, back_btn is still null, so only the flag is
     * stored and onActivityCreated shows the button later.
     */
    public void setShowBackBtn(boolean isShowBackBtn) {
        this.isShowBackBtn = isShowBackBtn;
        if (back_btn != null) {
            back_btn.setVisibility(isShowBackBtn ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // mPresenter is assigned only in getPresenter, so that method must already have run here.
        // The adapter shares the presenter's data list and gets the same banner flag the presenter
        // was built with.
        mAdapter = new PerformanceAdapter(getContext(), mPresenter.getData(), mLoadBanner);

        if (this.mTransparentBackground) {
            getView().setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        mRefreshLayout.disableWhenHorizontalMove(true);
        header_title.setVisibility(mEnableSearch ? View.VISIBLE : View.GONE);
        // The list is pushed down 70dp while the search header is visible so the header does not
        // cover it, and reset to 0 when the header is hidden. The margin is only changed when the
        // refresh layout sits in a RelativeLayout.
        if (mRefreshLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRefreshLayout.getLayoutParams();
            lp.topMargin = DensityUtils.dp2px(mEnableSearch ? 70 : 0);
            mRefreshLayout.setLayoutParams(lp);
        }

        search_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), PerformanceSearchActivity.class));
            }
        });

        if (this.isShowBackBtn) {
            back_btn.setVisibility(View.VISIBLE);
        }

        mAdapter.setUserActionListener(new PerformanceAdapter.UserActionListener() {
            @Override
            public void onItemtClicked(PerformanceBean bean) {
                ActivityUtils.startPerformDetail(getContext(), bean.getId());
            }

            @Override
            public void onAllClicked() {
                startActivity(new Intent(getContext(), AllPerformanceActivity.class));
            }
        });

        // Without the scrolling title, the play-music icon is taken out of the header. The cast
        // assumes header_title is a ViewGroup.
        if (mEnableScrollTitle) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        } else {
            View play_music_icon = ((ViewGroup) getView()).findViewById(R.id.play_music_icon);
            ((ViewGroup)header_title).removeView(play_music_icon);
        }

        // The RecyclerView gets a header/footer wrapper around mAdapter, while
        // getRecycleViewAdapter still returns the unwrapped mAdapter.
        mRecyclerView.setAdapter(new RecyclerAdapterWithHF(mAdapter));

        initRefreshableView();

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    public void enableScrollTitle(boolean enable) {
        this.mEnableScrollTitle = enable;
    }


    @Override
    protected BasePresenter getPresenter() {
        // Built lazily, only once. The flags and the keyword are read only here, so setters called
        // after the first call no longer reach the presenter.
        if (mPresenter == null) {
            mPresenter = new PerformancePresenter(mLoadBanner, mRecommend);
            mPresenter.setExtraParameter(mSearchKeyword);
        }

        return mPresenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return mRefreshLayout;
    }

    @Override
    public RecyclerView.Adapter getRecycleViewAdapter() {
        return mAdapter;
    }

    /**
     * The list is a RecyclerView, so there is no ListView adapter to hand back.
     */
    @Override
    public BaseAdapter getListViewAdapter() {
        return null;
    }

    @Override
    public View getEmptyDataView() {
        // Only search results get the no-data view; the default listing returns null.
        if (!TextUtils.isEmpty(this.mSearchKeyword)) {
            return mNoDataView;
        }

        return null;
    }

    @Override
    public void onRetrieveBannerSucceed(List<PerformanceBanner> beans) {
        // Three parallel lists are built so that index i in each describes the same banner, e.g.
        // the second banner's id, file key and protocol all sit at index 1.
        List<String> fileKeys = new ArrayList<>();
        List<String> protocols = new ArrayList<>();
        List<String> bannerIds = new ArrayList<>();

        for (PerformanceBanner bean : beans) {
            bannerIds.add(String.valueOf(bean.getBannerId()));
            fileKeys.add(bean.getFileKey());
            protocols.add(bean.getProtocol());
        }

        mAdapter.setBannerData(fileKeys, protocols, bannerIds);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadDataFailed(int errorCode, String errorMsg) {
    }
}
