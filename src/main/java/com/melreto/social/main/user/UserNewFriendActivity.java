/*
 * Shows the signed-in user's friend requests in a list and offers a search box for finding other
 * users by keyword. initDatas attaches a multi-type adapter over the shared `data` list, then
 * refresh fetches the requests and appends them. Each row's view type comes from the request's
 * type and status, and convert picks the button text and behaviour from it. Accepting sets the
 * status to 1 in place, redraws the list and posts a FriendEvent. Refusing needs a long-press and
 * a confirmation, sets the status to 2 and drops the row. Searching a keyword opens the matched
 * user's home page.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.MultiItemCommonAdapter;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.FriendRequestBean;
import com.melreto.social.bean.SearchParam;
import com.melreto.social.bean.SearchUserInfo;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.event.FriendEvent;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.UserMainDataManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserNewFriendActivity extends BaseTempleteActivity {

    private RecyclerView rvNewFriends;
    /**
     * List shared by both adapters: refresh appends to it, refreshList removes from it, and
     * acceptFriend and refuseFriend change its items' status in place before the list is redrawn.
     */
    private CustomGroup<FriendRequestBean> data = new CustomGroup<>();
    private NewFriendAdapter mAdapter;
    private EditText etSearch;
    private ImageView ivClear;
    /**
     * The adapter actually set on rvNewFriends, so every notifyDataSetChanged call in this class
     * goes through it.
     */
    private MyNewFriendAdapter myNewFriendAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_new_friends;
    }

    @Override
    public void initViews() {

        setHeadTitle(R.string.user_new_friend_tip);
        setBack();

        rvNewFriends = getViewById(R.id.rv_new_friends);
        etSearch = getViewById(R.id.et_search);
        ivClear = getViewById(R.id.iv_clear);

    }

    @Override
    public void initEvents() {

        // The activity itself is the click listener; the iv_clear case in processClick empties the
        // field.
        ivClear.setOnClickListener(this);
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear icon shows only while the field has text; INVISIBLE rather than GONE
                // keeps its space in the layout.
                if (TextUtils.isEmpty(s.toString())) {
                    ivClear.setVisibility(View.INVISIBLE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean flag = false;
                // Search fires on the keyboard's search action (which brings no KeyEvent) or on an
                // Enter key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
                        // Only ACTION_UP (or no event) searches, so one Enter press (down then up) sends
                        // one request; the down event is still consumed by returning true.
                        case KeyEvent.ACTION_UP:
                            flag = true;
                            DebugTool.info("text: ----------->>>" + v.getText());
                            // The search runs with the field's current text exactly as typed,
                            // untrimmed.
                            search(v.getText().toString());
                            break;
                        default:
                            flag = true;
                            break;
                    }
                }
                return flag;
            }
        });

    }

    /**
     * 搜索用户
     *
     * @param keyWords
     */
    private void search(String keyWords) {

        // An empty keyword does nothing at all: no request is sent and no toast is shown.
        if (!TextUtils.isEmpty(keyWords)) {

            String uid = BaseMainApp.getInstance().uid;
            String userPhone = BaseMainApp.getInstance().userInfo.getMobile();
            // A keyword equal to the user's own uid or own mobile number is refused locally with a
            // toast, so the user cannot search for themselves.
            if (!keyWords.equals(uid) && !keyWords.equals(userPhone)) {
                CommonDataManager.getAsync(new NetCallBack<Result<SearchUserInfo>>(this) {
                    @Override
                    public void onSuccess(Result<SearchUserInfo> searchUserInfoResult) {
                        // Null data means no user matched and a "none" toast is shown; otherwise
                        // the found user's numeric id is passed as a string to open their home
                        // page.
                        if (searchUserInfoResult.getData() != null) {
                            DebugTool.info("search success:" + searchUserInfoResult.getData().toString());
                            UserHomePageActivity.startActiviy(UserNewFriendActivity.this, String.valueOf(searchUserInfoResult.getData().getUser().getId()));
                        } else {
                            DebugTool.info("search none...");
                            ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.search_none_tip));
                        }

                    }

                    @Override
                    public void onFail(int failCode, String failMsg) {
                        DebugTool.info("search fail:code:" + failCode + ",msg:" + failMsg);
                        ToastTool.showShort(BaseApplication.m_appContext, failMsg);
                    }
                }, SearchParam.create("/app2/search/mobile_or_hey_hou_search_user").keyWords(keyWords));
            } else {
                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.search_self_tip));
            }

        }

    }

    @Override
    public void initDatas() {
        mAdapter = new NewFriendAdapter(BaseApplication.m_appContext, data, R.layout.item_new_friend);
        rvNewFriends.setLayoutManager(new LinearLayoutManager(BaseApplication.m_appContext));

        // The layout callback always returns item_new_friend because its switch has no cases, so
        // the view type only decides how convert dresses that one layout.
        myNewFriendAdapter = new MyNewFriendAdapter(BaseApplication.m_appContext, data, new MultiItemCommonAdapter.MultiItemTypeSupport<FriendRequestBean>() {
            @Override
            public int getLayoutId(int itemType) {

                int rId = R.layout.item_new_friend;
                switch (itemType) {
                }
                return rId;
            }

            @Override
            public int getItemViewType(int position, FriendRequestBean friendRequestBean) {

                // Mapping: type 1 with status 0, 1 or 2 gives 0, 1 or 2; type 2 with status 0, 1
                // or 2 gives 3, 4 or 6. Any other type or status stays 0, which shows the agree
                // button. For example, type 2 with status 2 gives 6, the refused label.
                int itemViewType = 0;
                int type = friendRequestBean.getType();
                int status = friendRequestBean.getStatus();
                //type -->1:好友申请,2:好友回复
                if (type == 1) {
                    switch (status) {
                        case 0:
                            //显示同意按钮
                            itemViewType = 0;
                            break;
                        case 1:
                            itemViewType = 1;
                            break;
                        case 2:
                            itemViewType = 2;
                            break;
                    }
                } else if (type == 2) {
                    switch (status) {
                        case 0:
                            //剩余同意
                            itemViewType = 3;
                            break;
                        case 1:
                            itemViewType = 4;
                            break;
                        case 2:
                            //剩余拒绝
                            itemViewType = 6;
                            break;
                    }
                }

                return itemViewType;
            }
        });

        rvNewFriends.setAdapter(myNewFriendAdapter);

        // Runs after the adapter is set, so the notifyDataSetChanged call in the success callback
        // has a non-null adapter to notify.
        refresh();

    }

    private void refresh() {
        // Results are appended without clearing `data` first, so each call adds the returned items
        // after those already listed.
        UserMainDataManager.getNewFriendList(new NetCallBack<Result<List<FriendRequestBean>>>(this) {
            @Override
            public void onSuccess(Result<List<FriendRequestBean>> listResult) {

                Log.i("friend", "new friends: " + listResult.getData());
                data.addAll(listResult.getData());
                myNewFriendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int failCode, String failMsg) {
                ToastTool.showShort(BaseApplication.m_appContext, "code: " + failCode + " ,msg:" + failMsg);
            }
        });
    }

    @Override
    public void processClick(View v) {

        switch (v.getId()) {
            case R.id.iv_clear:
                // Emptying the field also triggers afterTextChanged, which hides the icon as well.
                etSearch.setText("");
                ivClear.setVisibility(View.INVISIBLE);
                break;
        }

    }

    /**
     * Single-layout adapter. It binds the avatar, the nickname and the request message wrapped in
     * brief_msg_format. A tap on the add button accepts the request, and a long press asks whether
     * to refuse it.
     */
    class NewFriendAdapter extends CommRecyclerViewAdapter<FriendRequestBean> {

        public NewFriendAdapter(Context context, CustomGroup<FriendRequestBean> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final FriendRequestBean friend) {

            /**
             * image
             */
            ImageView gv = holder.getView(R.id.gv);
            GlideImgManager.loadImage(BaseApplication.m_appContext, friend.getAvatar(), gv, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));

            /**
             * text
             */
            holder.setText(R.id.tv_new_friend_nm, friend.getNickname());
            holder.setText(R.id.tv_msg, String.format(getString(R.string.brief_msg_format), friend.getRequestMsg()));


            TextView tv = holder.getView(R.id.tv_add_new_friend);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastTool.showShort(BaseApplication.m_appContext, "add a friend!");
                    acceptFriend(friend);

                }
            });


            /**
             * friend request
             */
            holder.setOnLongClickListener(R.id.ll_circle, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Returning true consumes the long press, so no ordinary click also fires on
                    // the row.
                    showSure(friend);
                    return true;
                }
            });

        }
    }

    /**
     * 同意好友申请
     *
     * @param friend
     */
    public void acceptFriend(final FriendRequestBean friend) {

        // The request is sent with the request's id, but the Easemob apply list is keyed by the
        // sender's uid. On success, status 1 maps to view type 1 for a type-1 request, so the row
        // redraws with the "agreed" label and loses its button. A failure toasts the code and
        // message and leaves the row unchanged.
        UserMainDataManager.acceptFriend(new NetCallBack<Result<String>>(this) {
            @Override
            public void onSuccess(Result<String> stringResult) {
                ToastTool.showShort(BaseApplication.m_appContext, "accept friend success");
                friend.setStatus(1);

                //从easemob缓存的申请列表中移除
                EasemobHelper.getInstance().removeApply(String.valueOf(friend.getUid()));

                notifyList();
            }

            @Override
            public void onFail(int failCode, String failMsg) {
                Log.i("friend", "code: " + failCode + " ,msg:" + failMsg);
                ToastTool.showShort(BaseApplication.m_appContext, "code: " + failCode + " ,msg:" + failMsg);
            }
        }, friend.getId());

    }

    private void showSure(final FriendRequestBean friend) {

        // refuseFriend runs only when the user presses the dialog's confirm button; dismissing the
        // dialog leaves the request as it is.
        CommonSureDialog.show(this, getString(R.string.delete_friend_request_tip), new CommonSureDialog.OnSureClickListener() {
            @Override
            public void onSureClick() {
                refuseFriend(friend);
            }
        });

    }

    private void deleteFriendRequest() {


    }

    public void refuseFriend(final FriendRequestBean friend) {
        // On success the status becomes 2, but refreshList then removes the row from `data`, so it
        // disappears rather than showing a refused label. A failure is only logged, with no toast.
        UserMainDataManager.refuseFriend(new NetCallBack<Result<String>>(this) {
            @Override
            public void onSuccess(Result<String> stringResult) {
                Log.i("friend", "refuse success!");
                friend.setStatus(2);

                //从easemob缓存的申请列表中移除
                EasemobHelper.getInstance().removeApply(String.valueOf(friend.getUid()));

                refreshList(friend);
            }

            @Override
            public void onFail(int failCode, String failMsg) {
                Log.i("friend", "refuse fail! ,code: " + failCode + " ,msg: " + failMsg);
            }
        }, friend.getId());
    }

    public void notifyList(FriendRequestBean friend) {
    }

    /**
     * The event is posted before the redraw so that subscribers elsewhere can update; the whole
     * list is then rebound.
     */
    public void notifyList() {
        EventBus.getDefault().post(new FriendEvent());
        myNewFriendAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the item from the shared list and rebinds every row, so the rows after it move up.
     */
    public void refreshList(FriendRequestBean friend) {

        data.remove(friend);
        myNewFriendAdapter.notifyDataSetChanged();

    }


    /**
     * The adapter shown on screen. For each row it recomputes the view type and sets the operate
     * button's background, text, colour and click handling to match.
     */
    class MyNewFriendAdapter extends MultiItemCommonAdapter<FriendRequestBean> {

        public MyNewFriendAdapter(Context context, CustomGroup<FriendRequestBean> mDatas, MultiItemTypeSupport<FriendRequestBean> multiItemTypeSupport) {
            super(context, mDatas, multiItemTypeSupport);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final FriendRequestBean friendRequestBean) {

            TextView tvOperate;
            /**
             * image
             */
            ImageView gv = holder.getView(R.id.gv);
            GlideImgManager.loadImage(BaseApplication.m_appContext, friendRequestBean.getAvatar(), gv, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));

            /**
             * text
             */
            holder.setText(R.id.tv_new_friend_nm, friendRequestBean.getNickname());
            holder.setText(R.id.tv_msg, friendRequestBean.getRequestMsg());

            tvOperate = holder.getView(R.id.tv_add_new_friend);
            // The type is recomputed from the bean through the same support object, using the
            // holder's layout position, so an item's status change shows after a notify without a
            // new view type being stored.
            int type = mMultiItemTypeSupport.getItemViewType(holder.getLayoutPosition(), friendRequestBean);
            switch (type) {
                // Only case 0 gets a clickable agree button and a long-press refuse. The other
                // cases clear the click listener and make the button unclickable, because holders
                // are recycled and would otherwise keep a listener set for an earlier row.
                case 0:
                    DebugTool.info("msg:" + friendRequestBean.getRequestMsg());
                    tvOperate.setBackgroundResource(R.drawable.bg_add_new_friend);
                    tvOperate.setText(getString(R.string.friend_agree_tip));
                    tvOperate.setTextColor(getResources().getColor(R.color.white));
                    tvOperate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DebugTool.info("accept friend:" + friendRequestBean.getNickname());
                            acceptFriend(friendRequestBean);

                        }
                    });
                    /**
                     * friend request
                     */
                    holder.setOnLongClickListener(R.id.ll_circle, new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {

                            showSure(friendRequestBean);
                            return true;
                        }
                    });

                    break;
                case 1:
                    DebugTool.info("msg:" + friendRequestBean.getRequestMsg());
                    // A background resource of 0 removes the button drawable, so the status shows
                    // as plain text.
                    tvOperate.setBackgroundResource(0);
                    tvOperate.setText(getString(R.string.friend_has_agree_tip));
                    tvOperate.setTextColor(getResources().getColor(R.color.white));
                    tvOperate.setOnClickListener(null);
                    tvOperate.setClickable(false);
                    break;
                case 2:
                    tvOperate.setBackgroundResource(0);
                    tvOperate.setText(getString(R.string.friend_has_refuse_tip));
                    tvOperate.setTextColor(getResources().getColor(R.color.white));
                    tvOperate.setOnClickListener(null);
                    tvOperate.setClickable(false);
                    break;
                case 3:
                    DebugTool.info("msg:" + friendRequestBean.getRequestMsg());
                    tvOperate.setBackgroundResource(0);
                    tvOperate.setText(getString(R.string.friend_remain_agree_tip));
                    tvOperate.setTextColor(getResources().getColor(R.color.white));
                    tvOperate.setOnClickListener(null);
                    tvOperate.setClickable(false);
                    break;
                // Type 2 with status 1 uses the same "agreed" text as case 1.
                case 4:
                    DebugTool.info("msg:" + friendRequestBean.getRequestMsg());
                    tvOperate.setBackgroundResource(0);
                    tvOperate.setText(getString(R.string.friend_has_agree_tip));
                    tvOperate.setTextColor(getResources().getColor(R.color.white));
                    tvOperate.setOnClickListener(null);
                    tvOperate.setClickable(false);

                    break;
                // There is no case 5, because getItemViewType never returns it.
                case 6:
                    DebugTool.info("msg:" + friendRequestBean.getRequestMsg());
                    tvOperate.setBackgroundResource(0);
                    tvOperate.setText(getString(R.string.friend_refuse_tip));
                    tvOperate.setTextColor(getResources().getColor(R.color.white));
                    tvOperate.setOnClickListener(null);
                    tvOperate.setClickable(false);
                    break;
            }

        }
    }


}
