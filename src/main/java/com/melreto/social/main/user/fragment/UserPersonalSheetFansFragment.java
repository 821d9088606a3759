/*
 * Shows the fans of the profile's user in a paged list that grows when the enclosing scroll view
 * reaches its bottom. On resume the base class either loads the stored fans, which then trigger a
 * network fetch, or fetches directly. Presenter callbacks feed every page through updateView,
 * which keeps fanList, the empty view and the paging flags in step. Pages hold at most 15 entries,
 * and a full page is taken to mean more may follow. Only a fan list of up to 15 entries is written
 * back to local storage.
 */
package com.melreto.social.main.user.fragment;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.UserPersonalCirclesInfo;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.manager.PersonalDaoImpl;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.main.user.presenter.PersonalSheetFansPresenter;
import com.melreto.social.main.user.views.IPersonalSheetFansView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.NestedScrollChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Personal sheet Fans fragment
 */

public class UserPersonalSheetFansFragment extends UserPersonalSheetSubBaseFragment implements IPersonalSheetFansView {
    @InjectView(id = R.id.rv_sheet_fans)
    private RecyclerView rvFans;

    @InjectView(id = R.id.rl_no_fans)
    private RelativeLayout rlNoFans;

    @InjectView(id = R.id.nsl_container)
    private NestedScrollView mScroll;

    private PersonalSheetFansPresenter mPresenter;
    private RecyclerAdapterWithHF mAdapter;

    /**
     * Backing list shared with the row adapter, so it is changed in place and redrawn through
     * refresh().
     */
    private List<UserPersonalCirclesInfo> fanList = new ArrayList<UserPersonalCirclesInfo>();
    /**
     * True after a full page of 15, so the next scroll to the bottom asks for more; updateView
     * also reads it to choose between appending and replacing.
     */
    private boolean shouldLoadMore = false;
    /**
     * Blocks a second page request while one is pending; either presenter callback clears it.
     */
    private boolean isLoadingMore = false;

    @Override
    protected void refreshData() {
        // Cleared first so the answer to this offset-0 request replaces fanList instead of
        // appending to it.
        shouldLoadMore = false;
        mPresenter.getPersonalFans(0, getUserId());
    }

    @Override
    protected void loadCacheData() {
        // Creates the presenter when the cache load comes before getPresenter() has built it.
        if (mPresenter == null) {
            mPresenter = new PersonalSheetFansPresenter();
        }
        mPresenter.getLocalFans(getUserId(), new PersonalDaoImpl.PersonalTask<List<UserPersonalCirclesInfo>>() {
            @Override
            public void success(List<UserPersonalCirclesInfo> data) {
                hasInitCache = true;
                shouldLoadMore = false;
                // Cached fans are shown at once, then refreshData() replaces them with the network
                // result.
                updateView(data);
                refreshData();
            }

            @Override
            public void fail() {
                // A failed cache read still counts as done, so later resumes skip the cache and
                // fetch directly.
                hasInitCache = true;
                refreshData();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_personal_sheet_fans;
    }

    @Override
    protected void init() {
        mAdapter = new RecyclerAdapterWithHF(new CommRecyclerViewAdapter<UserPersonalCirclesInfo>(getActivity(), fanList, R.layout.item_personal_follows_users) {
            @Override
            public void convert(CommRecyclerViewHolder holder, UserPersonalCirclesInfo circlesInfo) {
                personalFan(holder, circlesInfo);
            }
        });
        rvFans.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvFans.setAdapter(mAdapter);
        mScroll.setOnScrollChangeListener(new NestedScrollChangeListener() {
            @Override
            protected void onScrollBottom() {
                if (shouldLoadMore && !isLoadingMore) {
                    isLoadingMore = true;
                    // The offset is the number of fans already held, e.g. 15 after one full page.
                    mPresenter.getPersonalFans(fanList.size(), getUserId());
                }
            }
        });
        rvFans.setNestedScrollingEnabled(false);
    }

    private void personalFan(CommRecyclerViewHolder holder, final UserPersonalCirclesInfo fan) {
        ImageView ivFan = holder.getView(R.id.iv_follow_user_head);
        holder.getView(R.id.view_divider);
        ImageView ivFanSex = holder.getView(R.id.iv_follow_sex);
        ImageView ivFanLevel = holder.getView(R.id.iv_follow_level);
        PersonalSheetHelper.newInstance().initGender(ivFanSex, fan.getGender());
        PersonalSheetHelper.newInstance().initLevel(ivFanLevel, fan.getLevel());
        GlideImgManager.loadImage(getActivity(), fan.getAvatar(), ivFan, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        holder.setText(R.id.tv_follow_user_nm, fan.getNickname());
        holder.setText(R.id.tv_follow_user_signature, fan.getSignature());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tapped fan's own sheet, passing the numeric id as a string.
                ActivityUtils.startPersonalSheet(getActivity(), String.valueOf(fan.getId()));
            }
        });
    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    protected void render() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new PersonalSheetFansPresenter();
        }
        return mPresenter;
    }

    private void updateView(List<UserPersonalCirclesInfo> fans) {
        // A null or empty page ends paging. An empty later page leaves fanList untouched; an empty
        // first page empties it and shows the empty view.
        if (fans == null || fans.size() == 0) {
            boolean wasLoadingMore = shouldLoadMore;
            shouldLoadMore = false;
            if (!wasLoadingMore) {
                rlNoFans.setVisibility(View.VISIBLE);
                fanList.clear();
                refresh();
            }
        } else {
            rlNoFans.setVisibility(View.GONE);
            if (!shouldLoadMore) {
                fanList.clear();
            }
            // Example: a page of 15 keeps paging on; a page of 7 ends it, so later scrolls request
            // nothing.
            shouldLoadMore = fans.size() == 15;
            fanList.addAll(fans);
            refresh();
        }
    }

    @Override
    public void onPersonalSheetFansSuccess(List<UserPersonalCirclesInfo> fans) {
        isLoadingMore = false;
        updateView(fans);
        if (mPresenter == null) {
            mPresenter = new PersonalSheetFansPresenter();
        }
        // Only a list no longer than one page is stored, so the cache holds at most the first 15
        // fans.
        if (fanList.size() <= 15) {
            mPresenter.saveLocalFans(fanList);
        }
    }

    @Override
    public void onPersonalSheetFansFail(int errorCode, String errorMsg) {
        // Reset so a failed page can be retried on the next scroll to the bottom.
        isLoadingMore = false;
        // A fresh load answered with no data (4000, the user has no fans) is an empty first page.
        if (errorCode == 4000 && !shouldLoadMore) {
            onPersonalSheetFansSuccess(null);
        }
    }
}
