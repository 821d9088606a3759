/*
 * Hosts a group chat screen for one Easemob group and tracks whether the current user is muted
 * ("gagged") in the linked coterie. Startup reads the chat info, sets a provisional title from the
 * local group cache, embeds a chat fragment and fetches the coterie's ban info. A positive ban
 * time shows a tip and schedules this activity's run() to clear the mute once the time elapses.
 * EventBus circle events can also start or cancel the mute, or close the screen on exit or kick.
 * The circleBanInfo field is shared with the fragment through obtain(), and stays null until the
 * ban info loads with coterie details.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.bean.EaseChatInfo;
import com.melreto.social.bean.MyCircle;
import com.melreto.social.easemob.easeui.event.EaseCircleEvent;
import com.melreto.social.easemob.easeui.event.EaseGagEvent;
import com.melreto.social.easemob.easeui.ui.EaseChatFragment;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.main.friends.bean.CircleBanInfo;
import com.melreto.social.main.friends.bean.FriendParamInfo;
import com.melreto.social.main.friends.httpmanager.FriendCallback;
import com.melreto.social.main.friends.httpmanager.FriendHttpManager;
import com.melreto.social.main.user.fragment.UserSingleChatFragment;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.WeakHandler;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserGroupChatActivity extends BaseEaseChatActivity implements Runnable, EaseChatFragment.ObtainCoteInfo {

    /**
     * Chat target read from the "chatInfo" extra; getHxId, uid and initDatas dereference it, so it
     * must be set before they run.
     */
    private EaseChatInfo info;
    private MyCircle myCircle;
    private EaseChatFragment chatFragment;
    private String toChatUsername;

    private RelativeLayout rlGagTip;
    /**
     * Mirrors whether the mute tip is active; gag() reads it, so callers set it before calling
     * gag().
     */
    private boolean isGag = false;

    private CircleBanInfo circleBanInfo;

    /**
     * True only after the last ban-info request succeeded; both failure paths reset it to false.
     */
    private boolean isInit = false;

    private WeakHandler mHandler;
    private static final int COUNT_CODE = 100;

    @Override
    public int getLayoutId() {
        // Reads chatInfo from the launching intent, so the field is populated as soon as the
        // layout is chosen.
        info = (EaseChatInfo) getIntent().getSerializableExtra("chatInfo");
        return R.layout.activity_group_chat;
    }

    @Override
    protected int getChatType() {
        return 1;
    }

    @Override
    public void initViews() {
        super.initViews();

        rlGagTip = (RelativeLayout) getViewById(R.id.rl_gag_tip);
        // A registered click listener makes the tip consume taps, even though the handler is
        // empty.
        rlGagTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Paired with the unregister in onDestroy; circle events arrive only between these two
        // calls.
        EventBus.getDefault().register(this);

        initGroupDetail();
        // Uses the locally cached group, which can be null, so the title is set only when it
        // exists; refresh() later replaces it with the name and member count.
        EMGroup group = EMClient.getInstance().groupManager().getGroup(info.getGroupId());
        if (group != null) {
            setChatTile(group.getGroupName());
        }

        // Created once, so re-running initViews keeps the same handler and any runnable already
        // scheduled on it.
        if (mHandler == null) {
            mHandler = new WeakHandler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept, so a recreation (e.g. rotation) reads this intent's chatInfo in getLayoutId again.
        setIntent(intent);
        info = (EaseChatInfo) intent.getSerializableExtra("chatInfo");
        initDatas();
    }

    @Override
    protected void onHeadRightClick() {

    }

    private void initGroupDetail() {
    }

    private void initPacket() {
        if (info != null && info.isSportCircle()) {
            setRightText(R.string.friend_group_red_packet);
        }
    }

    @Override
    protected String getHxId() {
        return info.getGroupId();
    }

    @Override
    protected String uid() {
        return info.getCoterId();
    }

    @Override
    public void initEvents() {
        super.initEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
            // Drops a pending unmute so run() cannot fire after the activity is destroyed.
            mHandler.removeCallbacks(this);
        }
    }

    @Override
    public void initDatas() {
        List<EMGroup> groupList = EasemobHelper.getInstance().getGroupList();
        if (groupList != null && groupList.size() > 0) {
            for (EMGroup group : groupList) {
                DebugTool.info("GROUPID:----------->>>>" + group.getGroupId() + ",GROUPNAME:" + group.getGroupName());
            }
        } else {
            DebugTool.info("you do not enter a group!");
        }


        toChatUsername = info.getGroupId();
        // A new fragment is built on every call; replace() below swaps out the previous one when
        // onNewIntent re-runs this method.
        chatFragment = new UserSingleChatFragment();

        // The fragment receives its own provider, which reads the same circleBanInfo field as
        // obtain().
        chatFragment.setCoteInfo(new EaseChatFragment.ObtainCoteInfo() {
            @Override
            public CircleBanInfo obtain() {
                return circleBanInfo;
            }
        });
        setUnReadCount(toChatUsername);
        Bundle args = new Bundle();
        // Defaults to 2 when the intent carries no chatType.
        int chatType = getIntent().getIntExtra("chatType", 2);
        args.putInt("chatType", chatType);
        args.putSerializable("chatInfo", info);
        chatFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, chatFragment).commit();

        loadGroupMsg();
    }

    @Override
    public CircleBanInfo obtain() {
        return circleBanInfo;
    }

    public static void startGroupChat(Context context, String hxId, String coterId) {
        // Builds the chat info from the Easemob group id and the coterie id, so loadGroupMsg can
        // skip the id lookup.
        Intent intent = EasemobHelper.getInstance().buildGroupChat();
        EaseChatInfo info = new EaseChatInfo();
        info.setGroupId(hxId);
        info.setCoterId(coterId);
        intent.putExtra("chatInfo", info);
        context.startActivity(intent);
    }

    public static void startGroupChat(Context context, EaseChatInfo info) {
        Intent intent = EasemobHelper.getInstance().buildGroupChat();
        intent.putExtra("chatInfo", info);
        context.startActivity(intent);
    }

    public void loadGroupMsg() {
        // With a coterie id, ban info is fetched at once; otherwise the id is first resolved from
        // the Easemob group id, and a lookup failure stops there with isInit false.
        if (info != null && !TextUtils.isEmpty(info.getCoterId())) {
            loadMsg(info.getCoterId());
        } else {
            FriendHttpManager.getInstance().getCircleIdfromHx(getHxId(), new FriendCallback() {
                @Override
                public void finish(Object obj) {
                    String coteId = (String) obj;
                    loadMsg(coteId);
                }

                @Override
                public void error(String msg) {
                    isInit = false;
                }
            });
        }
    }

    private void loadMsg(String circleId) {
        CommonDataManager.postAsync(new NetCallBack<Result<CircleBanInfo>>(UserGroupChatActivity.this) {
            @Override
            public void onSuccess(Result<CircleBanInfo> circleBanInfoResult) {
                refresh(circleBanInfoResult.getData());
                isInit = true;
            }

            @Override
            public void onFail(int code, String msg) {
                isInit = false;
            }

            @Override
            public String getLoadingMsg() {
                return "no_loading";
            }
        }, FriendParamInfo.build("/app2/coterie/into_coterie_get_info").coterieId(circleId));
    }

    private void refresh(CircleBanInfo circleBanInfo) {

        // Ban info is stored only when it carries coterie details, so obtain() can still return
        // null after a successful request.
        if (circleBanInfo.getCoterieInfo() != null) {
            this.circleBanInfo = circleBanInfo;
            CircleBanInfo.CoterieInfo coterieInfo = circleBanInfo.getCoterieInfo();
            this.setChatTile(String.format(getString(R.string.chat_group_member_count_format), coterieInfo.getCoterieName(), coterieInfo.getCreateMemberSum()));
        }

        // For example, a ban time of 0 hides the tip, while 90 starts the mute display.
        if (circleBanInfo.getBanTime() > 0) {
            isGag = true;
            gag(circleBanInfo.getBanTime());
        } else {
            isGag = false;
            rlGagTip.setVisibility(View.GONE);
        }
    }


    private void gag(long time) {
        if (isGag) {
            // Ban time is in seconds, as postDelayed below multiplies it by 1000 to get
            // milliseconds.
            TextView tvGagTime = (TextView) rlGagTip.findViewById(R.id.tv_gag_time);

            // For example, 7200 shows 2 hours and 3600 shows 1; integer division drops the
            // remainder, so 5400 also shows 1.
            if (time >= 3600) {
                long hours = time / 3600;
                String value = String.valueOf(hours);
                tvGagTime.setText(String.format(getString(R.string.circle_gag_hour_tip_format), value));
            } else {
                long min = (time / 60);
                long sec = (time % 60);
                // Partial minutes round up: 125 seconds is 2 minutes plus 5 seconds, so 3 minutes
                // are shown.
                if (sec != 0) {
                    min = min + 1;
                }
                String value = String.valueOf(min);
                tvGagTime.setText(String.format(getString(R.string.circle_gag_min_tip_format), value));
            }
            rlGagTip.setVisibility(View.VISIBLE);
            // Schedules run() to clear the mute when the ban time has passed.
            mHandler.postDelayed(this, time * 1000);

        } else {
            rlGagTip.setVisibility(View.GONE);
            if (mHandler != null)
                mHandler.removeCallbacks(this);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEaseCircleEvent(EaseCircleEvent event) {
        EaseCircleEvent.CIRCLE_OPERATE_TYPE type = event.getOperateType();
        // The isGag checks skip a repeat gag event, so a second unmute is not scheduled, and skip
        // a cancel when no mute is active.
        if (type == EaseCircleEvent.CIRCLE_OPERATE_TYPE.CIRCLE_GAG && !isGag) {
            isGag = true;
            gag(event.getBanTime());
        } else if (type == EaseCircleEvent.CIRCLE_OPERATE_TYPE.CIRCLE_CANCEL_GAG && isGag) {
            isGag = false;
            gag(-1);
        } else if (type == EaseCircleEvent.CIRCLE_OPERATE_TYPE.CIRCLE_EXIT || type == EaseCircleEvent.CIRCLE_OPERATE_TYPE.CIRCLE_KICKED) {
            // Leaving or being kicked removes the local conversation for this group before
            // closing.
            EasemobHelper.getInstance().deleteConveration(info.getGroupId());
            finish();
        }
    }

    @Override
    public void run() {
        // Called when the ban time elapses: clears the flag, hides the tip and notifies other
        // subscribers through an EaseGagEvent.
        this.isGag = false;
        gag(-1);
        EventBus.getDefault().post(new EaseGagEvent());
    }

}
