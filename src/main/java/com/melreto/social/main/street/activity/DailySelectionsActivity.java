/*
 * Shows a pull-to-refresh list of daily selection entries. Views are injected by annotation, and
 * the base list activity gets the presenter, refresh view, adapter and empty view through the
 * getters. Tapping a row opens the video details screen for that entry's media id.
 */
package com.melreto.social.main.street.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseListActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.main.street.adapter.DailySelectionAdapter;
import com.melreto.social.main.street.bean.DailyHotInfo;
import com.melreto.social.main.street.presenter.DailySelectionPresenter;
import com.melreto.social.utils.ActivityUtils;

/**
 * 日常精选更多
 *
 */


public class DailySelectionsActivity extends BaseListActivity {
    private DailySelectionAdapter mAdapter;
    @InjectView(id = R.id.lv_post_list)
    private ListView mListView;
    @InjectView(id = R.id.no_data_view)
    private View mNoDataView;
    @InjectView(id = R.id.layout_refresh)
    private PtrClassicFrameLayout mPullToRefreshView;
    /**
     * Created lazily in getPresenter, and onCreate reads its data, so it must be non-null by then.
     */
    private DailySelectionPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_selection);

        // The adapter is built over the presenter's data list, so the presenter must exist before
        // this line, and mPresenter is only assigned in getPresenter.
        mAdapter = new DailySelectionAdapter(this , mPresenter.getData());
        mListView.setAdapter(mAdapter);
        initRefreshableView();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come back from the adapter as DailyHotInfo, so this cast holds only while
                // the adapter serves that type.
                DailyHotInfo dailyHot = (DailyHotInfo) parent.getItemAtPosition(position);
                ActivityUtils.startVideoDetailsActivity(getContext() , dailyHot.getMediaId());
            }
        });
    }

    @Override
    public void onLoadDataFailed(int code, String msg) {

    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null){
            mPresenter = new DailySelectionPresenter();
        }
        return mPresenter;
    }

    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return mPullToRefreshView;
    }

    @Override
    public BaseAdapter getListViewAdapter() {
        return mAdapter;
    }


    @Override
    public View getEmptyDataView() {
        return mNoDataView;
    }

    @Override
    public RecyclerView.Adapter getRecycleViewAdapter() {
        // The list is a ListView fed by mAdapter, so there is no RecyclerView adapter to hand
        // back.
        return null;
    }
}
