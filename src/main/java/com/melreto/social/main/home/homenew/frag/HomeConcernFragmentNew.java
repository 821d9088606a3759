/*
 * Shows the home following feed inside a pull-to-refresh list backed by a presenter. Each refresh
 * first asks the presenter whether the user has followed content. If so, it loads a paged media
 * list and appends further pages on load-more; otherwise it loads recommended users and turns
 * load-more off. The presenter answers through the view callbacks below, which update the shared
 * lists and end the refresh or load-more indicator. EventBus login, logout and follow events rerun
 * the refresh or update follow flags.
 */
package com.melreto.social.main.home.homenew.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.main.home.homenew.adapter.HomeConcernTidalAdapter;
import com.melreto.social.main.home.homenew.bean.HomeConcernMediaInfo;
import com.melreto.social.main.home.homenew.bean.HomeRecommandUserInfo;
import com.melreto.social.main.home.homenew.presenter.HomeConcernTidalPresenter;
import com.melreto.social.main.home.homenew.view.IHomeConcernTidalView;
import com.melreto.social.main.lbs.event.LoginOutMessageEvent;
import com.melreto.social.main.user.event.LoginSuccessEvent;
import com.melreto.social.main.user.event.PersonalFollowEvent;
import com.melreto.social.main.user.event.PersonalSheetFollowEvent;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description :  关注页面改版
 */
public class HomeConcernFragmentNew extends BaseFragmentEx implements
        IHomeConcernTidalView, HomeConcernTidalAdapter.HomeConcernClickListener {

    /**
     * Pull-to-refresh container; its refresh handler and load-more listener start every list
     * request made here.
     */
    private PtrClassicFrameLayout frameLayout;

    private HomeConcernTidalPresenter mPresenter;

    private RecyclerView mRecyclerView;
    private RecyclerAdapterWithHF mWithHF;
    private HomeConcernTidalAdapter adapter;

    /**
     * Both lists go to the adapter once in initView and afterwards change only in place with clear
     * and addAll, never reassigned; notifying the wrapper adapter then shows the new contents.
     */
    private List<HomeConcernMediaInfo> mediaInfos = new ArrayList<>();
    private List<HomeRecommandUserInfo> contactInfos = new ArrayList<>();

    /**
     * Offset of the next page: reset to 0 on each refresh and raised by limit after each
     * successful page, so it goes from 0 to 20 after the first page and from 20 to 40 after the
     * first load-more.
     */
    private int start = 0;
    private int limit = 20;

    /**
     * True when the check reported followed content; chooses between media feed and recommended
     * users, and gates load-more and follow-event handling.
     */
    private boolean hasData;

    /**
     * Held in seconds and set only in onCheckDataSuccess, so every load-more after one refresh
     * sends the same value.
     */
    private long tempRefreshTime;// 第一次请求到时间用作后续分页请求的时间,防止重复分页数据

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so subscriptions last as long as the
        // view.
        EventBus.getDefault().register(this);
        // The root is kept in a field because initView, run later from onViewCreated, finds its
        // children through it.
        view = inflater.inflate(R.layout.frag_home_concern_new_tidal, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_concern_new);

        frameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.my_pullable_view);
        // Handlers are installed before autoRefresh at the end of initView, so the first automatic
        // refresh already reaches the presenter.
        initPullView();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(linearLayoutManager);

        // hasData is still false here; setHasData passes the real value once the check returns.
        adapter = new HomeConcernTidalAdapter(mContext, mediaInfos, contactInfos, hasData);
        adapter.setHomeConcernClickListener(this);

        mWithHF = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mWithHF);

        // Fires the refresh handler, starting the check-then-load chain without a user pull.
        frameLayout.autoRefresh();
    }

    /**
     * Keeps the field and the adapter in step; both check callbacks call it before any list
     * request.
     */
    public void setHasData(boolean hasData) {
        this.hasData = hasData;
        adapter.setHasData(hasData);
    }

    /**
     * 初始化pullview  数据
     */
    private void initPullView() {
        frameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // First step of every refresh; the answer arrives in onCheckDataSuccess or
                // onCheckDataFailed.
                mPresenter.checkHasData();
            }

        });

        frameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // In recommended-users mode nothing is requested, as that list has no paging.
                if (hasData) {
                    // Id of the last loaded media item, or 0 when the list is empty, sent with the
                    // fixed refresh time and current offset.
                    int lastId = 0;
                    if (mediaInfos != null && mediaInfos.size() > 0) {
                        lastId = mediaInfos.get(mediaInfos.size() - 1).getMedia().getMediaId();
                    }
                    mPresenter.getHomeConcernVideoList(lastId, tempRefreshTime, start, limit);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created lazily here; the handlers in this class call mPresenter directly.
        if (mPresenter == null) {
            mPresenter = new HomeConcernTidalPresenter();
        }
        return mPresenter;
    }

    @Override
    public void onCheckDataSuccess(boolean hasData) {
        setHasData(hasData);
        if (hasData) {
            start = 0;
            // Milliseconds divided by 1000, so 12,345 ms becomes 12.
            tempRefreshTime = System.currentTimeMillis() / 1000;
            // The first page always asks with lastId 0 and offset 0.
            mPresenter.getHomeConcernVideoList(0, tempRefreshTime, start, limit);
        } else {
            // No followed content: the recommended-user list is loaded in place of the feed.
            mPresenter.getRecommandUser();
        }
    }

    @Override
    public void onCheckDataFailed(int code, String msg) {
        ToastTool.showShort(mContext, msg);
        frameLayout.refreshComplete();
        // A failed check is treated as no data and falls back to recommended users.
        setHasData(false);
        mPresenter.getRecommandUser();
    }

    @Override
    public void onGetVideoListSuccess(List<HomeConcernMediaInfo> mediaList) {
        // A refresh replaces the whole feed rather than appending to it.
        mediaInfos.clear();
        mediaInfos.addAll(mediaList);
        mWithHF.notifyDataSetChanged();

        frameLayout.refreshComplete();
        // Load-more is enabled only after a first page arrives; both recommended-user callbacks
        // turn it off.
        frameLayout.setLoadMoreEnable(true);

        start += limit;


    }

    @Override
    public void onGetVideoListMoreSuccess(List<HomeConcernMediaInfo> mediaList) {

        mediaInfos.addAll(mediaList);
        mWithHF.notifyDataSetChanged();

        // An empty page passes false, reporting no more data.
        frameLayout.loadMoreComplete(mediaList.size() > 0 ? true : false);

        // The offset advances by limit even when the page holds fewer items.
        start += limit;

    }

    @Override
    public void onGetVideoListFailed(int code, String msg) {
        // The feed keeps its old contents; only the refresh indicator stops.
        frameLayout.refreshComplete();
        ToastTool.showShort(mContext, msg);
    }

    @Override
    public void onGetVideoListMoreFailed(int code, String msg) {
        ToastTool.showShort(mContext, msg);
        // Passes false, just as an empty page does.
        frameLayout.loadMoreComplete(false);
    }

    @Override
    public void onGetRecommendUserSuccess(List<HomeRecommandUserInfo> userInfos) {
        contactInfos.clear();
        contactInfos.addAll(userInfos);
        mWithHF.notifyDataSetChanged();
        frameLayout.refreshComplete();
        frameLayout.setLoadMoreEnable(false);

    }

    @Override
    public void onGetRecommendUserFailed(int code, String msg) {
        ToastTool.showShort(mContext, msg);
        frameLayout.refreshComplete();
        frameLayout.setLoadMoreEnable(false);
    }

    @Override
    public void onConcernSuccess(int position) {
        // position indexes the adapter's recommended-user data, and that item is marked followed
        // in place.
        adapter.getPositionUserData(position).setIsFollow(true);
        mWithHF.notifyDataSetChanged();

        // Announces the follow through PersonalSheetFollowEvent.
        PersonalSheetFollowEvent.post();

        ToastTool.showShort(mContext, R.string.home_concern_success);
    }

    @Override
    public void onConcernFailed(int code, String msg) {
        ToastTool.showShort(mContext, msg);
    }

    @Override
    public void onContactListClick() {
        ActivityUtils.startContactsActivty(mContext);
    }

    @Override
    public void onMediaItemClick(HomeConcernMediaInfo concernMediaInfo) {
        HomeConcernMediaInfo.MediaInfo mediaInfo = concernMediaInfo.getMedia();
        int type = mediaInfo.getType();
        // Type 1 opens video detail, 3 opens image browsing with the item name, 6 opens tidal
        // detail; any other type does nothing.
        if (type == 0x01) { // 视频详情
            ActivityUtils.startVideoDetailsActivity(mContext, mediaInfo.getMediaId());

        } else if (type == 0x03) {
            ActivityUtils.startImageBrowseNew(mContext, mediaInfo.getMediaId(), mediaInfo.getName());
        } else if (type == 0x06) { // 浪潮
            ActivityUtils.startTidalpatDetailActivity(mContext, mediaInfo.getMediaId());
        }
    }

    @Override
    public void onMediaItemHeadClick(HomeConcernMediaInfo concernMediaInfo) { // 个人主页
        // The owner id is turned into a string by appending an empty string.
        ActivityUtils.startPersonalSheet(mContext, concernMediaInfo.getOwnerInfo().getId() + "");
    }

    @Override
    public void onUserItemClick(HomeRecommandUserInfo homeRecommandUserInfo) {
        ActivityUtils.startPersonalSheet(mContext, homeRecommandUserInfo.getId() + "");
    }

    @Override
    public void onConcernItemClick(HomeRecommandUserInfo homeRecommandUserInfo, int position) {
        // The follow request is sent only when checkLoginActivity returns true.
        if (ActivityUtils.checkLoginActivity(mContext)) {
            mPresenter.concernUser(position, homeRecommandUserInfo.getId());
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    // 登录成功回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent successEvent) {
        // Login reruns the full refresh, so the data check runs again.
        frameLayout.autoRefresh();
    }

    // 退出登录回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutSuccessEvent(LoginOutMessageEvent successEvent) {
        // Logout also reruns the full refresh.
        frameLayout.autoRefresh();
    }

    // 关注事件回调 for 个人主页
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConcernEvent(PersonalFollowEvent followEvent) {
        // Only in recommended-users mode; ids are compared as strings, the first match takes the
        // event's status and the loop stops there.
        if (!hasData) {//未关注用户
            for (HomeRecommandUserInfo contactInfo : contactInfos) {
                if (followEvent.getUserId().equals(contactInfo.getId() + "")) {
                    contactInfo.setIsFollow(followEvent.isStatus());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }

    }
}
