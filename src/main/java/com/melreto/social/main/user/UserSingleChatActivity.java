/*
 * Hosts a one-to-one chat with the peer described by the EaseChatInfo carried in the launching
 * intent. initViews reads that info and initBasic sets the title and the detail button from it.
 * initDatas attaches a new UserSingleChatFragment built from the same info and starts the friend
 * lookup. onNewIntent repeats both steps for a new peer. The lookup sets mFriendInfo and actions
 * through mHandler, the detail menu uses both to choose between shielding and removing the shield,
 * and each successful shield change runs the lookup again.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.EaseChatInfo;
import com.melreto.social.easemob.easeui.domain.EaseUser;
import com.melreto.social.easemob.easeui.ui.EaseChatFragment;
import com.melreto.social.easemob.easeui.utils.EasemobHandler;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.main.friends.bean.FriendInfo;
import com.melreto.social.main.user.fragment.UserSingleChatFragment;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WeakHandler;

import java.util.List;

/**
 * 用户单聊界面, 一次生成可以复用多次
 */
public class UserSingleChatActivity extends BaseEaseChatActivity {
    /**
     * The peer's uid, copied from info in initDatas. obtainUser compares sender names against it.
     */
    private String toChatUsername;
    private EaseChatInfo info;
    private EaseChatFragment chatFragment;
    /**
     * Labels for the detail menu. initSingle swaps in chat_actions_two when the friend record is
     * shielded, and chat_actions when no record is found.
     */
    private String[] actions;
    private final String CUSTOM_SERVER_ID_ONLINE = "6742";

    private final String CUSTOM_SERVER_ID_TEST = "1000000052";

    /**
     * Last friend record from the lookup. It is null before a result arrives or when none was
     * found, and null counts as not shielded in the menu.
     */
    private FriendInfo mFriendInfo;
    /**
     * Carries the friend-lookup result back through post before mFriendInfo and actions are
     * changed.
     */
    private WeakHandler mHandler;

    @Override
    public void initViews() {
        super.initViews();

        mHandler = new WeakHandler();
        actions = getResources().getStringArray(R.array.chat_actions);
        info = (EaseChatInfo) getIntent().getSerializableExtra("chatInfo");
        initBasic();
    }

    @Override
    public void initEvents() {
        super.initEvents();
    }

    private void initBasic() {
        // A customer-service peer gets no chat-detail button, and initSingle skips the friend
        // lookup for it. Any other peer gets the button shown again.
        if (EasemobHelper.getInstance().isCutomServer(info.getToUid())) {
            hideChatDetail();
        } else {
            getViewById(R.id.iv_chat_detail).setVisibility(View.VISIBLE);
        }
        setChatTile(info.getToNick());

    }

    private void initSingleDetail() {
        setRightIv(R.mipmap.home_tab_click_my);
    }

    /**
     * Peer uid used for the profile link, the friend lookup and both shield requests.
     */
    @Override
    protected String uid() {
        return info.getToUid();
    }

    /**
     * Builds a new fragment on every call, so a call from onNewIntent replaces the old chat view
     * rather than updating it. chatType defaults to 1 when the intent has none.
     */
    @Override
    public void initDatas() {
        toChatUsername = info.getToUid();
        chatFragment = new UserSingleChatFragment();
        setUnReadCount(toChatUsername);
        Bundle args = new Bundle();
        //设置聊天类型
        args.putInt("chatType", getIntent().getIntExtra("chatType", 1));
        //聊天信息
        args.putSerializable("chatInfo", info);
        chatFragment.setArguments(args);
        // replace swaps out any fragment already in fl_container, which lets onNewIntent show the
        // new peer.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, chatFragment).commit();
        initSingle();
    }

    /**
     * The peer gets the avatar from info, and any other sender gets the logged-in user's avatar.
     */
    public EaseUser obtainUser(String username) {
        EaseUser user = new EaseUser(username);
        if (toChatUsername.equals(username)) {
            user.setAvatar(info.getToAva());//设置用户头像
        } else {
            user.setAvatar(BaseMainApp.getInstance().userInfo.getAvatar());
        }
        return user;
    }

    /**
     * Starts the helper-built intent after adding info as the "chatInfo" extra, which initViews
     * and onNewIntent read.
     */
    public static void startSingleChat(Context context, EaseChatInfo info) {

        Intent intent = EasemobHelper.getInstance().buildSingleChat();
        intent.putExtra("chatInfo", info);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's info overrides the previous one. The title, detail button and fragment
        // are all rebuilt from it. The intent is kept, so a recreation (e.g. rotation) reads it in
        // initViews again.
        setIntent(intent);
        info = (EaseChatInfo) intent.getSerializableExtra("chatInfo");
        initBasic();
        initDatas();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_single_chat;
    }

    @Override
    public void processClick(View v) {
        if (v.getId() == R.id.iv_chat_detail) {
            // Hides the keyboard for the tapped view's window before the menu opens.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // -1 preselects nothing. Item 0 opens the peer's profile. For item 1, no friend record
            // or one that is not shielded means shield, and a shielded record means remove the
            // shield.
            CommonSelectDialog.show(this, -1, new CommonSelectDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int select) {
                    switch (select) {
                        case 0:
                            ActivityUtils.startPersonalSheet(mContext, uid());
                            break;
                        case 1:
                            if (null == mFriendInfo || !mFriendInfo.isShield()) {
                                shield();
                            } else {
                                removeShield();
                            }
                            break;
                    }
                }
            }, actions);
        } else {
            super.processClick(v);
        }
    }

    private void initSingle() {

        if (EasemobHelper.getInstance().isCutomServer(uid())) {
            return;
        }

        // The lookup is keyed by the peer uid and the logged-in uid. Only the single-record
        // callback is used, and its result is applied through mHandler.
        EasemobHandler.newInstance().queryFriendInfo(uid(), BaseMainApp.getInstance().uid, new EasemobHandler.DbTask() {

            @Override
            public void queryInfos(List<FriendInfo> result) {

            }

            @Override
            public void queryInfo(final FriendInfo result) {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A found record replaces mFriendInfo, but it switches actions only if it
                        // is shielded. A missing record resets both fields to their defaults.
                        if (null != result) {
                            mFriendInfo = result;
                            if (result.isShield()) {
                                actions = getResources().getStringArray(R.array.chat_actions_two);
                            }
                        } else {
                            mFriendInfo = null;
                            actions = getResources().getStringArray(R.array.chat_actions);
                        }
                    }
                });

            }
        });


    }

    /**
     * On success, shows a toast and runs initSingle again so the menu matches the new state.
     * onFail adds nothing here.
     */
    private void shield() {
        EasemobHandler.newInstance().addShield(UserSingleChatActivity.this, new NetCallBack<Result<String>>(this) {

            @Override
            public void onSuccess(Result<String> result) {
                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.chat_shield_success_tip));
                initSingle();
            }

            @Override
            public void onFail(int code, String msg) {
            }
        }, uid());
    }

    /**
     * Mirrors shield(). A success toasts and runs the lookup again, and onFail adds nothing.
     */
    private void removeShield() {
        EasemobHandler.newInstance().removeShield(UserSingleChatActivity.this, new NetCallBack<Result<String>>(this) {

            @Override
            public void onSuccess(Result<String> result) {
                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.chat_remove_shield_success_tip));
                initSingle();
            }

            @Override
            public void onFail(int code, String msg) {
            }
        }, uid());
    }

}
