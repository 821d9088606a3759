/*
 * Shows recommended post bars in a pull-to-refresh ListView, with a header row holding two
 * entries, "my post bars" and "my posts". BaseListFragment does the refresh and list wiring
 * through the overridden getters: the refresh layout, the list adapter, and null for the
 * RecyclerView adapter and the empty view. The adapter is built on the list that PostBarPresenter
 * returns from getData(), so the presenter owns the item data. Tapping an item reports a click
 * event and opens that bar's detail screen. The header entries send a logged-out user to login
 * first.
 */
package com.melreto.social.main.postbar.home;

import android.content.Intent;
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
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseListFragment;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.postbar.bean.HomePostbarInfo;
import com.melreto.social.main.postbar.createpost.activity.MyPostbarActivity;
import com.melreto.social.main.postbar.postlist.PostBarAdapter;
import com.melreto.social.main.postbar.postlist.activity.PostListActivity;
import com.melreto.social.main.postbar.postlist.postlistviews.PosrBarView;
import com.melreto.social.main.postbar.postlist.presenter.PostBarPresenter;
import com.melreto.social.utils.ActivityUtils;

public class PostBarFragment extends BaseListFragment implements View.OnClickListener,PosrBarView{

    @InjectView(id = R.id.lv_postbar_list)
    private ListView mListView;
    @InjectView(id = R.id.layout_refresh)
    private PtrClassicFrameLayout pPtrClassicFrameLayout;

    private PostBarAdapter mAdapter;
    private PostBarPresenter mPresenter;
    private View rl_my_postbar;
    private View rl_my_post;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_postbar,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // The header is inflated without a parent and then added to the ListView, which wraps the
        // adapter so the header takes list position 0.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.postbar_item_header,null);
        rl_my_postbar = view.findViewById(R.id.rl_my_postbar);
        rl_my_post = view.findViewById(R.id.rl_my_post);
        rl_my_postbar.setOnClickListener(this);
        rl_my_post.setOnClickListener(this);
        mListView.addHeaderView(view);
        //初始化数据
        mAdapter = new PostBarAdapter(this.getContext(),mPresenter.getData());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the header-wrapping adapter, so a tap on the
                // header area gives null instead of a HomePostbarInfo; the null check skips it.
                HomePostbarInfo info = (HomePostbarInfo) parent.getItemAtPosition(position);
                if(info != null){
                    //添加click热点打点
                    EventReport.reportEvent("pbar.recommend.click", String.valueOf(info.getDiscussionGroupId()));
                    ActivityUtils.startPostBarDetail(PostBarFragment.this.getContext(), info.getDiscussionGroupId());
                }

            }
        });
        // Runs last, once mAdapter and the item listener exist.
        initRefreshableView();
    }

    /**
     * Created on first call and reused afterwards, so the base class and the adapter's data source
     * share one presenter.
     */
    @Override
    protected BasePresenter getPresenter() {
        if(mPresenter == null){
            mPresenter = new PostBarPresenter();
        }
        return mPresenter;
    }

    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return pPtrClassicFrameLayout;
    }

    @Override
    public BaseAdapter getListViewAdapter() {
        return mAdapter;
    }

    /**
     * This list is a ListView, so no RecyclerView adapter is supplied.
     */
    @Override
    public RecyclerView.Adapter getRecycleViewAdapter() {
        return null;
    }

    /**
     * No view is supplied for the empty-data state.
     */
    @Override
    public View getEmptyDataView() {
        return null;
    }

    @Override
    public void onLoadDataFailed(int errorStatus, String errorMsg) {

    }

    /**
     * Both header entries check the login flag. A logged-out user goes to LoginActivity and no
     * click event is reported; a logged-in user gets the event reported and the matching screen
     * opened.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_my_postbar:
                if(!BaseMainApp.getInstance().isLogin){
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    //添加click打点
                    EventReport.reportEvent("pbar.mybar.click", null);
                    startActivity(new Intent(mContext, MyPostbarActivity.class));
                }
                break;
            case R.id.rl_my_post:
                if(!BaseMainApp.getInstance().isLogin){
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    //添加click打点
                    EventReport.reportEvent("pbar.mypost.click", null);
                    startActivity(new Intent(this.getContext(), PostListActivity.class));
                }
                break;
            default:break;
        }

    }


}
