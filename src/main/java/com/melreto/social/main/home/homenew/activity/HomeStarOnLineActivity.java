/*
 * Shows a pull-to-refresh, paged list of BrandInfo rows fetched through HomeStarPresenter, where
 * each row opens a personal page or follows and unfollows that user. initDatas binds StarAdapter
 * to the shared brandInfos list and starts a refresh. A refresh calls loadData for offset 0, and
 * load-more asks for the next page using the list size as the offset. The presenter answers
 * through onHomeStarSuccess or onHomeStarFail, which merge the rows and close the pull indicators.
 * EventBus subscribers, registered in initEvents and released in onDestroy, patch follow flags or
 * reload on login changes.
 */
package com.melreto.social.main.home.homenew.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.melreto.social.bean.BrandInfo;
import com.melreto.social.bean.BrandParam;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.homenew.presenter.HomeStarPresenter;
import com.melreto.social.main.home.homenew.view.IHomeStarView;
import com.melreto.social.main.home.manager.SearchManager;
import com.melreto.social.main.lbs.event.LoginOutMessageEvent;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.user.event.LoginSuccessEvent;
import com.melreto.social.main.user.event.PersonalFollowEvent;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.ToastTool;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 主页明星
 */
public class HomeStarOnLineActivity extends BaseMvpTempleteActivity implements IHomeStarView {

    @InjectView(id = R.id.ptr_layout)
    PtrClassicFrameLayout ptrLayout;
    @InjectView(id = R.id.rv_stars)
    RecyclerView rvStar;

    private HomeStarPresenter mPresenter;
    private RecyclerAdapterWithHF mAdapter;
    /**
     * Handed to StarAdapter once in initAdapter and afterwards only changed in place (clear,
     * addAll, flag updates), so every change shows up through notifyDataSetChanged without
     * rebinding the adapter.
     */
    private CustomGroup<BrandInfo> brandInfos = new CustomGroup<>();
    /**
     * Mode flag: false means the next result replaces the list (refresh), true means it is
     * appended (load more). loadData() and a short or empty page set it back to false.
     */
    private boolean shouldLoadMore = false;
    /**
     * getStars receives only an offset, so this value is used solely as the length a full page is
     * compared against: a page of 20 keeps paging on, while a page of 19 ends it.
     */
    private final int pageSize = 20;

    @Override
    protected BasePresenter getPresenter() {
        // Created lazily and cached, so every later call and the direct mPresenter uses below
        // share one presenter.
        if (mPresenter == null) {
            mPresenter = new HomeStarPresenter();
        }
        return mPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_star_online;
    }

    @Override
    public void initViews() {
        setBack();
        setRightIv(R.mipmap.search);
        setHeadTitle(R.string.home_star_online_title);
    }

    @Override
    protected void onHeadRightClick() {
        // mContext is cast to Activity because the search screen is started from an Activity; the
        // search opens in USER mode.
        SearchManager.getInstance().startSearchActivity((Activity) mContext, SearchManager.SearchType.USER);
    }

    @Override
    public void initEvents() {
        // Paired with the unregister in onDestroy; the three @Subscribe methods below receive
        // nothing unless this runs.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initDatas() {
        initAdapter();
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });
        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The offset is the number of rows already held. For example, after two full pages
                // the list holds 40, so the next request starts at 40. When the last page was
                // short, the trigger is ignored.
                if (shouldLoadMore) {
                    mPresenter.getStars(brandInfos.size());
                }
            }
        });
        // Starts an initial refresh as soon as the data setup is done.
        ptrLayout.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonalFollowEvent(PersonalFollowEvent event) {
        String userId = event.getUserId();
        // The row is found with a probe object carrying only the starId, so the match depends on
        // how BrandInfo defines equality. Only the first matching row is updated, and an unknown
        // id changes nothing.
        BrandInfo brandInfo = new BrandInfo();
        brandInfo.setStarId(userId);
        int index = brandInfos.indexOf(brandInfo);
        if (index > -1) {
            BrandInfo data = brandInfos.get(index);
            data.setFollowNew(event.isStatus());
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // A login changes who the follow flags belong to, so the whole list is loaded again from
        // the first page.
        ptrLayout.autoRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOutMessageEvent(LoginOutMessageEvent event) {
        // Logging out reloads from the first page for the same reason as logging in.
        ptrLayout.autoRefresh();
    }

    private void initAdapter() {
        StarAdapter starAdapter = new StarAdapter(mContext, brandInfos, R.layout.item_star_online);
        // The RecyclerView holds this wrapper rather than starAdapter, which is why refresh
        // notifies mAdapter.
        mAdapter = new RecyclerAdapterWithHF(starAdapter);
        rvStar.setLayoutManager(new LinearLayoutManager(mContext));
        rvStar.setAdapter(mAdapter);
    }

    private void loadData() {
        // Clearing the flag first makes the reply replace the list and makes the reply close the
        // refresh indicator instead of the load-more one.
        shouldLoadMore = false;
        mPresenter.getStars(0);
    }

    private void refresh() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void processClick(View view) {

    }

    @Override
    public void onHomeStarSuccess(List<BrandInfo> data) {
        // The same flag that chooses append or replace also chooses which indicator to close, so
        // it is read before it is reassigned below.
        if (shouldLoadMore) {
            ptrLayout.loadMoreComplete(true);
        } else {
            ptrLayout.refreshComplete();
        }
        // An empty or null result leaves the list as it was and turns paging off, so an empty
        // refresh keeps the old rows.
        if (data == null || data.size() == 0) {
            shouldLoadMore = false;
            ptrLayout.setLoadMoreEnable(false);
            return;
        }
        // Trace: a refresh that returns 20 rows clears the list, adds the 20 and turns paging on.
        // A following load-more that returns 7 appends them for 27 rows and turns paging off.
        if (!shouldLoadMore) {
            brandInfos.clear();
        }
        brandInfos.addAll(data);
        // Only a page of exactly pageSize items turns paging on. A shorter page turns it off.
        shouldLoadMore = data.size() == pageSize;
        ptrLayout.setLoadMoreEnable(shouldLoadMore);
        refresh();
    }

    @Override
    public void onHomeStarFail(int errorCode, String errorMsg) {
        // A failure leaves the rows and the flag unchanged, so a failed load-more can be tried
        // again by the next load-more trigger.
        if (shouldLoadMore) {
            ptrLayout.loadMoreComplete(true);
        } else {
            ptrLayout.refreshComplete();
        }
    }

    class StarAdapter extends CommRecyclerViewAdapter<BrandInfo> {

        public StarAdapter(Context context, List<BrandInfo> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final BrandInfo brandInfo) {
            // Rows are recycled, so every view and both listeners are set again on each bind for
            // the current item.
            ImageView ivStar = (ImageView) holder.getView(R.id.iv_star);
            final TextView tvStarFollow = (TextView) holder.getView(R.id.tv_star_follow);
            // The avatar is drawn with the circular image configuration.
            GlideImgManager.loadImage(HomeStarOnLineActivity.this, brandInfo.getAvatar(), ivStar, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            holder.setText(R.id.tv_star_name, brandInfo.getNickname());
            holder.setText(R.id.tv_star_signature, brandInfo.getSignature());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured brandInfo is the item of this bind, so the click opens the
                    // personal page of that row's starId.
                    ActivityUtils.startPersonalHomePage(mContext, brandInfo.getStarId());
                }
            });
            // The button's look comes only from isFollowNew, which follow, unFollow and the follow
            // event change before redrawing.
            PersonalSheetHelper.newInstance().updateFollow(tvStarFollow, brandInfo.isFollowNew());
            tvStarFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followUser(brandInfo);
                }
            });
        }
    }

    /***************************************************************************
     *                                  关注
     **************************************************************************/
    private void followUser(final BrandInfo brandInfo) {
        // verifyLogin runs first. When no user is logged in, it opens LoginActivity and returns
        // false, so no request is sent. A null brandInfo is also ignored.
        if (verifyLogin() && brandInfo != null) {
            if (brandInfo.isFollowNew()) {
                // Unfollowing asks for confirmation first. The dialog is given a single option, so
                // index 0 is the confirm choice and calls unFollow, while following is sent at
                // once.
                CommonSelectDialog.show(mContext, -1, getString(R.string.brand_action_cancel_follow_sure), new CommonSelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int which) {
                        if (0 == which) {
                            unFollow(brandInfo);
                        }
                    }
                }, getString(R.string.sure));
            } else {
                follow(brandInfo);
            }
        }
    }

    private void follow(final BrandInfo brandInfo) {
        // The flag is set only after the server accepts the request. Because it changes the same
        // object that sits in brandInfos, calling refresh is enough to redraw the button.
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(this) {
            @Override
            public void onSuccess(Result<String> result) {
                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.image_follow_success_tip));
                brandInfo.setFollowNew(true);
                refresh();
            }

            @Override
            public void onFail(int code, String msg) {
                DebugTool.info("code--->:" + code + "msg:" + msg);
                // Only codes 2101 and 2001 reach the user: 2101 shows a fixed message, 2001 shows
                // the server text, and any other code is only logged.
                if (code == 2101) {
                    ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.home_page_follow_fail_tip));
                } else if (code == 2001) {
                    ToastTool.showShort(BaseApplication.m_appContext, msg);
                }
            }

            @Override
            public String getLoadingMsg() {
                return "no_loading";
            }
        }, BrandParam.create("/app2/follow/follow_user_new").userId(brandInfo.getStarId()));
    }

    private void unFollow(final BrandInfo brandInfo) {
        // Mirrors follow with the unfollow path. A failure shows nothing and leaves the flag as it
        // was.
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(this) {
            @Override
            public void onSuccess(Result<String> result) {
                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.image_un_follow_success_tip));
                brandInfo.setFollowNew(false);
                refresh();
            }

            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public String getLoadingMsg() {
                return "no_loading";
            }
        }, BrandParam.create("/app2/follow/unfollow_user_new").userId(brandInfo.getStarId()));
    }

    /**
     * 校验登录
     *
     * @return 登录结果
     */
    private boolean verifyLogin() {
        // Reads the login flag from BaseMainApp at the moment of the tap. A false result has
        // already opened the login screen before it returns.
        boolean flag = BaseMainApp.getInstance().isLogin;
        if (!flag) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        return flag;
    }

    /**
     * 更新关注/取消关注按钮
     *
     * @param follow 是否已关注
     */
    private void updateFollow(TextView tvFollow, boolean follow) {
        if (follow) {
            tvFollow.setTextColor(getResources().getColor(R.color.color_99));
            tvFollow.setText(getString(R.string.brand_un_follow_tip));
            tvFollow.setBackgroundResource(R.drawable.bg_home_star_has_follow);
        } else {
            tvFollow.setTextColor(getResources().getColor(R.color.theme_pink));
            tvFollow.setText(getString(R.string.brand_follow_tip));
            tvFollow.setBackgroundResource(R.drawable.bg_home_page_operate);
        }
    }

}
