/*
 * Shows a two-column grid of feed items with pull-to-refresh and load-more, asking the presenter
 * for pages and getting the results back through the NewsHipsterView callbacks. A refresh requests
 * offset 0 and a load-more requests offset list.size(), each with a page size of limit. A refresh
 * that succeeds replaces the shared list, and a load-more that succeeds appends to it. Every
 * change is announced on the header/footer wrapper adapter rather than the inner adapter. A
 * delayed runnable on the shared handler hides the description text three seconds after the screen
 * starts.
 */
package com.melreto.social.main.tidalpat.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.SingleHandler;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.main.tidalpat.adapter.NewsHiptersAdapter;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.presenter.NewsHipsterPresenter;
import com.melreto.social.main.tidalpat.presenterviewimpl.NewsHipsterView;

import java.util.ArrayList;
import java.util.List;

public class NewsHipsterActivity extends BaseActivityEx implements View.OnClickListener, NewsHipsterView {

    @InjectView(id = R.id.post_bar_home_pull_layout)
    private PtrClassicFrameLayout frameLayout;
    private GridLayoutManager gridLayoutManager;
    @InjectView(id = R.id.post_bar_home_recycler_view)
    private RecyclerView mRecyclerView;
    private NewsHiptersAdapter adapter;
    private RecyclerAdapterWithHF withHF;
    /**
     * Passed to the adapter at construction. The result callbacks only clear and refill this same
     * instance and never reassign it.
     */
    private List<TidalPatHomeBean> list = new ArrayList<>();
    /**
     * Page size for both refresh and load-more. Because the load-more offset is list.size(), after
     * a first page of 20 items the next request is getInfo(20, 20).
     */
    private int limit = 20;
    @InjectView(id = R.id.iv_left_back)
    private ImageView iv_left_back;
    private NewsHipsterPresenter mPresenter;
    @InjectView(id = R.id.tv_news_hipster_desc)
    private TextView tv_news_hipster_desc;
    private Animation animation;

    /**
     * Applies the loaded animation and then hides the description. It is posted with a 3000 ms
     * delay from initView, so the animation field must be set before it runs.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            tv_news_hipster_desc.setAnimation(animation);
            tv_news_hipster_desc.setVisibility(View.GONE);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_hipster);
        initView();
    }


    private void initView() {
        // Loaded first so the delayed runnable never sees a null animation.
        animation = AnimationUtils.loadAnimation(this, R.anim.bottom_in_anim);
        iv_left_back.setOnClickListener(this);

        // hide the description after a short delay
        SingleHandler.getsInstance().postDelayed(runnable, 3000);

        gridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        adapter = new NewsHiptersAdapter(mContext, list, R.layout.news_hispters_item);
        // The RecyclerView gets the wrapper, so data changes are notified on withHF, not on the
        // inner adapter.
        withHF = new RecyclerAdapterWithHF(adapter);

        mRecyclerView.setAdapter(withHF);

        frameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.getInfo(0, limit);

            }
        });

        frameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Offset-based paging: the next page starts at the number of items already shown.
                mPresenter.getInfo(list.size(), limit);
            }
        });

        frameLayout.disableWhenHorizontalMove(true);

        // The list is still empty on first creation, so this starts the first load without waiting
        // for a pull.
        if (list.isEmpty()) {
            frameLayout.autoRefresh();
        }

        withHF.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
            }
        });

    }

    @Override
    protected BasePresenter getPresenter() {
        // Creates the presenter once and returns the same instance on later calls.
        if (mPresenter == null) {
            mPresenter = new NewsHipsterPresenter();
        }
        return mPresenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_back:
                finish();
                break;
        }
    }


    @Override
    public void onGetNewsHispterDataSuccess(List<TidalPatHomeBean> listData) {
        // A refresh result replaces everything, so stale items from earlier pages are dropped.
        list.clear();
        list.addAll(listData);
        withHF.notifyDataSetChanged();
        frameLayout.refreshComplete();
        // Re-enables load-more after every refresh, since a previous empty page may have turned it
        // off.
        frameLayout.setLoadMoreEnable(true);
    }

    @Override
    public void onGetNewsHispterDataFailed(int code, String message) {
        // On failure the old items stay on screen; only the refresh indicator is closed.
        frameLayout.refreshComplete();
        frameLayout.setLoadMoreEnable(true);
    }

    @Override
    public void onGetNewsHispterListMoreSuccess(List<TidalPatHomeBean> listData) {
        list.addAll(listData);
        withHF.notifyDataSetChanged();
        frameLayout.loadMoreComplete(true);
        // An empty page turns load-more off. For example, a page of 0 items stops further
        // requests, while a short page of 5 still leaves it on.
        frameLayout.setLoadMoreEnable(listData.size() > 0);
    }

    @Override
    public void onGetNewsListMoreFailed(int code, String message) {
        // On failure the load-more enabled state is left as it was, so the user can retry.
        frameLayout.loadMoreComplete(true);
    }
}
