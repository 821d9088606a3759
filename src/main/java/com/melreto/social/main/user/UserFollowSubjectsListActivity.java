/*
 * Shows a paged list of the subjects (themes) followed by the user whose id arrives in the
 * launching intent. Each onResume resets paging and asks the presenter for offset 0. The presenter
 * answers through onPersonalFollowSubjectsListSuccess or onPersonalFollowSubjectsListFail, which
 * replace or extend followsList; the adapter built in initDatas reads that same list. The
 * load-more listener asks for another page only while shouldLoadMore is true, which is set after a
 * full page of 15. Tapping a row opens the theme details, and showSubjectActions runs follow or
 * unfollow actions, removing unfollowed subjects when the list is the viewer's own.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseMvpTempleteActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserPersonalFollowsInfo;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.manager.PersonalActionBean;
import com.melreto.social.main.user.manager.PersonalActionManager;
import com.melreto.social.main.user.manager.PersonalFollowActionBean;
import com.melreto.social.main.user.manager.PersonalHomePageHelper;
import com.melreto.social.main.user.manager.WrapperLinearLayoutManager;
import com.melreto.social.main.user.presenter.PersonalFollowSubjectsListPresenter;
import com.melreto.social.main.user.views.IPersonalFollowSubjectsListView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.ToastTool;

import java.util.List;

public class UserFollowSubjectsListActivity extends BaseMvpTempleteActivity implements IPersonalFollowSubjectsListView
{
    @InjectView(id = R.id.ptr_layout)
    PtrClassicFrameLayout ptrLayout;

    @InjectView(id = R.id.rv_follow_subjects_list)
    RecyclerView rvFollowsList;

    private PersonalFollowSubjectsListPresenter mPresenter;

    /**
     * The adapter's backing list. It is changed in place with clear, addAll and remove, and never
     * reassigned, so the adapter created in initDatas keeps seeing every change.
     */
    private CustomGroup<UserPersonalFollowsInfo.ThemeBean> followsList = new CustomGroup<>();

    /**
     * True only after the last response was a full page. It also picks the mode of the next
     * response: true means append at offset followsList.size(), false means replace from offset 0.
     */
    private boolean shouldLoadMore = false;

    /**
     * The same key is used to write the extra in startActivity and to read it in initViews.
     */
    private static final String TARGET_ID_KEY = "targetIdKey";

    private String targetId;

    private RecyclerAdapterWithHF mAdapter;

    @Override
    protected BasePresenter getPresenter()
    {
        // Created once and reused, so loadData calls the same instance that is returned here.
        if (mPresenter == null)
        {
            mPresenter = new PersonalFollowSubjectsListPresenter();
        }
        return mPresenter;
    }

    public static void startActivity(Context context, String targetId)
    {
        // The Intent is built from the application context, but it is started from the caller's
        // context.
        Intent intent = new Intent(BaseApplication.m_appContext, UserFollowSubjectsListActivity.class);
        intent.putExtra(TARGET_ID_KEY, targetId);
        context.startActivity(intent);
    }

    @Override
    public void processClick(View v)
    {

    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_user_follow_subjects_list;
    }

    @Override
    public void initViews()
    {
        setBack();
        // If the extra is missing, targetId is null, so loadData sends no request and isSelf
        // returns false.
        targetId = getIntent().getStringExtra(TARGET_ID_KEY);
        setHeadTitle(R.string.home_page_sheet_follow_subject_tip);
    }

    @Override
    public void initEvents()
    {

    }

    private boolean isSelf()
    {
        // True only when a user is logged in and their uid equals targetId. An empty targetId or a
        // logged-out state gives false without reading uid.
        if (!TextUtils.isEmpty(targetId) && BaseMainApp.getInstance().isLogin)
        {
            String uid = BaseMainApp.getInstance().uid;
            return uid.equals(targetId);
        }
        return false;
    }

    @Override
    public void initDatas()
    {
        rvFollowsList.setLayoutManager(new WrapperLinearLayoutManager(this));
        // The header/footer wrapper holds a CommRecyclerViewAdapter bound to followsList and the
        // row layout, and each row is drawn by followSubjects.
        mAdapter = new RecyclerAdapterWithHF(new CommRecyclerViewAdapter<UserPersonalFollowsInfo.ThemeBean>(this, followsList, R.layout.item_personal_follows_subjects)
        {
            @Override
            public void convert(CommRecyclerViewHolder holder, final UserPersonalFollowsInfo.ThemeBean themeBean)
            {
                followSubjects(holder, themeBean);
            }
        });


        ptrLayout.setCanScroll(false);
        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void loadMore()
            {
                // Scroll-end events are ignored after a short or empty page, so no request goes
                // out once paging has ended.
                if (shouldLoadMore)
                {
                    loadData();
                }
            }
        });
        rvFollowsList.setAdapter(mAdapter);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reset before loading so each return to the screen fetches from offset 0 and the answer
        // replaces the list, instead of appending to what was shown before.
        shouldLoadMore = false;
        loadData();
    }

    private void followSubjects(CommRecyclerViewHolder holder, final UserPersonalFollowsInfo.ThemeBean themeBean)
    {
        ImageView ivSubject = holder.getView(R.id.iv_follow_subject);
        View viewDiver = holder.getView(R.id.view_divider);

        // A null or empty cover is turned into "", so loadImage always receives a non-null string.
        GlideImgManager.loadImage(UserFollowSubjectsListActivity.this, (TextUtils.isEmpty(themeBean.getCover()) ? "" : themeBean.getCover()),
                ivSubject, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));

        holder.setText(R.id.tv_follow_subject_nm, themeBean.getName());

        holder.setText(R.id.tv_follow_nums, String.format(BaseApplication.m_appContext.getString(R.string.home_page_follow_subject_count_format), themeBean.getFollowNums()));

        // The update time is multiplied by 1000L in long arithmetic, so the value is treated as
        // seconds and DateUtil gets milliseconds. For example, 3,000,000 * 1000 = 3,000,000,000,
        // which is above the int maximum of 2,147,483,647 and would wrap without the L.
        holder.setText(R.id.tv_follow_update_time, String.format(BaseApplication.m_appContext.getString(R.string.home_page_follow_subject_add_time_format),
                DateUtil.getFormStringDate(themeBean.getUpdateTime() * 1000L)));
        holder.setOnClickListener(R.id.rl_follow_subject, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // themeBean is final, so each listener captures its own row's theme id.
                ActivityUtils.startThemeDetailsActivity(UserFollowSubjectsListActivity.this.mContext, themeBean.getThemeId());
            }
        });

        // the last item has no divider
        if (holder.getLayoutPosition() == followsList.size() - 1)
        {
            // Both branches set the visibility because holders are recycled, and a holder that was
            // the last row before may now sit mid-list. For example, with 3 items position 2 is
            // INVISIBLE (it keeps its space) and positions 0 and 1 are VISIBLE.
            viewDiver.setVisibility(View.INVISIBLE);
        }
        else
        {
            viewDiver.setVisibility(View.VISIBLE);
        }
    }

    private void showSubjectActions(final UserPersonalFollowsInfo.ThemeBean themeBean)
    {
        // The available actions depend on the subject's current follow state and on isSelf. The
        // dialog lists obtainActions, and the tapped position is passed on to execute.
        final PersonalActionBean actionBean = PersonalFollowActionBean.build(themeBean.isIsFollow(), isSelf());
        CommonSelectDialog.show(this, -1, new CommonSelectDialog.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(int position)
            {
                actionBean.execute(mContext, String.valueOf(themeBean.getThemeId()), position, new PersonalActionManager.Action()
                {
                    @Override
                    public void actionSuccess(PersonalActionManager.ACTION_TYPE actionType)
                    {
                        // The switch reads actionBean.getActionIndex(), not actionType, and any
                        // index other than 8 or 9 does nothing here.
                        switch (actionBean.getActionIndex())
                        {
                            // follow
                            case 8:
                                themeBean.setIsFollow(true);
                                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.home_page_follow_success_tip));
                                break;
                            // cancel follow
                            case 9:
                                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.home_page_cancel_success_tip));
                                themeBean.setIsFollow(false);
                                if (isSelf())
                                {
                                    // Removal happens only on the viewer's own list; on another
                                    // user's list the row stays with isFollow set to false.
                                    // Removing shortens followsList, so the next load-more offset
                                    // drops too: 30 items minus one asks from 29.
                                    followsList.remove(themeBean);
                                    refresh();
                                }
                                break;
                        }
                    }

                    @Override
                    public void actionFail(PersonalActionManager.ACTION_TYPE actionType, int retCode, String retMsg)
                    {
                        // On failure only a toast is shown, and themeBean keeps its previous
                        // follow state.
                        ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.home_page_operation_fail_tip));
                    }
                });
            }
        }, actionBean.obtainActions());
    }

    private void loadData()
    {
        // With an empty targetId no request is made, and the list and flag stay unchanged.
        if (!TextUtils.isEmpty(targetId))
        {
            // offset: current list size when loading more, otherwise from the start
            mPresenter.getFollowSubjectsList(targetId, shouldLoadMore ? followsList.size() : 0);
        }
    }

    @Override
    public void onPersonalFollowSubjectsListSuccess(List<UserPersonalFollowsInfo.ThemeBean> data)
    {
        if (shouldLoadMore)
        {
            // The load-more indicator is closed only when this response answers a load-more
            // request.
            ptrLayout.loadMoreComplete(true);
        }
        if (!shouldLoadMore)
        {
            // A fresh load replaces the list, while a load-more keeps the existing items so the
            // new page is appended.
            followsList.clear();
        }

        // Nothing to add, but refresh still runs so a cleared list is drawn, and paging ends.
        if (data == null || data.size() == 0)
        {
            ptrLayout.setLoadMoreEnable(false);
            shouldLoadMore = false;
            refresh();
        }
        else
        {
            // less than a full page means there is nothing more to load
            if (data.size() < 15)
            {
                ptrLayout.setLoadMoreEnable(false);
                shouldLoadMore = false;
            }
            else
            {
                // Trace: a first page of 15 sets the flag, and the next load-more asks from offset
                // 15. If that returns 7, the list holds 22 items and paging switches off.
                ptrLayout.setLoadMoreEnable(true);
                shouldLoadMore = true;
            }
            followsList.addAll(data);
            refresh();
        }
    }

    @Override
    public void onPersonalFollowSubjectsListFail(int retCode, String retMsg)
    {
        // The list and flag stay as they were, so the next load-more asks for the same offset
        // again. A fresh load answered with no data (4000, no topics) is an empty first page.
        if (shouldLoadMore)
        {
            ptrLayout.loadMoreComplete(true);
        }
        else if (retCode == 4000)
        {
            // Passing null sends this through the empty branch above: the list is cleared, paging
            // is disabled and the view is refreshed.
            onPersonalFollowSubjectsListSuccess(null);
        }
    }

    private void refresh()
    {
        // A full notifyDataSetChanged rebinds every row, which also fixes the divider on the row
        // that used to be last after an append or removal. The call is handed to
        // PersonalHomePageHelper's post rather than run inline.
        PersonalHomePageHelper.newInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
