/*
 * Shows one seller's goods in a two-column grid with pull-to-refresh and page-by-page load-more.
 * initDatas reads the seller id, builds the grid and wraps the item adapter in withHF, then
 * registers the handlers and schedules an automatic refresh. Pull refresh and load-more both set
 * page and call loadData, which posts the request and passes the result to refresh; on failure it
 * rolls page back. goodsInfos is shared between the adapter and refresh, so each change to it is
 * followed by notifyDataSetChanged on withHF, and complte ends whichever loading state the frame
 * layout is in.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.GoodsInfo;
import com.melreto.social.bean.GoodsParam;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.DensityUtils;

import java.util.List;

public class UserGoodsListActivity extends BaseTempleteActivity {

    private PtrClassicFrameLayout frameLayout;
    private RecyclerView rvGoods;
    /**
     * Backing list of GoodsAdapter, changed in place by refresh rather than replaced, so the
     * adapter keeps seeing the same object.
     */
    private CustomGroup<GoodsInfo> goodsInfos = new CustomGroup<>();
    private GoodsAdapter goodsAdapter;
    /**
     * One-based page number: reset to 1 on pull refresh, raised before each load-more request and
     * lowered again when that request fails.
     */
    private int page = 1;
    private int limit = 10;
    private String sellerId;
    RecyclerAdapterWithHF withHF;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_goods_list;
    }

    @Override
    public void initViews() {
        frameLayout = getViewById(R.id.layout_refresh);
        rvGoods = getViewById(R.id.rv_goods);
        setBack();
        setHeadTitle(getString(R.string.brand_goods_title));
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void processClick(View view) {

    }

    @Override
    public void initDatas() {
        // Read from the "starId" extra and sent as the seller id of every request.
        sellerId = getIntent().getStringExtra("starId");
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2,
                GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows and the trailing load-more footer span both columns, and goods take
                // one. Example: with no headers, 10 goods and load-more enabled, getItemCount is
                // 11, so positions 0–9 get span 1 and position 10 gets span 2.
                return position < withHF.getHeadSize()
                        || position >= withHF.getItemCount() - (frameLayout.isLoadMoreEnable() ? 1 : 0
                ) ? 2 : 1;
            }
        });
        rvGoods.setLayoutManager(gridLayoutManager);

        goodsAdapter = new GoodsAdapter(this, goodsInfos, R.layout.item_goods);
        // 8dp converted to pixels and added on all four sides of every item, so two neighbouring
        // cells end up twice this distance apart.
        final int space = DensityUtils.dp2px(BaseApplication.m_appContext, 8);
        rvGoods.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = space;
                outRect.right = space;
                outRect.bottom = space;
                outRect.top = space;
            }
        });

        // The span lookup reads withHF, so it must exist before the RecyclerView lays anything
        // out.
        withHF = new RecyclerAdapterWithHF(goodsAdapter);

        rvGoods.setHasFixedSize(true);
        rvGoods.setAdapter(withHF);

        // Triggers a refresh after 150 ms; the PtrHandler below is registered within this call,
        // well before the delay runs out, so onRefreshBegin fires for it.
        frameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                frameLayout.autoRefresh(true);
            }
        }, 150);

        frameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                loadData();
            }
        });

        frameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // page advances before the request is sent; loadData captures it so a failed
                // request can undo the step.
                page++;
                loadData();
            }
        });
    }

    private void loadData() {
        // The page this request asked for, kept so the failure handler can tell whether page has
        // moved since. Example: load-more sets page to 3 and the request fails while page is still
        // 3, so page goes back to 2 and the next load-more asks for 3 again; if a pull refresh
        // reset page to 1 in between, nothing is rolled back.
        final int requestedPage = page;
        CommonDataManager.postAsyncNoLogin(new NetCallBack<Result<List<GoodsInfo>>>(this) {
            @Override
            public void onSuccess(Result<List<GoodsInfo>> result) {
                refresh(result.getData());
            }

            @Override
            public void onFail(int code, String msg) {
                // Page 1 is never decremented, so page stays at 1 or above.
                if (requestedPage > 1 && page == requestedPage) {
                    page--;
                }
                complte();
            }
        }, GoodsParam.create("app2/goods/get_seller_goods").page(page).sellerId(sellerId));
    }

    private void refresh(List<GoodsInfo> infos) {
        // A null or empty result ends loading and turns load-more off but keeps the current list,
        // even for page 1.
        if (infos == null || infos.size() == 0) {
            complte();
            frameLayout.setLoadMoreEnable(false);
        } else {
            // Page 1 replaces the whole list and later pages append to it; load-more is turned
            // back on after either case.
            if (page == 1) {
                complte();
                goodsInfos.clear();
                goodsInfos.addAll(infos);
            } else {
                goodsInfos.addAll(infos);
                complte();
            }

            frameLayout.setLoadMoreEnable(true);
        }
        // Notifies the wrapper rather than goodsAdapter so the header and footer positions stay in
        // step with the data.
        withHF.notifyDataSetChanged();
    }

    /**
     * Does nothing when neither load-more nor refresh is active, so both result paths can call it
     * without checking.
     */
    private void complte() {
        if (frameLayout.isLoadingMore()) {
            frameLayout.loadMoreComplete(true);
        }

        if (frameLayout.isRefreshing()) {
            frameLayout.refreshComplete();
        }
    }

    class GoodsAdapter extends CommRecyclerViewAdapter<GoodsInfo> {

        public GoodsAdapter(Context context, CustomGroup<GoodsInfo> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final GoodsInfo goodsInfo) {
            holder.setText(R.id.tv_goods_des, goodsInfo.getName());
            // The price is put into the brand_goods_price_format resource through String.format.
            holder.setText(R.id.tv_goods_price, String.format(getString(R.string.brand_goods_price_format), goodsInfo.getPrice()));
            ImageView ivBrand = (ImageView) holder.getView(R.id.iv_goods);
            GlideImgManager.loadImage(UserGoodsListActivity.this, goodsInfo.getCoverPic(), ivBrand, new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT_ROUND));
            holder.setOnClickListener(R.id.ll_item_goods, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the web activity with type 3 and the goods id as text.
                    BaseH5Activity.startWeb(UserGoodsListActivity.this, 3, String.valueOf(goodsInfo.getGoodsId()));
                }
            });
        }

    }
}
