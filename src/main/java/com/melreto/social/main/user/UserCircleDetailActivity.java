/*
 * Shows one circle's member list, sorted into lettered sections, with a header row for the circle
 * owner and a group chat room entry. Each onResume fetches the circle's data over the network by
 * circle id and keeps the result in coterieInfo. refresh then fills the shared data list, sets the
 * title and rebuilds the header. Follow and unfollow calls, the header row taps, the member row
 * taps and the right title action all read that coterieInfo, so most of them do nothing until a
 * load has succeeded. GroupProvider separately turns a chat username into a nickname and avatar
 * taken from a member list.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.adapter.SortAdapter;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.BrandParam;
import com.melreto.social.bean.CoterieInfo;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.EaseChatInfo;
import com.melreto.social.bean.MyCircle;
import com.melreto.social.bean.MyFan;
import com.melreto.social.bean.SortModel;
import com.melreto.social.customview.SideBar;
import com.melreto.social.easemob.easeui.controller.EaseUI;
import com.melreto.social.easemob.easeui.domain.EaseUser;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.LevelResUtils;
import com.melreto.social.utils.SortDataHandler;
import com.melreto.social.utils.UserMainDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Des：圈详情
 */
public class UserCircleDetailActivity extends BaseTempleteActivity {
    private ListView lvFans;
    private static final String CIRCLE_KEY = "circle";
    private MyCircle myCircle;
    private FansAdapter fansAdapter;
    private SideBar sideBar;
    private RelativeLayout rlMainGroup;
    private RelativeLayout rlChatRoom;
    private RelativeLayout rlTask;
    private TextView tvMainGroup;
    private TextView tvChatRoom;
    private TextView tvSide;
    private TextView tvFollow;
    private ImageView ivMainGroup;
    private ImageView ivChatRoom;
    private ImageView ivIdentityLevel;
    private ImageView ivVipLevel;
    private ImageView ivGender;
    /**
     * Holds the header currently attached to lvFans, so a reload can remove it before adding a new
     * one; without this each resume would stack another header above the list.
     */
    View mHeader;

    private static final String CIRCLE_ID = "circle_id";
    /**
     * Set true only when a load returns non-null data and false when a load fails;
     * onHeadRightClick ignores taps until it is true.
     */
    private boolean isInit = false;
    /**
     * One list instance shared by every FansAdapter that initFans creates; refresh changes it in
     * place rather than replacing it, so an adapter built earlier still sees the new rows.
     */
    private CustomGroup<SortModel<MyFan>> data = new CustomGroup<>();
    private boolean isFromHomePage;
    private static final String CIRCLE_FROM_HOME_PAGE = "circle_from_home_page";
    private String circleId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_circle_detail;
    }

    @Override
    public void initViews() {
        lvFans = getViewById(R.id.lv_fans);
        sideBar = getViewById(R.id.side_bar);
        rlTask = getViewById(R.id.rl_task);
        tvSide = getViewById(R.id.tv_side);
        sideBar.setTextView(tvSide);
        setBack();
    }

    /**
     * Puts the whole circle in the intent as a serializable extra; initFans prefers this extra
     * over CIRCLE_ID. The intent is built with the application context but started from the
     * caller's context.
     */
    public static void startActivity(Context context, MyCircle circle) {
        Intent i = new Intent(BaseApplication.m_appContext, UserCircleDetailActivity.class);
        i.putExtra(CIRCLE_KEY, circle);
        context.startActivity(i);
    }

    /**
     * Passes only the numeric id; initFans turns it into a string, so an id of 42 is sent to the
     * server as "42".
     */
    public static void startActivity(Context context, int id) {
        Intent i = new Intent(BaseApplication.m_appContext, UserCircleDetailActivity.class);
        i.putExtra(CIRCLE_ID, id);
        context.startActivity(i);
    }

    /**
     * Same as the id launcher, plus a flag that makes initFans show the right-side title text for
     * entering the group chat.
     */
    public static void startActivityFromHomePage(Context context, int id){
        Intent i = new Intent(BaseApplication.m_appContext, UserCircleDetailActivity.class);
        i.putExtra(CIRCLE_ID, id);
        i.putExtra(CIRCLE_FROM_HOME_PAGE, true);
        context.startActivity(i);
    }

    @Override
    public void initEvents() {
        // A letter touched on the side bar is looked up by its first character; a result of -1
        // means no section starts with that letter, and the list does not scroll.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = fansAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    lvFans.setSelection(position);
                }
            }
        });
        rlTask.setOnClickListener(this);
    }

    @Override
    public void initDatas() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        initFans();
    }


    /**
     * Builds a fresh header for each successful load. The follow label is hidden when the coterie
     * id equals the logged-in uid or when coteType is 1. Otherwise it reads unfollow when the user
     * already follows and follow when not.
     */
    private void initHeaders(CoterieInfo coterieInfo){
        View header = LayoutInflater.from(mContext).inflate(R.layout.layout_circle_detail_header, lvFans, false);
        rlMainGroup = (RelativeLayout) header.findViewById(R.id.rl_main_group);
        ivMainGroup = (ImageView) header.findViewById(R.id.iv_main_group_head);
        tvMainGroup = (TextView) header.findViewById(R.id.tv_main_group_name);
        ivIdentityLevel = (ImageView) header.findViewById(R.id.iv_identity_level);
        ivVipLevel = (ImageView) header.findViewById(R.id.iv_vip_level);
        ivGender = (ImageView) header.findViewById(R.id.iv_gender);
        GlideImgManager.loadImage(this, coterieInfo.getCoterieCover(), ivMainGroup, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        rlChatRoom = (RelativeLayout) header.findViewById(R.id.rl_chat_room);
        ivChatRoom = (ImageView) header.findViewById(R.id.iv_chat_room_head);
        tvChatRoom = (TextView) header.findViewById(R.id.tv_chat_room_name);
        tvChatRoom.setText(getString(R.string.friend_common_chat_room_nm));
        GlideImgManager.loadImage(this, "", ivChatRoom, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        tvFollow = (TextView) header.findViewById(R.id.tv_follow);
        if(String.valueOf(coterieInfo.getCoterieId()).equals(BaseMainApp.getInstance().uid)){
            tvFollow.setVisibility(View.GONE);
        } else if(coterieInfo.getCoteType() == 1) {
            tvFollow.setVisibility(View.GONE);
        }else {
            tvFollow.setText(coterieInfo.isFollow() ? getString(R.string.brand_un_follow_tip) : getString(R.string.brand_follow_tip));
        }
        // With no owner object the name, level and gender views keep their layout defaults; only
        // the cover image and the click listeners are set.
        if(coterieInfo.getOwner() != null){
            CoterieInfo.Owner owner = coterieInfo.getOwner();
            if(!coterieInfo.isFollow() && !isSelf()){
                //未关注圈主的用户看不到好友备注
                tvMainGroup.setText(coterieInfo.getCoterieName());
            }else {
                // An empty owner card falls back to the circle name; for example, a card of ""
                // shows getCoterieName().
                tvMainGroup.setText(TextUtils.isEmpty(owner.getCoterieCard()) ? coterieInfo.getCoterieName() : owner.getCoterieCard());
            }
            // A result of 0 means no level icon applies, so the view is hidden rather than left
            // with an old image.
            int rId = LevelResUtils.getLevelIcon(owner.getLevel(), owner.getStarLevel(), owner.getMasterLevel());
            if(rId != 0){
                ivIdentityLevel.setVisibility(View.VISIBLE);
                ivIdentityLevel.setImageResource(rId);
            } else {
                ivIdentityLevel.setVisibility(View.GONE);
            }
            if(owner.getVip() > 0){
                int vipId = LevelResUtils.getVIPLevelIcon(owner.getVip());
                ivVipLevel.setImageResource(vipId);
            } else {
                ivVipLevel.setVisibility(View.GONE);
            }
            ivVipLevel.setVisibility(View.GONE);//vip图标始终隐藏
            if(owner.getGender() > 0){
                ivGender.setVisibility(View.VISIBLE);
                // Gender 1 shows the male icon; any other positive value shows the female icon,
                // and 0 or less hides the view.
                ivGender.setImageResource(owner.getGender() == 1 ? R.mipmap.found_dating_male : R.mipmap.found_dating_female);
            }else {
                ivGender.setVisibility(View.GONE);
            }
        }
        rlMainGroup.setOnClickListener(this);
        rlChatRoom.setOnClickListener(this);
        // The old header must be removed first or headers pile up across resumes. setAdapter is
        // called after addHeaderView, so the header is in place when the adapter is attached.
        if(mHeader != null){
            lvFans.removeHeaderView(mHeader);
        }
        mHeader = header;
        lvFans.addHeaderView(mHeader);
        lvFans.setAdapter(fansAdapter);
        tvFollow.setOnClickListener(this);
    }
    /**
     * Creates a new adapter over the shared data list on each call. The adapter is only attached
     * to the list later, inside initHeaders, after a load succeeds.
     */
    private void initFans() {
        fansAdapter = new FansAdapter(this, data, R.layout.item_fan);
        isFromHomePage = getIntent().getBooleanExtra(CIRCLE_FROM_HOME_PAGE, false);

        if(isFromHomePage){
            setRightText(getString(R.string.circle_enter_group_chat_tip));
        }

        // The MyCircle overload passes the circle itself, and its id is used. Otherwise the id
        // comes from CIRCLE_ID.
        myCircle = (MyCircle) getIntent().getSerializableExtra(CIRCLE_KEY);
        // With neither extra present, getIntExtra returns 0 and circleId becomes "0", which is not
        // empty, so a request is still made for that id.
        circleId = myCircle != null ? myCircle.getId() : String.valueOf(getIntent().getIntExtra(CIRCLE_ID, 0));
        if(!TextUtils.isEmpty(circleId)){
            // Success with non-null data marks the screen loaded and runs refresh; a null result
            // or null data leaves isInit and the screen unchanged. Failure only clears isInit and
            // logs the code and message.
            UserMainDataManager.getCoterieMembers(new NetCallBack<Result<CoterieInfo>>(this) {
                @Override
                public void onSuccess(Result<CoterieInfo> result) {
                    if (result != null && result.getData() != null) {
                        isInit = true;
                        refresh(result.getData());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    isInit = false;
                    Log.i("circle", "---> code:" + code + " ,msg:" + msg);
                }
            }, this.circleId);
        }
    }

    @Override
    protected void onHeadRightClick() {
        if(isInit){
            handleGroupChat();
        }
    }

    /**
     * Needs loaded data and a logged-in user; verifyLogin opens the login screen otherwise.
     * Followers and the owner go straight to the chat. Anyone else gets a dialog where choice 0
     * calls follow, whose success then opens the chat.
     */
    private void handleGroupChat() {
        if(coterieInfo != null && verifyLogin()){
            if(coterieInfo.isFollow() || isSelf()){
                groupChat();
            } else {
                CommonSelectDialog.show(mContext, -1, new CommonSelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int which) {
                        switch (which){
                            case 0:
                                follow();
                                break;
                            default:
                                break;
                        }
                    }
                },  getString(R.string.home_page_follow_and_enter_tip));
            }
        }
    }

    /**
     * Returns the current login flag and, as a side effect, starts LoginActivity when the user is
     * not logged in.
     */
    private boolean verifyLogin() {
        boolean login = BaseMainApp.getInstance().isLogin;
        if(!login){
            startActivity(new Intent(this, LoginActivity.class));
        }
        return login;
    }

    /**
     * False before any data has loaded and when logged out; otherwise true only when the logged-in
     * uid string equals the coterie id written as a string.
     */
    private boolean isSelf(){
        return coterieInfo == null || !BaseMainApp.getInstance().isLogin ? false : BaseMainApp.getInstance().uid.equals(String.valueOf(coterieInfo.getCoterieId()));
    }

    /**
     * Renders each sorted member row. The name follows the same rule as the header: the plain name
     * unless the viewer follows or owns the circle, in which case a non-empty circle card wins.
     */
    class FansAdapter extends SortAdapter<MyFan> {

        public FansAdapter(Context mContext, CustomGroup<SortModel<MyFan>> mData, int itemLayoutId) {
            super(mContext, mData, itemLayoutId);
        }

        @Override
        public void convert(CommViewHolder holder, final SortModel<MyFan> item) {
            TextView tvName = (TextView) holder.getView(R.id.tv_fan_name);
            String coteCard = item.getTarget().getCoterieCard();
            String name = item.getTarget().getName();
            // Safe to dereference here because refresh sets coterieInfo before it fills data, and
            // rows exist only after that.
            if(!coterieInfo.isFollow() && !isSelf()) {
                tvName.setText(name);
            } else {
                tvName.setText(TextUtils.isEmpty(coteCard) ? name : coteCard);
            }
            TextView tvCatalog = (TextView) holder.getView(R.id.catalog);
            int position = holder.getPosition();
            ImageView ivArraow = (ImageView) holder.getView(R.id.iv_arraow);
            int section = getSectionForPosition(position);
            // The section letter appears only on the first row of its section and only for type 0
            // items. For example, if rows 3 and 4 share section "B", only row 3 shows "B".
            if (item.getType() == 0 && position == getPositionForSection(section)) {
                tvCatalog.setVisibility(View.VISIBLE);
                tvCatalog.setText(item.getSortLetters());
            } else {
                tvCatalog.setVisibility(View.GONE);
            }
            ivArraow.setVisibility(View.GONE);
            if (item.getType() > 0) {
                ivArraow.setVisibility(View.VISIBLE);
            }
            RelativeLayout rlFanAll = (RelativeLayout) holder.getView(R.id.rl_fan_all);
            rlFanAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A target of type 0 opens that member's detail using its id parsed as an int;
                    // any other target type opens the group chat.
                    if (item.getTarget().getType() == 0) {
                        memberDetail(Integer.parseInt(item.getTarget().getId()));
                    } else {
                        groupChat();
                    }
                }
            });
            ImageView ivHead = (ImageView) holder.getView(R.id.iv_friend_head);
            GlideImgManager.loadImage(UserCircleDetailActivity.this, item.getTarget().getAvatar(), ivHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        }
    }

    /**
     * Negative uids are ignored. Followers and the owner get the in-circle member detail, which
     * also needs circleId as an int; everyone else gets the general friend detail.
     */
    private void memberDetail(int uid) {
        if(coterieInfo != null && uid >= 0){
            if(coterieInfo.isFollow() || isSelf()){
                ActivityUtils.startCircleMemberDetail(this, uid, Integer.parseInt(circleId));
            } else {
                ActivityUtils.startFriendDetiail(this, uid);
            }
        }
    }

    private CoterieInfo coterieInfo;

    /**
     * Stores the info first, so that isSelf, convert and the click handlers see it when the list
     * refreshes. The title counts the user list plus one; for example, 4 users give a title
     * formatted with 5.
     */
    private void refresh(CoterieInfo coterieInfo){
        this.coterieInfo = coterieInfo;
        setHeadTitle(String.format(getString(R.string.circle_detail_member_title), coterieInfo.getUserList().size() + 1));
        refresh(coterieInfo.getUserList());
        initHeaders(coterieInfo);
    }

    private void refresh(List<MyFan> fans) {
        // A null list returns early and leaves the rows from the last load on screen. An empty one
        // clears them.
        if (fans == null) return;
        // The handler turns the flat list into sorted, sectioned models, and the shared list is
        // replaced in place before the adapter is told to redraw.
        CustomGroup<SortModel<MyFan>> result = SortDataHandler.getDataList(fans);
        data.clear();
        data.addAll(result);
        fansAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a chat room entry of type 2 named like the header's chat room; a target whose type is
     * not 0 sends its row click to groupChat.
     */
    private MyFan createChatRoom() {
        MyFan myFan = new MyFan();
        myFan.setType(2);
        myFan.setName(getString(R.string.friend_common_chat_room_nm));
        return myFan;
    }

    /**
     * Follow, chat room and owner taps do nothing until data has loaded; the task row opens
     * UserPowerShowActivity at any time.
     */
    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_follow:
                if(coterieInfo != null){
                    followMainGroup();
                }
                break;
            case R.id.rl_task:

                startActivity(UserPowerShowActivity.class);
                break;
            case R.id.rl_chat_room:
                if(coterieInfo != null){
                    groupChat();
                }
                break;
            case R.id.rl_main_group:
                if(coterieInfo != null){
                    memberDetail(coterieInfo.getCoterieId());
                }
                break;
        }
    }
    /**
     * Chooses the request from the current flag, so each tap flips the follow state only after the
     * server answers.
     */
    private void followMainGroup() {
        if(coterieInfo.isFollow()){
            unFollow();
        } else {
            follow();
        }
    }

    /**
     * On success it updates the label, records the follow locally and opens the group chat. On
     * failure nothing changes, so the label and flag stay as they were.
     */
    private void follow(){
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(this) {
            @Override
            public void onSuccess(Result<String> result) {
                updateFollow(true);
                coterieInfo.setIsFollow(1);
                groupChat();
            }

            @Override
            public void onFail(int code, String msg) {

            }
        }, BrandParam.create("/app2/follow/follow_user_new").userId(String.valueOf(coterieInfo.getCoterieId())));
    }

    /**
     * On success it shows the follow label again and clears the local flag; unlike follow it does
     * not open the chat.
     */
    private void unFollow(){
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(this) {
            @Override
            public void onSuccess(Result<String> result) {
                updateFollow(false);
                coterieInfo.setIsFollow(0);
            }

            @Override
            public void onFail(int code, String msg) {

            }
        }, BrandParam.create("/app2/follow/unfollow_user_new").userId(String.valueOf(coterieInfo.getCoterieId())));
    }

    /**
     * The label names the next action: a followed circle shows the unfollow text.
     */
    private void updateFollow(boolean isFollow) {
        if(isFollow) {
            tvFollow.setText(getString(R.string.brand_un_follow_tip));
        } else {
            tvFollow.setText(getString(R.string.brand_follow_tip));
        }

    }

    /**
     * Copies the cover, group id, coteId and type from the loaded info into the chat request; it
     * does nothing before a load.
     */
    private void groupChat() {
        if(coterieInfo != null){
            EaseChatInfo info = new EaseChatInfo();
            info.setGroupCover(coterieInfo.getCover());
            info.setGroupId(coterieInfo.getGroupId());
            info.setCoterId(coterieInfo.getCoteId());
            info.setCoteType(String.valueOf(coterieInfo.getType()));
            UserGroupChatActivity.startGroupChat(this, info);
        }
    }

    /**
     * Copies the given members into its own list. getUser answers null when that list is empty or
     * when no member matches.
     */
    public static class GroupProvider implements EaseUI.EaseUserProfileProvider{
        private List<MyFan> circle = new ArrayList<>(0);

        public GroupProvider(List<MyFan> members){
            circle.clear();
            circle.addAll(members);
        }

        @Override
        public EaseUser getUser(String username) {
            if(circle == null || circle.size() == 0){
                return null;
            }
            EaseUser easeUser = null;
            // A probe fan carrying only the username as its id is used for indexOf, so a match is
            // found only if MyFan equality treats two fans with the same id as equal.
            MyFan fan = new MyFan();
            fan.setId(username);
            int index = circle.indexOf(fan);
            if(index >= 0 && index <= circle.size() - 1){
                MyFan myCircle = circle.get(index);
                easeUser = new EaseUser(username);
                easeUser.setNick(myCircle.getName());
                easeUser.setAvatar(myCircle.getAvatar());
            }
            return easeUser;
        }
    }
}
