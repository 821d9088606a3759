/*
 * Shows one seller's goods in a two-column staggered grid that is fetched from the server and
 * reloaded by pulling down. initDatas reads the seller id from the launching intent and nests the
 * item adapter inside two wrapper adapters. It then installs the pull handler and issues the first
 * load. loadData posts a page-1 request; on success, refresh replaces the shared goodsInfos group
 * and notifies the outermost adapter, and on success or failure the pull indicator is closed. Each
 * cell shows the goods name, formatted price and cover, and a tap opens a web page for that goods
 * id.
 */
package com.melreto.social.main.brand;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.HeaderAndFooterWrapper;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.GoodsInfo;
import com.melreto.social.bean.GoodsParam;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.DensityUtils;

import java.util.List;

public class BrandGoodsListActivity extends BaseTempleteActivity {

    private RecyclerView rvGoods;
    private PtrClassicFrameLayout frameLayout;
    private String sellerId;
    /**
     * Backing list for the item adapter, which is built on this group in initDatas. refresh clears
     * and refills it in place and then notifies, so the grid shows each new result.
     */
    private CustomGroup<GoodsInfo> goodsInfos = new CustomGroup<>();
    private GoodsAdapter goodsAdapter;
    private GoodsHFAdapter goodsHFAdapter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_brand_goods_list;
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
    public void initDatas() {


        // The seller id travels under the "starId" extra; if that extra is absent, sellerId is
        // null.
        sellerId = getIntent().getStringExtra("starId");

        goodsAdapter = new GoodsAdapter(this, goodsInfos, R.layout.item_goods);

        rvGoods.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Every cell is inset by 8dp on all four sides, so two neighbouring cells end up 16dp
        // apart while cells at the outer edge get 8dp.
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(
                DensityUtils.dp2px(BaseApplication.m_appContext, 8f));
        rvGoods.addItemDecoration(spacesItemDecoration);

        // Adapter chain: goodsAdapter binds cells, withHF wraps it, and goodsHFAdapter wraps that.
        // Only the outermost one is set on the RecyclerView, so change notifications go to
        // goodsHFAdapter.
        withHF = new RecyclerAdapterWithHF(goodsAdapter);
        goodsHFAdapter = new GoodsHFAdapter(withHF);
        rvGoods.setHasFixedSize(true);
        rvGoods.setAdapter(goodsHFAdapter);

        // Pulling down reruns the same page-1 load, so a refresh always replaces the list rather
        // than appending to it.
        frameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });
        loadData();
    }

    private void loadData() {
        // Both callbacks end the pull animation, so the indicator closes whether the request
        // succeeds or fails; only success touches the list.
        CommonDataManager.postAsyncNoLogin(new NetCallBack<Result<List<GoodsInfo>>>(this) {
            @Override
            public void onSuccess(Result<List<GoodsInfo>> result) {
                frameLayout.refreshComplete();
                refresh(result.getData());
            }

            @Override
            public void onFail(int code, String msg) {
                frameLayout.refreshComplete();
            }
        }, GoodsParam.create("app2/goods/get_seller_goods").page(1).sellerId(sellerId));
    }

    @Override
    public void processClick(View view) {

    }

    /**
     * Replaces the whole list with infos instead of appending, then notifies the outer wrapper so
     * every row is rebound.
     */
    public void refresh(List<GoodsInfo> infos) {
        goodsInfos.clear();
        goodsInfos.addAll(infos);
        goodsHFAdapter.notifyDataSetChanged();
    }

    public void refreshMore() {

    }

    /**
     * Applies the same inset to every item, whatever its position or span.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(
                Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }


    class GoodsAdapter extends CommRecyclerViewAdapter<GoodsInfo> {


        public GoodsAdapter(Context context, CustomGroup<GoodsInfo> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, GoodsInfo listInfo) {
            final GoodsInfo goodsInfo = listInfo;
            holder.setText(R.id.tv_goods_des, goodsInfo.getName());
            // The price is passed through String.format with the brand_goods_price_format
            // resource, so that resource's placeholder must match the price's type or formatting
            // throws.
            holder.setText(R.id.tv_goods_price, String.format(getString(R.string.brand_goods_price_format), goodsInfo.getPrice()));
            ImageView ivBrand = (ImageView) holder.getView(R.id.iv_goods);
            String logoUrl = goodsInfo.getCoverPic();
            // The cover is loaded through the Glide helper with the round portrait config.
            GlideImgManager.loadImage(BrandGoodsListActivity.this, logoUrl, ivBrand,
                    new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT_ROUND));
            holder.setOnClickListener(R.id.ll_item_goods, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // goodsInfo is final and captured per cell, so each listener opens the page
                    // for its own goods id, passed as a string.
                    BaseH5Activity.startWeb(BrandGoodsListActivity.this, 3, String.valueOf(goodsInfo.getId()));
                }
            });
        }

    }

    RecyclerAdapterWithHF withHF;

    class GoodsHFAdapter extends HeaderAndFooterWrapper {

        public GoodsHFAdapter(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        @Override
        public void convertHeader(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public void convertFooter(RecyclerView.ViewHolder holder, int position) {

        }
    }

}
