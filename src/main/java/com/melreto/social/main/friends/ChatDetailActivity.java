/*
 * Shows the settings page of a one-to-one chat with the user whose id is in the intent. initView
 * binds the views and starts getRemoteData, whose callback stores the user's PersonalInfo and runs
 * initData. initData fills the name and avatar and then calls initStatus. initStatus chooses which
 * controls to show depending on whether the user is the logged-in user, a friend or neither. It
 * also wires the switch to do-not-disturb for friends or shielding for others through
 * EasemobHandler, and shield changes are posted as EaseShieldEvent on EventBus. Taps open
 * add-friend, the detail page or clear-history, and the header's right button opens the user's
 * home page.
 */
package com.melreto.social.main.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.customview.SlideSwitch;
import com.melreto.social.easemob.easeui.utils.EasemobHandler;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.friends.bean.NewUserDetailInfo;
import com.melreto.social.main.friends.event.EaseShieldEvent;
import com.melreto.social.main.friends.httpmanager.FriendCallback;
import com.melreto.social.main.friends.httpmanager.FriendHttpManager;
import com.melreto.social.main.user.UserHomePageActivity;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.ToastTool;

import org.greenrobot.eventbus.EventBus;

public class ChatDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvNick;

    /**
     * Null until getRemoteData succeeds. initData, initStatus and the switch listener all
     * dereference it, so none of them may run before that callback.
     */
    private NewUserDetailInfo.PersonalInfo personalInfo;

    private ImageView imgHead;

    private LinearLayout linInfo;

    private LinearLayout linQuiet;

    private TextView tvAddFriend;

    private SlideSwitch aSwitch;

    private TextView tvQuiet;

    private TextView tvClearMessage;

    private int userId;

    /**
     * True when userId matches the logged-in uid held by BaseMainApp.
     */
    private boolean isSelf;

    private static final String USERID = "userId";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat_detail);
        userId = getIntent().getIntExtra(USERID, 0);
        initView();
    }

    public static void startActivity(Context context, int userId) {
        Intent intent = new Intent(context, ChatDetailActivity.class);
        intent.putExtra(USERID, userId);
        context.startActivity(intent);
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.chat_detail_title);
        tvClearMessage = (TextView) findViewById(R.id.tv_clear_messages);
        tvNick = (TextView) findViewById(R.id.tv_nick);
        imgHead = (ImageView) findViewById(R.id.img_head);
        linQuiet = (LinearLayout) findViewById(R.id.lin_quiet);
        tvAddFriend = (TextView) findViewById(R.id.tv_add_friend);
        aSwitch = (SlideSwitch) findViewById(R.id.switch_quiet);
        tvQuiet = (TextView) findViewById(R.id.tv_quiet);
        linInfo = (LinearLayout) findViewById(R.id.lin_info);
        tvAddFriend.setOnClickListener(this);
        linInfo.setOnClickListener(this);
        tvClearMessage.setOnClickListener(this);
        // The fetch starts last, so every view field is already bound when its callback uses them.
        getRemoteData();
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        // Opens the home page of the user this chat is with, passing the id as a string.
        UserHomePageActivity.startActiviy(mContext,userId + "");
    }

    private void getRemoteData() {
        FriendHttpManager.getInstance().getUserDetail(mContext, userId, new FriendCallback() {
            @Override
            public void finish(Object obj) {
                // Results of any other type are ignored, and the page keeps its empty views.
                if (obj instanceof NewUserDetailInfo) {
                    NewUserDetailInfo info = (NewUserDetailInfo) obj;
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
        // Shows the card when it is set, otherwise the nickname. For example, an empty card and
        // the nickname "Sam" display "Sam".
        tvNick.setText(BasicTool.isEmpty(personalInfo.getCard()) ? personalInfo.getNickname() : personalInfo.getCard());
        GlideImgManager.loadImage(mContext, personalInfo.getAvatar(), imgHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        initStatus();

    }

    private void initStatus() {
        // BaseMainApp's uid is a string, so userId is converted before comparing. On your own page
        // the add-friend, clear-history and switch controls are all hidden.
        isSelf = BaseMainApp.getInstance().uid.equals(userId+"") ? true : false;
        if (isSelf) {
            setRightText(R.string.friend_my_home_page);
            tvAddFriend.setVisibility(View.GONE);
            tvClearMessage.setVisibility(View.GONE);
            linQuiet.setVisibility(View.GONE);
        } else {
            // Both non-self branches show the switch row and set its starting state from isIgnore
            // == 1. They differ in the label text and in whether clear-history or add-friend is
            // visible.
            if (personalInfo.isFriend()) {
                setRightText(R.string.friend_his_home_page);
                tvAddFriend.setVisibility(View.GONE);
                tvClearMessage.setVisibility(View.VISIBLE);
                tvQuiet.setText(R.string.circle_detail_screen);
                linQuiet.setVisibility(View.VISIBLE);
                aSwitch.setState(personalInfo.getIsIgnore() == 1 ? true : false);
            } else {
                tvClearMessage.setVisibility(View.GONE);
                setRightText(R.string.friend_his_home_page);
                tvAddFriend.setVisibility(View.VISIBLE);
                tvQuiet.setText(R.string.circle_detail_quiet);
                linQuiet.setVisibility(View.VISIBLE);
                aSwitch.setState(personalInfo.getIsIgnore() == 1 ? true : false);
            }
        }
        // Friends get do-not-disturb, strangers get shielded
        aSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                // The friend check is made at toggle time. Disturb calls pass a null callback, so
                // only shield changes are followed by an event.
                if(personalInfo.isFriend()){
                    EasemobHandler.newInstance().addDisturb(mContext,null,userId+"");
                }else {
                    // On success the new shield state is posted as an EaseShieldEvent. The failure
                    // handler is empty and does not reset the switch.
                    EasemobHandler.newInstance().addShield(mContext, new NetCallBack<Result<String>>(mContext) {
                        @Override
                        public void onSuccess(Result<String> result) {
                            EaseShieldEvent event = EaseShieldEvent.buildShield();
                            EventBus.getDefault().post(event);
                        }

                        @Override
                        public void onFail(int code, String msg) {

                        }
                    }, userId + "");
                }
            }

            @Override
            public void close() {
                if(personalInfo.isFriend()){
                    EasemobHandler.newInstance().removeDisturb(mContext,null,userId+"");
                }else {
                    // Mirror of open(): it removes the shield and, on success, posts the
                    // cancel-shield event.
                    EasemobHandler.newInstance().removeShield(mContext, new NetCallBack<Result<String>>(mContext) {
                        @Override
                        public void onSuccess(Result<String> result) {
                            EaseShieldEvent event = EaseShieldEvent.buildCancelShield();
                            EventBus.getDefault().post(event);
                        }

                        @Override
                        public void onFail(int code, String msg) {

                        }
                    }, userId + "");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_friend:
                AddNewFriendConfigActivity.startActivity(mContext, userId);
                break;
            case R.id.lin_info:
                // The info row opens the user's detail page.
                SearchResultDetailActivty.startActivity(mContext, userId);
                break;
            case R.id.tv_clear_messages:
                // Only selection 0, the single entry passed in, clears the local conversation with
                // this user through EasemobHelper.
                CommonSelectDialog.show(mContext, -1, new CommonSelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int which) {
                        if (which == 0) {
                            EasemobHelper.getInstance().clearSingleMsgs(userId + "");
                        }
                    }
                }, getString(R.string.circle_detail_clear_messages));
                break;
        }
    }
}
