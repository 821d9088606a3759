/*
 * Shows one circle member's profile. The member and circle ids come from the intent, getRemoteData
 * fetches a NewUserDetailInfo, and initData fills the nickname, avatar, id, card, level badges,
 * action buttons and the grid of show covers. info and personalInfo are both set in the fetch
 * callback before any rendering. The "more" link, reachable both through the header's right-click
 * hook and a direct click on that text view, opens CircleMemberDetailMoreActivity with the ids and
 * the fetched personal info.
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
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.EaseChatInfo;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.customview.MyGridView;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.friends.bean.NewUserDetailInfo;
import com.melreto.social.main.friends.httpmanager.FriendCallback;
import com.melreto.social.main.friends.httpmanager.FriendHttpManager;
import com.melreto.social.main.user.UserHomePageActivity;
import com.melreto.social.main.user.UserSingleChatActivity;
import com.melreto.social.utils.LevelResUtils;
import com.melreto.social.utils.ToastTool;

/**
 * 圈成员详情页
 */
public class CircleMemberDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These extra keys belong to this activity only and differ from the key CircleDetailActivity
     * uses, so callers must go through startActivity here.
     */
    private static final String CIRCLEID = "CircleId";
    private static final String USERID = "userId";
    private LinearLayout linPage;
    private ImageView imgHead;
    private ImageView imgSex;
    private ImageView imgLevel;
    private ImageView imgVipLevel;
    private TextView tvNick;
    private TextView tvMelreto;
    private TextView tvCard;
    private TextView tvPage;
    private TextView tvRight;
    private TextView tvMessage;
    private TextView tvAddFriend;
    private MyGridView myGridView;
    private int userId;
    private int circleId;
    private NewUserDetailInfo info;
    private NewUserDetailInfo.PersonalInfo personalInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_circle_member_detail);
        // Missing extras become 0 for both ids.
        userId = getIntent().getIntExtra(USERID, 0);
        circleId = getIntent().getIntExtra(CIRCLEID, 0);
        initView();
    }

    public static void startActivity(Context mContext, int userId, int circleId) {
        Intent intent = new Intent(mContext, CircleMemberDetailActivity.class);
        intent.putExtra(CIRCLEID, circleId);
        intent.putExtra(USERID, userId);
        mContext.startActivity(intent);
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.circle_member_title);
        // The header's right text view, used as the "more" link; initStatus shows it only when
        // identityToMe is 3.
        tvRight = (TextView) findViewById(R.id.title_right_text);
        tvRight.setText(R.string.circle_member_more);
        imgHead = (ImageView) findViewById(R.id.img_head);
        linPage = (LinearLayout) findViewById(R.id.lin_page);
        imgSex = (ImageView) findViewById(R.id.img_sex);
        imgLevel = (ImageView) findViewById(R.id.img_level);
        imgVipLevel = (ImageView) findViewById(R.id.img_vip_level);
        tvNick = (TextView) findViewById(R.id.tv_nick);
        tvMelreto = (TextView) findViewById(R.id.tv_melreto_code);
        tvCard = (TextView) findViewById(R.id.tv_card);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvPage = (TextView) findViewById(R.id.tv_page);
        tvAddFriend = (TextView) findViewById(R.id.tv_add_friend);
        myGridView = (MyGridView) findViewById(R.id.my_grid_view);

        tvAddFriend.setOnClickListener(this);
        tvMessage.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        linPage.setOnClickListener(this);
        getRemoteData();
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        // Hands the fetched personalInfo on, so the next screen gets the data this page already
        // loaded.
        CircleMemberDetailMoreActivity.startActivity(mContext, userId, circleId, personalInfo);
    }

    private void getRemoteData() {
        // On success the whole response and its personal part are both kept, then rendered; errors
        // show a short toast and leave the fields empty.
        FriendHttpManager.getInstance().getCircleMemberDetail(mContext, userId, circleId, new FriendCallback() {
            @Override
            public void finish(Object obj) {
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
        // The nickname is shown after a localized label prefix.
        tvNick.setText(getString(R.string.friend_search_nick_text) + personalInfo.getNickname());
        GlideImgManager.loadImage(mContext, personalInfo.getAvatar(), imgHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        // The displayed id is the userId from the intent, not a value from the fetched data.
        tvMelreto.setText(getString(R.string.circle_member_melreto) + userId);
        tvCard.setText(personalInfo.getShowCard());
        // getLevelIcon combines level, star level and master level into one resource id, and 0
        // means no icon applies, which hides the badge.
        if (LevelResUtils.getLevelIcon(personalInfo.getLevel(), personalInfo.getStarLevel(), personalInfo.getMasterLevel()) == 0) {
            imgLevel.setVisibility(View.GONE);
        } else {
            imgLevel.setVisibility(View.VISIBLE);
            imgLevel.setImageResource(LevelResUtils.getLevelIcon(personalInfo.getLevel(), personalInfo.getStarLevel(), personalInfo.getMasterLevel()));
        }
        // A vip value below 1 hides the VIP badge; for 1 or more, the matching VIP icon resource
        // is loaded into the view.
        if (personalInfo.getVip() < 1) {
            imgVipLevel.setVisibility(View.GONE);
        } else {
            imgVipLevel.setVisibility(View.GONE);
            imgVipLevel.setImageResource(LevelResUtils.getVIPLevelIcon(personalInfo.getVip()));
        }
        // getSexIcon sets the gender icon on the given view itself rather than returning a
        // resource.
        LevelResUtils.getSexIcon(imgSex, personalInfo.getGender());
        initStatus();
        initGridView();
    }

    private void initStatus() {
        // Only an identityToMe of exactly 3 shows the "more" link; every other value hides it.
        tvRight.setVisibility(personalInfo.getIdentityToMe() == 3 ? View.VISIBLE : View.GONE);
        // On your own profile, both buttons are hidden. For a friend, the add-friend button is
        // relabeled as single chat and the message button is hidden. For anyone else, both buttons
        // are shown.
        if (BaseMainApp.getInstance().uid.equals(userId + "")) {
            tvAddFriend.setVisibility(View.GONE);
            tvMessage.setVisibility(View.GONE);
        } else {
            if (personalInfo.isFriend()) {
                tvAddFriend.setText(R.string.friend_add_single_chat);
                tvAddFriend.setVisibility(View.VISIBLE);
                tvMessage.setVisibility(View.GONE);
            } else {
                tvAddFriend.setText(R.string.circle_member_add_friend);
                tvAddFriend.setVisibility(View.VISIBLE);
                tvMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initGridView() {
        // An empty show list hides the grid, and the adapter is created only when there is
        // something to show.
        if (info.getShow().size() == 0) {
            myGridView.setVisibility(View.GONE);
        } else {
            myGridView.setVisibility(View.VISIBLE);
            CommAdapter<NewUserDetailInfo.PersonalShow> adapter = new CommAdapter<NewUserDetailInfo.PersonalShow>(mContext, info.getShow(), R.layout.item_circlr_detail_member) {
                @Override
                public void convert(CommViewHolder holder, NewUserDetailInfo.PersonalShow item) {
                    ImageView imgHead = (ImageView) holder.getView(R.id.img_head);
                    ComParamsSet.setUserDetailShowHeight(mContext, imgHead);
                    // Covers load with the head image style, not the round style used for avatars
                    // elsewhere.
                    GlideImgManager.loadImage(mContext, item.getCover(), imgHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
                }
            };
            myGridView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_text:
                CircleMemberDetailMoreActivity.startActivity(mContext, userId, circleId, personalInfo);
                break;
            case R.id.tv_add_friend:
                // Uses the same self-or-friend test as initStatus, so the relabeled button opens a
                // one-to-one chat with the member's uid, avatar and nickname. Otherwise it opens
                // the add-friend screen for userId.
                if (BaseMainApp.getInstance().uid.equals(userId + "") || personalInfo.isFriend()) {
                    EaseChatInfo chatInfo = new EaseChatInfo();
                    chatInfo.setToUid(userId + "");
                    chatInfo.setToAva(personalInfo.getAvatar());
                    chatInfo.setToNick(personalInfo.getNickname());
                    UserSingleChatActivity.startSingleChat(this, chatInfo);
                } else {
                    AddNewFriendConfigActivity.startActivity(mContext, userId);
                }
                break;
            case R.id.tv_message:
                // The message button builds the same chat info as the friend branch above, so both
                // paths open an identical chat.
                EaseChatInfo chatInfo = new EaseChatInfo();
                chatInfo.setToUid(userId + "");
                chatInfo.setToAva(personalInfo.getAvatar());
                chatInfo.setToNick(personalInfo.getNickname());
                UserSingleChatActivity.startSingleChat(this, chatInfo);
                break;
            // Both the grid id and the profile row open the member's home page, passing the uid as
            // a string.
            case R.id.my_grid_view:
                UserHomePageActivity.startActiviy(mContext, userId + "");
                break;
            case R.id.lin_page:
                UserHomePageActivity.startActiviy(mContext, userId + "");
                break;
        }
    }
}
