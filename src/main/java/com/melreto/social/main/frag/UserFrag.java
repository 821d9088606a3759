/*
 * Builds the user tab: a profile header filled from the app-wide login state in BaseMainApp, and a
 * grid of entries whose clicks open other screens or web pages. On each resume the header is
 * redrawn from the cached userInfo and, when logged in, a fresh profile is requested. UserTask's
 * success callback replaces the shared userInfo and hands it to saveDataBasesIfNotExist, which
 * rewrites the stored copy on a background thread. The header does not redraw from that callback,
 * so the new data shows on the next onResume. onAttach must run before onCreateView, because
 * initView, the image loads and every click handler use the stored context.
 */
package com.melreto.social.main.frag;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.friends.SearchSuperActivity;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.music.MyUploadSongListActivity;
import com.melreto.social.main.user.AddressListActivity;
import com.melreto.social.main.user.BusinessShakeActivity;
import com.melreto.social.main.user.BusynessActivity;
import com.melreto.social.main.user.UserAccountActivity;
import com.melreto.social.main.user.UserActionsActivity;
import com.melreto.social.main.user.UserCircleOfFriendsActivity;
import com.melreto.social.main.user.UserHomePageActivity;
import com.melreto.social.main.user.UserMainActivity;
import com.melreto.social.main.user.UserMyCollectActivity;
import com.melreto.social.main.user.UserMyFansActivity;
import com.melreto.social.main.user.UserMyFocusActivity;
import com.melreto.social.main.user.UserMyOrderActivity;
import com.melreto.social.main.user.UserRealNameAuthenActivity;
import com.melreto.social.main.user.UserSettingActivity;
import com.melreto.social.main.user.UserTaskCenterActivity;
import com.melreto.social.main.user.UserToLiveMainActivity;
import com.melreto.social.main.user.UserUnlineCacheActivity;
import com.melreto.social.main.user.UserVirtualMallActivity;
import com.melreto.social.main.user.messagebox.MessageBoxNewActivity;
import com.melreto.social.main.user.userupload.utils.UploadUtil;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.LevelResUtils;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人主页
 */
public class UserFrag extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach and passed to intents, toasts, image loads and the network callback, so it
     * must be set before any of those run.
     */
    private Context context;

    private ImageView imgHead,imgHeadBack;
    private ImageView imgSex;
    private ImageView imgLevel,imgVipLevel;
    private TextView tvNick;
    private TextView tvSign;
    private TextView tvIdInfo;
    private TextView tvUserMainCenter,tvUserToPublish,tvUserToLive,tvUserToBattle;
    private TextView tvUserCollection,tvUserPlayRecord,tvAccount,tvUserFriend;
    private TextView tvUserAction,tvhiphopMall,tvMelretoTicket,tvUserAddress,tvTaskCenter;
    private TextView tvUserOrder,tvArtistFunding,tvMelretoCharity,tvBusynessCenter;
    private TextView tvUserSetting,tvUserConcern,tvuserFans,tvUserShake,tvBattleManager,tvUserO2o;
    private TextView tvTobeVip,tvMessageBox,tvPointHint,tvPlayList;
    private TextView tvPersonalLabel;

    /**
     * Root of the inflated layout; every findViewById in initView searches it, so it has to be
     * assigned before initView is called.
     */
    private View view;
    private TextView tvLabelUserAccept;


    /**
     * Inflates without attaching to the container (false), as the fragment framework attaches the
     * returned view itself; initView then binds all widgets before the view is returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_user_new,container,false);
        initView();
        return view;
    }

    /**
     * Keeps the host context so later code does not depend on getActivity(), though some click
     * paths still use getActivity() directly.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Looks up every header and menu widget, then registers this fragment as the one click
     * listener, so onClick must tell the sources apart by view id. A widget that is not registered
     * here never reaches onClick.
     */
    private void initView(){

        imgHead = (ImageView) view.findViewById(R.id.img_head);
        tvNick = (TextView) view.findViewById(R.id.tv_nick);
        tvSign = (TextView) view.findViewById(R.id.tv_sign);
        imgSex = (ImageView) view.findViewById(R.id.img_sex);
        imgLevel= (ImageView) view.findViewById(R.id.img_level);
        imgVipLevel= (ImageView) view.findViewById(R.id.img_vip_level);
        tvTobeVip= (TextView) view.findViewById(R.id.tv_to_be_vips);
        tvIdInfo = (TextView) view.findViewById(R.id.tv_id_info);
        imgHeadBack = (ImageView) view.findViewById(R.id.img_background);
        tvPersonalLabel = (TextView) view.findViewById(R.id.tv_personal_label);

        tvTaskCenter = (TextView) view.findViewById(R.id.tv_user_task);
        tvUserMainCenter = (TextView) view.findViewById(R.id.tv_user_center);
        tvUserToPublish = (TextView) view.findViewById(R.id.tv_user_to_publish);
        tvUserToLive = (TextView) view.findViewById(R.id.tv_user_to_live);
        tvUserToBattle = (TextView) view.findViewById(R.id.tv_user_to_battle);
        tvUserCollection = (TextView) view.findViewById(R.id.tv_user_collect);
        tvUserPlayRecord = (TextView) view.findViewById(R.id.tv_play_record);
        tvAccount = (TextView) view.findViewById(R.id.tv_user_account);
        tvUserFriend = (TextView) view.findViewById(R.id.tv_user_friend);
        tvUserAction = (TextView) view.findViewById(R.id.tv_user_action);
        tvhiphopMall = (TextView) view.findViewById(R.id.tv_hiphop_mall);
        tvMelretoTicket = (TextView) view.findViewById(R.id.tv_melreto_ticket);
        tvUserAddress = (TextView) view.findViewById(R.id.tv_user_address);
        tvUserOrder = (TextView) view.findViewById(R.id.tv_user_order);
        tvArtistFunding = (TextView) view.findViewById(R.id.tv_artist_funding);
        tvMelretoCharity = (TextView) view.findViewById(R.id.tv_hiphop_charitable);
        tvBusynessCenter = (TextView) view.findViewById(R.id.tv_busyness_center);
        tvUserSetting = (TextView) view.findViewById(R.id.tv_user_setting);
        tvUserConcern = (TextView) view.findViewById(R.id.tv_user_concern);
        tvuserFans = (TextView) view.findViewById(R.id.tv_user_fans);
        tvUserO2o = (TextView) view.findViewById(R.id.tv_user_o2o);
        tvPointHint = (TextView) view.findViewById(R.id.tv_message_hint);
        tvLabelUserAccept = (TextView) view.findViewById(R.id.tv_label_user_accept);
        tvBattleManager = (TextView) view.findViewById(R.id.tv_battle_manager);
        tvUserShake = (TextView) view.findViewById(R.id.tv_user_shake);
        tvMessageBox = (TextView) view.findViewById(R.id.tv_message_box);
        tvPlayList = (TextView) view.findViewById(R.id.tv_my_play_list);

        // All click routing goes through onClick; tvUserPlayRecord and the others below differ
        // only by the id checked there.
        imgHead.setOnClickListener(this);
        tvNick.setOnClickListener(this);
        tvSign.setOnClickListener(this);
        tvIdInfo.setOnClickListener(this);
        tvTaskCenter.setOnClickListener(this);
        tvUserToPublish.setOnClickListener(this);
        tvUserToLive.setOnClickListener(this);
        tvUserToBattle.setOnClickListener(this);
        tvUserCollection.setOnClickListener(this);
        tvUserPlayRecord.setOnClickListener(this);
        tvAccount.setOnClickListener(this);
        tvUserFriend.setOnClickListener(this);
        tvUserAction.setOnClickListener(this);
        tvhiphopMall.setOnClickListener(this);
        tvMelretoTicket.setOnClickListener(this);
        tvUserAddress.setOnClickListener(this);
        tvUserOrder.setOnClickListener(this);
        tvArtistFunding.setOnClickListener(this);
        tvMelretoCharity.setOnClickListener(this);
        tvBusynessCenter.setOnClickListener(this);
        tvUserSetting.setOnClickListener(this);
        tvMelretoTicket.setOnClickListener(this);
        tvUserShake.setOnClickListener(this);
        tvTobeVip.setOnClickListener(this);
        tvMessageBox.setOnClickListener(this);
        tvPlayList.setOnClickListener(this);

        tvUserConcern.setOnClickListener(this);
        tvuserFans.setOnClickListener(this);
        tvUserO2o.setOnClickListener(this);
        tvLabelUserAccept.setOnClickListener(this);
        tvBattleManager.setOnClickListener(this);
        tvUserMainCenter.setOnClickListener(this);

    }

    /**
     * Refreshes state each time the fragment comes back to the foreground, for example after
     * returning from login or settings.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Draws the header from cached data first, so the screen is filled at once without waiting
        // for the network.
        initOrUpdateUserInfo();

        // Only a logged-in user has the uid and token the request needs; flag 1 selects the
        // profile request in httpPost.
        if(BaseMainApp.getInstance().isLogin) httpPost(1);

        initPoint();
    }

    /**
     * With show/hide fragment switching, onResume is not called again when the tab becomes
     * visible, so only the unread badge is refreshed here; the header keeps its last values.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            initPoint();
        }
    }

    /**
     * Switches the header between the logged-in profile and a placeholder. Every widget it changes
     * is set in both branches, so switching from logged in to logged out clears the earlier user's
     * name, signature, sex icon and level icons.
     */
    private void initOrUpdateUserInfo(){
        if(BaseMainApp.getInstance().isLogin){
            tvSign.setVisibility(View.VISIBLE);
            tvPersonalLabel.setVisibility(View.GONE);
            // Both branches clear the id text here, so it never shows data from this method.
            tvIdInfo.setText("");
            tvNick.setText(BaseMainApp.getInstance().userInfo.getNickname());
            GlideImgManager.loadImage(context,BaseMainApp.getInstance().userInfo.getAvatar(),imgHead,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            // An empty or missing signature falls back to the default signature string rather than
            // showing a blank line.
            if (BasicTool.isEmpty(BaseMainApp.getInstance().userInfo.getSignature())){
                tvSign.setText(R.string.user_default_singture);
            }else{
                tvSign.setText(BaseMainApp.getInstance().userInfo.getSignature());
            }
            if (BaseMainApp.getInstance().uid.equals("1000016")){
                tvBattleManager.setVisibility(View.VISIBLE);
            }else{
                tvBattleManager.setVisibility(View.GONE);
            }
            // Gender 1 shows the male icon and 2 the female icon; any other value, such as 0,
            // hides the icon with INVISIBLE, which keeps its space in the layout.
            if(BaseMainApp.getInstance().userInfo.getGender() == 1){
                imgSex.setVisibility(View.VISIBLE);
                imgSex.setImageResource(R.mipmap.found_dating_male);
            }else if(BaseMainApp.getInstance().userInfo.getGender() == 2){
                imgSex.setVisibility(View.VISIBLE);
                imgSex.setImageResource(R.mipmap.found_dating_female);
            }else{
                imgSex.setVisibility(View.INVISIBLE);
            }

            // LevelResUtils combines level, star level and master level into one drawable id; 0
            // means no icon, and the image is then removed from the layout with GONE.
            int levelRes = LevelResUtils.getLevelIcon(BaseMainApp.getInstance().userInfo.getLevel(),BaseMainApp.getInstance().userInfo.getStarLevel(),BaseMainApp.getInstance().userInfo.getMasterLevel());
            if (levelRes == 0 ){
                imgLevel.setVisibility(View.GONE);
            }else{
                imgLevel.setVisibility(View.VISIBLE);
                imgLevel.setImageResource(levelRes);
            }
            // vip等级 图标
            if (BaseMainApp.getInstance().userInfo.getVipId()>0){
                int vipLevelRes = LevelResUtils.getVIPLevelIcon(BaseMainApp.getInstance().userInfo.getVipId());
                imgVipLevel.setVisibility(View.VISIBLE);
                imgVipLevel.setImageResource(vipLevelRes);
            }else{
                imgVipLevel.setVisibility(View.GONE);
            }
            imgVipLevel.setVisibility(View.GONE);// 隐藏 vip等级 图标

        }else{
            // Logged-out state: the signature row is removed entirely, while the nickname shows
            // the not-logged-in text.
            tvSign.setVisibility(View.GONE);
            tvNick.setText(R.string.user_unlogin);
            // Loading an empty URL resets the circular avatar to whatever Glide shows for a
            // missing image, replacing any earlier user's picture.
            GlideImgManager.loadImage(context,"",imgHead,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            tvIdInfo.setText("");
            tvSign.setText("");
            tvPersonalLabel.setVisibility(View.GONE);
            tvBattleManager.setVisibility(View.GONE);
            imgSex.setVisibility(View.INVISIBLE);
            // 隐藏等级
            imgLevel.setVisibility(View.GONE);
            imgVipLevel.setVisibility(View.GONE);
        }
    }


    /**
     * Picks the circle entry's left icon: the unread variant only when logged in and the chat
     * helper reports unread group messages, otherwise the plain icon.
     */
    private void showOrHideMsg(){
        Drawable drawable;
        if (BaseMainApp.getInstance().isLogin){
            if (EasemobHelper.getInstance().hasGroupUnRead()){
                drawable = BaseApplication.m_appContext.getResources().getDrawable(R.mipmap.my_circle_un_read);
            }else{
                drawable = BaseApplication.m_appContext.getResources().getDrawable(R.mipmap.my_circle);
            }
        }else{
            drawable = BaseApplication.m_appContext.getResources().getDrawable(R.mipmap.my_circle);
        }
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // to its own minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvUserFriend.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Builds the request parameters for the given flag; any flag other than 1 sends nothing.
     */
    private void httpPost(int flag){
        Map<String, Object> params = new HashMap<String, Object>();
        if(flag == 1){
            // Relative path resolved by OkHttpManager; the uid and token from the login state
            // identify the user to the server.
            String relativeUrl = "app2/user/info";
            params.put("uid",BaseMainApp.getInstance().uid);
            params.put("token",BaseMainApp.getInstance().token);
            OkHttpManager.getAsyn(relativeUrl, params,
                    new UserTask(context,2, UserInfo.class));
        }
    }

    /**
     * Network callback that parses the response into a UserInfo (return type 2) and updates the
     * shared login state on success.
     */
    private class UserTask extends ResultCallBack<UserInfo> {

        public UserTask(Context context, int returnType,
                        Class<UserInfo> clazz) {
            super(context, returnType, clazz);
        }

        @Override
        public String getLoadingMsg() {
            return "no_loading";
        }

        /**
         * Replaces the whole shared profile object, then copies uid and token from the app state
         * into it, since the profile response data replaces the object that held them.
         */
        @Override
        protected void resultObjectCallBack(TaskResult<UserInfo> result) {
            super.resultObjectCallBack(result);
            // If getData() returned null, the setUid call below would throw, so this path relies
            // on the server returning a profile on success.
            BaseMainApp.getInstance().userInfo = result.getData();
            BaseMainApp.getInstance().userInfo.setUid(BaseMainApp.getInstance().uid);
            BaseMainApp.getInstance().userInfo.setToken(BaseMainApp.getInstance().token);
            saveDataBasesIfNotExist(BaseMainApp.getInstance().userInfo);
        }

        /**
         * Any failure code shows the same generic unknown-error toast; the cached userInfo is left
         * unchanged.
         */
        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            ToastTool.showShort(UserFrag.this.context,R.string.error_unknown);
        }
    }

    /**
     * Keeps one stored profile row: existing rows are removed and the new profile is added, on a
     * new thread so the database work stays off the UI thread.
     */
    private void saveDataBasesIfNotExist(final UserInfo userInfo) {

        new Thread(){
            @Override
            public void run() {
                // The query selects every stored UserInfo row with modelId greater than 0.
                CustomGroup<UserInfo> list = PersistentUtils.getModelList(UserInfo.class, " modelId>0");
                // With nothing stored (null or empty list) the profile is simply added; otherwise
                // every selected row is deleted first and then the profile is added, so both paths
                // end by adding it.
                if (null == list ||list.size() == 0 ) {
                    PersistentUtils.addModel(userInfo);
                }else{
                    for (UserInfo info:list){
                        PersistentUtils.delete(info);
                    }
                    PersistentUtils.addModel(userInfo);
                }
            }
        }.start();
    }


    /**
     * Routing order matters: message box, settings, mall, ticketing and the funding entry are
     * handled before the login check, so they open for logged-out users; every other entry first
     * requires login.
     */
    @Override
    public void onClick(View v) {
        // Each early check returns after starting its screen, so no later branch can start a
        // second activity for the same click.
        if(v.getId() == R.id.tv_message_box){
            startActivity(new Intent(context, MessageBoxNewActivity.class));
            return;
        }
        if(v.getId() == R.id.tv_user_setting){
            startActivity(new Intent(context, UserSettingActivity.class));
            return;
        }
        if(v.getId() == R.id.tv_hiphop_charitable){//嘿ølo公益
            return;
        }
        if(v.getId() == R.id.tv_hiphop_mall){// 嘿oło商城
            BaseH5Activity.startWeb(getActivity(), 2);
            return;
        }
        if (v.getId() == R.id.tv_melreto_ticket){//嘿hou票务
            BaseH5Activity.startWeb(getActivity(), 4);
            return;
        }

        // The funding entry sends logged-out users to login and logged-in users to the search
        // screen.
        if (v.getId() == R.id.tv_artist_funding){//艺人易借
            if (!BaseMainApp.getInstance().isLogin) {
                startActivity(new Intent(context, LoginActivity.class));
            }else{
                startActivity(new Intent(context,SearchSuperActivity.class));
            }
            return;
        }

        // From here on the user must be logged in; otherwise the click opens the login screen and
        // stops.
        if (!BaseMainApp.getInstance().isLogin) {
            startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        // Most cases only fill this intent and start it once at the end; cases that start their
        // own screen leave it null, so nothing else is launched.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.img_head:
                intent = new Intent(context, UserMainActivity.class);// 个人资料修改
                break;

            case R.id.tv_to_be_vips:// 充值开通贵族
                intent = new Intent(context, UserVirtualMallActivity.class);
                intent.putExtra("from", 1);
                break;

            case R.id.tv_user_center:// 个人中心
                // The static helper starts the home page itself with the current uid, so intent
                // stays null.
                UserHomePageActivity.startActiviy(getActivity(),BaseMainApp.getInstance().uid);
                break;

            case R.id.tv_user_to_publish:// 发布作品
                // Returns directly because the upload helper handles starting its own flow.
                UploadUtil.startUpload(getActivity(), 0);
                return;

            case R.id.tv_user_account:// 我的账户
                intent = new Intent(context,UserAccountActivity.class);
                break;

            case R.id.tv_user_friend:// 我的圈子
                intent = new Intent(context,UserCircleOfFriendsActivity.class);
                break;

            case R.id.tv_user_concern:// 我的关注
                intent = new Intent(context,UserMyFocusActivity.class);
                break;

            case R.id.tv_user_collect:// 我的收藏
                intent = new Intent(context,UserMyCollectActivity.class);
                break;

            case R.id.tv_play_record:// 我的播放记录
                intent = new Intent(context,UserUnlineCacheActivity.class);
                break;

            case R.id.tv_user_task:// 任务中心
                intent = new Intent(context,UserTaskCenterActivity.class);
                break;

            case R.id.tv_melreto_ticket:// 嘿oło票务
                BaseH5Activity.startWeb(getActivity(), 4);
                break;

            case R.id.tv_user_order://订单列表
                intent = new Intent(context, UserMyOrderActivity.class);
                break;

            case R.id.tv_user_address://地址管理
                intent = new Intent(context, AddressListActivity.class);
                break;

            case R.id.tv_user_action://我的活动
                intent = new Intent(context,UserActionsActivity.class);
                break;

            case R.id.tv_user_shake://摇一摇
                intent = new Intent(context,BusinessShakeActivity.class);
                break;

            case R.id.tv_hiphop_mall://嘿oło商城
                BaseH5Activity.startWeb(getActivity(), 2);
                break;

            case R.id.tv_artist_funding://艺人易借
                BaseH5Activity.startWeb(getActivity(), 8);
                break;

            case R.id.tv_user_to_live://主播中心
                // Since && binds tighter than ||, access is granted for level 2 with master level
                // 5, or for level 3 with any master level. For example, level 2 with master level
                // 4 gets the no-access toast, while level 3 with master level 0 opens the screen.
                if (BaseMainApp.getInstance().userInfo.getLevel() == 2 && BaseMainApp.getInstance().userInfo.getMasterLevel() == 5 || BaseMainApp.getInstance().userInfo.getLevel() == 3){
                    intent = new Intent(context,UserToLiveMainActivity.class);
                }else{
                    ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.user_no_access));
                }
                break;

            case R.id.tv_user_fans:// 我的粉丝
                // Requires level 2 and master level 0; when the check fails it has already shown
                // its toast or dialog, so the case just returns.
                if(checkLevelAndShowDialog(2,0)){
                    startActivity(new Intent(context,UserMyFansActivity.class));
                }
                return;

            case R.id.tv_my_play_list:// 播放列表
                // On success the intent is set and break reaches the shared startActivity; on
                // failure the return skips it.
                if(checkLevelAndShowDialog(2,0)){
                    intent = new Intent(context,MyUploadSongListActivity.class);
                    break;
                }
                return;

            case R.id.tv_busyness_center://商家中心
                startActivity(new Intent(context, BusynessActivity.class));
                break;
        }

        // A null intent means the case started its own screen, showed a message, or matched no
        // case.
        if (null != intent) {
            startActivity(intent);
        }
    }


    /**
     * 检查用户等级，不满足时给出提示
     * @return 满足等级要求时返回 true
     */
    public boolean checkLevelAndShowDialog(int level,int masterLevel) {
        // Status 1 blocks access with the real-name verification toast, whatever the level.
        if (BaseMainApp.getInstance().userInfo.getStatus() == 1) {

            ToastTool.showShort(getActivity(),R.string.real_name_verify_tip_not_pre);

        } else if (( BaseMainApp.getInstance().userInfo != null
                && BaseMainApp.getInstance().userInfo.getLevel() < level)) {

            // Worked example with checkLevelAndShowDialog(2, 0): level 1 and master level 0 gives
            // 0 < 0 false, so the dialog is shown; level 2 skips this branch and returns true.
            if (BaseMainApp.getInstance().userInfo.getMasterLevel() < masterLevel) {
                ToastTool.showShort(getActivity(),R.string.user_no_access);
            } else {
                // The dialog offers real-name authentication; confirming opens that screen, but
                // the method has already returned false, so the original action does not run.
                CommonSureDialog.show(getActivity(), getString(R.string.user_not_access_hint), new CommonSureDialog.OnSureClickListener() {

                    @Override
                    public void onSureClick() {
                        startActivity(new Intent(getActivity(), UserRealNameAuthenActivity.class));
                    }
                });
            }
        } else {
            // Only this branch returns true; the toast and dialog branches fall through to false.
            return true;
        }
        return false;
    }

    /**
     * Public so other code can refresh the badge; onResume and onHiddenChanged both call it.
     */
    public void initPoint(){
        if (BaseMainApp.getInstance().isLogin){
            // The badge shows when unread chat messages plus pending friend requests are above
            // zero. For example, 3 unread and 0 requests gives 3 and shows it, while 0 and 0 hides
            // it.
            tvPointHint.setVisibility(BaseMainApp.getInstance().easeCount + BaseMainApp.getInstance().friendRequestCount > 0?View.VISIBLE:View.GONE);
        }else{
            tvPointHint.setVisibility(View.GONE);
        }
    }
}
