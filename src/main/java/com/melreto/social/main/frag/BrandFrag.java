/*
 * Shows a two-column grid of artist entries under a header that holds a looping banner and three
 * tag filters (region, singer category, style), with pull-to-refresh and load-more on scroll. On
 * creation, cached categories, brands and banners are shown first so the screen can render before
 * the network answers, and network results then replace them. brandCategory gates the list:
 * filter() returns early until it is set, and a successful category load rebuilds the tags and
 * calls filter. filter builds a request from the three selected tag keys, and refresh merges the
 * result into brandInfos, which the wrapped adapter displays. isLoadingMore, isAll and
 * hasInitBrand coordinate paging, end of list and the replacement of cached items.
 */
package com.melreto.social.main.frag;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.HeaderAndFooterWrapper;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.bean.BrandBannerInfo;
import com.melreto.social.bean.BrandCategory;
import com.melreto.social.bean.BrandInfo;
import com.melreto.social.bean.BrandParam;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.customview.TagLayout;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.customview.recycleview.LoopRecyclerLayout;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.manager.SearchManager;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.HomeCacheUtil;
import com.melreto.social.utils.OnRecyclerViewScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌主页
 */

public class BrandFrag extends BaseFragment {
    private View mContentView;
    private View layoutHead;
    private ImageView ivRight;
    private TextView tvTitle;
    private BrandCategory brandCategory;
    private PtrClassicFrameLayout frameLayout;
    private ImageView ivError;
    private RecyclerView rvBrands;
    private LoopRecyclerLayout loopRecyclerLayout;
    RecyclerAdapterWithHF withHF;
    private BrandHFAdapter brandHFAdapter;
    private RelativeLayout rlTags;
    private TagLayout regionLayout;
    private TagLayout singerLayout;
    private TagLayout songLayout;
    /**
     * True while a load-more request is pending. It is set in onBottom and cleared on each exit
     * path of filter, refresh and onFail so the next bottom event can fire again.
     */
    private boolean isLoadingMore = false;
    /**
     * Set when a page comes back empty. It blocks further load-more until pull-to-refresh resets
     * it.
     */
    private boolean isAll = false;
    /**
     * Shared list backing BrandAdapter. It is changed in place, so notifyDataSetChanged on the
     * wrapper is enough to show new content.
     */
    private CustomGroup<BrandInfo> brandInfos = new CustomGroup<>();
    /**
     * True while the shown items came from the cache. The first non-null network page then clears
     * them, even when that page is a load-more.
     */
    private boolean hasInitBrand = false;
    /**
     * Horizontal insets in pixels for grid cells, computed in initAdapter: 12dp for the screen
     * side and 5dp for the side facing the other column.
     */
    private int rightScreen;
    private int leftScreen;
    private int rightItem;
    private int leftItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_brand_main_new, container, false);
        // The order matters: initAdapter creates brandHFAdapter, initBrands needs it to add the
        // header that holds the tag layouts and banner, and loadCache needs those layouts.
        initTitle();
        initAdapter();
        initBrands();
        loadCache();
        return mContentView;
    }

    @SuppressWarnings("unchecked")
    private void loadCache() {
        // Cases: no cached categories means tags and banners are fetched from the network. Cached
        // categories with cached brands show the cache and then refresh. Cached categories without
        // brands fetch everything. Any exception, such as a failed cast, skips the remaining steps
        // silently.
        try {
            BrandCategory brandCategoryCache =
                    (BrandCategory) HomeCacheUtil.getObject(HomeCacheUtil.CacheType.BRAND_SAVE_KEY_TAG);//标签
            List<BrandInfo> brandInfoCache =
                    (List<BrandInfo>) HomeCacheUtil.getObject(HomeCacheUtil.CacheType.BRAND_SAVE_KEY_DATA);//品牌
            List<BrandBannerInfo> bannerInfoCache =
                    (List<BrandBannerInfo>) HomeCacheUtil.getObject(HomeCacheUtil.CacheType.BRAND_SAVE_KEY_BANNER);//banner
            if (brandCategoryCache != null) {
                brandCategory = brandCategoryCache;
                if (brandCategory != null) {
                    refreshTags();
                    if (brandInfoCache != null && brandInfoCache.size() > 0) {
                        refreshCache(brandInfoCache, bannerInfoCache);
                    } else {
                        loadTags();
                        getBanners();
                    }
                }
            } else {//标签无缓存 走网络
                loadTags();
                getBanners();

            }
        } catch (Exception e) {

        }
    }


    private void refreshCache(List<BrandInfo> brandInfoCache, List<BrandBannerInfo> bannerInfos
    ) {
        // The cached banner appears at once and getBanners then replaces it. hasInitBrand makes
        // the first network page replace the cached brands instead of appending to them, and
        // loadTags leads through initError to filter.
        initBanner(bannerInfos);
        getBanners();
        if (brandInfoCache.size() > 0) {
            hasInitBrand = true;
            brandInfos.addAll(brandInfoCache);
            brandHFAdapter.notifyDataSetChanged();
            loadTags();
        } else {
            filter();
        }

    }

    /**
     * Both success and failure go to initError. A failed request keeps any earlier brandCategory,
     * so the list is still re-filtered with the old tags. A success with null data clears it and
     * shows the error image.
     */
    private void loadTags() {
        CommonDataManager.getAsyncNoLogin(new NetCallBack<Result<BrandCategory>>(getActivity()) {
            @Override
            public void onSuccess(Result<BrandCategory> result) {
                Log.i("brand", "category:" + result.getData());
                brandCategory = result.getData();
                initError();
            }

            @Override
            public String getLoadingMsg() {
                return "no_loading";
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i("brand", "code:" + code + ",msg:" + msg);
                initError();
            }
        }, BrandParam.create("/app2/star/category_info"));
    }

    /**
     * For non-null categories it caches them, rebuilds the tag lists and requests the brand list.
     * A cache write error is ignored so it cannot stop the refresh.
     */
    private void initError() {
        if (brandCategory == null) {
            ivError.setVisibility(View.VISIBLE);
        } else {
            ivError.setVisibility(View.GONE);
            try {
                HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.BRAND_SAVE_KEY_TAG, brandCategory);//缓存标签
            } catch (Exception e) {

            }
            refreshTags();
            filter();//请求品牌列表
        }
    }

    private void getBanners() {
        CommonDataManager.getAsyncNoLogin(new NetCallBack<Result<List<BrandBannerInfo>>>(getActivity()) {
            @Override
            public void onSuccess(Result<List<BrandBannerInfo>> result) {
                try{
                    if (result.getData() != null && result.getData().size() > 0) {
                        // Only non-empty lists are cached. The finally block still rebuilds the
                        // banner from the response, even an empty one, and even if saving threw.
                        HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.BRAND_SAVE_KEY_BANNER, result.getData());// 缓存banner

                    }

                } catch (Exception e) {

                } finally {
                    initBanner(result.getData());
                }
            }

            @Override
            public String getLoadingMsg() {
                return "no_loading";
            }

            // On failure the banner keeps whatever it last showed.
            @Override
            public void onFail(int code, String msg) {

            }
        }, BrandParam.create("/app2/star/banner"));
    }

    private void initBanner(List<BrandBannerInfo> brandBannerInfos) {
        // Null leaves the banner unchanged. Otherwise two parallel lists are built, so image key i
        // pairs with jump protocol i.
        if (brandBannerInfos == null) {
            return;
        }
        ArrayList<String> infos = new ArrayList<>();
        List<String> jumps = new ArrayList<>(0);
        for (BrandBannerInfo brandBannerInfo : brandBannerInfos) {
            infos.add(brandBannerInfo.getFileKey());
            jumps.add(brandBannerInfo.getProtocol());
        }
        loopRecyclerLayout.setJumpUrls(jumps);
        loopRecyclerLayout.setData(infos);
        loopRecyclerLayout.setUMengKey("EVENT_ID_ARTIST_BANNER");
    }

    private void initTag() {
        // Any selection in any of the three layouts re-runs filter. With isLoadingMore false at
        // that moment, the list is replaced starting from the first item.
        regionLayout.setOnSelectListener(new TagLayout.OnSelectListener() {
            @Override
            public void onSelect(String selectedTag) {
                Log.i("brand", "region:" + selectedTag);
                filter();
            }

        });
        singerLayout.setOnSelectListener(new TagLayout.OnSelectListener() {
            @Override
            public void onSelect(String selectedTag) {
                Log.i("brand", "singer:" + selectedTag);
                filter();
            }
        });
        songLayout.setOnSelectListener(new TagLayout.OnSelectListener() {
            @Override
            public void onSelect(String selectedTag) {
                Log.i("brand", "song:" + selectedTag);
                filter();
            }
        });
    }

    /**
     * Each tag's position equals its index in the matching brandCategory list, and getRegionId,
     * getCategoryId and getStyleId rely on this to map a selection back to its key. brandCategory
     * must be non-null here.
     */
    private void refreshTags() {
        regionLayout.setData(buildTagList(brandCategory.getRegionId()));
        singerLayout.setData(buildTagList(brandCategory.getCategoryId()));
        songLayout.setData(buildTagList(brandCategory.getStyleId()));
    }

    /**
     * Each bean's toString() becomes its label. The input list must be non-null, because the
     * for-each loop throws NullPointerException on null.
     */
    private <T> List<String> buildTagList(List<T> tags) {
        List<String> result = new ArrayList<>();
        for (T tag : tags) {
            result.add(tag.toString());
        }
        return result;
    }

    private void initAdapter() {
        leftScreen = DensityUtils.dp2px(BaseApplication.m_appContext, 12);
        rightScreen = DensityUtils.dp2px(BaseApplication.m_appContext, 12);
        leftItem = DensityUtils.dp2px(BaseApplication.m_appContext, 5);
        rightItem = DensityUtils.dp2px(BaseApplication.m_appContext, 5);
        frameLayout = getViewById(R.id.layout_refresh);
        frameLayout.disableWhenHorizontalMove(true);
        rvBrands = getViewById(R.id.rv_brands);
        ivError = getViewById(R.id.iv_error);
        // Tapping the error image retries the category load, which on success also reloads the
        // list.
        ivError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTags();
            }
        });
        BrandAdapter brandAdapter = new BrandAdapter(getActivity(), brandInfos, R.layout.item_brand_new);

        //添加item间距
        rvBrands.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(DensityUtils.dp2px(BaseApplication.m_appContext, 14));
        rvBrands.addItemDecoration(spacesItemDecoration);

        // BrandAdapter is wrapped first in RecyclerAdapterWithHF and then in BrandHFAdapter, which
        // holds the header added in initHeader.
        withHF = new RecyclerAdapterWithHF(brandAdapter);
        brandHFAdapter = new BrandHFAdapter(withHF);
        rvBrands.setHasFixedSize(true);
        rvBrands.setAdapter(brandHFAdapter);

        rvBrands.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onBottom() {
                Log.i("brand", "bottom...");
                // The guard stops duplicate requests while one is pending and ends paging after an
                // empty page.
                if (!isLoadingMore && !isAll) {
                    isLoadingMore = true;
                    filter();
                }
            }
        });
    }

    private void initBrands() {
        initHeader();
        frameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull restarts from the categories (loadTags, then initError, then filter) and
                // re-enables paging.
                isAll = false;
                loadTags();
            }
        });
    }

    private void initHeader() {
        // The header is inflated with rvBrands for its layout params but not attached; the wrapper
        // shows it. The tag layouts and banner exist only after this runs.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_brand_main_header, rvBrands, false);
        brandHFAdapter.addHeaderView(header);
        regionLayout = getViewById(header, R.id.region_layout);
        singerLayout = getViewById(header, R.id.singer_layout);
        songLayout = getViewById(header, R.id.song_layout);
        loopRecyclerLayout = getViewById(header, R.id.loop_recycler);
        initTag();
    }

    private void filter() {
        // Without categories there are no keys to send, so the load-more flag is cleared to let a
        // later bottom event retry. Each accepted call also refreshes the banner.
        if (brandCategory == null) {
            isLoadingMore = false;
            return;
        }
        getBanners();

        // A position of -1 means nothing is selected and maps to "0". For example, regionPos 2
        // sends the key of the third region bean.
        int regionPos = regionLayout.getSelectedPos();
        int singerPos = singerLayout.getSelectedPos();
        int songPos = songLayout.getSelectedPos();
        String regionId = getRegionId(regionPos, brandCategory.getRegionId());
        String categoryId = getCategoryId(singerPos, brandCategory.getCategoryId());
        String styleId = getStyleId(songPos, brandCategory.getStyleId());
        Log.i("brand", "regionId:" + regionId + ",categoryId:" + categoryId + ",styleId:" + styleId);
        BrandParam brandParam =
                BrandParam.create("/app2/star/filter_info")
                        .regionId(regionId)
                        .categoryId(categoryId)
                        .styleId(styleId);
        // A load-more fired during a pull-to-refresh is dropped, because the refresh will replace
        // the whole list.
        if (isLoadingMore && frameLayout.isRefreshing()) {//下拉时上拉的不提交
            isLoadingMore = false;
            return;
        }
        if (isLoadingMore) {
            // The offset is the current item count. With 20 items loaded, begin is "20".
            brandParam.setBegin(String.valueOf(brandInfos.size()));
        }
        CommonDataManager.getAsync(new NetCallBack<Result<List<BrandInfo>>>(getActivity()) {
            @Override
            public void onSuccess(Result<List<BrandInfo>> result) {
                Log.i("brand", "onSuccess:" + result.getData());
                // The refresh indicator is closed on both success and failure, so a pull never
                // stays spinning after a reply.
                if (frameLayout.isRefreshing()) {
                    frameLayout.refreshComplete();
                }
                refresh(result.getData());
            }

            @Override
            public String getLoadingMsg() {
                return "no_loading";
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i("brand", "code:" + code + ",msg:" + msg);
                if (frameLayout.isRefreshing()) {
                    frameLayout.refreshComplete();
                }
                isLoadingMore = false;
            }
        }, brandParam);
    }

    private String getRegionId(int pos, List<BrandCategory.RegionIdBean> datas) {
        // Any position other than -1 indexes into the list, so it must be below datas.size().
        return pos == -1 ? "0" : datas.get(pos).getKey();
    }

    private String getCategoryId(int pos, List<BrandCategory.CategoryIdBean> datas) {
        return pos == -1 ? "0" : datas.get(pos).getKey();
    }

    private String getStyleId(int pos, List<BrandCategory.StyleIdBean> datas) {
        return pos == -1 ? "0" : datas.get(pos).getKey();
    }

    private String buildTags(String... tags) {
        // Joins the values with commas and drops the last comma, so ("a","b") gives "a,b". With no
        // arguments, substring(0, -1) throws StringIndexOutOfBoundsException.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tags.length; i++) {
            sb.append(tags[i] + ",");
        }
        return sb.substring(0, sb.length() - 1);
    }

    private void refresh(List<BrandInfo> infos) {
        // A null list changes nothing. Otherwise the steps run in order: drop cached items once,
        // clear for a fresh query, mark the end on an empty page, cache a fresh non-empty first
        // page, then append. For example, 20 items plus a 10-item load-more gives 30, and a later
        // empty page sets isAll with the list unchanged.
        if (infos != null) {
            if (hasInitBrand) {//第一次有缓存时
                hasInitBrand = false;
                brandInfos.clear();//走网络后清缓存
            }
            if (!isLoadingMore) {//非加载更多清除
                brandInfos.clear();
            }
            if (infos.size() == 0) {
                isAll = true;
            }
            if (!isLoadingMore && infos.size() > 0) {
                try {
                    HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.BRAND_SAVE_KEY_DATA, infos);//缓存品牌
                } catch (Exception e) {

                }
            }
            isLoadingMore = false;
            brandInfos.addAll(infos);
            brandHFAdapter.notifyDataSetChanged();
        }
    }

    private void refreshRv() {
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) rvBrands.getLayoutManager();
        int[] firstPositions = layoutManager.findFirstVisibleItemPositions(null);
        int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);
        for (int i = firstPositions[0]; i <= lastPositions[1]; i++) {
            brandHFAdapter.notifyItemChanged(i);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initTitle() {
        // The fragment's own title bar: the head layout and back button are hidden, and the title
        // text and a search icon are shown.
        layoutHead = getViewById(R.id.layout_head);
        layoutHead.setVisibility(View.GONE);
        ivRight = getViewById(R.id.title_right_edit);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.mipmap.my_search);
        ImageView ivLeft = getViewById(R.id.title_left_back);
        ivLeft.setVisibility(View.GONE);
        tvTitle = getViewById(R.id.title_content_text);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.brand_title_tip);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This opens the same user search as ArtistFrag's search icon.
                SearchManager.getInstance().startSearchActivity(getActivity(), SearchManager.SearchType.USER);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T> T getViewById(int id) {
        return (T) mContentView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T getViewById(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * RecyclerView 间距
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // Position 0 is the header and gets no offsets. Each later item gets a 10dp bottom
            // gap. Even positions get a 5dp left and 12dp right inset, and odd ones the reverse.
            // For example, position 3 gets 12dp left and 5dp right.
            int position = parent.getChildAdapterPosition(view);
            if (position > 0) {
                if (position > 0) {
                    outRect.bottom = DensityUtils.dp2px(BaseApplication.m_appContext, 10);
                }
                if (position % 2 == 0) {
                    outRect.left = leftItem;
                    outRect.right = rightScreen;
                } else {
                    outRect.left = leftScreen;
                    outRect.right = rightItem;
                }
            }
        }
    }
    class BrandAdapter extends CommRecyclerViewAdapter<BrandInfo> {

        public BrandAdapter(Context context, CustomGroup<BrandInfo> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final BrandInfo brandInfo) {
            holder.setText(R.id.tv_brand_nm, brandInfo.getNickname());
            holder.setOnClickListener(R.id.ll_item_brand, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMengUtils.onEvent(mContext, "EVENT_ID_ARTIST_LIST");
                    ActivityUtils.startPersonalHomePage(getActivity(), brandInfo.getStarId());
                }
            });
            ImageView ivBrand = (ImageView) holder.getView(R.id.iv_brand);
            ComParamsSet.setBrandHeight(getActivity(), ivBrand);
            DebugTool.info("Cover------------->" + brandInfo.getCover());
            GlideImgManager.loadImage(getActivity(), brandInfo.getCover(), ivBrand, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 5));
        }
    }

    class BrandHFAdapter extends HeaderAndFooterWrapper {

        public BrandHFAdapter(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        /**
         * The header needs no binding here, because its views are set up directly after being
         * found in initHeader.
         */
        @Override
        public void convertHeader(RecyclerView.ViewHolder holder, int itemPositionInHeader) {
        }

        @Override
        public void convertFooter(RecyclerView.ViewHolder holder, int itemPositionInFooter) {

        }
    }
}
