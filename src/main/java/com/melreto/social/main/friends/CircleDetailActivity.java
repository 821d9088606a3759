/*
 * Shows one circle's details: the circle id comes from the launching intent, getRemoteData fetches
 * a CircleDetailInfo, and initData then fills the header, member count, group card, mute switch
 * and member avatar grid. The info field stays null until that fetch succeeds, so the
 * clear-messages, edit-card and leave handlers check it before use. Leaving asks for confirmation
 * with wording chosen by the circle type, then sends the sign-out request and closes this screen
 * on success. An edited card comes back through onActivityResult and updates both the stored info
 * and the visible text.
 */
package com.melreto.social.main.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.customview.MyGridView;
import com.melreto.social.customview.SlideSwitch;
import com.melreto.social.customview.TopToast;
import com.melreto.social.easemob.easeui.utils.EasemobHandler;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.friends.bean.CircleDetailInfo;
import com.melreto.social.main.friends.httpmanager.FriendCallback;
import com.melreto.social.main.friends.httpmanager.FriendHttpManager;
import com.melreto.social.main.user.UserCircleDetailActivity;
import com.melreto.social.main.user.UserHomePageActivity;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.ToastTool;

/**
 * 圈子详情页
 */
public class CircleDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout linMember;
    private LinearLayout linMycard;
    private TextView tvMemberNum;
    private TextView tvMyCard;
    private TextView tvClearMessage;
    private TextView tvSignOut;
    private MyGridView myGridView;
    private SlideSwitch slideSwitch;
    private TextView tvHint;
    /**
     * Set once in onCreate; every request, mute toggle and navigation from this screen uses it as
     * the circle id.
     */
    private int coterieId;//圈子ID
    /**
     * Null until getCircleDetail delivers a CircleDetailInfo; onActivityResult later changes its
     * card in place.
     */
    private CircleDetailInfo info;
    /**
     * Intent extra key shared by startCircleDetail and onCreate, so both must use this constant.
     */
    private static final String CIRCLEID = "CIRCLEID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_circle_detail);
        // When the extra is absent the fixed fallback 305 is used instead of failing.
        coterieId = getIntent().getIntExtra(CIRCLEID, 305);
        initView();
    }

    /**
     * Launch helper that stores circleId under CIRCLEID, which is where onCreate reads it back.
     */
    public static void startCircleDetail(Context mContext, int circleId) {
        Intent intent = new Intent(mContext, CircleDetailActivity.class);
        intent.putExtra(CIRCLEID, circleId);
        mContext.startActivity(intent);
    }

    private void initView() {
        setBack();
        linMember = (LinearLayout) findViewById(R.id.lin_members);
        linMycard = (LinearLayout) findViewById(R.id.lin_my_card);
        tvMemberNum = (TextView) findViewById(R.id.tv_member_num);
        tvMyCard = (TextView) findViewById(R.id.tv_my_group_card);
        tvClearMessage = (TextView) findViewById(R.id.tv_clear_messages);
        tvSignOut = (TextView) findViewById(R.id.tv_logout_circle);
        myGridView = (MyGridView) findViewById(R.id.my_grid_view);
        slideSwitch = (SlideSwitch) findViewById(R.id.switch_quiet);
        tvHint = (TextView) findViewById(R.id.tv_hint);

        linMember.setOnClickListener(this);
        linMycard.setOnClickListener(this);
        tvClearMessage.setOnClickListener(this);
        tvSignOut.setOnClickListener(this);
        // The fetch starts only after the click listeners are set, so a tap can arrive while info
        // is still null.
        getRemoteData();
    }

    private void getRemoteData() {
        // On success only a CircleDetailInfo result is stored and rendered; any other object is
        // dropped without a message, and errors are shown as a short toast.
        FriendHttpManager.getInstance().getCircleDetail(mContext, coterieId, new FriendCallback() {
            @Override
            public void finish(Object obj) {
                if (obj instanceof CircleDetailInfo) {
                    info = (CircleDetailInfo) obj;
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
        // The creator id is turned into a string by concatenation to compare with the stored uid
        // string, e.g. createUid 42 becomes "42". The creator sees the "my circle" title and "my
        // page" link; everyone else sees the circle name and the artist-page link.
        if (BaseMainApp.getInstance().uid.equals(info.getNeedCoterieInfo().getCreateUid() + "")) {
            setRightText(R.string.circle_detail_my_page);
            setHeadTitle(R.string.circle_detail_my_circle);
        } else {
            setRightText(R.string.circle_detail_artist_page);
            setHeadTitle(info.getNeedCoterieInfo().getCoterieName());
        }
        tvMemberNum.setText(info.getNeedCoterieInfo().getTotalMember() + getString(R.string.circle_detail_member_unit));
        // The card comes from the per-user part of the response, not from the shared circle info.
        tvMyCard.setText(info.getNeedCoterieInfoForMe().getCard());
        initStatus();
        initGridView();
    }

    /**
     * Uses the same creator test as initData: the creator gets no leave button and no hint, while
     * other members see both.
     */
    private void initStatus() {
        if (BaseMainApp.getInstance().uid.equals(info.getNeedCoterieInfo().getCreateUid() + "")) {
            tvSignOut.setVisibility(View.GONE);
            tvHint.setVisibility(View.GONE);
        } else {
            tvSignOut.setVisibility(View.VISIBLE);
            tvHint.setVisibility(View.VISIBLE);
        }
        // A messageSet of 0 puts the switch in the on state. Toggling adds or removes
        // do-not-disturb for the chat group, with coterieId as a string as the group id.
        slideSwitch.setState(info.getNeedCoterieInfoForMe().getMessageSet() == 0 ? true : false);
        slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                EasemobHandler.newInstance().addGroupDisturb(mContext, null, coterieId + "");
            }

            @Override
            public void close() {
                EasemobHandler.newInstance().removeGroupDisturb(mContext, null, coterieId + "");
            }
        });
    }

    private void initGridView() {
        // Each grid cell is sized by ComParamsSet and loaded as a round avatar from the member
        // list in info.
        CommAdapter<CircleDetailInfo.CoterieSomeUser> adapter = new CommAdapter<CircleDetailInfo.CoterieSomeUser>(mContext, info.getCoterieSomeUser(), R.layout.item_circlr_detail_member) {
            @Override
            public void convert(CommViewHolder holder, CircleDetailInfo.CoterieSomeUser item) {
                ImageView imgHead = (ImageView) holder.getView(R.id.img_head);
                ComParamsSet.setCircleDetailItemHeight(mContext, imgHead);
                GlideImgManager.loadImage(mContext, item.getAvatar(), imgHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            }

        };
        myGridView.setAdapter(adapter);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter was built from, so the tapped cell
                // maps to that member's uid.
                CircleMemberDetailActivity.startActivity(mContext, info.getCoterieSomeUser().get(position).getUid(), coterieId);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear_messages:
                // Only choice 0 clears the history; it uses the chat group id from info, not
                // coterieId, and does nothing while info is null.
                CommonSelectDialog.show(mContext, -1, new CommonSelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int which) {
                        if (which == 0 && null != info) {
                            EasemobHelper.getInstance().clearGroupMsgs(info.getNeedCoterieInfo().getGroupId() + "");
                        }
                    }
                }, getString(R.string.circle_detail_clear_messages));
                break;
            case R.id.lin_members:
                UserCircleDetailActivity.startActivity(mContext, coterieId);
                break;
            case R.id.lin_my_card:
                // Passes this activity rather than mContext so that the editor's result returns to
                // onActivityResult.
                if (null != info) EditGroupCardActivity.startEdit(this, coterieId, info.getNeedCoterieInfoForMe().getCard());
                break;
            case R.id.tv_logout_circle:
                if (null != info) {
                    // The default text is hint2 with the circle name, which type 1 also uses.
                    // Types 2 to 5 switch to hint3 with an added type label, e.g. type 4 adds the
                    // sport label. Any other type keeps the default.
                    String hintText = String.format(getString(R.string.circle_detail_hint2), info.getNeedCoterieInfo().getCoterieName());
                    int type = info.getNeedCoterieInfo().getType();
                    if (type == 1) {
                        hintText = String.format(getString(R.string.circle_detail_hint2), info.getNeedCoterieInfo().getCoterieName());
                    } else if (type == 2) {
                        hintText = String.format(getString(R.string.circle_detail_hint3), info.getNeedCoterieInfo().getCoterieName(), getString(R.string.circle_detail_type_activity));
                    } else if (type == 3) {
                        hintText = String.format(getString(R.string.circle_detail_hint3), info.getNeedCoterieInfo().getCoterieName(), getString(R.string.circle_detail_type_theme));
                    } else if (type == 4) {
                        hintText = String.format(getString(R.string.circle_detail_hint3), info.getNeedCoterieInfo().getCoterieName(), getString(R.string.circle_detail_type_sport));
                    } else if (type == 5) {
                        hintText = String.format(getString(R.string.circle_detail_hint3), info.getNeedCoterieInfo().getCoterieName(), getString(R.string.circle_detail_type_show));
                    }
                    CommonSureDialog.show(mContext, hintText, new CommonSureDialog.OnSureClickListener() {
                        @Override
                        public void onSureClick() {
                            // Runs only after the user confirms. Success shows a top toast and
                            // finishes this activity; failure shows the server's message and
                            // leaves the screen open.
                            FriendHttpManager.getInstance().signoutCircle(coterieId, new FriendCallback() {
                                @Override
                                public void finish(Object obj) {
                                    TopToast.showTop(1, getString(R.string.circle_sign_out_success));
                                    CircleDetailActivity.this.finish();
                                }

                                @Override
                                public void error(String errorStr) {
                                    TopToast.showTop(3, errorStr);
                                }
                            });

                        }
                    });
                }
                break;

        }
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        // Opens the creator's home page, with the creator id converted to a string as the page
        // expects.
        UserHomePageActivity.startActiviy(mContext, info.getNeedCoterieInfo().getCreateUid() + "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with non-null data and both codes equal to 2 is applied. The new card in
        // the CONTENT extra is written into info as well as the text view, so a later edit starts
        // from it.
        if (null != data && requestCode == 2 && resultCode == 2) {
            String remark = data.getStringExtra("CONTENT");
            info.getNeedCoterieInfoForMe().setCard(remark);
            tvMyCard.setText(remark);
        }
    }
}
