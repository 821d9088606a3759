/*
 * Shows the members of one circle as a list grouped by letter, with a side letter bar and a
 * chat-room header row. startActivity stores a Serializable MyCircle under CIRCLE_KEY. initFans
 * reads it back, adds the header, sets the title and requests the circle's members, and refresh
 * turns them into sorted models in data. Touching a letter on the side bar jumps to the first row
 * of that section. GroupProvider is used separately and maps chat user names to the nick and
 * avatar of a member list.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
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
import com.melreto.social.base.BaseTempleteActivity;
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
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.SortDataHandler;
import com.melreto.social.utils.UserMainDataManager;

import java.util.ArrayList;
import java.util.List;

/**lbs圈子
 */
public class UserLbsCircleDetailActivity extends BaseTempleteActivity {

    /**
     * Intent extra key used by both startActivity and initFans, and also the tag for the log
     * lines.
     */
    private static final String CIRCLE_KEY = "circle";
    private ListView lvFans;
    private SideBar sideBar;
    private RelativeLayout rlTask;
    private TextView tvSide;
    private ImageView ivChatRoom;
    private TextView tvChatRoom;
    private FansAdapter fansAdapter;
    /**
     * Sorted rows behind FansAdapter; refresh clears it and fills it again in place.
     */
    private CustomGroup<SortModel<MyFan>> data = new CustomGroup<>();
    private MyCircle myCircle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lbs_circle_detail;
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

    public static void startActivity(Context context, MyCircle circle) {
        Intent intent = new Intent(BaseApplication.m_appContext, UserLbsCircleDetailActivity.class);
        intent.putExtra(CIRCLE_KEY, circle);
        context.startActivity(intent);
    }

    @Override
    public void initEvents() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Uses the first character of the touched letter; -1 means no section starts with
                // it, so the list is not moved.
                int position = fansAdapter.getPositionForSection(s.charAt(0));
                if(position != -1){
                    lvFans.setSelection(position);
                }
            }
        });

        // Clicks on rlTask are routed to processClick.
        rlTask.setOnClickListener(this);
    }


    @Override
    public void initDatas() {
        initFans();
    }

    private void initFans() {
        fansAdapter = new FansAdapter(this, data, R.layout.item_fan);
        lvFans.setAdapter(fansAdapter);
        // The adapter is attached before the circle is read; when the extra is missing the list
        // stays empty and no header, title or request is set up.
        myCircle = (MyCircle) getIntent().getSerializableExtra(CIRCLE_KEY);
        if(myCircle != null) {
            initHeaders();
            setHeadTitle(myCircle.getName());
            UserMainDataManager.getCoterieMembers(new NetCallBack<Result<List<MyFan>>>(this) {
                @Override
                public void onSuccess(Result<List<MyFan>> result) {
                    Log.i(CIRCLE_KEY, String.valueOf(result.getData()));
                    refresh(result.getData());
                }

                @Override
                public void onFail(int code, String msg) {
                    Log.i(CIRCLE_KEY, "---> code:" + code + " ,msg:" + msg);
                }
            }, myCircle.getId());
        }
    }

    private void initHeaders() {
        // Inflated against lvFans for layout parameters but not attached (false), because
        // addHeaderView adds it below.
        View header = LayoutInflater.from(mContext).inflate(R.layout.lbs_circle_header, lvFans, false);
        ivChatRoom = (ImageView) header.findViewById(R.id.iv_chat_room_head);
        tvChatRoom = (TextView) header.findViewById(R.id.tv_chat_room_name);
        tvChatRoom.setText(getString(R.string.friend_common_chat_room_nm));
        GlideImgManager.loadImage(this, "", ivChatRoom, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        lvFans.addHeaderView(header);
    }

    private void refresh(List<MyFan> fans) {
        // A null or empty member list leaves the current rows untouched.
        if(fans == null || fans.size() == 0 ) {
            return;
        }
        // SortDataHandler builds the sorted models from the raw members before data is swapped
        // over.
        CustomGroup<SortModel<MyFan>> result = SortDataHandler.<MyFan>getDataList(fans);
        data.clear();
        data.addAll(result);
        fansAdapter.notifyDataSetChanged();
    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.rl_task:
                startActivity(UserPowerShowActivity.class);
                break;
        }
    }

    class FansAdapter extends SortAdapter<MyFan> {

        public FansAdapter(Context mContext, CustomGroup<SortModel<MyFan>> mData, int itemLayoutId) {
            super(mContext, mData, itemLayoutId);
        }

        @Override
        public void convert(CommViewHolder holder, final SortModel<MyFan> item) {
            TextView tvName = (TextView) holder.getView(R.id.tv_fan_name);
            tvName.setText(item.getTarget().getSortLetter());
            TextView tvCatalog = (TextView) holder.getView(R.id.catalog);
            final int position = holder.getPosition();
            ImageView ivArraow = (ImageView) holder.getView(R.id.iv_arraow);
            int section = getSectionForPosition(position);
            // The letter heading is shown only on the first row of a section and only for type 0
            // rows; rows with a type above 0 show the arrow instead.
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
                    // Target type 0 opens the friend detail with its id under "friendId"; any
                    // other type opens the circle's group chat with its cover and group id, and
                    // only when a circle was loaded.
                    if (item.getTarget().getType() == 0) {
                        startActivity(UserFriendDetailActivity.class, "friendId", item.getTarget().getId());
                    } else {
                            //enter group chat room
                        if(myCircle != null) {
                            EaseChatInfo info = new EaseChatInfo();
                            info.setGroupCover(myCircle.getCover());
                            info.setGroupId(myCircle.getGroupId());
                            UserGroupChatActivity.startGroupChat(UserLbsCircleDetailActivity.this,
                                    info);
                        }
                    }
                }
            });

            ImageView ivHead = (ImageView) holder.getView(R.id.iv_friend_head);
            GlideImgManager.loadImage(UserLbsCircleDetailActivity.this, item.getTarget().getAvatar(), ivHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        }
    }
    /**
     * get user info for the group
     * */
    public static class GroupProvider implements EaseUI.EaseUserProfileProvider {

        /**
         * Private copy of the members, filled by the constructor after clearing it.
         */
        private List<MyFan> circle = new ArrayList<>(0);

        public GroupProvider(List<MyFan> members) {
            circle.clear();
            circle.addAll(members);
        }

        @Override
        public EaseUser getUser(String username) {
            EaseUser easeUser = null;
            if (circle != null && circle.size() != 0) {
                MyFan fan = new MyFan();
                fan.setId(username);
                int index = circle.indexOf(fan);
                // Only an index inside the list's bounds is read.
                if (index >= 0 && index <= circle.size() - 1) {
                    MyFan realFan = circle.get(index);
                    easeUser = new EaseUser(username);
                    easeUser.setNick(realFan.getName());
                    easeUser.setAvatar(realFan.getAvatar());
                }
            }
            return easeUser;
        }
    }
}
