/*
 * Shows the posts collected by the user whose id arrives in the intent, as a paged list. Each
 * onResume restarts at the first page, and the presenter's callbacks fill the shared postListInfos
 * that the adapter draws. The shouldLoadMore flag ties the steps together: it is set when a full
 * page arrives, and it decides both whether a load-more gesture fetches anything and which offset
 * loadData asks for. Rows open the post's detail screen when tapped.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseMvpTempleteActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserCollectPostListInfo;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.main.user.manager.PersonalActionBean;
import com.melreto.social.main.user.manager.PersonalActionManager;
import com.melreto.social.main.user.manager.PersonalCollectionActionBean;
import com.melreto.social.main.user.manager.PersonalHomePageHelper;
import com.melreto.social.main.user.manager.WrapperLinearLayoutManager;
import com.melreto.social.main.user.presenter.PersonalCollectPostPresenter;
import com.melreto.social.main.user.views.IPersonalCollectPostView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.ToastTool;

import java.util.List;

public class UserPersonalCollectPostListActivity extends BaseMvpTempleteActivity implements
        IPersonalCollectPostView {
    /**
     * Intent extra key under which startActivity stores the target user's id and initViews reads
     * it back.
     */
    private static final String TARGET_ID_KEY = "targetIdKey";
    @InjectView(id = R.id.rv_collect_post_list)
    RecyclerView rvCollectPost;
    @InjectView(id = R.id.ptr_layout)
    PtrClassicFrameLayout ptrLayout;
    /**
     * Backing list shared by the adapter, the paging offset and the divider check; it is only
     * changed by the success callback and by removals.
     */
    private CustomGroup<UserCollectPostListInfo> postListInfos = new CustomGroup<>();
    private RecyclerAdapterWithHF mAdapter;
    private PersonalCollectPostPresenter mPresenter;
    private String targetId;
    /**
     * True only after a page of 15 or more items; while false, load-more is ignored and loadData
     * asks for offset 0.
     */
    private boolean shouldLoadMore = false;

    public static void startActivity(Context context, String targetId) {
        // The intent is built with the application context but started from the caller's context.
        Intent intent = new Intent(BaseApplication.m_appContext, UserPersonalCollectPostListActivity.class);
        intent.putExtra(TARGET_ID_KEY, targetId);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created lazily here; loadData calls mPresenter directly, so it relies on this having run
        // first.
        if (mPresenter == null) {
            mPresenter = new PersonalCollectPostPresenter();
        }
        return mPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_collect_post_list;
    }

    @Override
    public void processClick(View view) {

    }

    @Override
    public void initViews() {
        setBack();
        // Read before the first loadData, which sends no request while the id is empty.
        targetId = getIntent().getStringExtra(TARGET_ID_KEY);
        setHeadTitle(R.string.home_page_sheet_collect_post_tip);
    }

    @Override
    public void initEvents() {
    }

    @Override
    public void initDatas() {
        rvCollectPost.setLayoutManager(new WrapperLinearLayoutManager(mContext));
        mAdapter = new RecyclerAdapterWithHF(new CommRecyclerViewAdapter<UserCollectPostListInfo>(
                mContext, postListInfos, R.layout.item_collect_post_list) {
            @Override
            public void convert(CommRecyclerViewHolder holder, UserCollectPostListInfo userCollectPostListInfo) {
                collectPost(holder, userCollectPostListInfo);
            }
        });
        rvCollectPost.setAdapter(mAdapter);
        ptrLayout.setCanScroll(false);
        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The gesture fetches only when the last page was full; otherwise nothing is
                // requested and the list stays as it is.
                if (shouldLoadMore) {
                    loadData();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads from offset 0, so the list is replaced rather than
        // appended to.
        shouldLoadMore = false;
        loadData();
    }

    private void collectPost(CommRecyclerViewHolder holder,
                             final UserCollectPostListInfo postListInfo) {
        View divider = holder.getView(R.id.view_divider);
        holder.setText(R.id.tv_post_title, postListInfo.getName());
        holder.setText(R.id.tv_post_content, postListInfo.getContent());
        holder.setOnClickListener(R.id.ll_container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startPostDetail(mContext, postListInfo.getId());
            }
        });
        // The divider is hidden under the last row only, for example at position 9 of 10 rows.
        int pos = holder.getLayoutPosition();
        divider.setVisibility(pos == postListInfos.size() - 1 ? View.GONE : View.VISIBLE);
    }

    private void showPostOperate(final UserCollectPostListInfo postListInfo) {
        final PersonalActionBean actionBean = PersonalCollectionActionBean.build(100, isSelf()).fav(postListInfo.isCollect());
        CommonSelectDialog.show(mContext, -1,
                new CommonSelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int which) {
                        actionBean.execute(mContext, String.valueOf(postListInfo.getId()),
                                which, new PersonalActionManager.Action() {
                                    @Override
                                    public void actionSuccess(PersonalActionManager.ACTION_TYPE type) {
                                        if (actionBean.getActionIndex() == 4) {
                                            ToastTool.showShort(BaseApplication.m_appContext,
                                                    getString(R.string.home_page_collect_success_tip));
                                            postListInfo.updateCollect(true);
                                        } else {
                                            ToastTool.showShort(BaseApplication.m_appContext,
                                                    getString(R.string.home_page_cancel_success_tip));
                                            postListInfo.updateCollect(false);
                                            if (isSelf()) {
                                                postListInfos.remove(postListInfo);
                                                refresh();
                                            }
                                        }
                                    }

                                    @Override
                                    public void actionFail(PersonalActionManager.ACTION_TYPE type, int errorCode, String errorMsg) {
                                        ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.home_page_operation_fail_tip));
                                    }
                                });
                    }
                }, actionBean.obtainActions());
    }

    /**
     * The offset is the number of items already held, so after 15 items the next request starts at
     * 15.
     */
    private void loadData() {
        if (!TextUtils.isEmpty(targetId)) {
            mPresenter.getPersonalCollectPosts(targetId, shouldLoadMore ? postListInfos.size() : 0);
        }
    }

    private void refresh() {
        // notifyDataSetChanged is handed to PersonalHomePageHelper's post instead of being called
        // directly.
        PersonalHomePageHelper.newInstance().post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * True only when the id is set, a user is logged in and that user's uid equals the target id.
     */
    private boolean isSelf() {
        boolean result = false;
        if (!TextUtils.isEmpty(targetId) && BaseMainApp.getInstance().isLogin) {
            String uid = BaseMainApp.getInstance().uid;
            if (uid.equals(targetId)) {
                return true;
            }
        }
        return result;
    }

    @Override
    public void onPersonalCollectPostSuccess(List<UserCollectPostListInfo> data) {
        // Ends the load-more indicator when this page was an append.
        if (shouldLoadMore) ptrLayout.loadMoreComplete(true);
        // A first-page result replaces the old list instead of adding to it.
        if (!shouldLoadMore) {
            postListInfos.clear();
        }
        // An empty or null page redraws and ends paging.
        if (data == null || data.size() == 0) {
            shouldLoadMore = false;
            ptrLayout.setLoadMoreEnable(false);
            refresh();
            return;
        }
        // A page of 15 or more items means more may follow, so the next load-more appends; 14 or
        // fewer ends paging, e.g. 7 items set the flag to false.
        if (data.size() < 15) {
            shouldLoadMore = false;
        } else {
            shouldLoadMore = true;
        }
        ptrLayout.setLoadMoreEnable(shouldLoadMore);
        postListInfos.addAll(data);
        refresh();

    }

    @Override
    public void onPersonalCollectPostFail(int errorCode, String errorMsg) {
        // On failure the list and the flag are left unchanged, so the next load-more asks for the
        // same offset again.
        if (shouldLoadMore) ptrLayout.loadMoreComplete(true);
    }
}
