/*
 * Shows the user's friends sorted by letter, with a side bar index, a new-friend-request entry and
 * a contact-search entry. refresh runs on each resume and whenever the fragment is shown again.
 * When logged in, it sets the request badge, wires the two entries, binds a new adapter to the
 * shared result list and requests the friend list. On success, mFriends keeps the raw friends for
 * the search event, and initData refills result with sorted rows and hooks the side bar to jump to
 * a letter. mService is static, so every instance shares one executor, and onDestroyView shuts it
 * down.
 */
package com.melreto.social.main.user.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.EaseChatInfo;
import com.melreto.social.bean.Friend;
import com.melreto.social.bean.SortModel;
import com.melreto.social.customview.SideBar;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.friends.SearchResultDetailActivty;
import com.melreto.social.main.friends.event.FriendMailSearchEvent;
import com.melreto.social.main.user.UserFriendRequestActivity;
import com.melreto.social.main.user.UserSingleChatActivity;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.SortDataHandler;
import com.melreto.social.utils.UserMainDataManager;
import com.melreto.social.utils.WeakHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的好友
 */

public class UserFriendsFragment extends BaseFragment implements View.OnClickListener{
    private SideBar sideBar;
    private TextView tvSide, tvFriendRequest;
    private ListView friendsLv;
    /**
     * Sorted rows read by the adapter; each new adapter is given this same object, so refilling it
     * changes what is shown.
     */
    private CustomGroup<SortModel<Friend>> result = new CustomGroup<>();
    private RelativeLayout rlNewFriend, rlSearchMailList;
    private FriendsAdapter friendsAdapter;

    /**
     * Raw friends from the last successful load, posted unchanged with the search event.
     */
    private List<Friend> mFriends = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugTool.info("onCreate-------------->>>");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DebugTool.info("onAttach-------------->>>");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so the badge and the list pick up changes made on other screens.
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions do not trigger onResume, so a reload is also needed when the
        // fragment becomes visible again.
        if(!hidden){
            refresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DebugTool.info("onCreateView-------------->>>");
        View view = inflater.inflate(R.layout.fragment_user_friends, container, false);
        sideBar = (SideBar) view.findViewById(R.id.side_bar);
        tvSide = (TextView) view.findViewById(R.id.tv_side);
        friendsLv = (ListView) view.findViewById(R.id.lv_friends);
        rlNewFriend = (RelativeLayout) view.findViewById(R.id.rl_new_friend);
        rlSearchMailList = (RelativeLayout) view.findViewById(R.id.rl_search_mail_list);
        tvFriendRequest = (TextView) view.findViewById(R.id.tv_friend_request);
        sideBar.setTextView(tvSide);
        return view;
    }

    private void refresh(){
        if(!BaseMainApp.getInstance().isLogin){
            // When not logged in, only the badge is hidden; no listeners, adapter or request are
            // set up.
            tvFriendRequest.setVisibility(View.INVISIBLE);
        }else{
            // The badge follows the app-wide request count, which onClick resets to 0.
            if(BaseMainApp.getInstance().friendRequestCount > 0){
                tvFriendRequest.setVisibility(View.VISIBLE);
            }else
                tvFriendRequest.setVisibility(View.INVISIBLE);
            rlNewFriend.setOnClickListener(this);
            rlSearchMailList.setOnClickListener(this);
            // A new adapter is bound on every refresh, always over the same result list.
            friendsAdapter = new FriendsAdapter(BaseApplication.m_appContext, result, R.layout.item_friend);
            friendsLv.setAdapter(friendsAdapter);

            mService = Executors.newSingleThreadExecutor();
            mHandler = new WeakHandler();

            UserMainDataManager.getFriendList(new NetCallBack<Result<CustomGroup<Friend>>>(getActivity()) {
                @Override
                public void onSuccess(Result<CustomGroup<Friend>> result) {
                    CustomGroup<Friend> data = result.getData();
                    // Replaces the previous friends entirely rather than merging them.
                    mFriends.clear();
                    mFriends.addAll(data);
                    Log.i("friends", data.toString());
                    initData(data);
                }

                @Override
                public String getLoadingMsg() {
                    return "no_loading";
                }

                @Override
                public void onFail(int responseCode, String errorMsg) {
                    Log.i("friends", "code : " + responseCode + " ,msg:" + errorMsg);
                }
            });
        }
    }

    private void initData(CustomGroup<Friend> data){
        result.clear();
        // Refills result from SortDataHandler.getDataList so that the rows and the side bar
        // sections come from the same new data.
        result.addAll(SortDataHandler.getDataList(data));
        friendsAdapter.notifyDataSetChanged();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Maps the touched letter's first character to the first row of that section; -1
                // means no friend is under that letter, and the list does not move.
                int position = friendsAdapter.getPositionForSection(s.charAt(0));
                if(position != -1){
                    friendsLv.setSelection(position);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_search_mail_list:{//通讯录搜索
                // Posts the raw friend list on the default EventBus for whichever subscriber
                // handles the contact search.
                FriendMailSearchEvent mailSearchEvent = FriendMailSearchEvent.build().datas(mFriends);
                EventBus.getDefault().post(mailSearchEvent);
                break;
            }
            case R.id.rl_new_friend:{
                // Clears the count before opening the request screen, so the next refresh hides
                // the badge.
                BaseMainApp.getInstance().friendRequestCount = 0;
                startActivity(new Intent(BaseApplication.m_appContext, UserFriendRequestActivity.class));
                break;
            }
        }
    }

    class FriendsAdapter extends SortAdapter<Friend>{

        public FriendsAdapter(Context mContext, CustomGroup<SortModel<Friend>> mData, int itemLayoutId) {
            super(mContext, mData, itemLayoutId);
        }

        @Override
        public void convert(CommViewHolder holder, final SortModel<Friend> item) {

            TextView tvName = holder.getView(R.id.tv_friend_name);
            TextView tvSignature = holder.getView(R.id.tv_friend_signature);
            RelativeLayout rlFriend = holder.getView(R.id.rl_friend);
            ImageView ivHead = holder.getView(R.id.iv_friend_head);
            ImageView ivUnRead = holder.getView(R.id.iv_un_read);
            ivUnRead.setTag(holder.getPosition());

            GlideConfigInfo configInfo = new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE);
            GlideImgManager.loadImage(BaseApplication.m_appContext, item.getTarget().getAvatar(), ivHead ,configInfo);
            rlFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The friend's String id is parsed to an int before opening the detail page,
                    // so the ids must be numeric.
                    SearchResultDetailActivty.startActivity(getActivity(), Integer.parseInt(item.getTarget().getId()));
                }
            });

            // Shows the note when it is set, otherwise the value of getSortLetter.
            String name = item.getTarget().getNote();
            if(TextUtils.isEmpty(name)){
                name = item.getTarget().getSortLetter();
            }
            tvName.setText(name);

            String signature = item.getTarget().getSignature();
            // An empty signature is replaced by the string resource tip.
            if(TextUtils.isEmpty(signature)){
                signature = getString(R.string.brand_signature_tip);
            }
            tvSignature.setText(signature);

            TextView catalog = holder.getView(R.id.catalog);
            int position = holder.getPosition();
            // A letter header is shown only on the first row of its section; for rows A, A, B,
            // positions 0 and 2 get headers.
            int section = getSectionForPosition(position);
            if(position == getPositionForSection(section)){//重新对首字母赋值,增加样式
                catalog.setVisibility(View.VISIBLE);
                catalog.setText(item.getSortLetters());
            }else
                catalog.setVisibility(View.GONE);

            // onDestroyView may have shut down and nulled the shared executor, so a new one is
            // created when needed.
            if(mService == null)
                mService = Executors.newSingleThreadExecutor();
            mService.submit(new Runnable() {
                @Override
                public void run() {
                }
            });

        }
    }

    private void singleChat(Friend item) {
        EaseChatInfo easeChatInfo = new EaseChatInfo();
        easeChatInfo.setToUid(item.getId());
        easeChatInfo.setToAva(item.getAvatar());
        easeChatInfo.setToNick(item.getNickname());
        UserSingleChatActivity.startSingleChat(getActivity(), easeChatInfo);
    }

    /**
     * Static, so one executor is shared by every instance, and onDestroyView of any instance shuts
     * it down.
     */
    private static ExecutorService mService;
    private WeakHandler mHandler;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled after shutdown so that the next refresh or row bind creates a new executor.
        if(mService != null){
            mService.shutdown();
            mService = null;
        }
    }

}
