/*
 * Shows a user's followed users and followed subjects as up to two stacked sections in a
 * RecyclerView, each section holding its own nested list. Data comes first from a local cache
 * through loadCacheData and then from the network through refreshData and the presenter. Both
 * paths end in onPersonalFollowsSuccess, which rebuilds the section list, refills the shared
 * userBeans and themeBeans lists in place and saves the result locally. The outer FollowsAdapter
 * picks a layout per section type (0 for users, 1 for subjects). It binds each section by
 * attaching an inner adapter over the matching shared list, or by notifying the one already
 * attached. A PersonalSheetFollowEvent posted on EventBus starts a fresh load while the view
 * exists.
 */
package com.melreto.social.main.user.fragment;

import android.content.Context;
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
import com.melreto.social.bean.PersonalFollowSectionModel;
import com.melreto.social.bean.UserPersonalFollowsInfo;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.UserFollowSubjectsListActivity;
import com.melreto.social.main.user.UserFollowUsersListActivity;
import com.melreto.social.main.user.event.PersonalSheetFollowEvent;
import com.melreto.social.main.user.manager.PersonalActionBean;
import com.melreto.social.main.user.manager.PersonalActionManager;
import com.melreto.social.main.user.manager.PersonalDaoImpl;
import com.melreto.social.main.user.manager.PersonalFollowActionBean;
import com.melreto.social.main.user.presenter.PersonalFollowsPresenter;
import com.melreto.social.main.user.views.IPersonalFollowsView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.LevelResUtils;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserPersonalFollowsFragment extends UserPersonalSheetSubBaseFragment implements IPersonalFollowsView {
    /**
     * Created lazily by getPresenter, loadData, loadCacheData or onPersonalFollowsSuccess,
     * whichever runs first; each checks for null first, so they all share one instance.
     */
    PersonalFollowsPresenter mPresenter;
    @InjectView(id = R.id.rv_follows)
    RecyclerView rvFollows;
    @InjectView(id = R.id.rl_no_follows)
    RelativeLayout rlNoFollows;
    /**
     * Holds the last non-empty result; the two section binders return without binding anything
     * while it is still null.
     */
    private UserPersonalFollowsInfo mFollowsInfo;
    private FollowsAdapter mAdapter;
    private String userId;
    /**
     * Data list of the outer adapter, holding at most one users section (type 0) and one subjects
     * section (type 1), added in that order.
     */
    private CustomGroup<PersonalFollowSectionModel> followSectionModels = new CustomGroup<>();
    /**
     * The inner adapters keep a reference to these two lists, so they are cleared and refilled in
     * place rather than replaced; assigning a new list object would leave the inner adapters
     * reading the old one.
     */
    private CustomGroup<UserPersonalFollowsInfo.UsersBean> userBeans = new CustomGroup<>();
    private CustomGroup<UserPersonalFollowsInfo.ThemeBean> themeBeans = new CustomGroup<>();

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new PersonalFollowsPresenter();
        }
        return mPresenter;
    }

    private void initData() {
        rvFollows.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        // The section type doubles as the view type: 0 maps to the users layout, 1 to the subjects
        // layout, and any other value leaves the layout id at -1.
        mAdapter = new FollowsAdapter(getActivity(), followSectionModels, new MultiItemCommonAdapter.MultiItemTypeSupport<PersonalFollowSectionModel>() {
            @Override
            public int getLayoutId(int itemType) {
                int layoutId = -1;
                switch (itemType) {
                    case 0:
                        layoutId = R.layout.layout_personal_followed_users;
                        break;
                    case 1:
                        layoutId = R.layout.layout_personal_followed_subjects;
                        break;
                }
                return layoutId;
            }

            @Override
            public int getItemViewType(int position, PersonalFollowSectionModel personalFollowSectionModel) {
                return personalFollowSectionModel.getSectionType();
            }
        });
        // Nested scrolling is turned off here and again on each inner list in the section binders.
        rvFollows.setNestedScrollingEnabled(false);
        rvFollows.setAdapter(mAdapter);
    }


    private void loadData() {
        // An empty id skips the request entirely, so whatever is already on screen stays.
        userId = getUserId();
        DebugTool.warn("empty", "userId:" + userId);
        if (!TextUtils.isEmpty(userId)) {
            if (mPresenter == null) {
                mPresenter = new PersonalFollowsPresenter();
            }
            mPresenter.getPersonalFollows(userId);
        }

    }

    /**
     * Null or empty results clear the sections, show the empty view and return early.
     */
    @Override
    public void onPersonalFollowsSuccess(UserPersonalFollowsInfo followsInfo) {
        if (followsInfo == null || followsInfo.isEmpty()) {
            rlNoFollows.setVisibility(View.VISIBLE);
            // Clearing only the section list is enough to hide both sections, because the outer
            // adapter then has no rows to bind; mFollowsInfo and the inner lists keep their old
            // contents.
            followSectionModels.clear();
            refresh();
            return;
        }
        rlNoFollows.setVisibility(View.GONE);
        // Sections are rebuilt from scratch on each call; users are added before subjects, so with
        // both lists non-empty the users section sits at position 0 and subjects at 1.
        followSectionModels.clear();

        mFollowsInfo = followsInfo;
        if (!mFollowsInfo.isUsersEmty()) {
            userBeans.clear();
            userBeans.addAll(mFollowsInfo.getUsers());
            followSectionModels.add(PersonalFollowSectionModel.createModel(0));
        }
        if (!mFollowsInfo.isThemeEmpty()) {
            themeBeans.clear();
            // Only the first three subjects are kept for this section, as trimmed by subList.
            themeBeans.addAll(subList(mFollowsInfo.getTheme()));
            followSectionModels.add(PersonalFollowSectionModel.createModel(1));
        }
        refresh();
        // The result is stamped with the current user id before saving, and this also runs for
        // data that came from the cache, so a cache hit is written back.
        mFollowsInfo.setUserId(getUserId());
        if (mPresenter == null) {
            mPresenter = new PersonalFollowsPresenter();
        }
        mPresenter.saveLocalFollows(mFollowsInfo);

    }

    /**
     * Copies into a new list capped at three items: with 5 themes, indices 0 to 2 are kept; with
     * 2, both are kept; an empty input gives an empty list. The copy matters because List.subList
     * returns a view backed by the source list.
     */
    private List<UserPersonalFollowsInfo.ThemeBean> subList(List<UserPersonalFollowsInfo.ThemeBean> datas) {
        List<UserPersonalFollowsInfo.ThemeBean> result = new ArrayList<>();
        if (datas.size() <= 3) {
            result.addAll(datas);
        } else {
            result.addAll(datas.subList(0, 3));
        }
        return result;
    }

    @Override
    public void onPersonalFollowsFail(int errorCode, String errorMsg) {

    }

    @Override
    protected void render() {
        // Notifies only the outer adapter; the inner lists refresh when their sections are rebound
        // and call notifyDataSetChanged on their own adapters.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void refreshData() {
        loadData();
    }

    @Override
    protected void loadCacheData() {
        if (mPresenter == null) {
            mPresenter = new PersonalFollowsPresenter();
        }
        mPresenter.getLocalFollows(getUserId(), new PersonalDaoImpl.PersonalTask<UserPersonalFollowsInfo>() {
            @Override
            public void success(UserPersonalFollowsInfo data) {
                // Both callbacks mark the cache as tried and then start the network load, so
                // cached content, if any, is shown first and then replaced by the fresh result.
                hasInitCache = true;
                onPersonalFollowsSuccess(data);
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
        // Registration happens when the layout id is requested and is undone in onDestroyView,
        // pairing the subscription with the view's lifetime.
        EventBus.getDefault().register(this);
        return R.layout.fragment_user_personal_follows;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonalSheetFollowEvent(PersonalSheetFollowEvent event) {
        refreshData();
    }

    @Override
    protected void init() {
        initData();
    }


    @Override
    protected void processClick(View view) {

    }


    class FollowsAdapter extends MultiItemCommonAdapter<PersonalFollowSectionModel> {

        public FollowsAdapter(Context context, CustomGroup<PersonalFollowSectionModel> data, MultiItemTypeSupport<PersonalFollowSectionModel> support) {
            super(context, data, support);
        }


        @Override
        public void convert(CommRecyclerViewHolder holder, PersonalFollowSectionModel personalFollowSectionModel) {
            // Dispatches on the same section type that chose the layout, so type 0 always binds
            // against the view ids of the users layout.
            switch (personalFollowSectionModel.getSectionType()) {
                case 0:
                    followUsers(holder);
                    break;
                case 1:
                    followSubjects(holder);
                    break;
            }
        }
    }


    private void followUsers(CommRecyclerViewHolder holder) {
        if (mFollowsInfo == null) return;
        RecyclerView rvFollowUsers = holder.getView(R.id.rv_follows_users);
        TextView tvFollowUserTip = holder.getView(R.id.tv_follows_users_tip);
        TextView tvFollowUserMore = holder.getView(R.id.tv_follows_more_user);
        tvFollowUserTip.setText(BaseApplication.m_appContext.getString(R.string.home_page_sheet_follow_user_tip));
        tvFollowUserMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserFollowUsersListActivity.startActivity(getActivity(), getUserId());
            }
        });
        // The inner adapter is created only on the first bind of this holder; later binds just
        // notify it, which works because it reads userBeans directly.
        if (rvFollowUsers.getAdapter() == null) {
            rvFollowUsers.setLayoutManager(new MyLinearLayoutManager(getActivity()));
            rvFollowUsers.setNestedScrollingEnabled(false);
            rvFollowUsers.setAdapter(new CommRecyclerViewAdapter<UserPersonalFollowsInfo.UsersBean>(getActivity(), userBeans, R.layout.item_personal_follows_users) {
                @Override
                public void convert(CommRecyclerViewHolder holder, final UserPersonalFollowsInfo.UsersBean usersBean) {
                    followUsers(holder, usersBean);
                }
            });
        } else {
            rvFollowUsers.getAdapter().notifyDataSetChanged();
        }


    }


    private void followSubjects(CommRecyclerViewHolder holder) {
        // Guarded like the users section, so nothing is bound before the first non-empty result
        // arrives.
        if (mFollowsInfo == null) return;
        RecyclerView rvFollowSubjects = holder.getView(R.id.rv_follows_subjects);
        TextView tvFollowSubjectTip = holder.getView(R.id.tv_follows_subjects_tip);
        TextView tvFollowSubjectMore = holder.getView(R.id.tv_follows_more_subjects);
        tvFollowSubjectMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserFollowSubjectsListActivity.startActivity(getActivity(), getUserId());
            }
        });
        tvFollowSubjectTip.setText(BaseApplication.m_appContext.getString(R.string.home_page_sheet_follow_subject_tip));
        // Same create-once-then-notify pattern as the users section, reading themeBeans directly.
        if (rvFollowSubjects.getAdapter() == null) {
            rvFollowSubjects.setLayoutManager(new MyLinearLayoutManager(getActivity()));
            rvFollowSubjects.setNestedScrollingEnabled(false);
            rvFollowSubjects.setAdapter(new CommRecyclerViewAdapter<UserPersonalFollowsInfo.ThemeBean>(getActivity(), themeBeans, R.layout.item_personal_follows_subjects) {
                @Override
                public void convert(CommRecyclerViewHolder holder, final UserPersonalFollowsInfo.ThemeBean themeBean) {
                    followSubjects(holder, themeBean);
                }
            });
        } else {
            rvFollowSubjects.getAdapter().notifyDataSetChanged();
        }

    }


    private void followUsers(CommRecyclerViewHolder holder, final UserPersonalFollowsInfo.UsersBean usersBean) {

        ImageView ivFollowUser = holder.getView(R.id.iv_follow_user_head);
        View viewDivider = holder.getView(R.id.view_divider);
        ImageView ivFollowSex = holder.getView(R.id.iv_follow_sex);
        ImageView ivFollowLevel = holder.getView(R.id.iv_follow_level);
        initGender(ivFollowSex, usersBean.getGender());
        initLevel(ivFollowLevel, usersBean.getLevel());
        // A null or empty avatar is turned into an empty string before loading, and the config
        // asks for a circular image.
        GlideImgManager.loadImage(getActivity(), TextUtils.isEmpty(usersBean.getAvatar()) ? "" : usersBean.getAvatar(), ivFollowUser, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        holder.setText(R.id.tv_follow_user_nm, usersBean.getNickname());
        holder.setText(R.id.tv_follow_user_signature, usersBean.getSignature());
        holder.setOnClickListener(R.id.ll_personal_user, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The numeric user id is turned into a string for the personal home page.
                ActivityUtils.startPersonalHomePage(getActivity(), String.valueOf(usersBean.getId()));
            }
        });
        // The last row hides its divider with INVISIBLE, which keeps the row's height: with 3
        // users, position 2 equals 3 - 1 and hides it, while positions 0 and 1 show it.
        if (holder.getLayoutPosition() == userBeans.size() - 1) {
            viewDivider.setVisibility(View.INVISIBLE);
        } else {
            viewDivider.setVisibility(View.VISIBLE);
        }
    }


    private void followSubjects(CommRecyclerViewHolder holder, final UserPersonalFollowsInfo.ThemeBean themeBean) {
        ImageView ivSubject = holder.getView(R.id.iv_follow_subject);
        View viewDiver = holder.getView(R.id.view_divider);
        // Same empty-value handling as the avatar, but with a landscape image config for the
        // cover.
        GlideImgManager.loadImage(getActivity(), TextUtils.isEmpty(themeBean.getCover()) ? "" : themeBean.getCover(), ivSubject, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
        holder.setText(R.id.tv_follow_subject_nm, themeBean.getName());
        holder.setText(R.id.tv_follow_nums, String.format(BaseApplication.m_appContext.getString(R.string.home_page_follow_subject_count_format), themeBean.getFollowNums()));
        // updateTime is scaled by 1000L to milliseconds for DateUtil; the long literal makes the
        // product a long, so a value such as 1,600,000,000 does not overflow int range.
        holder.setText(R.id.tv_follow_update_time, String.format(BaseApplication.m_appContext.getString(R.string.home_page_follow_subject_add_time_format), DateUtil.getFormStringDate(themeBean.getUpdateTime() * 1000L)));
        holder.setOnClickListener(R.id.rl_follow_subject, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startThemeDetailsActivity(getActivity(), themeBean.getThemeId());
            }
        });
        // Same last-row divider rule as the users list, counted against the trimmed themeBeans
        // list of at most three items.
        if (holder.getLayoutPosition() == themeBeans.size() - 1) {
            viewDiver.setVisibility(View.INVISIBLE);
        } else {
            viewDiver.setVisibility(View.VISIBLE);
        }

    }


    private void initGender(ImageView ivSex, int gender) {
        // A value of 1 picks the male icon, any other positive value picks the female icon, and
        // zero or a negative value hides the icon.
        if (gender > 0) {
            ivSex.setImageResource(gender == 1 ? R.mipmap.found_dating_male : R.mipmap.found_dating_female);
        } else {
            ivSex.setVisibility(View.GONE);
        }
    }

    private void initLevel(ImageView ivLevel, int level) {
        int rId = LevelResUtils.getUpdateLevelIcon(level);
        // A resource id of 0 from LevelResUtils means there is no icon for this level, so the view
        // is hidden; otherwise it is shown with that icon.
        if (rId != 0) {
            ivLevel.setVisibility(View.VISIBLE);
            ivLevel.setImageResource(rId);
        } else {
            ivLevel.setVisibility(View.GONE);
        }
    }


    private void showSubjectActions(final UserPersonalFollowsInfo.ThemeBean themeBean) {
        final PersonalActionBean actionBean = PersonalFollowActionBean.build(themeBean.isIsFollow(), isSelf());
        CommonSelectDialog.OnItemSelectedListener onActionSelectedListener = new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int which) {
                actionBean.execute(getActivity(), String.valueOf(themeBean.getThemeId()), which, new PersonalActionManager.Action() {
                    @Override
                    public void actionSuccess(PersonalActionManager.ACTION_TYPE type) {
                        int actionIndex = actionBean.getActionIndex();
                        if (actionIndex == 8) {
                            themeBean.setIsFollow(true);
                            ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_follow_success_tip));
                        } else if (actionIndex == 9) {
                            ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_cancel_success_tip));
                            themeBean.setIsFollow(false);
                            if (isSelf()) {
                                themeBeans.remove(themeBean);
                                if (themeBeans.size() == 0) {
                                    followSectionModels.remove(PersonalFollowSectionModel.createModel(1));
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
        };
        CommonSelectDialog.show(getActivity(), -1, onActionSelectedListener, actionBean.obtainActions());
    }


    /**
     * Used for the outer list and for both inner lists.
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

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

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
