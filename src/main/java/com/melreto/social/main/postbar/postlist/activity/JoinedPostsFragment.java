/*
 * Lists the posts the user joined in a RecyclerView inside a pull-to-refresh frame and opens a
 * post's detail page when it is tapped. getPresenter lazily creates a JoinedPostPresenter with
 * extra parameter 1. onActivityCreated wraps the presenter's list in JoinedPostListAdapter, wraps
 * that in RecyclerAdapterWithHF to get click handling, then starts refresh handling. The base
 * fragment reaches the views and the adapter through the getter overrides.
 */
package com.melreto.social.main.postbar.postlist.activity;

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
import com.melreto.social.main.postbar.bean.JoinedPostInfo;
import com.melreto.social.main.postbar.postlist.postlistviews.JoinedPostView;
import com.melreto.social.main.postbar.postlist.presenter.JoinedPostPresenter;
import com.melreto.social.utils.ActivityUtils;

public class JoinedPostsFragment extends BaseListFragment implements JoinedPostView {

    @InjectView(id = R.id.rv_post_list)
    private RecyclerView mRvPostList;
    @InjectView(id = R.id.layout_refresh)
    private PtrClassicFrameLayout mRefreshView;

    @InjectView(id = R.id.no_data_view)
    private View mNoDataView;

    private JoinedPostListAdapter mAdapter;

    private JoinedPostPresenter mPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_joined_posts, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mPresenter is dereferenced here, so getPresenter must already have created it.
        mAdapter = new JoinedPostListAdapter(getContext(),mPresenter.getData());
        // The header/footer wrapper is the adapter set on the RecyclerView, and the click listener
        // is registered on it rather than on the inner adapter.
        RecyclerAdapterWithHF rvAdapter = new RecyclerAdapterWithHF(mAdapter);
        rvAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // The position indexes the presenter's list directly; this is the same list the
                // inner adapter displays.
                JoinedPostInfo joinedPostInfo = mPresenter.getData().get(position);
                ActivityUtils.startPostDetail(getContext(),joinedPostInfo.getId());
            }
        });
        mRvPostList.setAdapter(rvAdapter);
        mRvPostList.setLayoutManager(new LinearLayoutManager(getContext()));
        initRefreshableView();
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null){
            mPresenter = new JoinedPostPresenter();
            // The extra parameter is set only when the presenter is first created.
            mPresenter.setExtraParameter(1);
        }
        return mPresenter;
    }

    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return mRefreshView;
    }

    @Override
    public BaseAdapter getListViewAdapter() {
        // Null because this screen has no ListView.
        return null;
    }

    @Override
    public RecyclerView.Adapter getRecycleViewAdapter() {
        // Returns the inner adapter, not the RecyclerAdapterWithHF wrapper that is set on the
        // RecyclerView.
        return mAdapter;
    }

    /**
     * Failures are ignored here; no message is logged or shown.
     */
    @Override
    public void onLoadDataFailed(int errorStatus, String errorMsg) {

    }

    @Override
    public View getEmptyDataView() {
        return mNoDataView;
    }
}
