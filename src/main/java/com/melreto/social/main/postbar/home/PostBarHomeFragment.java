/*
 * Post-bar home screen: a vertical pager-style list of pages of post bars, with pull-to-refresh, a
 * "my post bars" button and a search button. mPostbarInfoHashMap holds the loaded pages by index
 * and is handed to the adapter by reference. Flow: the first layout pass gives the factory the
 * list's size and starts an auto refresh. The refresh asks the presenter for page 0. A reset
 * result rebuilds the map and prefetches page 1. Scrolling then requests whichever page just after
 * the last visible one is not yet loaded.
 */
package com.melreto.social.main.postbar.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.main.home.manager.SearchManager;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.postbar.bean.HomePostbarInfo;
import com.melreto.social.main.postbar.createpost.activity.MyPostbarActivity;
import com.melreto.social.main.postbar.home.factory.PostBarHomeUIFactory;
import com.melreto.social.main.postbar.home.impl.PostBarHomeFragmentViewImpl;
import com.melreto.social.main.postbar.home.persenter.PostBarHomeFragmentPresenter;
import com.melreto.social.main.postbar.home.weight.PagerRecyclerView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.HashMap;

public class PostBarHomeFragment extends BaseFragmentEx implements PostBarHomeFragmentViewImpl,View.OnClickListener {

    private PagerRecyclerView                           mPagerRecyclerView;
    private LinearLayoutManager                         mLinearLayoutManager;
    private PtrClassicFrameLayout                       mPullFrameLayout;
    private PostBarHomeAdapter                          mPostBarHomeAdapter;
    private PostBarHomeFragmentPresenter                mPresenter;
    private HashMap<Integer, ArrayList<HomePostbarInfo>> mPostbarInfoHashMap = new HashMap<Integer, ArrayList<HomePostbarInfo>>();
    /**
     * Makes sure the layout listener triggers only one auto refresh per created view; it is set
     * back to false in onViewCreated.
     */
    private boolean isInitRequest = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_bar_home,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPagerRecyclerView = (PagerRecyclerView) getView().findViewById(R.id.post_bar_home_recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        mPagerRecyclerView.setLayoutManager(mLinearLayoutManager);

        mPullFrameLayout = (PtrClassicFrameLayout) getView().findViewById(R.id.post_bar_home_pull_layout);

        getView().findViewById(R.id.post_bar_home_my_btn).setOnClickListener(this);
        getView().findViewById(R.id.post_bar_home_search_btn).setOnClickListener(this);

        // A pull reloads starting from page 0.
        mPullFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.requestPostBarData(0);
            }


        });
        mPullFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {

            }
        });

        isInitRequest = false;
        // Fires on every layout pass, so the factory always gets the current width and height; the
        // refresh starts only on the first pass, after a size is known.
        mPagerRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                PostBarHomeUIFactory.getInstance().setLayoutSize(mPagerRecyclerView.getWidth(), mPagerRecyclerView.getHeight());

                if(!isInitRequest)
                {
                    isInitRequest = true;
                    mPullFrameLayout.autoRefresh();
                }
            }
        });

        mPagerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: with page 0 the last visible, key 1 is checked, and if no page 1 is
                // stored it is requested. This repeats on each scroll callback until that key is
                // filled.
                if(mPostbarInfoHashMap.get(mLinearLayoutManager.findLastVisibleItemPosition()+1) == null)
                {
                    mPresenter.requestPostBarData(mLinearLayoutManager.findLastVisibleItemPosition()+1);
                }

            }
        });

        mPostBarHomeAdapter = new PostBarHomeAdapter();
        RecyclerAdapterWithHF headerAdapter = new RecyclerAdapterWithHF(mPostBarHomeAdapter);

        mPagerRecyclerView.setAdapter(headerAdapter);

        mPostBarHomeAdapter.setOnPostBarHomeClickListener(new PostBarHomeAdapter.OnPostBarHomeClickListener() {
            @Override
            public void onChildItemClick(int pagePosition, int childPosition) {
                DebugTool.warn("pagePosition:" + pagePosition + ",childPosition:" + childPosition);

                // The page may not be loaded yet, so a null list is skipped.
                ArrayList<HomePostbarInfo> homePostbarInfos = mPostbarInfoHashMap.get(pagePosition);
                if(homePostbarInfos != null)
                {
                    HomePostbarInfo homePostbarInfo = homePostbarInfos.get(childPosition);
                    if(homePostbarInfo != null)
                    {
                        ActivityUtils.startPostBarDetail(getActivity(),homePostbarInfo.getDiscussionGroupId());
                    }
                }
            }
        });
    }

    /**
     * Created once under a class lock and then reused, so every caller gets the same presenter.
     */
    @Override
    protected BasePresenter getPresenter() {
        if(mPresenter == null)
        {
            synchronized (PostBarHomeFragment.class)
            {
                if(mPresenter == null)
                {
                    mPresenter = new PostBarHomeFragmentPresenter();
                }
            }
        }
        return mPresenter;
    }

    /**
     * Reset path: clears the factory's cached views and the map, stores this page as the only one,
     * pushes it to the adapter, ends the refresh indicator, then prefetches page 1.
     */
    @Override
    public void requestPostBarDataFinish(int pagePosition, ArrayList<HomePostbarInfo> homePostbarInfos, boolean isReset) {
        if(isReset){
            PostBarHomeUIFactory.getInstance().clearAllViewData();
            mPostbarInfoHashMap.clear();
            mPostbarInfoHashMap.put(pagePosition,homePostbarInfos);
            mPostBarHomeAdapter.setData(mPostbarInfoHashMap);
            mPullFrameLayout.refreshComplete();
            mPresenter.requestPostBarData(1);
        }else{
            // An empty page is dropped, and so is a page index past the next free slot. Example:
            // with pages 0 and 1 stored (size 2), page 2 is accepted and page 3 ignored, keeping
            // keys 0 to size-1 as the adapter expects. An index already stored is replaced.
            if(homePostbarInfos.size()>0 && pagePosition <= mPostbarInfoHashMap.size()){
                mPostbarInfoHashMap.put(pagePosition,homePostbarInfos);
                mPostBarHomeAdapter.setData(mPostbarInfoHashMap);
            }
        }
    }

    @Override
    public void requestPostBarDataError(String msg) {
        // The refresh indicator is always stopped, so a failed pull does not keep spinning; the
        // message is shown in a short toast.
        mPullFrameLayout.refreshComplete();
        ToastTool.showShort(getActivity(),"msg:"+msg);
    }

    /**
     * The "my" button opens MyPostbarActivity only when logged in, otherwise LoginActivity. The
     * search button opens search scoped to post bars.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.post_bar_home_my_btn:
                if(!BaseMainApp.getInstance().isLogin){
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, MyPostbarActivity.class));
                }

                break;
            case R.id.post_bar_home_search_btn:
                SearchManager.getInstance().startSearchActivity(getActivity(), SearchManager.SearchType.POST_BAR);
                break;
            default:break;
        }
    }
}
