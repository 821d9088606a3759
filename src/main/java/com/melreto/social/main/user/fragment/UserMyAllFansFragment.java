/*
 * Shows the user's fans sorted by letter, with a side bar to jump to a letter. The fans are
 * requested once per view creation through CommonDataManager.getAsync for the fans path, and on
 * success initData refills the shared result list and hooks the side bar. The fragment is
 * registered on the EventBus from onCreate to onDestroy, and each FriendEvent adds a row to result
 * or removes one from it on the main thread. Each row opens that fan's home page.
 */
package com.melreto.social.main.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.adapter.SortAdapter;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.FansParam;
import com.melreto.social.bean.MyFan;
import com.melreto.social.bean.SortModel;
import com.melreto.social.customview.SideBar;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.UserHomePageActivity;
import com.melreto.social.main.user.event.FriendEvent;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.SortDataHandler;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的粉丝
 */

public class UserMyAllFansFragment extends BaseFragment{
    private SideBar sideBar;
    private TextView tvSide;
    private ListView friendsLv;
    /**
     * Rows read by the adapter; both the load and FriendEvent change this same object.
     */
    private CustomGroup<SortModel<MyFan>> result = new CustomGroup<>();
    private FansAdapter fansAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription spans the whole fragment life, including times when no view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_my_fans, container, false);
        sideBar = (SideBar) view.findViewById(R.id.side_bar);
        tvSide = (TextView) view.findViewById(R.id.tv_side);
        friendsLv = (ListView) view.findViewById(R.id.lv_fans);
        sideBar.setTextView(tvSide);
        // Loads here rather than in onResume, so the list is fetched only when the view is
        // created.
        refresh();
        return view;
    }

    private void refresh(){
        fansAdapter = new FansAdapter(BaseApplication.m_appContext, result, R.layout.item_fan);
        friendsLv.setAdapter(fansAdapter);
        CommonDataManager.getAsync(new NetCallBack<Result<List<MyFan>>>(getActivity()) {
            @Override
            public void onSuccess(Result<List<MyFan>> result) {
                List<MyFan> data = result.getData();
                // A null data list is ignored and the rows already shown stay.
                if(data != null) {
                    DebugTool.info("fans", result.getData().toString());
                    initData(data);
                }
            }

            @Override
            public void onFail(int responseCode, String errorMsg) {
                // A failed load is only logged and leaves the list unchanged.
                DebugTool.info("fans", "code : " + responseCode + " ,msg:" + errorMsg);
            }
        }, FansParam.create("/app2/follow/fans_members"));
    }

    private void initData(List<MyFan> data){
        result.clear();
        // Rebuilt from SortDataHandler.getDataList so that the rows and the side bar sections stay
        // consistent.
        result.addAll(SortDataHandler.getDataList(data));
        fansAdapter.notifyDataSetChanged();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // -1 means no fan is under the touched letter, and the list stays where it is.
                int position = fansAdapter.getPositionForSection(s.charAt(0));
                if(position != -1){
                    friendsLv.setSelection(position);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendEvent(FriendEvent event){
        // Events without a target are ignored.
        if(event.getTarget() != null) {
            Log.i("friend", "friendEvent....");
            SortModel friendSortModel = SortModel.buildSortModel( event.getTarget());
            // ADD appends the new model to the end of result without sorting; any other operation
            // removes a freshly built model, so a match depends on how SortModel compares.
            if (event.getOperation() == FriendEvent.OPERATION.ADD) {
                result.add(friendSortModel);
            } else
                result.remove(friendSortModel);
            // ThreadMode.MAIN delivers this on the main thread, where notifying the adapter is
            // allowed.
            fansAdapter.notifyDataSetChanged();
        }
    }

    class FansAdapter extends SortAdapter<MyFan>{

        public FansAdapter(Context mContext, CustomGroup<SortModel<MyFan>> mData, int itemLayoutId) {
            super(mContext, mData, itemLayoutId);
        }

        @Override
        public void convert(CommViewHolder holder, final SortModel<MyFan> item) {
            TextView tvName = holder.getView(R.id.tv_fan_name);
            ImageView ivHead = holder.getView(R.id.iv_friend_head);
            ImageView ivArrow = holder.getView(R.id.iv_arraow);
            // The arrow is hidden on every fan row.
            ivArrow.setVisibility(View.GONE);

            GlideConfigInfo configInfo = new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE);
            GlideImgManager.loadImage(BaseApplication.m_appContext, item.getTarget().getAvatar(), ivHead, configInfo);


            // The name shown is the value of getSortLetter.
            tvName.setText(item.getTarget().getSortLetter());

            TextView catalog = holder.getView(R.id.catalog);
            int position = holder.getPosition();
            int section = getSectionForPosition(position);
            // A letter header is shown only on the first row of each section.
            if(position == getPositionForSection(section)){//重新对首字母赋值,增加样式
                catalog.setVisibility(View.VISIBLE);
                catalog.setText(item.getSortLetters());
            }else
                catalog.setVisibility(View.GONE);

            RelativeLayout rvAllFan = holder.getView(R.id.rl_fan_all);
            rvAllFan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the home page for this fan's id.
                    UserHomePageActivity.startActiviy(getActivity(), item.getTarget().getId());
                }
            });

        }
    }
}
