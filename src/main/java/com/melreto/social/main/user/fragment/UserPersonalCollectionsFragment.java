/*
 * Shows the collections on a user's personal page as up to three sections, for media works,
 * tickets and posts, in one outer RecyclerView. loadCacheData asks the presenter for the locally
 * saved copy and then always starts a network reload through refreshData. Each reply passes
 * through onPersonalCollectionSuccess, which rebuilds the section list and the three backing
 * groups and then saves the reply locally. The outer multi-type adapter maps each section model to
 * its layout and binds a nested RecyclerView fed by the matching backing group. A
 * PersonalCollectEvent flagged for the collect tab triggers the same reload.
 */
package com.melreto.social.main.user.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.MultiItemCommonAdapter;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.PersonalCollectSectionModel;
import com.melreto.social.bean.UserPeronalProductionInfo;
import com.melreto.social.bean.UserPersonalCollectionsInfo;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.UserPersonalCollectPostListActivity;
import com.melreto.social.main.user.UserPersonalCollectTicketsActivity;
import com.melreto.social.main.user.UserPersonalSheetProductListActivity;
import com.melreto.social.main.user.adapter.PersonalSheetProductAdapter;
import com.melreto.social.main.user.event.PersonalCollectEvent;
import com.melreto.social.main.user.manager.PersonalActionBean;
import com.melreto.social.main.user.manager.PersonalActionManager;
import com.melreto.social.main.user.manager.PersonalCollectionActionBean;
import com.melreto.social.main.user.manager.PersonalDaoImpl;
import com.melreto.social.main.user.manager.PersonalHomePageHelper;
import com.melreto.social.main.user.presenter.PersonalCollectionsPresenter;
import com.melreto.social.main.user.views.IPersonalCollectionsView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心收藏fragment
 */
public class UserPersonalCollectionsFragment extends UserPersonalSheetSubBaseFragment implements IPersonalCollectionsView {

    @InjectView(id = R.id.rl_no_collections)
    private  RelativeLayout rlNoCollections;//收藏内容为空

    /**
     * Outer list with one row per entry in collectSectionModels; initData gives it its layout
     * manager and adapter.
     */
    @InjectView(id = R.id.rv_collections)
    private RecyclerView rvCollections;

    /**
     * Created lazily in getPresenter, loadData, loadCacheData and the success callback, so
     * whichever of these runs first can use it.
     */
    PersonalCollectionsPresenter mPresenter;
    private PersonalCollectionAdapter mAdapter;
    /**
     * Holds the last non-empty reply. The three section binders skip all binding while it is null.
     * Empty replies never reset it.
     */
    private UserPersonalCollectionsInfo mCollectionsInfo;

    /**
     * Rows hold section types in the fixed order 0 (works), 1 (tickets), 2 (posts), and only for
     * kinds that have items. The same group object is cleared and refilled, never replaced.
     */
    private CustomGroup<PersonalCollectSectionModel> collectSectionModels = new CustomGroup<>();//section 数据集合
    /**
     * Backing data for the nested two-column grid. It is cleared and refilled in place, so it
     * stays the same object that was handed to the nested adapter. The grid's item decoration also
     * reads its size.
     */
    private CustomGroup<UserPeronalProductionInfo.MediaInfoBean> mediaInfoBeans = new CustomGroup<>();
    /**
     * Backing data for the nested ticket list. collectTicket uses its size to find the last row.
     */
    private CustomGroup<UserPersonalCollectionsInfo.TicketInfo> ticketInfos = new CustomGroup<>();
    /**
     * Backing data for the nested post list, refilled in place like the other two groups.
     */
    private CustomGroup<UserPersonalCollectionsInfo.CollectPostInfo> postInfos = new CustomGroup<>();

    /**
     * Returns the shared presenter and creates it on first use, so the base class and this
     * fragment work with one instance.
     */
    @Override
    protected BasePresenter getPresenter() {
        if(mPresenter == null) {
            mPresenter = new PersonalCollectionsPresenter();
        }
        return mPresenter;
    }

    /**
     * Unregisters from the default EventBus after the base teardown, so collect events posted
     * after the view is gone are not delivered here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新收藏
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonalCollectEvent(PersonalCollectEvent event) {
        // Only events flagged for the collect tab trigger a network reload. Events for other tabs
        // are ignored.
        if(event.isCollectTab()) {
            refreshData();
        }
    }


    /**
     * 初始化section列表数据
     */
    private void initData() {
        // The outer list uses the layout manager that catches layout exceptions. Its adapter is
        // given the collectSectionModels group that onPersonalCollectionSuccess later clears and
        // refills.
        rvCollections.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        // The view type is the section type itself. getLayoutId maps 0, 1 and 2 to the works,
        // tickets and posts layouts and returns -1 for any other type.
        mAdapter = new PersonalCollectionAdapter(getActivity(), collectSectionModels, new MultiItemCommonAdapter.MultiItemTypeSupport<PersonalCollectSectionModel>() {
            @Override
            public int getLayoutId(int itemType) {
                int layoutId = -1;
                switch (itemType) {
                    case 0://作品
                        layoutId = R.layout.layout_personal_collect_products;
                        break;
                    case 1://票根
                        layoutId = R.layout.layout_personal_collect_tickets;
                        break;
                    case 2://帖子
                        layoutId = R.layout.layout_personal_collect_posts;
                        break;
                }
                return layoutId;
            }

            @Override
            public int getItemViewType(int position, PersonalCollectSectionModel sectionModel) {
                return sectionModel.getSectionType();
            }
        });
        // Nested scrolling is turned off for the outer list. The nested lists bound later do the
        // same.
        rvCollections.setNestedScrollingEnabled(false);
        rvCollections.setAdapter(mAdapter);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // With a null or empty user id no request is sent, and the list and empty view keep their
        // current state.
        String userId = getUserId();
        DebugTool.warn("empty", "userId:"+userId);
        if(!TextUtils.isEmpty(userId)) {
            if(mPresenter == null) {
                mPresenter = new PersonalCollectionsPresenter();
            }
            mPresenter.getCollections(userId);
        }
    }

    /**
     * Receives both the cached copy from loadCacheData and network replies, so it runs up to twice
     * per load. Each run fully rebuilds the sections from the reply it is given.
     */
    @Override
    public void onPersonalCollectionSuccess(UserPersonalCollectionsInfo collectionsInfo) {
        // A null or empty response shows the empty view and removes all sections. An empty
        // response also replaces the local copy; mCollectionsInfo is left untouched.
        if(collectionsInfo == null || collectionsInfo.isEmpty()) {
            rlNoCollections.setVisibility(View.VISIBLE);
            collectSectionModels.clear();
            refresh();
            if(collectionsInfo != null) {
                if(mPresenter == null) {
                    mPresenter = new PersonalCollectionsPresenter();
                }
                // Stamps the shown user's id onto the reply before saving, so the stored copy is
                // tied to that user.
                collectionsInfo.setUserId(getUserId());
                mPresenter.saveLocalCollections(collectionsInfo);
            }
        } else {
            // Only a non-empty reply replaces mCollectionsInfo, which the section binders check
            // before drawing anything.
            mCollectionsInfo = collectionsInfo;
            rlNoCollections.setVisibility(View.GONE);
            // Sections are appended in a fixed order, each only when its list is non-empty. For
            // example, a reply with works and posts but no tickets yields the sections [0, 2], so
            // the outer list shows two rows. The ticket group then keeps stale items, but no row
            // shows it.
            collectSectionModels.clear();
            if(!collectionsInfo.isProductsEmpty()) {
                mediaInfoBeans.clear();
                mediaInfoBeans.addAll(collectionsInfo.getMedia());
                collectSectionModels.add(PersonalCollectSectionModel.createModel(0));
            }
            if(!collectionsInfo.isTicketsEmpty()) {
                ticketInfos.clear();
                ticketInfos.addAll(collectionsInfo.getPerform());
                collectSectionModels.add(PersonalCollectSectionModel.createModel(1));
            }
            if(!collectionsInfo.isPbarEmpty()) {
                postInfos.clear();
                postInfos.addAll(collectionsInfo.getPbar());
                collectSectionModels.add(PersonalCollectSectionModel.createModel(2));
            }
            refresh();
            if(mPresenter == null) {
                mPresenter = new PersonalCollectionsPresenter();
            }
            // Saved after the list is refreshed, so the saved copy matches what is on screen.
            collectionsInfo.setUserId(getUserId());
            mPresenter.saveLocalCollections(collectionsInfo);
        }

    }

    /**
     * Notifies the outer adapter of a full change. mAdapter is set in initData, so this needs init
     * to have run first.
     */
    @Override
    protected void render() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPersonalCollectionFail(int errorCode, String errorMsg) {

    }


    /**
     * A reload always goes through loadData, which requests fresh data from the network for the
     * current user.
     */
    @Override
    protected void refreshData() {
        loadData();
    }

    @Override
    protected void loadCacheData() {
        // Same lazy creation as getPresenter, so a cache load can be the first use of the
        // presenter.
        if(mPresenter == null) {
            mPresenter = new PersonalCollectionsPresenter();
        }
        // Both outcomes set hasInitCache and then call refreshData, so a network reload always
        // follows the cache attempt. On a cache hit, for example a copy with three tickets, the
        // ticket section shows at once and the network reply then replaces it.
        mPresenter.getLocalCollections(getUserId(), new PersonalDaoImpl.PersonalTask<UserPersonalCollectionsInfo>() {
            @Override
            public void success(UserPersonalCollectionsInfo data) {
                hasInitCache = true;
                onPersonalCollectionSuccess(data);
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
        return R.layout.fragment_user_personal_collections;
    }

    /**
     * Only sets up the outer list and its adapter. No data is requested here.
     */
    @Override
    protected void init() {
        initData();
    }

    /**
     * Inner, non-static class, so its binders can reach the fragment's backing groups and
     * mCollectionsInfo. convert dispatches on section type 0, 1 or 2, and any other type binds
     * nothing.
     */
    class PersonalCollectionAdapter extends MultiItemCommonAdapter<PersonalCollectSectionModel> {

        public PersonalCollectionAdapter(Context context, CustomGroup<PersonalCollectSectionModel> datas, MultiItemTypeSupport<PersonalCollectSectionModel> multiItemTypeSupport) {
            super(context, datas, multiItemTypeSupport);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, PersonalCollectSectionModel personalCollectSectionModel) {
            switch(personalCollectSectionModel.getSectionType()) {
                case 0:
                    collectProducts(holder);
                    break;
                case 1:
                    collectTickets(holder);
                    break;
                case 2:
                    collectPost(holder);
                    break;
            }
        }
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * 收藏作品
     * @param holder
     */
    private void collectProducts(CommRecyclerViewHolder holder) {
        // Binding is skipped until a non-empty reply has set mCollectionsInfo. The header text and
        // the "more" link are set on every bind. The link opens the full works list for the shown
        // user.
        if(mCollectionsInfo != null) {

            RecyclerView rvCollectProducts = holder.getView(R.id.rv_collect_products);
            TextView tvCollectProductsTip = holder.getView(R.id.tv_collect_products_tip);
            TextView tvMoreProducts = holder.getView(R.id.tv_collect_products_more);
            tvCollectProductsTip.setText(BaseApplication.m_appContext.getString(R.string.home_page_sheet_collect_product_tip));
            tvMoreProducts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPersonalSheetProductListActivity.startActivity(getActivity(), getUserId());
                }
            });
            // The grid, its decoration and its adapter are set up only the first time a holder's
            // nested list has no adapter. A recycled holder is only notified, so decorations are
            // not added again on each bind.
            if(rvCollectProducts.getAdapter() == null) {
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                rvCollectProducts.setLayoutManager(layoutManager);
                rvCollectProducts.setNestedScrollingEnabled(false);
                // Spacing is converted from dp to pixels once per setup and captured by the
                // decoration: 6dp beside the centre gap and 15dp under the last row.
                final int margin = DensityUtils.dp2px(BaseApplication.m_appContext, 6);
                final int bottom = DensityUtils.dp2px(BaseApplication.m_appContext, 15);
                rvCollectProducts.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        // Odd positions (right column) get a left margin and even positions (left
                        // column) get a right margin. The two 6dp offsets meet to form a 12dp
                        // gutter between columns.
                        int pos = parent.getChildAdapterPosition(view);
                        if(pos % 2 != 0) {
                            outRect.left = margin;
                            outRect.right = 0;
                        } else {
                            outRect.left = 0;
                            outRect.right = margin;
                        }
                        // The && binds tighter than the ||, so bottom space goes to the last item
                        // and to the second-to-last item only when it is in the left column. With
                        // 4 items, positions 3 and 2 both get it. With 5 items, only position 4
                        // gets it, because position 3 is odd.
                        if(pos == mediaInfoBeans.size() -1 || pos == mediaInfoBeans.size() - 2 && pos % 2 == 0) {
                            outRect.bottom = bottom;
                        }
                    }
                });
                // The grid adapter is given the mediaInfoBeans group itself, the object that
                // onPersonalCollectionSuccess refills.
                rvCollectProducts.setAdapter(new PersonalSheetProductAdapter(getActivity(), mediaInfoBeans) );
            } else {
                rvCollectProducts.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * 作品操作
     * @param production
     */
    private void showProductOperate(final UserPeronalProductionInfo.MediaInfoBean production) {
        final PersonalActionBean actionBean = PersonalCollectionActionBean.build(1, isSelf())
                .fav(production.isIsFav());
        CommonSelectDialog.show(getActivity(), -1, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int which) {
                actionBean.execute(getActivity(), String.valueOf(production.getMediaId()), which, new PersonalActionManager.Action() {
                    @Override
                    public void actionSuccess(PersonalActionManager.ACTION_TYPE type) {
                        int index = actionBean.getActionIndex();
                        if(index == 4) {//收藏
                            ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_collect_success_tip));
                            production.setIsFav(true);
                            EventBus.getDefault().post(PersonalCollectEvent.createProductTabEvent());
                        } else if(index == 5) {//取消收藏
                            ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_cancel_success_tip));
                            production.setIsFav(false);
                            if(isSelf()) { //自己界面下执行取消收藏后刷新页面
                                mediaInfoBeans.remove(production);
                                if (mediaInfoBeans.size() == 0) {
                                    collectSectionModels.remove(PersonalCollectSectionModel.createModel(0));
                                }
                                refresh();
                                refreshData();
                            }
                            EventBus.getDefault().post(PersonalCollectEvent.createProductTabEvent());
                        } else if(index == 6) {//举报
                            ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_report_success_tip));
                        }
                    }

                    @Override
                    public void actionFail(PersonalActionManager.ACTION_TYPE type, int errorCode, String errorMsg) {
                        ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_operation_fail_tip));
                    }
                });
            }

        }, actionBean.obtainActions());
    }

    /**
     * 票根操作
     * @param ticketInfo
     */
    private void showTicketOperate(final UserPersonalCollectionsInfo.TicketInfo ticketInfo) {
        final PersonalActionBean actionBean = PersonalCollectionActionBean.build(3, isSelf())
                .fav(ticketInfo.isIsFav());
        CommonSelectDialog.show(getActivity(), -1, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int which) {
                actionBean.execute(getActivity(), String.valueOf(ticketInfo.getId()), which, new PersonalActionManager.Action() {
                    @Override
                    public void actionSuccess(PersonalActionManager.ACTION_TYPE type) {
                        if(actionBean.getActionIndex() == 4) {//收藏
                            ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_collect_success_tip));
                            ticketInfo.setIsFav(true);
                        } else {//取消收藏
                            ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_cancel_success_tip));
                            ticketInfo.setIsFav(false);
                            if(isSelf()) {
                                ticketInfos.remove(ticketInfo);
                                if (ticketInfos.size() == 0) {
                                    collectSectionModels.remove(PersonalCollectSectionModel.createModel(1));
                                }
                                refresh();
                                refreshData();
                            }
                        }
                    }

                    @Override
                    public void actionFail(PersonalActionManager.ACTION_TYPE type, int errorCode, String errorMsg) {
                        ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_operation_fail_tip));
                    }
                });
            }

        }, actionBean.obtainActions());
    }

    /**
     * 帖子操作
     * @param postInfo
     */
    private void showPostOperate(final UserPersonalCollectionsInfo.CollectPostInfo postInfo) {
        final PersonalActionBean actionBean = PersonalCollectionActionBean.build(100, isSelf())
                .fav(postInfo.isIsFav());
        CommonSelectDialog.show(getActivity(), -1, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int which) {
                actionBean.execute(getActivity(), String.valueOf(postInfo.getId()), which, new PersonalActionManager.Action() {
                    @Override
                    public void actionSuccess(PersonalActionManager.ACTION_TYPE type) {
                        if(actionBean.getActionIndex() == 4) {//收藏
                            ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_collect_success_tip));
                            postInfo.setIsFav(true);
                        } else {//取消收藏
                            ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_cancel_success_tip));
                            postInfo.setIsFav(false);
                            if(isSelf()) {
                                postInfos.remove(postInfo);
                                if (postInfos.size() == 0) {
                                    collectSectionModels.remove(PersonalCollectSectionModel.createModel(2));
                                }
                                refresh();
                                refreshData();
                            }
                        }
                    }

                    @Override
                    public void actionFail(PersonalActionManager.ACTION_TYPE type, int errorCode, String errorMsg) {
                        ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_operation_fail_tip));
                    }
                });
            }

        }, actionBean.obtainActions());
    }


    private void initProductType(ImageView ivProductType, ImageView ivTop, ImageView ivStatus, UserPeronalProductionInfo.MediaInfoBean productionInfo) {
        ivTop.setVisibility(View.GONE);
        ivStatus.setVisibility(View.GONE);

        ivProductType.setImageResource(PersonalHomePageHelper.newInstance().getProductType(productionInfo.getType(), productionInfo.getOwnerType()));
    }

    /**
     * 收藏票根
     * @param holder
     */
    private void collectTickets(CommRecyclerViewHolder holder) {
        // Same first-bind setup as the works section, with a vertical list of ticket rows built by
        // collectTicket from ticketInfos. The "more" link opens the full ticket list for the shown
        // user.
        if(mCollectionsInfo != null) {
            RecyclerView rvCollectTickets = holder.getView(R.id.rv_collect_tickets);
            TextView tvCollectTicketsTip = holder.getView(R.id.tv_collect_tickets_tip);
            TextView tvMoreTickets = holder.getView(R.id.tv_collect_tickets_more);
            tvCollectTicketsTip.setText(BaseApplication.m_appContext.getString(R.string.home_page_sheet_collect_ticket_tip));
            tvMoreTickets.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPersonalCollectTicketsActivity.startActivity(getContext(), getUserId());
                }
            });
            // The layout manager and adapter are created once per nested list. Later binds only
            // notify the existing adapter of a full change.
            if(rvCollectTickets.getAdapter() == null) {
                rvCollectTickets.setLayoutManager(new MyLinearLayoutManager(getActivity()));
                rvCollectTickets.setNestedScrollingEnabled(false);
                rvCollectTickets.setAdapter(new CommRecyclerViewAdapter<UserPersonalCollectionsInfo.TicketInfo>(getActivity(), ticketInfos, R.layout.item_personal_collect_tickets) {
                    @Override
                    public void convert(CommRecyclerViewHolder holder, UserPersonalCollectionsInfo.TicketInfo ticketInfo) {
                        collectTicket(holder, ticketInfo);
                    }
                });
            } else {
                rvCollectTickets.getAdapter().notifyDataSetChanged();
            }
        }
    }


    private void collectTicket(CommRecyclerViewHolder holder, final UserPersonalCollectionsInfo.TicketInfo ticketInfo) {
        ImageView ivCollectTicket = holder.getView(R.id.iv_collect_ticket);
        TextView tvSuffix = holder.getView(R.id.tv_suffix);
        View viewDivider = holder.getView(R.id.view_divider);
        // The cover image is loaded with the portrait image config.
        GlideImgManager.loadImage(getActivity(), ticketInfo.getCoverPicture(), ivCollectTicket, new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT));
        holder.setText(R.id.tv_ticket_nm, ticketInfo.getName());
        // The place line fills a string resource format with the ticket's city and place, in that
        // order.
        holder.setText(R.id.tv_ticket_place, String.format(BaseApplication.m_appContext.getString(R.string.home_page_ticket_place_format), ticketInfo.getCity(), ticketInfo.getPlace()));
        // Start and end times are multiplied by 1000L before formatting, which turns seconds into
        // milliseconds. The long factor keeps the product from overflowing an int; for example,
        // 1,500,000,000 seconds becomes 1,500,000,000,000 ms.
        holder.setText(R.id.tv_ticket_time, String.format(BaseApplication.m_appContext.getString(R.string.home_page_collect_ticket_time_format),
                DateUtil.getFormStringDate(ticketInfo.getStartTime() * 1000L), DateUtil.getFormStringDate(ticketInfo.getDropsceneTime() * 1000L)));
        holder.setText(R.id.tv_ticket_price, ticketInfo.getLowerPrice());
        // The price suffix is hidden when the price text equals the "undetermined" string
        // resource, and shown for any other price text.
        if(BaseApplication.m_appContext.getString(R.string.home_page_price_undetermined).equals(ticketInfo.getLowerPrice())) {
            tvSuffix.setVisibility(View.GONE);
        } else {
            tvSuffix.setVisibility(View.VISIBLE);
        }
        // Tapping the row container opens the ticket detail screen for this ticket's id.
        holder.setOnClickListener(R.id.ll_ticket_container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startTicketDetail(getActivity(), ticketInfo.getId());
            }
        });
        // The divider is hidden on the last row, judged by layout position against the ticketInfos
        // size. INVISIBLE keeps its space, so every row keeps the same height.
        if(holder.getLayoutPosition() == ticketInfos.size() - 1) {
            viewDivider.setVisibility(View.INVISIBLE);
        } else {
            viewDivider.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 收藏帖子
     * @param holder
     */
    private void collectPost(CommRecyclerViewHolder holder) {
        // Same first-bind pattern for posts, except that the "more" link and the layout manager
        // use mContext instead of the activity. Each row is bound by the two-argument collectPost
        // overload.
        if(mCollectionsInfo != null) {
            TextView tvCollectPostTip = holder.getView(R.id.tv_collect_posts_tip);
            RecyclerView rvCollectPost = holder.getView(R.id.rv_collect_posts);
            tvCollectPostTip.setText(BaseApplication.m_appContext.getString(R.string.home_page_sheet_collect_post_tip));
            TextView tvMorePost = holder.getView(R.id.tv_collect_posts_more);
            tvMorePost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPersonalCollectPostListActivity.startActivity(mContext, getUserId());
                }
            });
            // The adapter is created once and given the postInfos group. Later binds only call
            // notifyDataSetChanged.
            if(rvCollectPost.getAdapter() == null) {
                rvCollectPost.setLayoutManager(new MyLinearLayoutManager(mContext));
                rvCollectPost.setNestedScrollingEnabled(false);
                rvCollectPost.setAdapter(new CommRecyclerViewAdapter<UserPersonalCollectionsInfo.CollectPostInfo>(getActivity(), postInfos, R.layout.item_personal_collect_post) {
                    @Override
                    public void convert(CommRecyclerViewHolder holder, UserPersonalCollectionsInfo.CollectPostInfo collectPostInfo) {
                       collectPost(holder, collectPostInfo);
                    }
                });
            } else {
                rvCollectPost.getAdapter().notifyDataSetChanged();
            }
        }

    }

    /**
     * Each post row shows only the post name as its title. Tapping the row opens the post detail
     * screen for the post's id.
     */
    private void collectPost(CommRecyclerViewHolder holder, final UserPersonalCollectionsInfo.CollectPostInfo postInfo) {
        holder.setText(R.id.tv_post_title, postInfo.getName());
        holder.setOnClickListener(R.id.ll_collect_post, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startPostDetail(mContext, postInfo.getId());
            }
        });
    }


    /**
     * 自定义LinearLayoutManager，捕获布局子项时的异常，防止崩溃
     */
    public class MyLinearLayoutManager extends LinearLayoutManager {

        public MyLinearLayoutManager(Context context) {
            super(context);
        }

        public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * Returning false turns off predictive item animations, so RecyclerView does not run the
         * extra pre-layout pass used for them.
         */
        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

        /**
         * Any exception thrown while laying out children is printed and swallowed instead of
         * propagating. The layout pass then ends early rather than crashing the app.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
