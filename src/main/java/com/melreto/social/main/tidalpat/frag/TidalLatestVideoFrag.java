/*
 * Shows the latest videos as a two-column grid inside a pull-to-refresh view. The presenter made
 * in onCreate holds the data list. onActivityCreated builds the adapter from that list, appends
 * any cached entries to it, wraps the adapter for headers and footers, sets up the grid and item
 * spacing, and then calls initRefreshableView. The overrides further down give the base list
 * fragment its refresh view, presenter and adapter. Tapping a cell opens the detail screen with
 * the whole list and the tapped position.
 */
package com.melreto.social.main.tidalpat.frag;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import com.melreto.social.main.tidalpat.adapter.TidalLatestVideoAdapter;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.presenter.TidalLatestPresenter;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.HomeCacheUtil;

import java.util.List;

/**
 * @Description 最新视频
 */
public class TidalLatestVideoFrag extends BaseListFragment {
    @InjectView(id = R.id.recyle_view)
    private RecyclerView mRecycleView;

    @InjectView(id = R.id.pull_to_refresh_view)
    private PtrClassicFrameLayout mPullToRefreshView;


    private TidalLatestPresenter mPresenter;
    private TidalLatestVideoAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than later because onActivityCreated builds the adapter from
        // mPresenter.getData().
        mPresenter = new TidalLatestPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ parameters are not resolved against the
        // container.
        return inflater.inflate(R.layout.frag_tidal_latest_video, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new TidalLatestVideoAdapter(getContext(), mPresenter.getData());

        // Cached entries, if any, are appended to the presenter's list after the adapter is built.
        // A null or empty cache leaves the list as it was.
        List<TidalPatHomeBean> tidalPatHomeBeans = (List<TidalPatHomeBean>) HomeCacheUtil.getObject(HomeCacheUtil.CacheType.TIDAL_PAT_LATEST_VIDEO);
        if (tidalPatHomeBeans != null && !tidalPatHomeBeans.isEmpty()) {
            List<TidalPatHomeBean> data = mPresenter.getData();
            data.addAll(tidalPatHomeBeans);
        }


        // Positions seen by the span lookup and by DividerLine are positions in this wrapper, with
        // headers counted.
        final RecyclerAdapterWithHF adapterWithHF = new RecyclerAdapterWithHF(mAdapter);
        mRecycleView.setAdapter(adapterWithHF);
        mRecycleView.addItemDecoration(new DividerLine());

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header positions and the very last position span both columns, and every other
                // position takes one. Example: headSize 1 and itemCount 6 give span 2 for position
                // 0, span 1 for positions 1 to 4, and span 2 for position 5.
                int headSize = adapterWithHF.getHeadSize();
                int itemCount = adapterWithHF.getItemCount();
                if (position >= headSize && position < itemCount - 1) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });

        mRecycleView.setLayoutManager(layoutManager);

        mAdapter.setOnItemClickListener(new TidalLatestVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(List<TidalPatHomeBean> data, int position) {
                // Passes the full data list and the tapped position on to the detail screen.
                ActivityUtils.startTidalpatDetailActivity(getContext(), 6, 0, data, position, null);
            }
        });

        initRefreshableView();
    }

    @Override
    protected BasePresenter getPresenter() {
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
        // No empty-state view is supplied.
        return null;
    }

    @Override
    public void onLoadDataFailed(int requestCode, String error) {

    }

    @Override
    public BaseAdapter getListViewAdapter() {
        // No ListView adapter is supplied, because this screen lists through a RecyclerView.
        return null;
    }


    /**
     * Only sets spacing around cells; onDraw draws nothing beyond the default.
     */
    class DividerLine extends RecyclerView.ItemDecoration {
        private int mDividerLineWidth;

        public DividerLine() {
            mDividerLineWidth = DensityUtils.dp2px(getContext(), 0.5f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int pos = parent.getChildAdapterPosition(view);
            // Even positions get the gap on their right and odd positions on their left, and every
            // cell gets twice the line width below it. Parity comes from the wrapper position, so
            // the number of headers decides which side a given cell's gap falls on.
            if (pos % 2 == 0) {
                outRect.set(0, 0, mDividerLineWidth, mDividerLineWidth * 2);
            } else {
                outRect.set(mDividerLineWidth, 0, 0, mDividerLineWidth * 2);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }
    }
}
