/*
 * Shows a two-column grid of TidalPatHomeBean items from NewHipsterPresenter, using injected views
 * and a header/footer adapter. Its banner header is removed three seconds after setup. Tapping a
 * cell captures the presenter's list and paging values into fields and opens the detail screen.
 * Collect and praise events from EventBus are applied only to that captured list, so they have no
 * effect until the first tap.
 */
package com.melreto.social.main.tidalpat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseListActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.SingleHandler;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.main.tidalpat.adapter.NewsHiptersAdapter;
import com.melreto.social.main.tidalpat.bean.TidalDetailCollectEvent;
import com.melreto.social.main.tidalpat.bean.TidalDetailPraiseEvent;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.presenter.NewHipsterPresenter;
import com.melreto.social.utils.ActivityUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewHipsterActivity extends BaseListActivity implements View.OnClickListener {
    @InjectView(id = R.id.iv_left_back)
    private ImageView iv_left_back;

    @InjectView(id = R.id.post_bar_home_pull_layout)
    private PtrClassicFrameLayout frameLayout;

    @InjectView(id = R.id.post_bar_home_recycler_view)
    private RecyclerView mRecyclerView;

    private RecyclerAdapterWithHF withHF;

    private NewHipsterPresenter mPresenter;

    private GridLayoutManager gridLayoutManager;

    private NewsHiptersAdapter adapter;

    private Animation animation;
    private View headView;

    private List<TidalPatHomeBean> beanList;

    private int start;
    private int limit;
    /**
     * Fires 3000 ms after initView through SingleHandler and removes the header added in
     * initHeadView; withHF and headView must be set before then.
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
        setContentView(R.layout.activity_news_hipster);
        EventBus.getDefault().register(this);
        initView();

    }

    public static void startNewHipster(Context context) {
        Intent intent = new Intent(context, NewHipsterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        iv_left_back.setOnClickListener(this);
        gridLayoutManager = new GridLayoutManager(this, 2);
        // Header and footer rows fill both columns, and data rows take one. Treating getItemCount
        // as the total: with 1 header, 3 items and 1 footer, itemCount is 5, so positions 0 and 4
        // span 2 and positions 1 to 3 span 1.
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
        // mPresenter is only assigned in getPresenter, so it must be non-null here. The adapter is
        // given the row layout for each grid cell.
        adapter = new NewsHiptersAdapter(this, mPresenter.getData(), R.layout.news_hispters_item);
        withHF = new RecyclerAdapterWithHF(adapter);
        withHF.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF hfAdapter, RecyclerView.ViewHolder holder, int position) {
                // beanList is assigned only here, which is what makes the event handlers below do
                // anything.
                beanList = mPresenter.getData();
                start = mPresenter.getStart();
                limit = mPresenter.getLimit();
                ActivityUtils.startTidalpatDetailActivity(mContext, 2, 3, beanList, position, null);
            }
        });
        mRecyclerView.setAdapter(withHF);
        initHeadView();
        initRefreshableView();
        // The header is only shown for the first 3000 ms.
        SingleHandler.getsInstance().postDelayed(runnable,3000);
    }

    private void initHeadView() {
        headView = LayoutInflater.from(mContext).inflate(R.layout.layout_new_tidalpal_head, null);
        withHF.addHeader(headView);
    }

    @Override
    protected BasePresenter getPresenter() {
        // The presenter is created once; the extra parameter is set only on that first creation.
        if (mPresenter == null) {
            mPresenter = new NewHipsterPresenter();
            mPresenter.setExtraParameter(1);
        }
        return mPresenter;
    }

    @Subscribe
    public void onDetailCollect(TidalDetailCollectEvent event) {
        // Before the first tap beanList is null and the event is dropped. After a tap, beans whose
        // media id matches move collectNum by one: 5 becomes 6 on collect, 4 on uncollect.
        if (beanList == null) {
            return;
        }
        for (TidalPatHomeBean bean : beanList) {
            if (event.getId() == bean.getMediaId()) {
                bean.setCollectNum(bean.getCollectNum() + (event.isCollect() ? 1 : -1));
                bean.setFav(event.isCollect());
            }
        }
        withHF.notifyDataSetChanged();
    }

    @Subscribe
    public void onDetailPraise(TidalDetailPraiseEvent event) {
        // Same null rule as collect. A praise only ever adds one like and sets the flag.
        if (beanList == null) {
            return;
        }
        for (TidalPatHomeBean bean : beanList) {
            if (event.getId() == bean.getMediaId()) {
                bean.setLikeNum(bean.getLikeNum() + 1);
                bean.setIsLike(true);
            }
        }
        withHF.notifyDataSetChanged();
    }

    @Override
    public View getEmptyDataView() {
        return null;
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

    @Override
    protected void onDestroy() {
        // Unregistering happens before super.onDestroy, so no handler runs during the base class
        // teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
