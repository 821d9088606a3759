/*
 * Lists the tickets a user has collected, page by page, for the user whose id is passed in the
 * intent. onResume starts a fresh load at offset 0, and the pull layout's load-more callback
 * requests the next page at an offset equal to the number of items already held. The presenter
 * reports back through onPersonalCollectTicketsSuccess or onPersonalCollectTicketsFail, which
 * replace or extend ticketInfos, switch load-more on or off and post an adapter refresh. The
 * shouldLoadMore flag is shared state: it picks between fresh and appended loads and records
 * whether another page may exist.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseMvpTempleteActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserPersonalCollectionsInfo;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.manager.PersonalActionBean;
import com.melreto.social.main.user.manager.PersonalActionManager;
import com.melreto.social.main.user.manager.PersonalCollectionActionBean;
import com.melreto.social.main.user.manager.PersonalHomePageHelper;
import com.melreto.social.main.user.manager.WrapperLinearLayoutManager;
import com.melreto.social.main.user.presenter.PersonalCollectTicketsPresenter;
import com.melreto.social.main.user.views.IPersonalCollectTicketsListView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.ToastTool;

import java.util.List;

/**
 * 个人主页-收藏商品列表
 *
 */
public class UserPersonalCollectTicketsActivity extends BaseMvpTempleteActivity implements IPersonalCollectTicketsListView {
    @InjectView(id = R.id.ptr_layout)
    PtrClassicFrameLayout ptrLayout;
    @InjectView(id = R.id.rv_collect_tickets)
    RecyclerView rvCollectTickets;
    private RecyclerAdapterWithHF mAdapter;
    private PersonalCollectTicketsPresenter mPresenter;
    private String targetId;
    /**
     * True only while the last page came back full, meaning another page may exist; it also marks
     * the next request as an append rather than a fresh load.
     */
    private boolean shouldLoadMore = false;
    private static final String TARGET_ID_KEY = "targetIdKey";
    /**
     * Backing list shared by the adapter, the paging offset and the last-row divider check.
     */
    private CustomGroup<UserPersonalCollectionsInfo.TicketInfo> ticketInfos = new CustomGroup<>();

    @Override
    protected BasePresenter getPresenter() {
        // Created once and reused; loadData calls mPresenter directly, so this must have run
        // before the first load.
        if (mPresenter == null) {
            mPresenter = new PersonalCollectTicketsPresenter();
        }
        return mPresenter;
    }

    public static void startActivity(Context context, String targetId) {
        // The intent is built on the application context but started from the caller's context;
        // the id travels under TARGET_ID_KEY and is read back in initViews.
        Intent intent = new Intent(BaseApplication.m_appContext, UserPersonalCollectTicketsActivity.class);
        intent.putExtra(TARGET_ID_KEY, targetId);
        context.startActivity(intent);
    }

    private boolean isSelf() {
        // True only when a non-empty targetId equals the uid of a logged-in user.
        if (TextUtils.isEmpty(targetId)) {
            return false;
        }
        return BaseMainApp.getInstance().isLogin && BaseMainApp.getInstance().uid.equals(targetId);
    }

    @Override
    public void initViews() {
        setBack();
        // If the extra is missing, targetId stays empty and loadData does nothing.
        targetId = getIntent().getStringExtra(TARGET_ID_KEY);
        setHeadTitle(R.string.home_page_sheet_collect_ticket_tip);
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void initDatas() {
        rvCollectTickets.setLayoutManager(new WrapperLinearLayoutManager(UserPersonalCollectTicketsActivity.this));
        // Wraps the item adapter in RecyclerAdapterWithHF; each row is bound by collectTicket.
        mAdapter = new RecyclerAdapterWithHF(new CommRecyclerViewAdapter<UserPersonalCollectionsInfo.TicketInfo>(UserPersonalCollectTicketsActivity.this, ticketInfos, R.layout.item_personal_collect_tickets) {
            @Override
            public void convert(CommRecyclerViewHolder holder, final UserPersonalCollectionsInfo.TicketInfo ticketInfo) {
                collectTicket(holder, ticketInfo);
            }
        });

        ptrLayout.setCanScroll(false);
        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Ignores the callback unless the last page was full, so paging stops once a short
                // or empty page arrives.
                if (shouldLoadMore) {
                    loadData();
                }
            }
        });
        rvCollectTickets.setAdapter(mAdapter);

    }

    @Override
    public void processClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the flag makes each return to the screen reload from offset 0 and replace the
        // list.
        shouldLoadMore = false;
        loadData();
    }

    private void collectTicket(CommRecyclerViewHolder holder, final UserPersonalCollectionsInfo.TicketInfo ticketInfo) {
        ImageView ivCover = holder.getView(R.id.iv_collect_ticket);
        TextView tvSuffix = holder.getView(R.id.tv_suffix);
        View viewDivider = holder.getView(R.id.view_divider);
        GlideImgManager.loadImage(UserPersonalCollectTicketsActivity.this, ticketInfo.getCoverPicture(), ivCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT));
        holder.setText(R.id.tv_ticket_nm, ticketInfo.getName());
        // City and place fill the format string in that order.
        holder.setText(R.id.tv_ticket_place,String.format(getString(R.string.home_page_ticket_place_format),ticketInfo.getCity(),ticketInfo.getPlace()));
        // Times are multiplied by 1000L so the product is computed in long arithmetic before
        // formatting, e.g. 1,600,000,000 becomes 1,600,000,000,000.
        holder.setText(R.id.tv_ticket_time,String.format(getString(R.string.home_page_collect_ticket_time_format), DateUtil.getFormStringDate(ticketInfo.getStartTime()*1000L),DateUtil.getFormStringDate(ticketInfo.getDropsceneTime()*1000L)));
        holder.setText(R.id.tv_ticket_price,ticketInfo.getLowerPrice());
        // The price suffix is hidden when the lowest price equals the undetermined-price text, and
        // shown for every other value.
        if(getString(R.string.home_page_price_undetermined).equals(ticketInfo.getLowerPrice())){
            tvSuffix.setVisibility(View.GONE);
        }else{
            tvSuffix.setVisibility(View.VISIBLE);
        }
        holder.setOnClickListener(R.id.ll_ticket_container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startTicketDetail(mContext,ticketInfo.getId());
            }
        });
        // Hides the divider on the last row only: with 3 tickets, rows at positions 0 and 1 show
        // it and row 2 does not.
        viewDivider.setVisibility(holder.getLayoutPosition() != ticketInfos.size()-1 ? View.VISIBLE : View.GONE);
    }

    private void showTicketOperate(final UserPersonalCollectionsInfo.TicketInfo ticketInfo) {
        // Builds the action set from PersonalCollectionActionBean, seeded with whether the viewer
        // is this user and the ticket's current favourite state.
        final PersonalActionBean actionBean = PersonalCollectionActionBean.build(3, isSelf()).fav(ticketInfo.isIsFav());
        CommonSelectDialog.show(getContext(), -1, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                actionBean.execute(getContext(), String.valueOf(ticketInfo.getId()), index, new PersonalActionManager.Action() {
                    @Override
                    public void actionSuccess(PersonalActionManager.ACTION_TYPE type) {
                        // When the action index is 4 the ticket is set as favourited; for any
                        // other successful action it is unset, and on the user's own list the row
                        // is also dropped.
                        if (actionBean.getActionIndex() == 4) {
                            ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.home_page_collect_success_tip));
                            ticketInfo.setIsFav(true);
                        } else {
                            ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.home_page_cancel_success_tip));
                            ticketInfo.setIsFav(false);
                            if (isSelf()) {
                                ticketInfos.remove(ticketInfo);
                                refresh();
                            }
                        }
                    }

                    @Override
                    public void actionFail(PersonalActionManager.ACTION_TYPE actionType, int state, String message) {
                        ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.home_page_operation_fail_tip));
                    }
                });
            }
        }, actionBean.obtainActions());
    }

    private void loadData() {
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        // Offset is 0 for a fresh load or the current list size when appending; after one full
        // page of 15 the next request starts at 15.
        mPresenter.getCollectTicketsList(targetId,shouldLoadMore ? ticketInfos.size() : 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_personal_collect_tickest;
    }

    @Override
    public void onPersonalCollectTicketsSuccess(final List<UserPersonalCollectionsInfo.TicketInfo> collectInfos) {
        // Stops the load-more spinner first whenever this answers an append request.
        if (shouldLoadMore) {
            ptrLayout.loadMoreComplete(true);
        }
        // An empty or null result ends paging. On a fresh load it also empties the list.
        if (collectInfos == null || collectInfos.size() == 0) {
            if (!shouldLoadMore) {
                ticketInfos.clear();
                refresh();
            }
            ptrLayout.setLoadMoreEnable(false);
            shouldLoadMore = false;
            return;
        }
        // A fresh load replaces the list instead of appending to it.
        if (!shouldLoadMore) {
            ticketInfos.clear();
        }
        // A page of fewer than 15 items is taken as the last; a second page of 7 brings the list
        // to 22 and turns load-more off, while a full page of 15 keeps it on.
        if (collectInfos.size()<15) {
            ptrLayout.setLoadMoreEnable(false);
            shouldLoadMore = false;
        } else {
            ptrLayout.setLoadMoreEnable(true);
            shouldLoadMore = true;
        }
        ticketInfos.addAll(collectInfos);
        refresh();
    }

    private void refresh() {
        // notifyDataSetChanged is posted as a Runnable through PersonalHomePageHelper instead of
        // being called inline.
        PersonalHomePageHelper.newInstance().post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onPersonalCollectTicketsFail(int result, String desc) {
        // A failure only ends the load-more spinner; the list and shouldLoadMore stay as they
        // were. A fresh load answered with no data (4000, the user has no tickets) is an empty
        // first page.
        if (shouldLoadMore) {
            ptrLayout.loadMoreComplete(true);
        } else if (result == 4000) {
            // Routing through the success path with null clears the list, refreshes it and turns
            // paging off.
            onPersonalCollectTicketsSuccess(null);
        }
    }
}
