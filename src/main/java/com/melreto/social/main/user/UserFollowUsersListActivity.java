/*
 * Shows a paged list of the users followed by the user whose id comes from the launching intent,
 * with a title that says "my" or "his" follows according to isSelf. Each onResume resets paging
 * and asks the presenter for offset 0, and onFollowsListSuccess or onFollowsListFail then replace
 * or extend followsList, which the adapter reads. Another page is requested only while
 * shouldLoadMore is true, after a full page of 15. An empty first page shows the rlNoFollows view.
 * Rows show the avatar, nickname, signature, gender and level icons, and open that user's home
 * page when tapped.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.melreto.social.main.user.manager.PersonalHomePageHelper;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.main.user.manager.WrapperLinearLayoutManager;
import com.melreto.social.main.user.presenter.PersonalFollowsListPresenter;
import com.melreto.social.main.user.views.IPersonalFollowsListView;
import com.melreto.social.utils.ActivityUtils;

import java.util.List;

public class UserFollowUsersListActivity extends BaseMvpTempleteActivity implements IPersonalFollowsListView
{
    @InjectView(id = R.id.ptr_layout)
    PtrClassicFrameLayout ptrLayout;

    @InjectView(id = R.id.rv_follows_list)
    RecyclerView rvFollowsList;

    /**
     * The empty-state view. It is shown only when a fresh load returns no users, and hidden
     * whenever a non-empty page arrives.
     */
    @InjectView(id = R.id.rl_no_follows)
    private RelativeLayout rlNoFollows;

    private PersonalFollowsListPresenter mPresenter;

    private CustomGroup<UserPersonalFollowsInfo.UsersBean> followsList = new CustomGroup<>();

    /**
     * The same key is used to write the extra in startActivity and to read it in initViews.
     */
    private static final String TARGET_ID_KEY = "targetId";

    /**
     * True only after a full page. It also decides whether the next response appends (true) or
     * replaces (false).
     */
    private boolean shouldLoadMore = false;

    private String targetId;

    private RecyclerAdapterWithHF mAdapter;

    @Override
    protected BasePresenter getPresenter()
    {
        if (mPresenter == null)
        {
            mPresenter = new PersonalFollowsListPresenter();
        }
        return mPresenter;
    }

    public static void startActivity(Context context, String targetId)
    {
        Intent intent = new Intent(BaseApplication.m_appContext, UserFollowUsersListActivity.class);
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
        return R.layout.activity_user_follows_list;
    }

    @Override
    public void initViews()
    {
        setBack();
        targetId = getIntent().getStringExtra(TARGET_ID_KEY);
        // The title is chosen once, from isSelf at the time initViews runs.
        setHeadTitle(isSelf() ? getString(R.string.home_page_my_follows_tip) : getString(R.string.home_page_he_follows_tip));
    }

    @Override
    public void initEvents()
    {

    }

    @Override
    public void initDatas()
    {
        rvFollowsList.setLayoutManager(new WrapperLinearLayoutManager(this));
        mAdapter = new RecyclerAdapterWithHF(new CommRecyclerViewAdapter<UserPersonalFollowsInfo.UsersBean>(this, followsList, R.layout.item_personal_follows_users)
        {
            @Override
            public void convert(CommRecyclerViewHolder holder, final UserPersonalFollowsInfo.UsersBean usersBean)
            {
                followUsers(holder, usersBean);
            }
        });

        ptrLayout.setCanScroll(false);

        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void loadMore()
            {
                // After a short or empty page this does nothing, so paging stops.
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
        // Reset so each return to the screen reloads from offset 0 and replaces the list.
        shouldLoadMore = false;
        loadData();
    }

    private boolean isSelf()
    {
        // True only when logged in and the uid equals targetId. An empty targetId or a logged-out
        // state gives false.
        if (!TextUtils.isEmpty(targetId) && BaseMainApp.getInstance().isLogin)
        {
            String uid = BaseMainApp.getInstance().uid;
            return uid.equals(targetId);
        }
        return false;
    }


    private void loadData()
    {
        // Example: after pages of 15 and 15, followsList.size() is 30, so the next load-more asks
        // from 30. An empty targetId sends nothing.
        if (!TextUtils.isEmpty(targetId))
        {
            // offset: current list size when loading more, otherwise from the start
            mPresenter.getFollowsList(targetId, shouldLoadMore ? followsList.size() : 0);
        }
    }

    private void followUsers(CommRecyclerViewHolder holder, final UserPersonalFollowsInfo.UsersBean usersBean)
    {
        ImageView ivFollowUser = holder.getView(R.id.iv_follow_user_head);
        ImageView ivFollowSex = holder.getView(R.id.iv_follow_sex);
        ImageView ivFollowLevel = holder.getView(R.id.iv_follow_level);

        // The avatar is drawn as a circle, and a null or empty avatar becomes "" so loadImage
        // never gets null.
        GlideImgManager.loadImage(UserFollowUsersListActivity.this, (TextUtils.isEmpty(usersBean.getAvatar()) ? "" : usersBean.getAvatar()), ivFollowUser, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        holder.setText(R.id.tv_follow_user_nm, usersBean.getNickname());
        holder.setText(R.id.tv_follow_user_signature, usersBean.getSignature());

        holder.setOnClickListener(R.id.ll_personal_user, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The numeric user id is turned into a string for the home page call, and
                // usersBean is final so each listener keeps its own row.
                ActivityUtils.startPersonalHomePage(UserFollowUsersListActivity.this, String.valueOf(usersBean.getId()));
            }
        });

        PersonalSheetHelper.newInstance().initGender(ivFollowSex, usersBean.getGender());
        PersonalSheetHelper.newInstance().initLevel(ivFollowLevel, usersBean.getLevel());
    }

    @Override
    public void onFollowsListSuccess(List<UserPersonalFollowsInfo.UsersBean> data)
    {
        if (shouldLoadMore)
        {
            // The load-more indicator is closed only when this response answers a load-more
            // request.
            ptrLayout.loadMoreComplete(true);
        }
        if (data == null || data.size() == 0)
        {
            // The empty view is only for a first page; an empty page of either kind ends paging.
            if (!shouldLoadMore)
            {
                rlNoFollows.setVisibility(View.VISIBLE);
                // Clearing and refreshing removes rows from an earlier load so they don't show
                // behind the empty view. A load-more that returns nothing leaves both the list and
                // the empty view as they were.
                followsList.clear();
                refresh();
            }
            ptrLayout.setLoadMoreEnable(false);
            shouldLoadMore = false;

        }
        else
        {
            // Any non-empty page hides the empty view, even if an earlier load had shown it.
            rlNoFollows.setVisibility(View.GONE);
            if (!shouldLoadMore)
            {
                // A first page replaces the list.
                followsList.clear();
            }
            // less than a full page means there is nothing more to load
            if (data.size() < 15)
            {
                ptrLayout.setLoadMoreEnable(false);
                shouldLoadMore = false;
            }
            else
            {
                ptrLayout.setLoadMoreEnable(true);
                shouldLoadMore = true;
            }
            // Trace: a page of 15 keeps paging on, and a following page of 4 gives 19 items and
            // switches paging off.
            followsList.addAll(data);
            refresh();
        }
    }

    @Override
    public void onFollowsListFail(int retCode, String retMsg)
    {
        // The list and flag stay as they were, so the next load-more asks for the same offset
        // again. A fresh load answered with no data (4000, no follows) is an empty first page.
        if (shouldLoadMore)
        {
            ptrLayout.loadMoreComplete(true);
        }
        else if (retCode == 4000)
        {
            // Passing null takes the empty branch: the empty view is shown, the list is cleared
            // and paging is disabled.
            onFollowsListSuccess(null);
        }
    }

    private void refresh()
    {
        // A full rebind through PersonalHomePageHelper's post, rather than a direct call, redraws
        // every row after a clear or an append.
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
