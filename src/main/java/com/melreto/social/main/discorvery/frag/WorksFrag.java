/*
 * Shows hot works in a two-column grid with pull-to-refresh, loaded through WorksPresenter. The
 * list adapter is wrapped in RecyclerAdapterWithHF, and both the span lookup and the spacing
 * decoration work on positions of that wrapper, so header rows count toward them. Header rows and
 * the final row span both columns while ordinary items take one, and a 1 dp gap is added above
 * every item and to the left of items at odd positions.
 */
package com.melreto.social.main.discorvery.frag;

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
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.main.discorvery.adapter.DiscoverWorkAdapter;
import com.melreto.social.main.discorvery.persenter.WorksPresenter;
import com.melreto.social.main.discorvery.view.IWorkView;
import com.melreto.social.utils.DensityUtils;

/**
 * 发现 tab  热门作品
 */
public class WorksFrag extends BaseListFragment implements IWorkView {
    private PtrClassicFrameLayout frameLayout;  // 下拉刷新布局
    private RecyclerView recyclerView;
    private RecyclerAdapterWithHF mWithHf;       // 带头部底部的adapter
    private WorksPresenter mPresenter;          //热门作品 P
    private DiscoverWorkAdapter adapter;         // 热门作品列表adapter

    private View emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_common_list_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    private void initView(View view) {
        emptyView = view.findViewById(R.id.no_data_view);
        frameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.layout_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(manager);

        // 头部和最后一项占满两列，其余每项占一列
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // mWithHf is assigned further down; the lookup is only consulted during layout,
                // after setAdapter has run.
                int headSize = mWithHf.getHeadSize();
                int itemCount = mWithHf.getItemCount();
                // Example: one header and an itemCount of 6 give position 0 span 2, positions 1 to
                // 4 span 1 and position 5 span 2.
                if (position >= headSize && position < (itemCount - 1)) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        // Relies on getPresenter having created mPresenter already, since its data list backs the
        // adapter.
        adapter = new DiscoverWorkAdapter(mContext, mPresenter.getData(),R.layout.item_discover_work);
        mWithHf = new RecyclerAdapterWithHF(adapter);
        recyclerView.setAdapter(mWithHf);
        // The gap is given in dp and converted to pixels once, in the decoration's constructor.
        recyclerView.addItemDecoration(new SpaceItemDecoration(1));
        initRefreshableView();
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new WorksPresenter();
        }
        return mPresenter;
    }

    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return frameLayout;
    }

    @Override
    public RecyclerView.Adapter getRecycleViewAdapter() {
        return adapter;
    }

    @Override
    public View getEmptyDataView() {
        return emptyView;
    }

    @Override
    public BaseAdapter getListViewAdapter() {
        return null;
    }

    @Override
    public void onLoadDataFailed(int errorCode, String message) {

    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        int mSpace;

        public SpaceItemDecoration(int space) {
            this.mSpace = DensityUtils.dp2px(space);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            mWithHf.getItemCount();

            //设置右边的间距
            outRect.right = 0;
            //设置上边的间距
            outRect.top = mSpace;
            outRect.bottom = 0;

            // Positions come from the wrapper adapter, headers included; position 3 gives 3 % 2 =
            // 1 and so a left gap of mSpace, while position 4 gives 0 and no left gap.
            int position = parent.getChildAdapterPosition(view);
            if (position % (2) == 1) {
                outRect.left = mSpace;
            } else {
                //第一列左边的间距为0
                outRect.left = 0;
            }
        }
    }
}
