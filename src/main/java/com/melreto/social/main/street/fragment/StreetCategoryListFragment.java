/*
 * Shows one street category's media as a pull-to-refresh vertical list, with the category id taken
 * from the fragment arguments. The id is read in onCreate and handed to the lazily built
 * presenter. That presenter owns the data list the adapter shows. The refresh view, adapter and
 * empty view are returned to BaseListFragment through the getters, and initRefreshableView wires
 * them up there. Tapping a row looks up the same presenter list by position and opens a detail
 * screen chosen by the item's type.
 */
package com.melreto.social.main.street.fragment;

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
import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.main.street.adapter.StreetCategoryListAdapter;
import com.melreto.social.main.street.bean.StreetListInfo;
import com.melreto.social.main.street.presenter.StreetCategoryListPresenter;
import com.melreto.social.main.street.views.IStreetCategoryListView;
import com.melreto.social.utils.ActivityUtils;

import java.util.List;

/**
 * Data loading and the empty state are driven by BaseListFragment through the getters below, and
 * results come back through IStreetCategoryListView.
 */
public class StreetCategoryListFragment extends BaseListFragment implements IStreetCategoryListView {
    /**
     * 分类ID
     */
    private int categoryId;
    /**
     * The injected views are only usable once the view exists, so everything that touches them
     * waits for onViewCreated.
     */
    @InjectView(id = R.id.layout_refresh)
    private PtrClassicFrameLayout mRefreshView;          //刷新控件
    @InjectView(id = R.id.recycler_videos)
    private RecyclerView recyclerView;

    @InjectView(id = R.id.no_data_view)
    private View emptyView;

    private StreetCategoryListAdapter adapter;//内容适配器

    /**
     * Built on first getPresenter call and kept for the fragment's life, so every caller shares
     * one presenter and one data list.
     */
    private StreetCategoryListPresenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be present; a missing "childId" key yields 0 through
        // Bundle.getInt's default.
        categoryId = getArguments().getInt("childId");
    }

    public int getCategoryId() {
        return categoryId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_street_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Using the presenter's list as the adapter's backing data means loads into that list show
        // up without copying.
        final BaseListPresenter presenter = (BaseListPresenter) getPresenter();
        adapter = new StreetCategoryListAdapter(getContext(), presenter.getData());
        // The wrapper adds header/footer support around the content adapter and owns the
        // item-click callback.
        RecyclerAdapterWithHF recyclerAdapterWithHF = new RecyclerAdapterWithHF(adapter);
        recyclerAdapterWithHF.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // The list is read at click time, not captured, so it reflects whatever the
                // presenter holds after later loads.
                List<StreetListInfo> listInfos = presenter.getData();
                StreetListInfo streetListInfo = listInfos.get(position);
                int type = streetListInfo.getType();
                if (type == 1) {//视频
                    ActivityUtils.startVideoDetailsActivity(mContext, streetListInfo.getMediaId());
                } else if (type == 3) {//图片
                    ActivityUtils.startImageBrowse(mContext, streetListInfo.getMediaId());
                } else if (type == 4) {//资讯
                    ActivityUtils.startInformationDetail(mContext, streetListInfo.getMediaId());
                    // Only news items report an analytics event; the media id is sent as its
                    // string form.
                    EventReport.reportEvent("news.nesList.newsDetail.click",String.valueOf(streetListInfo.getMediaId()));
                }
            }
        });

        recyclerView.setAdapter(recyclerAdapterWithHF);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // Runs last so the base class sees the adapter and layout manager already attached.
        initRefreshableView();
    }

    @Override
    protected BasePresenter getPresenter() {
        // Lazy creation relies on onCreate having already set categoryId, otherwise the presenter
        // would be given 0.
        if (mPresenter == null) {
            mPresenter = new StreetCategoryListPresenter();
            mPresenter.setExtraParameter(categoryId);
        }
        return mPresenter;
    }

    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return mRefreshView;
    }

    /**
     * The inner content adapter is returned, not the header/footer wrapper set on the
     * RecyclerView.
     */
    @Override
    public RecyclerView.Adapter getRecycleViewAdapter() {
        return adapter;
    }

    @Override
    public View getEmptyDataView() {
        return emptyView;
    }


    @Override
    public void onLoadDataFailed(int errCode, String errMsg) {

    }

    @Override
    public BaseAdapter getListViewAdapter() {
        // Null because this screen uses the RecyclerView path, not a ListView adapter.
        return null;
    }
}
