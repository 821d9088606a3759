/*
 * Lists the members of a user's circle in a RecyclerView on a personal home page, with a header
 * that opens the full circle page and a footer that opens the circle's group chat. loadCacheData
 * asks the presenter for stored circle info, passes it to onPersonalCirclesSuccess, and then calls
 * refreshData, which requests fresh circles by user id. onPersonalCirclesSuccess fills the shared
 * member list and keeps the circle info in mCoteInfo. Member clicks, the header and the footer all
 * read mCoteInfo, and both follow events and a successful follow update its follow flag.
 */
package com.melreto.social.main.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.BrandParam;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.EaseChatInfo;
import com.melreto.social.bean.UserPersonalCirclesInfo;
import com.melreto.social.bean.UserPersonalCoteInfo;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.UserCircleDetailActivity;
import com.melreto.social.main.user.UserGroupChatActivity;
import com.melreto.social.main.user.event.PersonalFollowEvent;
import com.melreto.social.main.user.manager.PersonalDaoImpl;
import com.melreto.social.main.user.manager.PersonalHomePageHelper;
import com.melreto.social.main.user.presenter.PersonalCirclesPresenter;
import com.melreto.social.main.user.views.IPersonalCirclesView;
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

public class UserPersonalCirclesFragment extends UserPersonalBaseFragment implements IPersonalCirclesView {


    @InjectView(id = R.id.rv_circles)
    RecyclerView rvCircles;

    /**
     * Backing list handed to the inner list adapter. onPersonalCirclesSuccess clears and refills
     * this same instance, so the existing adapter sees new rows without being rebuilt.
     */
    CustomGroup<UserPersonalCirclesInfo> circlesInfos = new CustomGroup<>();

    PersonalCircleAdapter mAdapter;

    /**
     * Latest circle info. It stays null until the first successful load, so every click path
     * checks it before use.
     */
    private UserPersonalCoteInfo mCoteInfo;

    /**
     * Created lazily in several methods, because getPresenter, loadData, onPersonalCirclesSuccess
     * and loadCacheData can each be the first to need it.
     */
    PersonalCirclesPresenter mPresenter;

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null)
            mPresenter = new PersonalCirclesPresenter();
        return mPresenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_personal_circles, container, false);
        // Registration here pairs with unregistering in onDestroyView. Without that pairing,
        // follow events would still arrive after the view is gone.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonalFollowEvent(PersonalFollowEvent event) {
        // Only when viewing someone else's page and the event concerns a circle is the follow flag
        // copied. After that, member clicks and the chat button take the follower paths without a
        // reload.
        if (!isSelf()) {
            if (event.isCircle()) {
                if (mCoteInfo != null) {
                    mCoteInfo.setFollow(event.isStatus());
                }
            }
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData needs the injected rvCircles, which is why it runs here rather than in
        // onCreateView.
        initData();
    }

    private void initData() {
        rvCircles.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The plain list adapter is wrapped so a header and a footer can sit around the member
        // rows. Each row is bound by circleMember.
        mAdapter = new PersonalCircleAdapter(new CommRecyclerViewAdapter<UserPersonalCirclesInfo>(getActivity(),
                circlesInfos, R.layout.item_personal_circle_member) {
            @Override
            public void convert(CommRecyclerViewHolder holder, UserPersonalCirclesInfo circlesInfo) {
                circleMember(holder, circlesInfo);
            }
        });
        mAdapter.addHeaderView(getHeader());
        mAdapter.addFootView(getFooter());
        rvCircles.setAdapter(mAdapter);

    }

    /**
     * 加载圈子信息
     */
    private void loadData() {
        String userId = getUserId();
        // Logged on every call, even when the id is empty.
        DebugTool.warn("empty", "userId:" + userId);
        // A null or empty user id sends no request, and the list keeps whatever it showed before.
        if (!TextUtils.isEmpty(userId)) {
            if (mPresenter == null)
                mPresenter = new PersonalCirclesPresenter();
            mPresenter.getPersonalCircles(userId);
        }
    }

    /**
     *  圈子成员
     * @param holder
     * @param circlesInfo 圈子信息对象
     */
    private void circleMember(CommRecyclerViewHolder holder, final UserPersonalCirclesInfo circlesInfo) {
        ImageView ivCircleMember = holder.getView(R.id.iv_circle_member_head);
        GlideImgManager.loadImage(getActivity(), circlesInfo.getAvatar(), ivCircleMember
                , new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        holder.setText(R.id.tv_circle_member_nm, circlesInfo.getNickname());
        holder.setText(R.id.tv_circle_member_signature, circlesInfo.getSignature());
        // The listener captures this row's circlesInfo, so a tap opens the member it was bound
        // with.
        holder.setOnClickListener(R.id.ll_circle_member, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memberDetail(circlesInfo);
            }
        });
    }

    private void memberDetail(UserPersonalCirclesInfo circlesInfo) {
        // Routing depends on follow state and page owner. If the viewer does not follow and the
        // page is not their own, friend detail opens with only the member id. Otherwise, circle
        // member detail opens with the coterie id as well. For example, on one's own page the
        // member detail opens even when isFollow is false.
        if (mCoteInfo != null && circlesInfo != null) {
            if (!mCoteInfo.isFollow() && !isSelf())
                ActivityUtils.startFriendDetiail(getActivity(), circlesInfo.getId());
            else
                ActivityUtils.startCircleMemberDetail(getActivity(), circlesInfo.getId(), mCoteInfo.getCoterieId());
        }
    }

    /**
     * 圈子更多成员
     */
    private View getHeader() {
        // rvCircles is passed as the parent only for layout parameters; with false the header is
        // not attached here.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_personal_circles_header, rvCircles, false);
        TextView tvMoreMember = (TextView) header.findViewById(R.id.tv_circles_more_member);
        tvMoreMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCoteInfo != null)
                    UserCircleDetailActivity.startActivityFromHomePage(getActivity(), mCoteInfo.getCoterieId());
            }
        });
        return header;
    }

    /**
     * 群聊天
     */
    private View getFooter() {
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.layout_personal_circles_footer, rvCircles, false);
        TextView tvGroupChat = (TextView) footer.findViewById(R.id.tv_personal_group_chat);
        tvGroupChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleGroupChat();
            }
        });
        return footer;
    }

    private void handleGroupChat() {
        if (mCoteInfo != null) {
            // A viewer who does not follow someone else's circle is shown a dialog first. Choosing
            // item 0 follows the page owner, and any other choice does nothing.
            if (!mCoteInfo.isFollow() && !isSelf()) {
                CommonSelectDialog.show(getActivity(), -1, new CommonSelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position) {
                        switch (position) {
                            case 0:
                                follow(getUserId());
                                break;
                            default:
                                break;
                        }
                    }
                }, BaseApplication.m_appContext.getString(R.string.home_page_follow_and_enter_tip));
            } else {
                groupChat();
            }
        }

    }

    /**
     * 关注用户
     *
     * @param userId 用户id
     */
    private void follow(final String userId) {
        // The request carries the page owner's id. On success it marks the circle followed, posts
        // a follow event for that user, and then opens the group chat directly.
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(getActivity()) {
            @Override
            public void onSuccess(Result<String> result) {
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.image_follow_success_tip));
                mCoteInfo.setFollow(true);
                //通知
                EventBus.getDefault().post(PersonalFollowEvent.createBasicEvent(true).userId(userId));
                groupChat();
            }

            @Override
            public String getLoadingMsg() {
                return "no_loading";
            }

            @Override
            public void onFail(int code, String msg) {
                DebugTool.info("code--->:" + code + "msg:" + msg);
                // Only error code 2101 shows a toast. Every other failure is just logged, and the
                // follow flag stays unchanged.
                if (code == 2101) {
                    ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_follow_fail_tip));
                }
            }
        }, BrandParam.create("/app2/follow/follow_user_new")
                .userId(userId));
    }

    /**
     * 进群聊界面
     */
    private void groupChat() {
        // Callers reach this only after handleGroupChat has checked that mCoteInfo is non-null,
        // either directly or through follow's success. The numeric coterie id is turned into a
        // string for the chat info.
        EaseChatInfo chatInfo = new EaseChatInfo();
        chatInfo.setGroupId(mCoteInfo.getGroupId());
        chatInfo.setCoterId(String.valueOf(mCoteInfo.getCoterieId()));
        chatInfo.setGroupCover(mCoteInfo.getCover());
        UserGroupChatActivity.startGroupChat(getActivity(), chatInfo);
    }

    @Override
    public void onPersonalCirclesSuccess(UserPersonalCoteInfo coteInfo) {
        // A null result is ignored. A null or empty member list leaves the old rows in place, but
        // mCoteInfo is still replaced and saved.
        if (coteInfo != null) {
            mCoteInfo = coteInfo;
            List<UserPersonalCirclesInfo> members = mCoteInfo.getUsers();
            if (members != null && members.size() > 0) {
                circlesInfos.clear();
                circlesInfos.addAll(members);
                refresh();
            }
            if (mPresenter == null)
                mPresenter = new PersonalCirclesPresenter();
            // The info is stamped with the current page's user id before saving, so the presenter
            // gets it together with the id it belongs to.
            mCoteInfo.setUserId(getUserId());
            mPresenter.savePersonalCoteInfo(mCoteInfo);
        }
    }

    /**
     * The adapter update is posted through the helper rather than called directly.
     */
    private void refresh() {
        PersonalHomePageHelper.newInstance().post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Failures change nothing, and the list keeps its previous content.
     */
    @Override
    public void onPersonalCirclesFail(int errorCode, String errorMsg) {

    }

    @Override
    protected void refreshData() {
        loadData();
    }

    @Override
    protected void loadCacheData() {
        if (mPresenter == null)
            mPresenter = new PersonalCirclesPresenter();
        // The cached load runs first, and both of its outcomes call refreshData. On success,
        // cached rows show at once and are then refreshed from the network.
        mPresenter.getPersonalCoteInfo(getUserId(), new PersonalDaoImpl.PersonalTask<UserPersonalCoteInfo>() {
            @Override
            public void success(UserPersonalCoteInfo data) {
                onPersonalCirclesSuccess(data);
                refreshData();
            }

            @Override
            public void fail() {
                refreshData();
            }
        });
    }

    /**
     * Header and footer views are fully built in getHeader and getFooter, listeners included, so
     * the convert hooks have nothing to bind.
     */
    class PersonalCircleAdapter extends HeaderAndFooterWrapper {

        public PersonalCircleAdapter(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        @Override
        public void convertHeader(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public void convertFooter(RecyclerView.ViewHolder holder, int position) {

        }
    }

}
