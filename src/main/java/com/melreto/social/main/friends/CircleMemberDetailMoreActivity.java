/*
 * Shows a circle member's card and join or creation time, and lets the viewer mute or unmute that
 * member, kick them, or leave the circle themself. startActivity packs a user id, a circle id and
 * a serialized PersonalInfo into the intent, and onCreate reads them back before initView finds
 * the views and wires the clicks. initData and initStatus then fill the texts and choose which
 * controls to show, from the viewer's identity compared with the member's. The mute row either
 * asks to lift the mute or opens CircleSetQuietActivity for a result. Both paths update the shared
 * data.expire and the status label, while kick and quit confirm first and close the screen on
 * success.
 */
package com.melreto.social.main.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.customview.TopToast;
import com.melreto.social.main.friends.bean.NewUserDetailInfo;
import com.melreto.social.main.friends.httpmanager.FriendCallback;
import com.melreto.social.main.friends.httpmanager.FriendHttpManager;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.ToastTool;

/**
 * 将成员置为禁言 或 踢出
 */
public class CircleMemberDetailMoreActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvCard;
    private TextView tvJsonTime;
    private TextView tvSetQuiet;
    private TextView tvAction;
    private LinearLayout linSetQuiet;
    private TextView tvQuietStatus;//禁言状态

    /**
     * Extra keys shared by startActivity and getIntentData; both sides must use the same strings.
     */
    private static final String DATA = "data";
    private static final String CIRCLEID = "CircleId";
    private static final String USERID = "userId";
    /**
     * Member info from the caller; its expire value is changed locally after a mute or unmute so
     * the status label stays current without a reload.
     */
    private NewUserDetailInfo.PersonalInfo data;
    private int circleId;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_circle_member_more);
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Missing int extras fall back to 0, but data has no fallback and is dereferenced in
        // initData, so callers must always pass the info object.
        userId = intent.getIntExtra(USERID,0);
        circleId = intent.getIntExtra(CIRCLEID,0);
        data = (NewUserDetailInfo.PersonalInfo) intent.getSerializableExtra(DATA);
    }

    public static void startActivity(Context context, int userId, int circleId, NewUserDetailInfo.PersonalInfo info){
        Intent intent = new Intent(context,CircleMemberDetailMoreActivity.class);
        intent.putExtra(DATA,info);
        intent.putExtra(CIRCLEID,circleId);
        intent.putExtra(USERID,userId);
        context.startActivity(intent);
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.circle_member_more);

        tvCard = (TextView) findViewById(R.id.tv_card);
        tvJsonTime = (TextView) findViewById(R.id.tv_time);
        tvSetQuiet = (TextView) findViewById(R.id.tv_set_quiet);
        tvAction = (TextView) findViewById(R.id.tv_action);
        linSetQuiet = (LinearLayout) findViewById(R.id.lin_quiet_set);
        tvQuietStatus = (TextView) findViewById(R.id.tv_set_quiet_status);

        tvAction.setOnClickListener(this);
        linSetQuiet.setOnClickListener(this);

        // Runs last because initData and initStatus write into the views found above.
        initData();
    }

    private void initData() {
        // An empty card leaves only the label prefix, with nothing appended.
        tvCard.setText(getString(R.string.circle_member_card_text) + (BasicTool.isEmpty(data.getCard()) ? "" : data.getCard()));
        // Identity 3 marks the circle owner. For the owner, the same
        // intoCoterieTime value is labelled as the creation time rather than the join time.
        if(data.getIdentity() == 3){
            //群主 显示创建时间
            tvJsonTime.setText(getString(R.string.circle_create_time) + BasicTool.getFormatDateInSecondsShowInCircle
                    (data.getIntoCoterieTime()));
        }else {
            tvJsonTime.setText(getString(R.string.circle_member_join_time) + BasicTool.getFormatDateInSecondsShowInCircle
                    (data.getIntoCoterieTime()));
        }

        //处理状态
        initStatus();
    }

    /**
     *  处理身份与状态
     */
    private void initStatus() {
        // identity is the shown member's role and myIdentity the viewer's; per the comments 1 is
        // an ordinary member, 2 an admin, 3 the owner, and the numeric comparison below depends on
        // that order.
        int identity = data.getIdentity();//处理身份
        int myIdentity = data.getIdentityToMe();//处理身份
        // Compares the app's uid string with userId turned into text, so uid "42" matches userId
        // 42; a match means the viewer opened their own page.
        if(BaseMainApp.getInstance().uid.equals(""+userId)){//用户是自己 非圈主 隐藏设置禁言选项
            linSetQuiet.setVisibility(View.GONE);
            // An owner on their own page gets neither the mute row nor an action button, so an
            // owner cannot quit from here.
            if(myIdentity == 3){
                tvAction.setVisibility(View.GONE);
            }else if(myIdentity == 2 || myIdentity == 1){//普通成员和管理员显示退圈
                tvAction.setVisibility(View.VISIBLE);
                tvAction.setText(R.string.circle_member_quit);
            }
        }else {
            if(myIdentity == 1){//普通成员不显示
                linSetQuiet.setVisibility(View.GONE);
                tvAction.setVisibility(View.GONE);
            }else {//群主与管理员可以操作
                // Example: an admin (2) viewing a member (1) gets mute and remove; an admin
                // viewing another admin (2 vs 2) or the owner (3) falls through, and the views
                // keep whatever visibility the layout gave them.
                if(myIdentity > identity){//我的身份大于要管理的用户身份 可以操作
                    linSetQuiet.setVisibility(View.VISIBLE);
                    tvAction.setVisibility(View.VISIBLE);
                    tvAction.setText(R.string.circle_member_remove);
                }
            }
        }

        // Any positive expire counts as muted; 0 or less shows an empty status.
        tvQuietStatus.setText(data.getExpire() > 0 ? getString(R.string.circle_detail_quieting_status):"");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_action://踢出或退出圈子
                handleAction();
                break;
            case R.id.lin_quiet_set://处理禁言
                if(data.getExpire() > 0){//禁言中 弹框询问是否解除禁言
                    CommonSelectDialog.show(mContext, -1, getString(R.string.circle_member_quiet_set_sure), new CommonSelectDialog.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int position) {
                            // Position 0 is the confirm choice; any other position does nothing.
                            if(position == 0){//解除禁言
                                FriendHttpManager.getInstance().setUserNotQuiet(circleId, userId, new FriendCallback() {
                                    @Override
                                    public void finish(Object obj) {
                                        ToastTool.showShort(mContext, R.string.circle_member_quiet_not_set_success);
                                        // Reset locally to 0 so the next tap on the row offers
                                        // muting again instead of unmuting.
                                        data.setExpire(0);
                                        tvQuietStatus.setText(data.getExpire() > 0 ? getString(R.string.circle_detail_quieting_status):"");
                                    }
                                    @Override
                                    public void error(String errorStr) {
                                        ToastTool.showShort(mContext,errorStr);
                                    }
                                });
                            }
                        }
                    },getString(R.string.circle_member_quiet_set_ensure));
                }else { //禁言  进入设置禁言界面
                    // Opens with request code 2; the chosen duration comes back in
                    // onActivityResult.
                    CircleSetQuietActivity.startActivity(this,userId,circleId);
                }
                break;
            default:
                break;
        }
    }

    /**
     *  处理退圈与踢出
     */
    private void handleAction() {
        // Same self check as initStatus: on your own page the button means quit, otherwise it
        // means kick.
        if(BaseMainApp.getInstance().uid.equals("" + userId)){//自己退圈
            CommonSureDialog.show(mContext, getString(R.string.circle_member_quiet_quit_sure), new CommonSureDialog.OnSureClickListener() {
                @Override
                public void onSureClick() {
                    FriendHttpManager.getInstance().signoutCircle(circleId, new FriendCallback() {
                        @Override
                        public void finish(Object obj) {
                            TopToast.showTop(1,getString(R.string.circle_sign_out_success));
                            // Qualified with the outer class because FriendCallback has its own
                            // finish(Object), which would otherwise be chosen.
                            CircleMemberDetailMoreActivity.this.finish();
                        }
                        @Override
                        public void error(String errorStr) {
                            TopToast.showTop(3,errorStr);
                        }
                    });
                }
            });
        }else {//踢出  验证管理员权限
            // The confirmation text has the member's display card formatted into it.
            CommonSureDialog.show(mContext, String.format(getString(R.string.circle_member_quiet_kick_sure),data.getShowCard()), new CommonSureDialog.OnSureClickListener() {
                @Override
                public void onSureClick() {
                    FriendHttpManager.getInstance().tickoutCircle(circleId, userId, new FriendCallback() {
                        @Override
                        public void finish(Object obj) {
                            TopToast.showTop(1,getString(R.string.circle_kick_out_success));
                            CircleMemberDetailMoreActivity.this.finish();
                        }
                        @Override
                        public void error(String errorStr) {
                            TopToast.showTop(3,errorStr);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null){
            // Both codes are 2 to match the request code in CircleSetQuietActivity.startActivity
            // and its setResult(2, ...).
            if(requestCode == 2 && resultCode == 2){
                int expire = data.getIntExtra(CircleSetQuietActivity.TIME, 0);
                // this.data is needed because the Intent parameter named data hides the field; the
                // value is seconds, for example 3600, and only its sign affects the label.
                this.data.setExpire(expire);
                tvQuietStatus.setText(this.data.getExpire() > 0 ? getString(R.string.circle_detail_quieting_status):"");
            }
        }
    }

}
