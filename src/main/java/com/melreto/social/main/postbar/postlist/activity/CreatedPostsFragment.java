/*
 * Lists the posts the user created inside a pull-to-refresh frame and routes a tap to a screen
 * chosen by the post's status. getPresenter creates the presenter lazily, and onActivityCreated
 * wraps that presenter's list in the adapter. It then hooks up the click listener and calls
 * initRefreshableView. onActivityCreated dereferences mPresenter, so getPresenter must have run
 * before it. The base list fragment reaches the refresh frame, the empty view and the adapter
 * through the getter overrides.
 */
package com.melreto.social.main.postbar.postlist.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseListFragment;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.main.postbar.bean.CreatedPostInfo;
import com.melreto.social.main.postbar.postlist.postlistviews.CreatePostView;
import com.melreto.social.main.postbar.postlist.presenter.CreatePostPresenter;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.DebugTool;

public class CreatedPostsFragment extends BaseListFragment implements CreatePostView {

    private CreatedPostListAdapter mAdapter;
    /**
     * The injected views must have matching ids in fragment_send_posts.
     */
    @InjectView(id = R.id.layout_refresh)
    private PtrClassicFrameLayout mRefreshLayout;
    @InjectView(id = R.id.lv_post_list)
    private ListView mPostList;

    @InjectView(id = R.id.no_data_view)
    private View mNoDataView;

    private CreatePostPresenter mPresenter;
    /**
     * Used only as the log tag in onLoadDataFailed.
     */
    private String TAG = "CreatedPostsFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_send_posts,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter shares the presenter's own list, so rows show whatever the presenter stores
        // there once the adapter is notified.
        mAdapter = new CreatedPostListAdapter(getContext(),mPresenter.getData());
        mPostList.setAdapter(mAdapter);
        mPostList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the ListView's adapter rather than by indexing the
                // presenter's list.
                CreatedPostInfo info = (CreatedPostInfo) parent.getItemAtPosition(position);
                handleItemClick(info);
            }
        });
        initRefreshableView();
    }

    private void handleItemClick(CreatedPostInfo info){

        // Uses the same status codes as the badge in CreatedPostListAdapter: -2 and 10 both open
        // startLocked with 1, differing only in the last flag (false for -2, true for 10), and any
        // other status opens the post detail.
        if(info.getStatus() == -2){//隐藏贴，去解禁贴
            ActivityUtils.startLocked(getContext(),info.getId(),1,false);
        }else if (info.getStatus() == 10){//锁定贴
            ActivityUtils.startLocked(getContext(),info.getId(),1,true);
        }else{
            ActivityUtils.startPostDetail(getContext(), info.getId());
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created on the first call and returned unchanged afterwards, so every caller shares one
        // presenter.
        if (mPresenter == null) {
            mPresenter = new CreatePostPresenter();
        }
        return mPresenter;
    }

    @Override
    public BaseAdapter getListViewAdapter() {
        return mAdapter;
    }

    @Override
    public RecyclerView.Adapter getRecycleViewAdapter() {
        // Null because this screen uses a ListView; getListViewAdapter supplies the adapter
        // instead.
        return null;
    }

    @Override
    public void onLoadDataFailed(int errorStatus, String errorMsg) {
        // A failure is only logged; nothing is shown to the user.
        DebugTool.debug(TAG,"onLoadDataFailed");
    }

    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return mRefreshLayout;
    }

    @Override
    public View getEmptyDataView() {
        return mNoDataView;
    }
}
