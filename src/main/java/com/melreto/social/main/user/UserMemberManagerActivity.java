/*
 * Lists the members of the star given by starId, showing avatar and nickname per row. Tapping a
 * row opens UserMemberIntroduceActivity with that member's id, and the delete button posts a
 * deletion request. The list is reloaded from the server in every onResume, so coming back from
 * the add screen (opened by the header's right text) or from a detail page shows current data.
 * Loading needs a logged-in user and a non-empty starId. Fetched results replace the contents of
 * memberInfos, which the adapter reads, while a successful delete removes only the deleted entry
 * locally.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserMemberInfo;
import com.melreto.social.bean.UserMemberParam;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.DebugTool;

import java.util.List;

public class UserMemberManagerActivity extends BaseTempleteActivity{
    private static final String STAR_ID_KEY = "starId";
    private RecyclerView rvMembers;
    private MemberAdapter memberAdapter;

    /**
     * Data list shared with memberAdapter; both refresh overloads end in notifying the adapter
     * about it.
     */
    private CustomGroup<UserMemberInfo> memberInfos = new CustomGroup<>();
    private String starId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_member_manager;
    }

    @Override
    public void initViews() {
        rvMembers = (RecyclerView) getViewById(R.id.rv_members);
        setBack();
        setHeadTitle(R.string.home_page_member_manager_tip);
        setRightText(R.string.home_page_member_add_tip);
    }

    @Override
    public void initEvents() {

    }

    @Override protected void onHeadRightClick() {
        startActivity(UserMemberEditActivity.class);
    }

    @Override
    public void processClick(View v) {

    }

    @Override
    public void initDatas() {
        // Null when the screen was not started through startActivity(Context,String); loadData
        // then never sends a request.
        starId = getIntent().getStringExtra(STAR_ID_KEY);
        rvMembers.setLayoutManager(new LinearLayoutManager(UserMemberManagerActivity.this));
        memberAdapter = new MemberAdapter(UserMemberManagerActivity.this,memberInfos,R.layout.item_user_member_manager);
        rvMembers.setAdapter(memberAdapter);
    }

    /**
     * Reloading here rather than once at creation picks up members added or removed on other
     * screens.
     */
    @Override protected void onResume() {
        super.onResume();
        loadData();
    }

    public class MemberAdapter extends CommRecyclerViewAdapter<UserMemberInfo>{

        public MemberAdapter(Context context, CustomGroup<UserMemberInfo> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder,final UserMemberInfo userMemberInfo) {
            ImageView ivMemberHead = holder.getView(R.id.iv_member_head);
            GlideImgManager.loadImage(UserMemberManagerActivity.this,userMemberInfo.getAvatar(),ivMemberHead
                    ,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            holder.setText(R.id.tv_member_nm,userMemberInfo.getNickname());

            holder.setOnClickListener(R.id.rl_member, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserMemberIntroduceActivity.startActivtiy(UserMemberManagerActivity.this
                            ,userMemberInfo.getStarMemberId());
                }
            });

            holder.setOnClickListener(R.id.tv_member_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delteMember(userMemberInfo);
                }
            });
        }
    }

    private void loadData(){
        // Without login or a star id, nothing is requested and the current list stays as it is.
        if (BaseMainApp.getInstance().isLogin&&!TextUtils.isEmpty(starId)){
            CommonDataManager.getAsync(new NetCallBack<Result<List<UserMemberInfo>>>(UserMemberManagerActivity.this) {
                @Override
                public void onSuccess(Result<List<UserMemberInfo>> result) {
                    refresh(result.getData());
                }

                @Override
                public void onFail(int code, String msg) {
                    DebugTool.info("code:"+code+",msg:"+msg);
                }
            }, UserMemberParam.create("/app2/star/get_star_member_list").startId(starId));
        }
    }
    
    public static void startActivity(Context context,String starId){
        Intent intent = new Intent(BaseApplication.m_appContext,UserMemberManagerActivity.class);
        intent.putExtra(STAR_ID_KEY,starId);
        context.startActivity(intent);
    }

    /**
     * On success, removes the same object that was bound to the clicked row and redraws; on
     * failure the row stays.
     */
    public void delteMember(final UserMemberInfo memberInfo){
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(UserMemberManagerActivity.this) {
            @Override
            public void onSuccess(Result<String> result) {
                memberInfos.remove(memberInfo);
                refresh();
            }

            @Override
            public void onFail(int code, String msg) {

            }
        }, UserMemberParam.create("/app2/star/delete_star_member")
                .starMemberId(memberInfo.getStarMemberId()));
    }
    
    /**
     * A null or empty response returns early and leaves the previously shown members in place.
     */
    private void refresh(List<UserMemberInfo> infos){
        if (infos==null||infos.size()==0){
            return;
        }
        memberInfos.clear();
        memberInfos.addAll(infos);
        refresh();
    }

    private void refresh(){
        memberAdapter.notifyDataSetChanged();
    }
}
