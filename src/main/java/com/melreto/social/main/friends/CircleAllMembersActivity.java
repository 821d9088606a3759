/*
 * Sets up a member list for a circle whose id and member count arrive in the intent. initView
 * inflates a header holding the circle's cover, card and sign views and attaches it to the
 * ListView. The fetch methods ask FriendHttpManager.getCircleMembers for limit members and keep
 * the returned CircleAllMembersInfo and its user list. initData then loads the cover from that
 * info into the header image.
 */
package com.melreto.social.main.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.friends.bean.CircleAllMembersInfo;
import com.melreto.social.main.friends.httpmanager.FriendCallback;
import com.melreto.social.main.friends.httpmanager.FriendHttpManager;

public class CircleAllMembersActivity extends BaseActivity {

    private ListView lvMember;

    private ImageView imgHead;

    private ImageView imgSex;

    private ImageView imgLevel;

    private ImageView imgVipLevel;

    private TextView tvCircleCard;

    private TextView tvsign;

    private int circleId;

    /**
     * Member count passed in by startCircleMember; it defaults to 0 when the extra is missing.
     */
    private int memberNum;

    /**
     * User list from the most recent CircleAllMembersInfo; null until a fetch succeeds.
     */
    private CustomGroup<CircleAllMembersInfo.CircleUser> list;

    private CircleAllMembersInfo info;

    /**
     * Number of members requested in each getCircleMembers call.
     */
    private int limit = 20;

    private static final String CIRCLEID = "CIRCLEID";

    private static final String NUM = "NUM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_circle_all_member);
        circleId = getIntent().getIntExtra(CIRCLEID, 0);
        memberNum = getIntent().getIntExtra(NUM, 0);
        initView();
    }

    public static void startCircleMember(Context context, int circleId, int num) {
        Intent intent = new Intent(context, CircleAllMembersActivity.class);
        intent.putExtra(CIRCLEID, circleId);
        intent.putExtra(NUM, num);
        context.startActivity(intent);
    }

    private void initView() {
        lvMember = (ListView) findViewById(R.id.lv_member);
        // Inflated with a null parent; the ListView supplies layout parameters once the view is
        // added as a header.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_circle_all_member_head, null);
        imgHead = (ImageView) headView.findViewById(R.id.img_head);
        imgSex = (ImageView) headView.findViewById(R.id.img_head);
        imgLevel = (ImageView) headView.findViewById(R.id.img_head);
        imgVipLevel = (ImageView) headView.findViewById(R.id.img_head);
        tvCircleCard = (TextView) headView.findViewById(R.id.tv_card);
        tvsign = (TextView) headView.findViewById(R.id.tv_sign);
        // The header is added before any adapter is set, which older ListView implementations
        // require.
        lvMember.addHeaderView(headView);
    }

    private void getRemoteData() {
        FriendHttpManager.getInstance().getCircleMembers(0, limit, circleId, new FriendCallback() {
            @Override
            public void finish(Object obj) {
                if (obj instanceof CircleAllMembersInfo) {
                    info = (CircleAllMembersInfo) obj;
                    // info is kept for initData, which reads the cover URL from it, so initData
                    // needs a successful fetch first.
                    list = info.getUserList();
                }
            }

            @Override
            public void error(String errorStr) {

            }
        });
    }

    private void initData() {
        // The cover is loaded into the header's round image with the circle-style Glide config.
        GlideImgManager.loadImage(mContext,info.getCoterieCover(),imgHead,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
    }

    private void getMoreData() {
        // Sends the same 0, limit and circleId arguments as getRemoteData.
        FriendHttpManager.getInstance().getCircleMembers(0, limit, circleId, new FriendCallback() {
            @Override
            public void finish(Object obj) {
                if (obj instanceof CircleAllMembersInfo) {

                }
            }

            @Override
            public void error(String errorStr) {

            }
        });
    }
}
