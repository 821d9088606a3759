/*
 * Shows a user's media in a two-column grid that pages in more entries when the enclosing scroll
 * view reaches its bottom; the isProductions flag picks which list the presenter returns. The flag
 * and the user id come from the arguments set by newInstance and are read in init(). When the flag
 * is true, the first local draft found is shown as well, and drafts records it so it can be
 * removed before each reload and left out of the paging offset. Cached data is shown first and
 * then replaced by a network fetch, and an upload-finished event repeats that cycle.
 */
package com.melreto.social.main.user.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserPeronalProductionInfo;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.main.tidalpat.record.bean.TidalPatUploadFinishEvent;
import com.melreto.social.main.user.adapter.PersonalSheetProductAdapter;
import com.melreto.social.main.user.manager.PersonalDaoImpl;
import com.melreto.social.main.user.manager.WrapperGridLayoutManager;
import com.melreto.social.main.user.presenter.PersonalSheetProductsPresenter;
import com.melreto.social.main.user.views.IPersonalProductsView;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.NestedScrollChangeListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Personal Sheet Productions fragment
 */

public class UserPersonalSheetProductionsFragment extends UserPersonalSheetSubBaseFragment implements IPersonalProductsView {
    /**
     * Argument keys written by newInstance and read back in init().
     */
    private static final String PRODUCTIONS_KEY = "productionsKey";
    private static final String TARGET_ID_KEY = "targetIdKey";
    @InjectView(id = R.id.rv_sheet_product)
    private RecyclerView rvProduct;

    private PersonalSheetProductsPresenter mPresenter;
    private RecyclerAdapterWithHF mAdapter;
    private UserPeronalProductionInfo mProductionInfo;

    @InjectView(id = R.id.rl_no_products)
    private RelativeLayout rlNoProducts;

    @InjectView(id = R.id.nsl_container)
    private NestedScrollView mScroll;

    /**
     * Stays unset until init() reads the arguments; refreshData() does nothing while it is empty.
     */
    private String userId;
    private boolean shouldLoadMore = false;
    private boolean isLoadingMore = false;
    /**
     * Passed to every presenter request; when true, a local draft is shown ahead of the fetched
     * media.
     */
    private boolean isProductions = false;
    private CustomGroup<UserPeronalProductionInfo.MediaInfoBean> productionInfos = new CustomGroup<UserPeronalProductionInfo.MediaInfoBean>();
    /**
     * Holds at most one draft, the one currently in productionInfos, so it can be taken out again
     * and left out of the paging offset.
     */
    private CustomGroup<UserPeronalProductionInfo.MediaInfoBean> drafts = new CustomGroup<UserPeronalProductionInfo.MediaInfoBean>();

    private boolean nestable = true;

    public void setNestable(boolean result) {
        nestable = result;
    }

    @Override
    protected void refreshData() {
        if (!TextUtils.isEmpty(userId)) {
            shouldLoadMore = false;
            if (isProductions) {
                // The previous draft is removed before a fresh one is read, so a reload never
                // shows two drafts.
                for (UserPeronalProductionInfo.MediaInfoBean draft : drafts) {
                    productionInfos.remove(draft);
                }
                drafts.clear();
                mPresenter.getLocalDraft(userId, new PersonalDaoImpl.PersonalTask<List<UserPeronalProductionInfo.MediaInfoBean>>() {
                    @Override
                    public void success(List<UserPeronalProductionInfo.MediaInfoBean> data) {
                        if (data != null && data.size() > 0) {
                            drafts.add(data.get(0));
                            // Inserted at index 0 so the draft shows ahead of whatever media the
                            // list still holds until the network answer arrives.
                            productionInfos.addAll(0, drafts);
                            refresh();
                        }
                        // The network fetch starts only after the draft lookup ends, in either
                        // callback, so the first page is merged once the draft is known.
                        mPresenter.getPersonalProducts(isProductions, userId, 0, 0);
                    }

                    @Override
                    public void fail() {
                        mPresenter.getPersonalProducts(isProductions, userId, 0, 0);
                    }
                });
            } else {
                mPresenter.getPersonalProducts(isProductions, userId, 0, 0);
            }
        }
    }

    @Override
    protected void loadCacheData() {
        if (mPresenter == null) {
            mPresenter = new PersonalSheetProductsPresenter();
        }
        // The earlier draft is cleared whether or not this list uses drafts.
        for (UserPeronalProductionInfo.MediaInfoBean draft : drafts) {
            productionInfos.remove(draft);
        }
        drafts.clear();
        if (isProductions) {
            mPresenter.getLocalDraft(userId, new PersonalDaoImpl.PersonalTask<List<UserPeronalProductionInfo.MediaInfoBean>>() {
                @Override
                public void success(List<UserPeronalProductionInfo.MediaInfoBean> data) {
                    if (data != null && data.size() > 0) {
                        drafts.add(data.get(0));
                        productionInfos.addAll(drafts);
                        refresh();
                    }
                    // The stored media are read after the draft so that updateView can put the
                    // draft first.
                    localProducts();
                }

                @Override
                public void fail() {
                    localProducts();
                }
            });
        } else {
            localProducts();
        }
    }

    private void localProducts() {
        mPresenter.getLocalPersonalProducts(userId, new PersonalDaoImpl.PersonalTask<UserPeronalProductionInfo>() {
            @Override
            public void success(UserPeronalProductionInfo data) {
                hasInitCache = true;
                updateView(data);
                shouldLoadMore = false;
                // Cached media stay on screen until the network page replaces them.
                refreshData();
            }

            @Override
            public void fail() {
                hasInitCache = true;
                refreshData();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Registration happens whenever the layout id is requested, which onCreateView does;
        // onDestroyView unregisters, so events arrive while the view exists.
        EventBus.getDefault().register(this);
        return R.layout.fragment_personal_sheet_productions;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTidalPatUploadSuccess(TidalPatUploadFinishEvent event) {
        // A finished upload reruns the draft and cache load, which then fetches from the network
        // again.
        loadCacheData();
    }

    public static UserPersonalSheetProductionsFragment newInstance(boolean isProductions, String userId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(PRODUCTIONS_KEY, isProductions);
        bundle.putString(TARGET_ID_KEY, userId);
        UserPersonalSheetProductionsFragment productionsFragment = new UserPersonalSheetProductionsFragment();
        productionsFragment.setArguments(bundle);
        return productionsFragment;
    }

    @Override
    protected boolean isSelf() {
        // Replaces the helper-based check: true only when a user id is set, someone is logged in
        // and the logged-in uid equals it.
        return !TextUtils.isEmpty(userId) && BaseMainApp.getInstance().isLogin && BaseMainApp.getInstance().uid.equals(userId);
    }

    @Override
    protected void init() {
        isProductions = getArguments().getBoolean(PRODUCTIONS_KEY, false);
        userId = getArguments().getString(TARGET_ID_KEY);
        // Two columns; an IndexOutOfBoundsException during layout is printed and that layout pass
        // ends early instead of crashing.
        final GridLayoutManager layoutManager = new WrapperGridLayoutManager(getActivity(), 2) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        };
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int headCount = mAdapter.getHeadSize();
                int footCount = mAdapter.getFootSize();
                int allCount = mAdapter.getItemCount();
                // Header and footer rows span both columns and every item between them takes one;
                // e.g. with one header, position 0 gets 2 and position 1 gets 1.
                if (position >= headCount && position < allCount - footCount) {
                    return 1;
                }
                return 2;
            }
        });
        mAdapter = new RecyclerAdapterWithHF(new PersonalSheetProductAdapter(getActivity(), productionInfos));
        rvProduct.setLayoutManager(layoutManager);
        rvProduct.setAdapter(mAdapter);
        final int margin = DensityUtils.dp2px(BaseApplication.m_appContext, 6);
        final int bottom = DensityUtils.dp2px(BaseApplication.m_appContext, 15);
        rvProduct.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // Odd positions get the 6dp gap on their left and even ones on their right, so
                // each pair is split by a single gap.
                if (pos % 2 != 0) {
                    outRect.left = margin;
                    outRect.right = 0;
                } else {
                    outRect.left = 0;
                    outRect.right = margin;
                }
                // Adds the 15dp bottom space to the last row: with five items only position 4 gets
                // it, with four items both 2 and 3 do.
                if (pos == productionInfos.size() - 1 || (pos == productionInfos.size() - 2 && pos % 2 == 0)) {
                    outRect.bottom = bottom;
                }
            }
        });
        mScroll.setOnScrollChangeListener(new NestedScrollChangeListener() {
            @Override
            protected void onScrollBottom() {
                if (shouldLoadMore && !isLoadingMore) {
                    DebugTool.warn("loadMore", "loadMore----------------------->>>");
                    isLoadingMore = true;
                    // The offset counts server items only: one draft plus 15 media gives 16
                    // entries and an offset of 15.
                    mPresenter.getPersonalProducts(isProductions, userId, productionInfos.size() - drafts.size(), 0);
                }
            }
        });
        rvProduct.setNestedScrollingEnabled(false);
        rvProduct.setHasFixedSize(true);
        rvProduct.getLayoutManager().setAutoMeasureEnabled(true);
    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new PersonalSheetProductsPresenter();
        }
        return mPresenter;
    }

    private void updateView(UserPeronalProductionInfo productionInfo) {
        this.mProductionInfo = productionInfo;
        // With no media on a first page, the list is reset to the drafts only. The empty view
        // shows only when there is no draft either.
        if (productionInfo == null || productionInfo.getMediaNums() == 0) {
            boolean wasLoadingMore = shouldLoadMore;
            shouldLoadMore = false;
            if (!wasLoadingMore) {
                productionInfos.clear();
                rlNoProducts.setVisibility(drafts.size() == 0 ? View.VISIBLE : View.GONE);
                if (drafts.size() > 0) {
                    productionInfos.addAll(drafts);
                }
                refresh();
            }
        } else {
            rlNoProducts.setVisibility(View.GONE);
            // A first page rebuilds the list as the draft followed by media; a later page appends
            // after what is already there.
            if (!shouldLoadMore) {
                productionInfos.clear();
                if (drafts.size() > 0) {
                    productionInfos.addAll(drafts);
                }
            }
            List<UserPeronalProductionInfo.MediaInfoBean> mediaInfoBeanList = productionInfo.getMediaInfo();
            // A page of exactly 15 keeps paging on; a shorter page or a missing list ends it.
            shouldLoadMore = mediaInfoBeanList != null && mediaInfoBeanList.size() == 15;
            productionInfos.addAll(mediaInfoBeanList);
            refresh();
        }
    }

    @Override
    public void onPersonalProductionsSuccess(UserPeronalProductionInfo productionInfo) {
        isLoadingMore = false;
        updateView(productionInfo);
        if (mPresenter == null) {
            mPresenter = new PersonalSheetProductsPresenter();
        }
        // Reads the info saved by updateView; it is cached only when the total count fits in a
        // single 15-item page.
        if (mProductionInfo != null && mProductionInfo.getTotalCount() <= 15) {
            mPresenter.saveLocalProducts(mProductionInfo);
        }
    }

    @Override
    public void onPersonalProductionsFail(int errCode, String msg) {
        // Only the in-flight flag is reset, so the list stays as it was and a later scroll can
        // retry.
        isLoadingMore = false;
    }

    @Override
    protected void render() {
        mAdapter.notifyDataSetChanged();
    }
}
