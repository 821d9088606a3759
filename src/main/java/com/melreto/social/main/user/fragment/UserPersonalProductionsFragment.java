/*
 * Shows either a user's own works or their favorites in a RecyclerView with pull-up paging, a
 * header with the item count and, for works only, a type filter. The base class's loadCacheData
 * reads a stored first page, shows it, then asks the presenter for fresh data. The presenter
 * answers through onPersonalProductionsSuccess or onPersonalProductionsFail, and updateViews
 * rewrites the shared productionInfos list and redraws through mHandler. The per-item menu in
 * showOperation runs a PersonalActionBean, and handleAction then patches the list and the count in
 * place. The flags allShowLoadMore and productType, shared by every load path, decide the request
 * offset and whether a page replaces or extends the list.
 */
package com.melreto.social.main.user.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.HeaderAndFooterWrapper;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserPeronalProductionInfo;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.user.event.PersonalCollectEvent;
import com.melreto.social.main.user.manager.PersonalActionBean;
import com.melreto.social.main.user.manager.PersonalActionManager;
import com.melreto.social.main.user.manager.PersonalCollectionActionBean;
import com.melreto.social.main.user.manager.PersonalDaoImpl;
import com.melreto.social.main.user.manager.PersonalHomePageHelper;
import com.melreto.social.main.user.manager.PersonalProductActionBean;
import com.melreto.social.main.user.manager.PersonalShowActionBean;
import com.melreto.social.main.user.presenter.PersonalProductsPresenter;
import com.melreto.social.main.user.views.IPersonalProductsView;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.StringUtil;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WeakHandler;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户个人作品或收藏列表
 */
public class UserPersonalProductionsFragment extends UserPersonalBaseFragment implements IPersonalProductsView, PersonalActionManager.Action {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String PRODUCTIONS_KEY = "productionsKey";
    private static final String TARGET_ID_KEY = "targetIdKey";

    @InjectView(id = R.id.rv_productions)
    RecyclerView rvProductions;
    @InjectView(id = R.id.tv_no_products)
    private TextView tvProductsEmpty;
    @InjectView(id = R.id.ptr_layout)
    PtrClassicFrameLayout ptrLayout;

    /**
     * These header views come from getHeader, not injection, so they stay null until initData has
     * built the header.
     */
    TextView tvProductsFilter;
    TextView tvProductsCount;

    private String userId;
    private ProductHeaderAndFooter mHeaderAdapter;
    private ProductionsAdapter mProductAdapter;
    /**
     * The single list backing ProductionsAdapter. Loads, filters, deletes and re-sorts all change
     * it in place, and the screen shows the change only after refresh() or a direct notify on
     * mHeaderAdapter.
     */
    private CustomGroup<UserPeronalProductionInfo.MediaInfoBean> productionInfos = new CustomGroup<>();
    PersonalProductsPresenter mPresenter;
    /**
     * True only while the last page came back full. loadData uses it for the offset, updateViews
     * uses it to choose append or replace, and both result callbacks use it to end the load-more
     * spinner.
     */
    private boolean allShowLoadMore = false;
    private boolean isLoadingMore = false;
    /**
     * Created in initData, so refresh() may only run after initData.
     */
    private WeakHandler mHandler;
    private final int REFRESH_CODE = 100;
    /**
     * Server filter code from getFilterCode, where 0 means unfiltered. Only an unfiltered first
     * page is cached, and only an unfiltered empty result shows the empty-state text.
     */
    private int productType = 0;
    private String[] allOperations;
    /**
     * Last server or cache response kept so handleAction can lower its media count after a delete
     * or unfavorite.
     */
    private UserPeronalProductionInfo mProductionInfo;
    private boolean mIsRefreshing = false;
    /**
     * 个人首页加载的是原创作品，false个人首页加载的是收藏作品
     */
    private boolean isProductions = false;

    /**
     * Lazily creates the presenter. loadData, updateViews and loadCacheData repeat the same null
     * check, so whichever runs first creates the one instance the others reuse.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new PersonalProductsPresenter();
        }
        return mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects a fragment built by newInstance; without arguments getArguments() returns null
        // and these reads throw.
        isProductions = getArguments().getBoolean(PRODUCTIONS_KEY, false);
        userId = getArguments().getString(TARGET_ID_KEY);
        allOperations = getResources().getStringArray(R.array.personal_all_operations);
    }

    /**
     * isProductions:作品传true,收藏传false
     */
    public static UserPersonalProductionsFragment newInstance(boolean isProductions, String userId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(PRODUCTIONS_KEY, isProductions);
        bundle.putString(TARGET_ID_KEY, userId);
        UserPersonalProductionsFragment userPersonalProductionsFragment = new UserPersonalProductionsFragment();
        userPersonalProductionsFragment.setArguments(bundle);
        return userPersonalProductionsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_personal_productions, container, false);
        // Registered for each created view and unregistered in onDestroyView, so the two calls
        // stay paired across view recreation.
        EventBus.getDefault().register(this);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonalCollectEvent(PersonalCollectEvent event) {
        // Only events marked for the product tab reload this list. refreshData resets paging, so
        // the reload starts again at offset 0.
        if (event.isProductTab()) {
            refreshData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Builds the handler and adapters here. updateViews relies on them, so no result may be
        // handled before this runs.
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugTool.warn("visible", "isVisibleToUser:" + isVisibleToUser + ",name:" + this.getClass().getSimpleName());
        // Becoming visible while a filter is active resets it: filterProducts(0) maps to code 0
        // and reloads the full list from offset 0.
        if (isVisibleToUser && productType != 0) {
            filterProducts(0);
        }
    }

    /**
     * 加载数据
     */
    private void loadData(int type, boolean isFilter) {
        DebugTool.warn("empty", "userId:" + userId);
        // With an empty userId no request is sent. The list stays unchanged and no result callback
        // ends a pending load-more.
        if (!TextUtils.isEmpty(userId)) {
            if (mPresenter == null) {
                mPresenter = new PersonalProductsPresenter();
            }
            // The offset is 0 for filters and fresh loads, and the current list size when paging.
            // For example, after one full page of 15, a pull-up asks for offset 15. refreshData
            // clears allShowLoadMore first, so it asks for 0.
            mPresenter.getPersonalProducts(isProductions, userId, isFilter ? 0 : (allShowLoadMore ? productionInfos.size() : 0), type);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // Redraws are sent as a REFRESH_CODE message instead of calling notify directly. Any other
        // message code is consumed and ignored.
        mHandler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case REFRESH_CODE:
                        // Notifies the outer wrapper, not mProductAdapter, so the header-shifted
                        // positions stay consistent.
                        mHeaderAdapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
        // Uses the layout manager defined below, which swallows IndexOutOfBoundsException during
        // layout.
        rvProductions.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mProductAdapter = new ProductionsAdapter(getActivity(), productionInfos, R.layout.item_personal_production);
        // Adapter chain: ProductionsAdapter inside RecyclerAdapterWithHF inside
        // ProductHeaderAndFooter. The one header view takes adapter position 0, so data items
        // start at 1.
        RecyclerAdapterWithHF adapter = new RecyclerAdapterWithHF(mProductAdapter);

        mHeaderAdapter = new ProductHeaderAndFooter(adapter);
        mHeaderAdapter.addHeaderView(getHeader());
        rvProductions.setAdapter(mHeaderAdapter);

        ptrLayout.setCanScroll(false);
        // Pull-up paging keeps the current filter and passes isFilter false, so loadData uses the
        // list size as the offset.
        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(productType, false);
            }
        });
        ptrLayout.disableWhenHorizontalMove(true);

    }

    /**
     * 创建列表头部View
     */
    private View getHeader() {
        // Inflated against rvProductions with attach false, so it gets RecyclerView layout params
        // without being added directly.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_peronal_productions_header, rvProductions, false);
        View view = headerView.findViewById(R.id.view);
        tvProductsCount = (TextView) headerView.findViewById(R.id.tv_products_count);
        tvProductsFilter = (TextView) headerView.findViewById(R.id.tv_products_filter);
        tvProductsFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilter();
            }
        });

        // The filter button and its separator view are shown only for the works list; the
        // favorites list has no filter.
        if (isProductions) {
            tvProductsFilter.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        } else {
            tvProductsFilter.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
        return headerView;
    }

    /**
     * 展示过滤选项
     */
    private void showFilter() {
        CommonSelectDialog.show(getActivity(), -1, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The dialog's position in personal_home_page_products_filter goes to
                // getFilterCode through filterProducts.
                filterProducts(index);
            }
        }, getResources().getStringArray(R.array.personal_home_page_products_filter));
    }

    /**
     * 过滤
     */
    private void filterProducts(int index) {
        // Clearing allShowLoadMore and passing isFilter true both force offset 0, so updateViews
        // replaces the list with the filtered first page.
        productType = getFilterCode(index);
        allShowLoadMore = false;
        loadData(productType, true);
    }

    /**
     * 过滤状态
     */
    private int getFilterCode(int index) {
        // Maps a dialog index to a filter code: 0 gives 0, 1 gives 4, and any n above 1 gives n-1.
        // For example, 2 gives 1 and 3 gives 2. Negative indexes also give 0.
        int filterCode;
        if (index == 1) {
            filterCode = 4;
        } else {
            if (index > 1) {
                filterCode = index - 1;
            } else {
                filterCode = 0;
            }
        }
        return filterCode;
    }

    @Override
    public void onPersonalProductionsSuccess(UserPeronalProductionInfo productionInfo) {
        updateViews(productionInfo);
    }

    /**
     * 刷新界面
     */
    private void refresh() {
        mHandler.sendEmptyMessage(REFRESH_CODE);
    }

    @Override
    public void onPersonalProductionsFail(int errCode, String msg) {
        // A failed request leaves the list as it is. It only ends the load-more spinner when a
        // page request was pending.
        if (allShowLoadMore) {
            ptrLayout.loadMoreComplete(true);
        }
    }

    @Override
    public void actionSuccess(PersonalActionManager.ACTION_TYPE action) {

    }

    @Override
    public void actionFail(PersonalActionManager.ACTION_TYPE action, int errorCode, String errorMsg) {

    }

    /**
     * 更新界面
     */
    private void updateViews(UserPeronalProductionInfo productionInfo) {
        // Ends the pending load-more indicator before allShowLoadMore is recalculated below.
        if (allShowLoadMore) {
            ptrLayout.loadMoreComplete(true);
        }
        mProductionInfo = productionInfo;

        // A null or zero-count result clears the list, shows a count of 0 and turns paging off.
        // The empty text appears only when no filter is active, so a filter with no matches shows
        // just the header.
        if (productionInfo == null || productionInfo.getMediaNums() == 0) {
            productionInfos.clear();
            tvProductsCount.setText(String.format(BaseApplication.m_appContext.getString(R.string.home_page_products_count_format), 0));
            if (productType == 0) {
                tvProductsEmpty.setVisibility(View.VISIBLE);
            }
            allShowLoadMore = false;
            ptrLayout.setLoadMoreEnable(false);
            refresh();
            return;
        }

        tvProductsEmpty.setVisibility(View.GONE);
        tvProductsCount.setText(String.format(BaseApplication.m_appContext.getString(R.string.home_page_products_count_format), productionInfo.getMediaNums()));
        if (mPresenter == null)
            mPresenter = new PersonalProductsPresenter();
        // Caches only the first unfiltered page, which is what loadCacheData reads back later.
        if (productType == 0 && !allShowLoadMore) {
            mPresenter.saveLocalProducts(productionInfo);
        }
        // A fresh or filtered load replaces the list, while a page load (flag still true from the
        // previous full page) appends to it.
        if (!allShowLoadMore) {
            productionInfos.clear();
        }
        List<UserPeronalProductionInfo.MediaInfoBean> mediaInfos = productionInfo.getMediaInfo();
        // 返回满一页（15条）时才允许加载更多
        if (mediaInfos != null && mediaInfos.size() == 15) {
            allShowLoadMore = true;
        } else {
            allShowLoadMore = false;
        }
        // Paging is enabled exactly when this page was full. For example, a page of 15 turns it
        // on, and a page of 9 turns it off and ends paging.
        ptrLayout.setLoadMoreEnable(allShowLoadMore);
        productionInfos.addAll(mediaInfos);
        refresh();
    }

    @Override
    protected void refreshData() {
        // Clearing the flag makes loadData ask for offset 0 and makes updateViews replace the
        // list.
        allShowLoadMore = false;
        loadData(productType, false);
    }

    @Override
    protected void loadCacheData() {
        if (mPresenter == null) {
            mPresenter = new PersonalProductsPresenter();
        }
        // Cache first, then network. On success the cached page is drawn and a fresh unfiltered
        // reload follows; on failure the reload runs straight away. Both paths set hasInitCache.
        mPresenter.getLocalPersonalProducts(userId, new PersonalDaoImpl.PersonalTask<UserPeronalProductionInfo>() {
            @Override
            public void success(UserPeronalProductionInfo data) {
                hasInitCache = true;
                updateViews(data);
                // updateViews may have set allShowLoadMore from a full cached page. Resetting it
                // here keeps the following reload at offset 0 and lets it replace the list.
                allShowLoadMore = false;
                productType = 0;
                refreshData();
            }

            @Override
            public void fail() {
                hasInitCache = true;
                allShowLoadMore = false;
                productType = 0;
                refreshData();
            }
        });
    }

    /**
     * 验证是否登录
     */
    private boolean verifyLogin() {
        // Opens LoginActivity when no one is logged in and returns false, so a caller can stop its
        // action.
        boolean loginState = BaseMainApp.getInstance().isLogin;
        if (!loginState) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        return loginState;
    }

    /**
     * 操作
     *
     * @param productionInfo 节目信息
     */
    private void showOperation(final UserPeronalProductionInfo.MediaInfoBean productionInfo) {
        // Whether the viewed page is the current user's own, passed to every action-bean builder
        // below.
        final boolean mainState = isSelf();
        final PersonalActionBean actionBean;
        // Picks one of three action sets: favorites get a collection bean, works that
        // isPersonalShow accepts get a show bean with top only, and other works get top, favorite
        // and list state.
        if (!isProductions) {
            //收藏
            actionBean = PersonalCollectionActionBean.build(1, mainState).fav(productionInfo.isIsFav());
        } else {
            if (PersonalHomePageHelper.newInstance().isPersonalShow(productionInfo.getType(), productionInfo.getOwnerType())) {
                //电影期待 展示
                actionBean = PersonalShowActionBean.build(mainState).top(productionInfo.isInTop());
            } else {
                //节目
                actionBean = PersonalProductActionBean.build(mainState).top(productionInfo.isInTop()).fav(productionInfo.isIsFav()).onList(productionInfo.hasHome());
            }
        }
        CommonSelectDialog.show(getActivity(), -1, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int action) {
                // The media id is sent as a string. On success, handleAction is driven by
                // actionBean.getActionIndex(), not by the raw dialog position action.
                actionBean.execute(getActivity(), String.valueOf(productionInfo.getMediaId()), action, new PersonalActionManager.Action() {
                    @Override
                    public void actionSuccess(PersonalActionManager.ACTION_TYPE action) {
                        handleAction(productionInfo, actionBean.getActionIndex());
                    }

                    @Override
                    public void actionFail(PersonalActionManager.ACTION_TYPE action, int errorCode, String errorMsg) {
                        ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_operation_fail_tip));
                    }
                });
            }
        }, actionBean.obtainActions());
    }

    @Override
    protected boolean isSelf() {
        boolean falg = false;
        // False when userId is empty or no one is logged in. Otherwise it compares the logged-in
        // uid with the viewed userId.
        if (!TextUtils.isEmpty(userId) && BaseMainApp.getInstance().isLogin) {
            falg = BaseMainApp.getInstance().uid.equals(userId);
        }
        return falg;
    }

    /**
     * 处理action 返回的结果
     */
    private void handleAction(UserPeronalProductionInfo.MediaInfoBean productionInfo, int actionIndex) {
        // Each success case shows its own toast. Cases 1, 2, 3 and 7 also change the shown list,
        // and cases 4 and 5 change the favorite flag and post a collect-tab event.
        switch (actionIndex) {
            case 0://设为封面
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_set_cover_success_tip));
                break;
            case 1://上榜
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_on_list_success_tip));
                productionInfo.updateHomeStatus();
                refresh();
                break;
            case 2://置顶
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_top_success_tip));
                doTops(productionInfo, true);
                break;
            case 3://取消置顶
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_cancel_success_tip));
                doTops(productionInfo, false);
                break;
            case 4://收藏
                productionInfo.setIsFav(true);
                EventBus.getDefault().post(PersonalCollectEvent.createCollectTabEvent());
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_collect_success_tip));
                break;
            case 5://取消收藏
                productionInfo.setIsFav(false);
                // The item is removed only when the user's own favorites list is showing. In the
                // works list, only the flag changes.
                if (!isProductions && isSelf()) {
                    productionInfos.remove(productionInfo);
                    // Relies on mProductionInfo being set by an earlier load; the count is then
                    // reread after reduceNum.
                    mProductionInfo.reduceNum();
                    tvProductsCount.setText(String.format(BaseApplication.m_appContext.getString(R.string.home_page_products_count_format), mProductionInfo.getMediaNums()));
                    mHeaderAdapter.notifyDataSetChanged();
                }
                EventBus.getDefault().post(PersonalCollectEvent.createCollectTabEvent());
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_cancel_success_tip));
                break;
            case 6://举报
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_report_success_tip));
                break;
            case 7://删除
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_delete_product_success_tip));
                productionInfos.remove(productionInfo);
                // The list shrinks even without a stored response, but the count text changes only
                // when one exists, using reduceNum's return value as the new count.
                if (mProductionInfo != null)
                    tvProductsCount.setText(String.format(BaseApplication.m_appContext.getString(R.string.home_page_products_count_format), mProductionInfo.reduceNum()));
                refresh();
                break;

            default:
                break;
        }
    }

    /**
     * 刷新置顶状态
     */
    private void doTops(UserPeronalProductionInfo.MediaInfoBean mediaInfo, boolean state) {
        // Setting top first clears the top flag on every loaded item, so this path leaves one item
        // marked. Unsetting touches only the chosen item. Either way the list is re-sorted and
        // redrawn.
        if (state) {
            for (UserPeronalProductionInfo.MediaInfoBean bean : productionInfos) {
                bean.updateTop(false);
            }
        }
        mediaInfo.updateTop(state);
        PersonalHomePageHelper.newInstance().sortProducts(productionInfos);
        refresh();
    }

    /**
     * 初始化作品类型
     */
    private void initProductType(ImageView ivProductType, ImageView ivTop, ImageView ivStatus, UserPeronalProductionInfo.MediaInfoBean productionInfo) {
        // Favorites show only the type icon. Works also get a status icon, which is hidden when
        // getProductStatus returns -1 or for items isPersonalShow accepts. A top item hides the
        // status icon and shows the top icon instead.
        if (!isProductions) {
            ivTop.setVisibility(View.GONE);
            ivStatus.setVisibility(View.GONE);
            int productRId = PersonalHomePageHelper.newInstance().getProductType(productionInfo.getType(), productionInfo.getOwnerType());
            ivProductType.setImageResource(productRId);
        } else {
            int statusRId = PersonalHomePageHelper.newInstance().getProductStatus(productionInfo.getHomeStatus());
            if (statusRId == -1 || PersonalHomePageHelper.newInstance().isPersonalShow(productionInfo.getType(), productionInfo.getOwnerType())) {
                ivStatus.setVisibility(View.GONE);
            } else {
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(statusRId);
            }
            if (productionInfo.isTopProduction()) {
                ivTop.setVisibility(View.VISIBLE);
                ivStatus.setVisibility(View.GONE);
                ivTop.setImageResource(R.mipmap.my_gr_zhiding);
            } else {
                ivTop.setVisibility(View.GONE);
            }
            int productRId = PersonalHomePageHelper.newInstance().getProductType(productionInfo.getType(), productionInfo.getOwnerType());
            ivProductType.setImageResource(productRId);
        }
    }

    /**
     * 作品Adapter
     */
    class ProductionsAdapter extends CommRecyclerViewAdapter<UserPeronalProductionInfo.MediaInfoBean> {

        public ProductionsAdapter(Context context, CustomGroup<UserPeronalProductionInfo.MediaInfoBean> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final UserPeronalProductionInfo.MediaInfoBean productionInfo) {
            ImageView ivProduct = holder.getView(R.id.iv_product);
            ImageView ivTop = holder.getView(R.id.iv_top);
            ImageView ivAuditStatus = holder.getView(R.id.iv_audit_status);
            ImageView ivProductType = holder.getView(R.id.iv_product_type);


            TextView tvProductNm = holder.getView(R.id.tv_product_nm);
            TextView tvViewTotal = holder.getView(R.id.tv_view_total);
            TextView tvCommentTotal = holder.getView(R.id.tv_comment_total);
            TextView tvRewardTotal = holder.getView(R.id.tv_reward_total);
            ImageView ivExpand = holder.getView(R.id.iv_expand);
            View divider = holder.getView(R.id.view_divider);
            // Positions count the header at 0, so the last data item sits at position size. For
            // example, with 3 items at positions 1 to 3, position 3 hides its divider.
            if (holder.getLayoutPosition() == productionInfos.size()) {
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            tvProductNm.setText(productionInfo.getName());
            tvViewTotal.setText(StringUtil.numberChangeToW(productionInfo.getPlayNum()));
            tvCommentTotal.setText(StringUtil.numberChangeToW(productionInfo.getCommentNum()));
            tvRewardTotal.setText(StringUtil.numberChangeToW(productionInfo.getAwardNum()));
            GlideImgManager.loadImage(getActivity(), productionInfo.getCover(), ivProduct, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND,5));
            initProductType(ivProductType, ivTop, ivAuditStatus, productionInfo);

            // The expand icon opens the per-item action menu, while a tap on the row container
            // opens the detail screen.
            ivExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOperation(productionInfo);
                }
            });
            holder.setOnClickListener(R.id.rl_product_container, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalHomePageHelper.newInstance().productDetail(getActivity(), productionInfo);
                }
            });
        }
    }

    /**
     * 处理逻辑异常
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * An IndexOutOfBoundsException thrown while laying out children is printed and that layout
         * pass is dropped, instead of ending the app.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 封装Recycler的Adapter的头部
     */
    class ProductHeaderAndFooter extends HeaderAndFooterWrapper {

        public ProductHeaderAndFooter(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        /**
         * Left empty because the header is not rebound here. updateViews writes its count text
         * directly through tvProductsCount.
         */
        @Override
        public void convertHeader(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public void convertFooter(RecyclerView.ViewHolder holder, int position) {

        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the list and paging flag with the view, and unregisters the EventBus subscription
        // made in onCreateView.
        productionInfos.clear();
        allShowLoadMore = false;
        EventBus.getDefault().unregister(this);
    }
}
