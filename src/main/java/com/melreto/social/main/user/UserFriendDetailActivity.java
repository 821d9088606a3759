/*
 * Shows another user's profile screen, loaded by the id passed in the launching Intent under
 * "friendId". One network fetch fills the avatar, name, tag grid, latest share and share-history
 * grid, and decides whether a message button or an add-friend button is shown. The header's right
 * action, the message button and the add button all need a logged-in session; otherwise they open
 * the login screen. Delete, blacklist and add-friend go through dialogs and UserMainDataManager
 * calls. The activity subscribes to EventBus from initDatas until onDestroy, so a
 * LoginSuccessEvent reloads the data and a successful delete or blacklist posts a FriendEvent
 * before finishing.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.EaseChatInfo;
import com.melreto.social.bean.Friend;
import com.melreto.social.bean.FriendTag;
import com.melreto.social.customview.dialog.CustomDialog;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.user.event.FriendEvent;
import com.melreto.social.main.user.event.LoginSuccessEvent;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.UserMainDataManager;
import com.hyphenate.chat.EMMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：亲友详情页面
 */

public class UserFriendDetailActivity extends BaseTempleteActivity {

    private ImageView ivHead;
    private TextView tvName;
    private View latestShare;
    private TextView tvShareTime;
    private ImageView sharePic;
    private RecyclerView rvSharHostory;
    private TextView tvMessage;
    private ImageView ivShareMore;
    private RecyclerView rvType;
    private TextView tvAddFriend;
    private HistoryAdapter mAdapter;
    /**
     * Starts empty and is replaced with a fresh group on each refresh that has records, so the
     * adapter is always bound to the latest server list.
     */
    private CustomGroup<Friend.ReleaseRecord> historyList = new CustomGroup<>();
    /**
     * Null until the first successful load; showOperation and the add-friend click test it before
     * use.
     */
    private Friend mFriend;
    /**
     * When this extra is null or empty, no load happens and taps on the publish area or history
     * items do nothing.
     */
    private String friendId;
    private RelativeLayout rlPublish;

    private TextView tvNoShare;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_friend_detail;
    }

    @Override
    public void initViews() {
        ivHead = (ImageView) getViewById(R.id.iv_friend_detail_head);
        tvName = (TextView) getViewById(R.id.tv_frient_detail_name);
        latestShare = getViewById(R.id.ll_friend_detail_latest_share);
        tvShareTime = (TextView) getViewById(R.id.tv_friend_detail_latest_share_time);
        sharePic = (ImageView) getViewById(R.id.iv_latest_share_pic);
        rvSharHostory = (RecyclerView) getViewById(R.id.rv_friend_detail_share_hotory);
        tvMessage = (TextView) getViewById(R.id.tv_friend_detail_leave_message);
        ivShareMore = (ImageView) getViewById(R.id.iv_friend_detail_share_more);
        rvType = (RecyclerView) getViewById(R.id.rv_tags);
        tvAddFriend = (TextView) getViewById(R.id.tv_add_friend);
        tvNoShare = (TextView) getViewById(R.id.tv_no_share);
        rlPublish = (RelativeLayout) getViewById(R.id.rl_publish);

        setBack();
        setHeadTitle(R.string.detail_friend_tip);
        setRightIv(R.mipmap.home_categories);
    }

    @Override
    public void initEvents() {
        // The activity itself is the listener for all four views, and processClick tells them
        // apart by view id.
        ivHead.setOnClickListener(this);
        tvMessage.setOnClickListener(this);
        tvAddFriend.setOnClickListener(this);
        rlPublish.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        // Registered before the first load so a login completed from this screen triggers
        // onLoginSuccessEvent and a reload; onDestroy unregisters.
        EventBus.getDefault().register(this);
        friendId = getIntent().getStringExtra("friendId");
        // Without an id the views keep whatever the layout defines.
        if (!TextUtils.isEmpty(friendId)) {
            loadData();
        }
    }

    private void loadData() {
        // The result's data goes straight to refresh; onFail is empty, so a failed request leaves
        // the screen unfilled with no message.
        UserMainDataManager.getFriend(new NetCallBack<Result<Friend>>(UserFriendDetailActivity.this) {
            @Override
            public void onSuccess(Result<Friend> result) {
                refresh(result.getData());
            }

            @Override
            public void onFail(int code, String msg) {

            }
        }, friendId);
    }

    /**
     * mFriend is stored first because every init method below reads it rather than taking a
     * parameter.
     */
    private void refresh(Friend friend) {
        Log.i("friend", "other: " + friend.toString());
        mFriend = friend;
        initBasic();
        initTags();
        initLastRelease();
        initShareHistory();
    }

    /**
     * 获取最新一条分享的时间
     */
    private String getFormatTime() {
        // Returns "" for a missing or empty list, a null first entry, or an addTime that fails to
        // parse, so the caller's format string still gets a value.
        if (mFriend.getLast() == null || mFriend.getLast().size() == 0) {
            return "";
        }
        Friend.LastRelease lastRelease = mFriend.getLast().get(0);
        if (lastRelease == null) {
            return "";
        } else {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                // addTime is a string of seconds since the epoch, multiplied by 1000 for Date's
                // milliseconds; "90" becomes 90000 ms. The output uses the device's default time
                // zone and locale.
                return sdf.format(new Date(Long.parseLong(lastRelease.getAddTime()) * 1000));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private void initLastRelease() {
        // With no latest release, sharePic and tvNoShare stay as the layout sets them.
        if (mFriend.getLast() == null || mFriend.getLast().size() == 0) {
            return;
        }
        final Friend.LastRelease lastRelease = mFriend.getLast().get(0);
        if (lastRelease != null) {
            tvShareTime.setText(String.format(getString(R.string.user_friend_detail_latest_share_time_format), getFormatTime()));
            sharePic.setVisibility(View.VISIBLE);
            tvNoShare.setVisibility(View.GONE);
            sharePic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The media id arrives as a string and is parsed at tap time; Integer.valueOf
                    // throws NumberFormatException if it is not numeric.
                    ActivityUtils.startVideoDetailsActivity(AppUtil.getApplicationContext(), Integer.valueOf(lastRelease.getMediaId()));
                }
            });

            // The cover goes into sharePic with a landscape rounded config built with the value
            // 10.
            GlideImgManager.loadImage(UserFriendDetailActivity.this, lastRelease.getCover(), sharePic,
                    new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 10));
        }
    }

    private void initBasic() {
        GlideImgManager.loadImage(BaseApplication.m_appContext, mFriend.getAvatar(), ivHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        tvName.setText(mFriend.getNickname());

        // Exactly one of the two buttons ends up visible: add when logged out, message when logged
        // in and already friends, add otherwise.
        if (!BaseMainApp.getInstance().isLogin) {//未登录
            tvMessage.setVisibility(View.GONE);
            tvAddFriend.setVisibility(View.VISIBLE);
        } else {//已登录
            if (mFriend.isFriend()) {//是我的好友
                tvMessage.setVisibility(View.VISIBLE);
                tvAddFriend.setVisibility(View.GONE);
            } else {//不是我的好友
                tvAddFriend.setVisibility(View.VISIBLE);
                tvMessage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Nothing is changed when the friend has no records, so an earlier adapter, if any, stays in
     * place.
     */
    private void initShareHistory() {
        List<Friend.ReleaseRecord> records = mFriend.getRecord();
        if (records == null || records.size() == 0) {
            return;
        }
        historyList = new CustomGroup<>();
        historyList.addAll(records);
        mAdapter = new HistoryAdapter(this, historyList, R.layout.item_publish_item);
        // Four columns, each item offset 8dp from the left by the decoration below.
        rvSharHostory.setLayoutManager(new GridLayoutManager(this, 4));
        rvSharHostory.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = DensityUtils.dp2px(BaseApplication.m_appContext, 8);
            }
        });
        rvSharHostory.setAdapter(mAdapter);
    }

    /**
     * The null guard returns before any tag work; each non-empty tag string becomes one FriendTag
     * and empty ones are skipped.
     */
    private void initTags() {
        if (mFriend == null) {
            return;
        }
        List<String> tags = mFriend.getTags();
        CustomGroup<FriendTag> friendTags = new CustomGroup<>();
        for (String tag : tags) {
            if (!TextUtils.isEmpty(tag)) {
                friendTags.add(FriendTag.build(tag));
            }
        }
        rvType.setLayoutManager(new GridLayoutManager(this, 5));

        int marginLeft = DensityUtils.dp2px(BaseApplication.m_appContext, 5);

        // Only adapter position 0 gets no left offset; with five columns, position 5, the first
        // item of the second row, still gets the 5dp offset because only 0 is tested.
        rvType.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position != 0)
                    outRect.left = marginLeft;
            }
        });
        rvType.setAdapter(new CommRecyclerViewAdapter<FriendTag>(this, friendTags, R.layout.item_friend_tag) {
            @Override
            public void convert(CommRecyclerViewHolder holder, FriendTag friendTag) {
                holder.setText(R.id.tv_tag, friendTag.getTagName());
            }
        });
    }

    /**
     * Builds a centered tag label with the given horizontal and vertical padding; setTextSize(int)
     * here is read as sp by TextView's one-argument overload.
     */
    private TextView createTag(String tagName, int horPadding, int verPaddding, int tagSize) {
        TextView tag = new TextView(this);
        tag.setText(tagName);
        tag.setPadding(horPadding, verPaddding, horPadding, verPaddding);
        tag.setBackgroundResource(R.drawable.bg_friend_detail_tag_one);
        tag.setGravity(Gravity.CENTER);
        tag.setTextSize(tagSize);
        tag.setTextColor(getResources().getColor(R.color.theme_dark_white));
        return tag;
    }

    @Override
    public void processClick(View view) {
        // The publish area opens the user's home page without requiring login; every other
        // registered click below needs a login first.
        if (view.getId() == R.id.rl_publish) {
            if (!TextUtils.isEmpty(friendId)) {
                UserHomePageActivity.startActiviy(UserFriendDetailActivity.this, friendId);
            }
        } else {
            if (!BaseMainApp.getInstance().isLogin) {
                unLogin();
            } else {
                switch (view.getId()) {
                    case R.id.tv_friend_detail_leave_message:
                        singleChat();
                        break;
                    case R.id.tv_add_friend:
                        // Guarded because the add flow reads mFriend's id, and the fetch may not
                        // have returned yet.
                        if (mFriend != null) {
                            addFriend();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Chat is opened with the friend's Easemob id, avatar and nickname; this runs only from the
     * message button, which initBasic shows after mFriend is set.
     */
    private void singleChat() {
        EaseChatInfo info = new EaseChatInfo();
        info.setToUid(mFriend.getEasemobId());
        info.setToAva(mFriend.getAvatar());
        info.setToNick(mFriend.getNickname());
        UserSingleChatActivity.startSingleChat(UserFriendDetailActivity.this, info);
    }

    @Override
    protected void onHeadRightClick() {
        // The header action needs login, like the message and add buttons.
        if (!BaseMainApp.getInstance().isLogin) {
            unLogin();
        } else {
            showOperation();
        }
    }

    /**
     * A friend gets the delete and blacklist menu and a stranger gets the add menu; before the
     * data loads, the tap does nothing.
     */
    private void showOperation() {
        if (mFriend != null) {
            if (mFriend.isFriend()) {
                friendOperation();
            } else {
                stranger();
            }
        }
    }

    /**
     * Runs on the main thread because loadData ends in view updates; after login, isLogin and the
     * server's isFriend value can change which button initBasic shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        loadData();
    }

    /**
     * Only opens LoginActivity; coming back here relies on the LoginSuccessEvent subscription to
     * refresh.
     */
    private void unLogin() {
        startActivity(new Intent(BaseApplication.m_appContext, LoginActivity.class));
    }

    /**
     * 对我的好友进行操作
     */
    private void friendOperation() {
        // Item indexes follow the order of the strings passed at the end: 0 deletes and 1
        // blacklists.
        CommonSelectDialog.show(UserFriendDetailActivity.this, -1, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int which) {
                switch (which) {
                    case 0:
                        delete();
                        break;
                    case 1:
                        black();
                        break;
                }
            }
        }, getString(R.string.friend_detail_delete_tip), getString(R.string.friend_detail_black_list));
    }

    /**
     * 是好友则不显示此条目
     */
    private void stranger() {
        // One item is passed, so index 0 is the only choice and it starts the add-friend dialog.
        CommonSelectDialog.show(UserFriendDetailActivity.this, -1, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int which) {
                switch (which) {
                    case 0:
                        addFriend();
                        break;
                }
            }
        }, getString(R.string.add_friend_tip));
        return;
    }

    private void addFriend() {
        // Adding yourself is refused with a toast, by comparing the logged-in uid with the
        // friend's id, and no dialog opens.
        if (BaseMainApp.getInstance().uid.equals(mFriend.getFriendId())) {
            ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.friend_add_self_tip));
        } else {

            // The dialog has an edit field for the request message; cancel only dismisses.
            final CustomDialog.Builder builder = new CustomDialog.Builder(this).setEditHint(getString(R.string.add_friend_request_msg)).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //如果点击的是确定按钮，将edittext中的内容返回
                    add(builder.getEditText().getText().toString());
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Success is only logged and the screen is unchanged; on failure, code 2002 shows the
     * repeated-request toast and any other code is only logged.
     */
    private void add(String msg) {
        Log.i("friend", "msg:" + msg);
        UserMainDataManager.addFriend(new NetCallBack<Result<String>>(UserFriendDetailActivity.this) {
            @Override
            public void onSuccess(Result<String> result) {
                Log.i("friend", getString(R.string.friend_add_success_tip));
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i("friend", "add friend--->code: " + code + " ,msg:" + msg);
                if (code == 2002) {
                    ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.friend_add_repeat_tip));
                }
            }
        }, mFriend.getFriendId(), msg);
    }

    /**
     * Builds an Easemob text message to the friend's id, formatted with the current user's
     * nickname, and attaches the sender's nickname, uid, avatar and the add-friend flag as
     * extension attributes before sending.
     */
    private void handleMsg() {
        EMMessage emMessage = EMMessage.createTxtSendMessage(String.format(BaseApplication.m_appContext.getString(R.string.push_friend_add_format), BaseMainApp.getInstance().userInfo.getNickname()), mFriend.getFriendId());
        emMessage.setAttribute(EasemobHelper.EXTEND.FROM_USER_NICK.getName(), BaseMainApp.getInstance().userInfo.getNickname());
        emMessage.setAttribute(EasemobHelper.EXTEND.FROM_USER_ID.getName(), BaseMainApp.getInstance().uid);
        emMessage.setAttribute(EasemobHelper.EXTEND.FROM_USER_PIC.getName(), BaseMainApp.getInstance().userInfo.getAvatar());
        emMessage.setAttribute(EasemobHelper.EXTEND.PUSH_ADD_FRIEND.getName(), true);
        EasemobHelper.getInstance().sendMsg(emMessage);
    }

    /**
     * On success a toast is shown, a plain FriendEvent is posted so list screens can refresh, and
     * the activity closes; on failure the server code and message are shown as a toast.
     */
    private void delete() {
        UserMainDataManager.deleteFriend(new NetCallBack<Result<String>>(UserFriendDetailActivity.this) {
            @Override
            public void onSuccess(Result<String> result) {
                ToastTool.showShort(BaseApplication.m_appContext, "delete success");
                notifyList();
                UserFriendDetailActivity.this.finish();
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i("friend", "code: " + code + " ,msg: " + msg);
                ToastTool.showShort(BaseApplication.m_appContext, "code: " + code + " ,msg: " + msg);
            }
        }, mFriend.getFriendId());
    }

    /**
     * Same flow as delete with the blacklist request: toast, FriendEvent, then finish on success.
     */
    private void black() {
        UserMainDataManager.blackFriend(new NetCallBack<Result<String>>(UserFriendDetailActivity.this) {
            @Override
            public void onSuccess(Result<String> result) {
                ToastTool.showShort(BaseApplication.m_appContext, "black success");
                notifyList();
                UserFriendDetailActivity.this.finish();
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i("friend", "code: " + code + " ,msg: " + msg);
                ToastTool.showShort(BaseApplication.m_appContext, "code: " + code + " ,msg: " + msg);
            }
        }, mFriend.getFriendId());
    }

    /**
     * 通知好友列表刷新现有列表
     */
    private void notifyList(FriendEvent.OPERATION operation) {
        // The friend's id is copied into id before posting, so receivers get the event carrying
        // this friend object and the operation.
        mFriend.setId(mFriend.getFriendId());
        FriendEvent friendEvent = new FriendEvent(mFriend);
        friendEvent.setOperation(operation);
        EventBus.getDefault().post(friendEvent);
    }

    private void notifyList() {
        // Posts an event with no friend or operation set, so receivers can only treat it as a
        // general refresh signal.
        EventBus.getDefault().post(new FriendEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, pairing with the register call in initDatas.
        EventBus.getDefault().unregister(this);
    }

    /**
     * An inner class so item clicks can read friendId and start activities from this screen.
     */
    class HistoryAdapter extends CommRecyclerViewAdapter<Friend.ReleaseRecord> {

        public HistoryAdapter(Context context, CustomGroup<Friend.ReleaseRecord> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, Friend.ReleaseRecord publishHistory) {
            ImageView ivRecord = holder.getView(R.id.iv_history_pic);
            GlideImgManager.loadImage(BaseApplication.m_appContext, publishHistory.getCover(), ivRecord,
                    new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
            // Every history item opens the same user home page for friendId, not a page for the
            // tapped record.
            holder.setOnClickListener(R.id.ll_history_pic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(friendId)) {
                        UserHomePageActivity.startActiviy(UserFriendDetailActivity.this, friendId);
                    }
                }
            });
        }
    }
}
