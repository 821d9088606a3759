/*
 * Shows a two-column grid of TidalPatHomeBean items loaded through HipsterRemitPresenter. The grid
 * is wrapped in a header/footer adapter whose banner header is removed three seconds after setup.
 * BaseListActivity drives refresh with the views and adapters returned by the getters here.
 * Tapping a cell reads the presenter's current list and paging values and opens the detail screen.
 * While the activity is alive it is registered on EventBus, so collect and praise changes made
 * elsewhere are written into the presenter's beans and the grid is redrawn.
 */
package com.melreto.social.main.tidalpat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseListActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.SingleHandler;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.main.tidalpat.adapter.HipstersRemitAdapter;
import com.melreto.social.main.tidalpat.bean.TidalDetailCollectEvent;
import com.melreto.social.main.tidalpat.bean.TidalDetailPraiseEvent;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.presenter.HipsterRemitPresenter;
import com.melreto.social.utils.ActivityUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HipsterRemitActivity extends BaseListActivity implements View.OnClickListener {
    @InjectView(id = R.id.iv_left_back)
    ImageView iv_left_back;
    private HipstersRemitAdapter adapter;
    private PtrClassicFrameLayout mFrameLayout;
    private RecyclerView mRecyclerView;
    private GridLayoutManager gridLayoutManager;
    private HipsterRemitPresenter presenter;
    private View headView;
    private List<TidalPatHomeBean> beanList;
    private int start;
    private int limit;
    private RecyclerAdapterWithHF withHF;
    /**
     * Posted from initView with a 3000 ms delay on the shared SingleHandler. It removes the same
     * headView that initHeadView added, so withHF and headView must both be set before it fires.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            withHF.removeHeader(headView);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hipster_remit);
        // This registration pairs with the unregister in onDestroy; the two @Subscribe handlers
        // below can only run between those calls.
        EventBus.getDefault().register(this);
        initView();
    }

    public static void startHipster(Context context) {
        Intent intent = new Intent(context, HipsterRemitActivity.class);
        context.startActivity(intent);
    }

    /**
     * Initialize view
     */
    private void initView() {
        iv_left_back.setOnClickListener(this);
        mFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.post_bar_home_pull_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.post_bar_home_recycler_view);
        gridLayoutManager = new GridLayoutManager(this, 2);
        // Header and footer rows fill both columns, and data rows take one. Treating getItemCount
        // as the total including header and footer: with 1 header, 4 items and no footer,
        // itemCount is 5, so position 0 spans 2 and positions 1 to 4 span 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int headCount = withHF.getHeadSize();
                int itemCount = withHF.getItemCount();
                int footCount = withHF.getFootSize();
                if (position >= headCount && position < itemCount - footCount) {
                    return 1;
                }
                return 2;
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // presenter is only assigned in getPresenter, so that must have run before initView or
        // this line fails on a null presenter.
        adapter = new HipstersRemitAdapter(this, presenter.getData());
        // withHF, not adapter, is attached to the RecyclerView. It is the one the span lookup
        // reads and the event handlers notify.
        withHF = new RecyclerAdapterWithHF(adapter);
        withHF.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF hfAdapter, RecyclerView.ViewHolder holder, int position) {
                // These values are read at tap time, so they reflect everything loaded so far
                // rather than the state at setup.
                beanList = presenter.getData();
                start = presenter.getStart();
                limit = presenter.getLimit();
                ActivityUtils.startTidalpatDetailActivity(mContext, 2, 2, beanList, position, null);
            }
        });
        mRecyclerView.setAdapter(withHF);
        initHeadView();
        initRefreshableView();
        // The header is only visible for the first 3000 ms after initView.
        SingleHandler.getsInstance().postDelayed(runnable,3000);
    }

    private void initHeadView() {
        headView = LayoutInflater.from(mContext).inflate(R.layout.layout_new_tidalpal_head, null);
        withHF.addHeader(headView);
    }

    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return mFrameLayout;
    }

    @Override
    public View getEmptyDataView() {
        return null;
    }

    @Override
    protected BasePresenter getPresenter() {
        // The presenter is created once and reused; the extra parameter is set only on that first
        // creation.
        if (presenter == null) {
            presenter = new HipsterRemitPresenter();
            presenter.setExtraParameter(1);
        }
        return presenter;
    }

    @Override
    public RecyclerView.Adapter getRecycleViewAdapter() {
        return adapter;
    }

    @Override
    public BaseAdapter getListViewAdapter() {
        return null;
    }

    @Override
    public void onLoadDataFailed(int failCode, String errMsg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_back:
                finish();
                break;
        }
    }

    @Subscribe
    public void onDetailCollect(TidalDetailCollectEvent event) {
        // Every bean with a matching media id is updated, not just the first. Example: collectNum
        // 5 with isCollect true becomes 6 and fav true; with isCollect false it becomes 4 and fav
        // false.
        for (TidalPatHomeBean bean : presenter.getData()) {
            if (event.getId() == bean.getMediaId()) {
                bean.setCollectNum(bean.getCollectNum() + (event.isCollect() ? 1 : -1));
                bean.setFav(event.isCollect());
            }
        }
        withHF.notifyDataSetChanged();
    }

    @Subscribe
    public void onDetailPraise(TidalDetailPraiseEvent event) {
        for (TidalPatHomeBean bean : presenter.getData()) {
            if (event.getId() == bean.getMediaId()) {
                // A praise event only adds one like and sets the flag; nothing here takes a like
                // away.
                bean.setLikeNum(bean.getLikeNum() + 1);
                bean.setIsLike(true);
            }
        }
        withHF.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the collect and praise handlers no longer touch the presenter's data.
        EventBus.getDefault().unregister(this);
    }
}
