/*
 * Shows the user's blocked friends in a vertical RecyclerView through BlackAdapter, which binds
 * each Friend to the item_my_black_friend layout.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.Friend;

public class UserBlackListActivity extends BaseTempleteActivity{

    private RecyclerView rvBlackList;
    private BlackAdapter blackAdapter;
    /**
     * Passed to BlackAdapter in initDatas; it starts empty, and no code in this class adds to it.
     */
    private CustomGroup<Friend> data = new CustomGroup<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_black_list;
    }

    @Override
    public void initViews() {
        rvBlackList = (RecyclerView) getViewById(R.id.rv_black_list);
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void initDatas() {
        // Relies on rvBlackList having already been looked up in initViews; the adapter is given
        // the same data group held in the field.
        blackAdapter = new BlackAdapter(this, data, R.layout.item_my_black_friend);
        rvBlackList.setLayoutManager(new LinearLayoutManager(this));
        rvBlackList.setAdapter(blackAdapter);
    }

    private void refresh() {

    }

    @Override
    public void processClick(View view) {

    }

    /*我的黑名单列表适配器*/
    class BlackAdapter extends CommRecyclerViewAdapter<Friend> {

        public BlackAdapter(Context context, CustomGroup<Friend> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        /**
         * Called for each row with its Friend; the empty body binds nothing from the Friend to the
         * row.
         */
        @Override
        public void convert(CommRecyclerViewHolder holder, Friend friend) {

        }
    }

}
