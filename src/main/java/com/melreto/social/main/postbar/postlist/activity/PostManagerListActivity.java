/*
 * Shows a postbar's posts for management in a pull-to-refresh ListView and opens a post's detail
 * page on tap. onCreate reads the postbar id from the intent and passes it to the presenter. It
 * then builds the adapter over the presenter's list and starts refresh handling. onCreate
 * dereferences mPresenter, so getPresenter must have created it by then. Tapping the back view
 * closes the activity.
 */
package com.melreto.social.main.postbar.postlist.activity;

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
import com.melreto.social.main.postbar.bean.PostManagerListInfo;
import com.melreto.social.main.postbar.postlist.presenter.PostManagerListPresenter;
import com.melreto.social.utils.ActivityUtils;

/**
 * 描述:    帖子管理列表
 */
public class PostManagerListActivity extends BaseListActivity implements View.OnClickListener {

    @InjectView(id = R.id.lv_member_list)
    private ListView mLvMemberList;
    @InjectView(id = R.id.layout_refresh)
    private PtrClassicFrameLayout mRefreshableView;
    /**
     * This is the view that onClick handles; onClick = true is set only here.
     */
    @InjectView(id = R.id.img_back,onClick = true)
    private View mBack;

    @InjectView(id = R.id.no_data_view)
    private View mNoDataView;

    private PostManagerListAdapter mAdapter;
    private PostManagerListPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_manager_list);
        // A missing "postbarId" extra yields 0, which is passed to the presenter unchanged.
        int postbarId = getIntent().getIntExtra("postbarId",0);
        mPresenter.setExtraParameter(postbarId);
        // The adapter shares the presenter's list, so loaded posts appear in it without copying.
        mAdapter = new PostManagerListAdapter(this,mPresenter.getData());
        mLvMemberList.setAdapter(mAdapter);
        mLvMemberList.setOnItemClickListener(mOnItemClickListener);
        initRefreshableView();
    }

    /**
     * As a field initializer this runs at construction, before onCreate, so the listener already
     * exists when it is registered.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PostManagerListInfo info = (PostManagerListInfo) parent.getItemAtPosition(position);
            handlePostOperation(info);
        }
    };

    private void handlePostOperation(PostManagerListInfo info){
        // Every post opens its detail page regardless of status, unlike the status routing in
        // CreatedPostsFragment.
        ActivityUtils.startPostDetail(getContext(),info.getId());
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created on the first call and reused afterwards.
        if (mPresenter == null) {
            mPresenter = new PostManagerListPresenter();
        }
        return mPresenter;
    }

    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * Failures are ignored; nothing is shown.
     */
    @Override
    public void onLoadDataFailed(int errorStatus, String errorMsg) {

    }

    @Override
    public BaseAdapter getListViewAdapter() {
        return mAdapter;
    }

    @Override
    public RecyclerView.Adapter getRecycleViewAdapter() {
        // Null because this screen uses a ListView.
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only img_back is handled; clicks from other ids do nothing.
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public View getEmptyDataView() {
        return mNoDataView;
    }
}
