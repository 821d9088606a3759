/*
 * Shows one user's profile fetched from the server by user id and picks which actions to offer
 * depending on the case: an incoming friend request (FROM_CONFIG), the signed-in user's own
 * profile, an existing friend, or anyone else. onCreate reads the intent extras and binds views.
 * Every onResume triggers getRemoteData, whose callback stores info and personalInfo before
 * initData fills the header, initStatus sets buttons and the switch, and initGridView fills the
 * grid. Click handlers and the switch listener read the from, userId and personalInfo fields that
 * these steps leave behind. Most actions send a signed-out user to LoginActivity first.
 */
package com.melreto.social.main.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.EaseChatInfo;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.customview.MyGridView;
import com.melreto.social.customview.SlideSwitch;
import com.melreto.social.easemob.easeui.utils.EasemobHandler;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.friends.bean.FriendInfo;
import com.melreto.social.main.friends.bean.NewUserDetailInfo;
import com.melreto.social.main.friends.event.EaseShieldEvent;
import com.melreto.social.main.friends.httpmanager.FriendCallback;
import com.melreto.social.main.friends.httpmanager.FriendHttpManager;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.user.UserHomePageActivity;
import com.melreto.social.main.user.UserSingleChatActivity;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.LevelResUtils;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.UserMainDataManager;

import org.greenrobot.eventbus.EventBus;

public class SearchResultDetailActivty extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys, shared by the startActivity helpers that write them and onCreate that
     * reads them.
     */
    private static final String USERID = "userId";
    private static final String FROM = "from";
    private static final String REQUESTID = "requestId";

    /**
     * Values for the from extra; only FROM_CONFIG is compared against, so any other value follows
     * the search, self, friend or stranger branches in initStatus.
     */
    public static final int FROM_SEARCH = 0;
    public static final int FROM_CONFIG = 1;

    private ImageView imgHead;
    private TextView tvNick;
    private ImageView imgSex;
    private ImageView imgLevel;
    private ImageView imgVipLevel;
    private TextView tvHiddenAction;
    private TextView tvMelreto;
    private TextView tvRemark;
    private LinearLayout linPage;
    private TextView tvMessage;
    private TextView tvPage;
    private TextView tvAddFriend;
    private MyGridView myGridView;

    private LinearLayout linQuiet;
    private TextView tvQuiet;
    private SlideSwitch aSwitch;
    private ImageView imgRightHead;

    /**
     * Copied from the intent in onCreate; from can later change from FROM_CONFIG to FROM_SEARCH
     * once a friend request is accepted.
     */
    private int userId;
    private int from;
    private int requestId;

    /**
     * Both are replaced together in the getRemoteData callback; personalInfo is always
     * info.getInfo() from the latest fetch.
     */
    private NewUserDetailInfo info;
    private NewUserDetailInfo.PersonalInfo personalInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_result_detail);
        // A missing extra reads as 0, so the two-argument startActivity leaves from at 0
        // (FROM_SEARCH) and requestId at 0.
        userId = getIntent().getIntExtra(USERID, 0);
        from = getIntent().getIntExtra(FROM, 0);
        requestId = getIntent().getIntExtra(REQUESTID, 0);
        initView();
    }

    /**
     * Opens the profile in search mode: no from or requestId extras are written, so both default
     * to 0.
     */
    public static void startActivity(Context context, int userId) {
        Intent intent = new Intent(context, SearchResultDetailActivty.class);
        intent.putExtra(USERID, userId);
        context.startActivity(intent);
    }

    /**
     * Use FROM_CONFIG with the id of the pending friend request so the accept button can pass
     * requestId to UserMainDataManager.acceptFriend.
     */
    public static void startActivity(Context context, int from, int userId, int requestId) {
        Intent intent = new Intent(context, SearchResultDetailActivty.class);
        intent.putExtra(USERID, userId);
        intent.putExtra(FROM, from);
        intent.putExtra(REQUESTID, requestId);
        context.startActivity(intent);
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.friend_detail_title);
        imgRightHead = (ImageView) findViewById(R.id.title_right_home);
        imgHead = (ImageView) findViewById(R.id.img_head);
        imgSex = (ImageView) findViewById(R.id.img_sex);
        imgLevel = (ImageView) findViewById(R.id.img_level);
        imgVipLevel = (ImageView) findViewById(R.id.img_vip_level);
        tvNick = (TextView) findViewById(R.id.tv_nick);
        tvMelreto = (TextView) findViewById(R.id.tv_melreto_code);
        linPage = (LinearLayout) findViewById(R.id.lin_page);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvPage = (TextView) findViewById(R.id.tv_page);
        tvAddFriend = (TextView) findViewById(R.id.tv_add_friend);
        tvQuiet = (TextView) findViewById(R.id.tv_quiet);
        linQuiet = (LinearLayout) findViewById(R.id.lin_quiet);
        aSwitch = (SlideSwitch) findViewById(R.id.switch_quiet);
        myGridView = (MyGridView) findViewById(R.id.my_grid_view);
        tvHiddenAction = (TextView) findViewById(R.id.tv_hidden_action);

        // The title-bar image is the entry to the delete-friend dialog; initStatus shows it only
        // in the friend case.
        imgRightHead.setImageResource(R.mipmap.categories);
        tvRemark.setOnClickListener(this);
        tvAddFriend.setOnClickListener(this);
        tvMessage.setOnClickListener(this);
        linPage.setOnClickListener(this);
        tvQuiet.setOnClickListener(this);
        imgRightHead.setOnClickListener(this);
        tvHiddenAction.setOnClickListener(this);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume refreshes the page after returning from the remark, chat or
        // add-friend screens, and onResume runs after onActivityResult, so the fetched note
        // overwrites whatever remark onActivityResult showed.
        getRemoteData();
    }
    private void getRemoteData() {
        FriendHttpManager.getInstance().getUserDetail(mContext, userId, new FriendCallback() {
            @Override
            public void finish(Object obj) {
                // Results of any other type are dropped without a message, and the views then keep
                // their previous contents.
                if (obj instanceof NewUserDetailInfo) {
                    info = (NewUserDetailInfo) obj;
                    personalInfo = info.getInfo();
                    initData();
                }
            }

            @Override
            public void error(String errorStr) {
                ToastTool.showShort(mContext, errorStr);
            }
        });
    }

    private void initData() {
        // A non-empty card value wins over the nickname, so a user with card "Boss" and nickname
        // "Ann" is shown as "Boss".
        tvNick.setText(BasicTool.isEmpty(personalInfo.getCard()) ? personalInfo.getNickname() : personalInfo.getCard());
        GlideImgManager.loadImage(mContext, personalInfo.getAvatar(), imgHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        tvMelreto.setText(getString(R.string.circle_member_melreto) + userId);
        tvRemark.setText(getString(R.string.friend_add_remark) + personalInfo.getNote());
        // A level icon resource of 0 means no icon fits the three level values, so the image is
        // hidden instead of given an invalid resource.
        if (LevelResUtils.getLevelIcon(personalInfo.getLevel(), personalInfo.getStarLevel(),personalInfo.getMasterLevel()) == 0){
            imgLevel.setVisibility(View.GONE);
        } else {
            imgLevel.setVisibility(View.VISIBLE);
            imgLevel.setImageResource(LevelResUtils.getLevelIcon(personalInfo.getLevel(), personalInfo.getStarLevel(),personalInfo.getMasterLevel()));
        }
        if (personalInfo.getVip()<1){
            imgVipLevel.setVisibility(View.GONE);
        } else {
            imgVipLevel.setVisibility(View.VISIBLE);
            imgVipLevel.setImageResource(LevelResUtils.getVIPLevelIcon(personalInfo.getVip()));
        }
        imgVipLevel.setImageResource(LevelResUtils.getVIPLevelIcon(personalInfo.getVip()));
        imgVipLevel.setVisibility(View.GONE);
        LevelResUtils.getSexIcon(imgSex, personalInfo.getGender());
        initStatus();
        initGridView();
    }

    /**
     * Each branch below sets every control it needs, so calling initStatus again after a state
     * change (such as accepting a request) fully redraws the actions.
     */
    private void initStatus() {
        //清空switch监听
        aSwitch.setSlideListener(null);
        // The friend-request case must be tested first, since the requester is neither self nor,
        // until accepted, a friend, and the accept button and hidden-action entry only appear
        // here.
        if (from == FROM_CONFIG) {
            tvRemark.setVisibility(View.GONE);
            tvAddFriend.setText(R.string.friend_add_accept);
            tvMessage.setVisibility(View.GONE);
            linQuiet.setVisibility(View.VISIBLE);
            tvQuiet.setText(R.string.circle_detail_quiet);
            aSwitch.setState(personalInfo.getIsIgnore() == 1);
            imgRightHead.setVisibility(View.GONE);
            tvHiddenAction.setVisibility(View.VISIBLE);
            tvAddFriend.setVisibility(View.VISIBLE);
        } else if (BaseMainApp.getInstance().uid.equals("" + userId)) {
            tvRemark.setVisibility(View.GONE);
            tvAddFriend.setText(R.string.friend_add_chat);
            tvMessage.setVisibility(View.GONE);
            tvHiddenAction.setVisibility(View.GONE);
            linQuiet.setVisibility(View.GONE);
            imgRightHead.setVisibility(View.GONE);
            aSwitch.setState(personalInfo.getIsIgnore() == 1);
            tvAddFriend.setVisibility(View.GONE);
        } else if (personalInfo.isFriend()) {
            tvRemark.setVisibility(View.VISIBLE);
            tvAddFriend.setText(R.string.friend_add_chat);
            tvHiddenAction.setVisibility(View.GONE);
            tvMessage.setVisibility(View.GONE);
            aSwitch.setState(personalInfo.getIsIgnore() == 1);
            linQuiet.setVisibility(View.VISIBLE);
            tvQuiet.setText(R.string.circle_detail_screen);
            tvAddFriend.setVisibility(View.VISIBLE);
            imgRightHead.setVisibility(View.VISIBLE);
        } else {
            tvRemark.setVisibility(View.GONE);
            tvAddFriend.setText(R.string.circle_member_add_friend);
            tvAddFriend.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
            tvHiddenAction.setVisibility(View.GONE);
            linQuiet.setVisibility(View.VISIBLE);
            tvQuiet.setText(R.string.circle_detail_quiet);
            aSwitch.setState(personalInfo.getIsIgnore() == 1);
            imgRightHead.setVisibility(View.GONE);
        }
        // The listener is attached only after setState above has matched the switch to the fetched
        // ignore flag.
        aSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                if (BaseMainApp.getInstance().isLogin) {
                    // Chooses between a do-not-disturb entry and a block. For example, from =
                    // FROM_SEARCH with a friend gives addDisturb, while from = FROM_CONFIG always
                    // gives addShield, as does a stranger reached by search.
                    if (from != FROM_CONFIG && (BaseMainApp.getInstance().uid.equals("" + userId) || personalInfo.isFriend())) {
                        EasemobHandler.newInstance().addDisturb(mContext, null, "" + userId);
                    } else {
                        EasemobHandler.newInstance().addShield(mContext, new NetCallBack<Result<String>>(mContext) {
                            @Override
                            public void onSuccess(Result<String> result) {
                                // Posting the event lets any EventBus subscriber react to the new
                                // block state.
                                EaseShieldEvent event = EaseShieldEvent.buildShield();
                                EventBus.getDefault().post(event);
                            }

                            @Override
                            public void onFail(int code, String msg) {

                            }
                        }, "" + userId);

                    }
                }
            }

            @Override
            public void close() {
                if (BaseMainApp.getInstance().isLogin) {
                    // Uses the same test as open() so that turning the switch off undoes the same
                    // kind of entry that turning it on created.
                    if (from != FROM_CONFIG && (BaseMainApp.getInstance().uid.equals("" + userId) || personalInfo.isFriend())) {
                        EasemobHandler.newInstance().removeDisturb(mContext, null, "" + userId);
                    } else {
                        EasemobHandler.newInstance().removeShield(mContext, new NetCallBack<Result<String>>(mContext) {
                            @Override
                            public void onSuccess(Result<String> result) {
                                EaseShieldEvent event = EaseShieldEvent.buildCancelShield();
                                EventBus.getDefault().post(event);
                            }

                            @Override
                            public void onFail(int code, String msg) {

                            }
                        }, "" + userId);
                    }
                }
            }
        });
    }

    private void initGridView() {
        // With no show items the grid is hidden and no adapter is set.
        if (info.getShow().size() == 0) {
            myGridView.setVisibility(View.GONE);
            return;
        }
        myGridView.setVisibility(View.VISIBLE);
        // Each grid cell loads one show item's cover image at a height set by ComParamsSet.
        CommAdapter<NewUserDetailInfo.PersonalShow> adapter = new CommAdapter<NewUserDetailInfo.PersonalShow>(mContext, info.getShow(), R.layout.item_circlr_detail_member) {
            @Override
            public void convert(CommViewHolder holder, NewUserDetailInfo.PersonalShow item) {
                ImageView imgHead = (ImageView) holder.getView(R.id.img_head);

                ComParamsSet.setUserDetailShowHeight(mContext, imgHead);
                GlideImgManager.loadImage(mContext, item.getCover(), imgHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
            }
        };
        myGridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_remark:
                // Changing the remark needs a session; without one the login screen opens and
                // nothing else happens.
                if (!BaseMainApp.getInstance().isLogin) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // The current note is passed along so the remark screen can start from it; the
                // result comes back through onActivityResult.
                AddFriendRemarkActivity.startActivityforResult(this, userId, personalInfo.getNote());
                break;
            case R.id.lin_page:
                // The home page opens without a login check, unlike the other actions.
                UserHomePageActivity.startActiviy(mContext, "" + userId);
                break;
            case R.id.tv_add_friend:
                if (!BaseMainApp.getInstance().isLogin) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // In request mode this button accepts the request identified by requestId, not the
                // user id.
                if (from == FROM_CONFIG) {
                    UserMainDataManager.acceptFriend(new NetCallBack<Result<String>>(this) {
                        @Override
                        public void onSuccess(Result<String> result) {
                            // After acceptance the page switches to the friend layout locally:
                            // from leaves FROM_CONFIG so both initStatus and the switch listener
                            // take the friend paths, and isFriend is set without waiting for a
                            // refetch.
                            from = FROM_SEARCH;
                            personalInfo.setIsFriend(true);
                            initStatus();
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            ToastTool.showShort(mContext, msg);
                        }
                    }, requestId);
                } else {
                    // For oneself or a friend the button opens a chat; for anyone else it opens
                    // the add-friend request screen.
                    if (BaseMainApp.getInstance().uid.equals("" + userId) || personalInfo.isFriend()) {
                        EaseChatInfo info = new EaseChatInfo();
                        info.setToUid("" + userId);
                        info.setToAva(personalInfo.getAvatar());
                        info.setToNick(personalInfo.getNickname());
                        UserSingleChatActivity.startSingleChat(this, info);
                    } else {
                        AddNewFriendConfigActivity.startActivity(mContext, userId);
                    }
                }
                break;
            case R.id.tv_message:
                if (!BaseMainApp.getInstance().isLogin) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // The chat target is built from the fetched profile, so this needs personalInfo
                // from a finished fetch.
                EaseChatInfo info = new EaseChatInfo();
                info.setToUid("" + userId);
                info.setToAva(personalInfo.getAvatar());
                info.setToNick(personalInfo.getNickname());
                UserSingleChatActivity.startSingleChat(this, info);
                break;
            case R.id.title_right_home:
                if (!BaseMainApp.getInstance().isLogin) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // The dialog lists one item, the delete confirmation, so only index 0 is acted on.
                CommonSelectDialog.show(mContext, -1, new CommonSelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int which) {
                        if (which == 0) {
                            delete();
                        }
                    }
                }, getString(R.string.brand_action_delete_sure));
                break;
            case R.id.tv_hidden_action:
                if (!BaseMainApp.getInstance().isLogin) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // This info is the local EaseChatInfo declared in the tv_message case, whose scope
                // covers the rest of the switch block; it is not the NewUserDetailInfo field.
                info = new EaseChatInfo();
                info.setToUid("" + userId);
                info.setToAva(personalInfo.getAvatar());
                info.setToNick(personalInfo.getNickname());
                UserSingleChatActivity.startSingleChat(this, info);
                break;
        }
    }

    private void delete() {
        // Deletes the friendship on the server, then on success removes the local friend record
        // and closes the page.
        UserMainDataManager.deleteFriend(new NetCallBack<Result<String>>(this) {
            @Override
            public void onSuccess(Result<String> result) {
                // The application context is used for the toast because the activity finishes
                // right after.
                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.home_page_delete_success_tip));
                // The local record is matched by the viewed user as userId and the signed-in user
                // as friendId.
                FriendInfo info = new FriendInfo();
                info.setUserId(String.valueOf(userId));
                info.setFriendId(BaseMainApp.getInstance().uid);
                EasemobHandler.newInstance().deleteFriendInfo(info);
                SearchResultDetailActivty.this.finish();
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i("friend", "" + "code: " + code + " ,msg: " + msg);
                ToastTool.showShort(BaseApplication.m_appContext, msg);
            }
        }, "" + userId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The remark is shown only when the result carries data and both request and result codes
        // equal 2; any other result leaves the label unchanged.
        if (data != null) {
            if (requestCode == 2 && resultCode == 2) {
                String remark = data.getStringExtra("remark");
                tvRemark.setText(getString(R.string.friend_add_remark) + remark);
            }
        }
    }
}
