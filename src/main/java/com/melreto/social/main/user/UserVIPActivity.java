/*
 * Shows the membership screen: it adds a not-logged-in layer and fills a vertical list through
 * UserVIPRecyclerAdapter, binding each row's privilege layout.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserInfo;

/**
 * 功能 我的会员
 */
public class UserVIPActivity extends BaseActivity{
    /**
     * Starts false and is not changed in this class, so onCreate adds the not-logged-in layer.
     */
    public boolean isLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_vip);
        if(!isLogin) {
            loadUnLoginView();
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.user_vip_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new UserVIPRecyclerAdapter(this, getTestDatas(), R.layout.item_user_vip_recycler));
    }

    private void loadUnLoginView(){

        RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.activity_user_layout);
        // Inflating with the parent but attachToRoot false gives the view RelativeLayout layout
        // params; addView then appends it after the existing children, so it draws on top of them.
        View unLoginLayout = LayoutInflater.from(this).inflate(R.layout.layout_user_vip_unlogin, relativeLayout, false);
        relativeLayout.addView(unLoginLayout);

    }
    /**
     * Returns an empty group, so the list built from it has no rows.
     */
    public CustomGroup<UserInfo> getTestDatas(){
        UserInfo userInfo = new UserInfo();
        CustomGroup<UserInfo> userInfos = new CustomGroup<UserInfo>();

        return userInfos;
    }

    class UserVIPRecyclerAdapter extends CommRecyclerViewAdapter<UserInfo>{

        public UserVIPRecyclerAdapter(Context context, CustomGroup<UserInfo> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, UserInfo userInfo) {
            // Looks up each row's privilege container by id.
            LinearLayout view = (LinearLayout) holder.getView(R.id.item_user_vip_recycler_privilege_layout);
        }
    }
}
