/*
 * A bottom sheet that shows a five-column grid of action tiles and works in two modes. In the
 * first mode, the MoreAction factory shows the dialog, then builds the tiles from a MoreAction
 * through TidalPatAllAction. Taps on ids 0–4 share the CommonShareInfo through UMengUtils, and
 * taps on ids 5–9 call the matching MoreAction hook. In the second mode, the list factory takes
 * ready-made tiles and hands each tap to an OnActionClickListener. The dialog and its ShareAdapter
 * share actionInfoList, so the list is refilled in place and the adapter is then notified.
 */
package com.melreto.social.main.tidalpat.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.SingleHandler;
import com.melreto.social.customview.dividers.Divider;
import com.melreto.social.customview.dividers.DividerItemDecoration;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.tidalpat.bean.TidalPatAction;
import com.melreto.social.main.tidalpat.bean.TidalPatActionInfo;
import com.melreto.social.main.tidalpat.bean.TidalPatAllAction;
import com.melreto.social.umengsdk.UMengShareListener;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

public class TidalPatActionDialog extends AlertDialog implements View.OnClickListener{
    private RecyclerView rvActions;
    private ShareAdapter mAdapter;
    /**
     * share() casts this to Activity, so a dialog that uses the default share handling needs an
     * Activity context.
     */
    private Context mContext;

    private final int SPAN_COUNT = 5;

    private CommonShareInfo mShareInfo;
    private MoreAction moreAction;
    /**
     * This same list instance is given to ShareAdapter, so it must be changed in place with clear
     * and addAll and never reassigned, or the grid would stop following it.
     */
    private List<TidalPatActionInfo> actionInfoList = new ArrayList<>();
    private OnActionClickListener mActionListener;
    /**
     * True sends taps to handleAction; the list constructor sets it false, so taps go to
     * mActionListener instead.
     */
    private boolean mUseDefaultAction = true;//默认使用
    protected TidalPatActionDialog(Context context) {
        super(context, R.style.dialog_bond);
        this.mContext = context;
    }
    /**
     * The entries are copied into this dialog's own list, so later changes to the caller's list do
     * not show in the grid.
     */
    protected TidalPatActionDialog(Context context,List<TidalPatActionInfo> actionInfos,OnActionClickListener listener) {
        super(context, R.style.dialog_bond);
        this.mContext = context;
        this.actionInfoList.clear();
        this.mUseDefaultAction = false;
        this.actionInfoList.addAll(actionInfos);
        this.mActionListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent; the width, height and bottom placement come from the window
        // attributes set below.
        View view =  LayoutInflater.from(mContext).inflate(R.layout.dialog_common_share,null);
        rvActions = (RecyclerView) view.findViewById(R.id.rv_actions);
        initRv();
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        // A dim amount of zero leaves the screen behind the sheet undimmed.
        window.setDimAmount(0F);
        window.setWindowAnimations(R.style.Animation);
        setContentView(view);
    }

    private void initRv(){
        rvActions.setLayoutManager(new GridLayoutManager(mContext,SPAN_COUNT));
        DividerItemDecoration decoration = new DividerItemDecoration();
        decoration.setDividerLookup(new HorDividerLookUp());
        // In MoreAction mode the adapter starts on an empty list, which stays empty until analy
        // fills it.
        mAdapter = new ShareAdapter(mContext,actionInfoList,R.layout.item_common_share);
        rvActions.setAdapter(mAdapter);
    }

    /**
     * Stores the hooks and rebuilds the tiles at once; this needs mAdapter, which exists only
     * after onCreate.
     */
    private void moreAction(MoreAction action){
        moreAction = action;
        analy();
    }

    private void shareInfo(CommonShareInfo info){
        this.mShareInfo = info;
    }

    //解析功能
    private void analy(){
        // TidalPatAllAction turns moreAction into the list of tiles; the adapter is notified only
        // after the list has been refilled.
        TidalPatAction action = new TidalPatAllAction(moreAction);
        initActions(action);
        mAdapter.notifyDataSetChanged();
    }

    private void initActions(TidalPatAction action){
        actionInfoList.clear();
        actionInfoList.addAll(action.obtainActions());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;

        }
    }

    /**
     * show() runs onCreate on first display, which creates mAdapter, so moreAction must come after
     * show or analy would call notify on a null adapter; shareInfo only has to be set before the
     * user taps a tile.
     */
    public static TidalPatActionDialog build(Context context,CommonShareInfo info,MoreAction moreAction){
        TidalPatActionDialog dialog = new TidalPatActionDialog(context);
        dialog.show();
        dialog.moreAction(moreAction);
        dialog.shareInfo(info);
        return dialog;
    }

    /**
     * List mode sets neither moreAction nor mShareInfo, so the built-in handlers would do nothing
     * here; every tap goes to the listener.
     */
    public static TidalPatActionDialog build(Context context, List<TidalPatActionInfo> actionInfos, OnActionClickListener listener){
        TidalPatActionDialog dialog = new TidalPatActionDialog(context,actionInfos,listener);
        dialog.show();
        return dialog;
    }


    class ShareAdapter extends CommRecyclerViewAdapter<TidalPatActionInfo> {

        public ShareAdapter(Context context, List<TidalPatActionInfo> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final TidalPatActionInfo tidalPatActionInfo) {
            holder.setImageResource(R.id.iv_share,tidalPatActionInfo.getActionResource());
            holder.setText(R.id.tv_share,tidalPatActionInfo.getActionName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In list mode with a null listener, a tap does nothing and the dialog stays
                    // open.
                    if(mUseDefaultAction){
                        handleAction(tidalPatActionInfo);
                    }else{
                        if(mActionListener != null){
                            mActionListener.doAction(tidalPatActionInfo);
                        }
                    }
                }
            });
        }
    }

    /**
     * Worked case: id 2 goes to share and picks QQ; id 7 goes to task and calls download.
     */
    private void handleAction(TidalPatActionInfo tidalPatActionInfo) {
        // ids below 5 are share platforms, the rest are tasks
        if(tidalPatActionInfo.getActionId() < 5){
            share(tidalPatActionInfo.getActionId());
        }else{
            //处理任务
            task(tidalPatActionInfo.getActionId());
        }
    }

    private void task(int actionId) {
        // With no MoreAction, a task tap returns at once and the dialog stays open.
        if(moreAction == null){
            return;
        }

        // The dialog is dismissed before the hook runs; an id outside 5–9 still dismisses it but
        // calls nothing.
        dismiss();

        switch (actionId){
            case 5:
                moreAction.copyLink();
                break;
            case 6:
                moreAction.collect(moreAction.isCollect());
                break;
            case 7:
                moreAction.download();
                break;
            case 8:
                moreAction.report();
                break;
            case 9:
                moreAction.delete();
                break;
        }
    }

    private void share(int actionId){

        // With no share info, a share tap does nothing and leaves the dialog open.
        if(mShareInfo == null){
            return;
        }

        // Stays null for any id outside 0–4, such as a negative id that passed the below-5 test.
        UMengUtils.SHARE_PLATFORM platform =  null;
        switch (actionId){
            case 0:
                platform = UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_WECHAT;
                break;
            case 1:
                platform = UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_WECHAT_CIRCLE;
                break;
            case 2:
                platform = UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_QQ;
                break;
            case 3:
                platform = UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_QZONE;
                break;
            case 4:
                platform = UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_SINA;
                break;
        }

        // When the content is null or empty, the title is sent as the text too; for example, title
        // "Hi" with content "" shares "Hi" twice. The final true and the listener are passed
        // straight to UMengUtils.
        UMengUtils.share((Activity) mContext, platform, mShareInfo.getTitle(), TextUtils.isEmpty(mShareInfo.getContent())?mShareInfo.getTitle():mShareInfo.getContent(), mShareInfo.getTargetUrl(), mShareInfo.getImgUrl(), true, new UMengShareListener() {
            @Override
            public void onStart(UMengUtils.SHARE_PLATFORM share_plaform) {

            }

            @Override
            public void onResult(UMengUtils.SHARE_PLATFORM share_plaform) {
                // On success, the optional toast comes first, then the server share report, then
                // the caller's listener.
                if (mShareInfo.isShowToast()) {
                    ToastTool.showShort(mContext, R.string.share_success_tip);
                }
                if(mShareInfo != null){
                    report(mShareInfo.getMediaId(),mShareInfo.getObjectType());
                }
                if(mShareInfo.getListener() != null ){
                    mShareInfo.getListener().shareSuccess();
                }
            }

            @Override
            public void onError(UMengUtils.SHARE_PLATFORM share_plaform, Throwable throwable) {
                if (mShareInfo.isShowToast()) {
                    // The failure toast is posted through SingleHandler, while the success toast
                    // is shown directly.
                    SingleHandler.getsInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastTool.showShort(mContext,R.string.share_fail_tip);
                        }
                    });
                }
                if(mShareInfo.getListener() != null){
                    mShareInfo.getListener().shareFail();
                }
            }

            @Override
            public void onCancel(UMengUtils.SHARE_PLATFORM share_plaform) {
                if(mShareInfo.getListener() != null){
                    mShareInfo.getListener().shareCancel();
                }
            }
        });
        // The dialog closes right after the share is started; the callbacks run later and still
        // read mShareInfo and mContext.
        dismiss();
    }

    private void report(int mediaId,int objectType){
        // The share is reported only for a logged-in user and a positive mediaId; the default
        // mediaId of 0 skips it.
        if(BaseMainApp.getInstance().isLogin && mediaId > 0){
            HomeAPIManager.getInstance().commitActionEx(HomeAPIManager.ActionType.SHARE,mediaId,objectType,null);
        }
    }

    class HorDividerLookUp implements DividerItemDecoration.DividerLookup {

        @Override
        public Divider getVerticalDivider(int position) {
        return null;
        }

        @Override
        public Divider getHorizontalDivider(int position) {
            // Positions 0 through 5 get a 0.5 dp line in color_dd, which covers the whole first
            // row of five plus the first tile of the second row; every later position gets none.
            if (position <= 5) {
                return new Divider.Builder()
                        .color(mContext.getResources().getColor(R.color.color_dd))
                        .size(DensityUtils.dp2px(BaseApplication.m_appContext, 0.5f))
                        .build();
            }
            return null;
        }
    }

    /**
     * Returns false whenever the context is null, even for a logged-in user; when logged out it
     * starts LoginActivity and returns false.
     */
    private boolean verifyLogin(){
        boolean isLogin = BaseMainApp.getInstance().isLogin;
        if(mContext == null){
            return false;
        }
        if(!isLogin){
            mContext.startActivity(new Intent(getContext(), LoginActivity.class));
        }
        return isLogin;
    }

    /**
     * Every show flag defaults to false and every handler does nothing, so a subclass overrides
     * only the tiles it wants; the handlers are called from task for ids 5–9.
     */
    public static abstract class MoreAction{

        public boolean showCollect(){
            return false;
        }

        /**
         * The id 6 tap passes this value to collect, so the handler receives the current state and
         * decides the toggle itself.
         */
        public boolean isCollect(){
            return false;
        }

        /**
         * 复制连接
         * @return
         */
        public boolean showCopyLink(){
            return false;
        }

        public boolean showDownLoad(){
            return false;
        }

        public boolean showReport(){
            return false;
        }

        public boolean showDel(){
            return false;
        }

        public void collect(boolean isCollect){

        }

        public void copyLink(){
        }

        public void report(){

        }

        public void download(){

        }

        public void delete(){

        }

        /**
         * Uses the application context, so copying and its toast still work after the dialog has
         * been dismissed; the clip is labelled "text".
         */
        protected final void copy(String value){
            ClipboardManager cm = (ClipboardManager) BaseApplication.m_appContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            ClipData clip = ClipData.newPlainText("text", value);
            cm.setPrimaryClip(clip);
            ToastTool.showShort(BaseApplication.m_appContext,R.string.copy_succeed);
        }
    }


    /**
     * A fluent builder read by share(). showToast defaults to true, mediaId defaults to 0 (which
     * skips the report), and a null listener is allowed.
     */
    public static class CommonShareInfo{
        private int objectType;
        private int mediaId;
        private String title;
        private String content;
        private String targetUrl;
        private String imgUrl;
        private boolean showToast = true;
        private ShareListener listener;


        public CommonShareInfo() {

        }

        public static CommonShareInfo create(){
            return new CommonShareInfo();
        }

        public CommonShareInfo objectType(int objectType){
            setObjectType(objectType);
            return this;
        }

        public CommonShareInfo mediaId(int mediaId){
            setMediaId(mediaId);
            return this;
        }

        public CommonShareInfo title(String title){
            setTitle(title);
            return this;
        }

        public CommonShareInfo content(String content){
            setContent(content);
            return this;
        }

        public CommonShareInfo targetUrl(String targetUrl){
            setTargetUrl(targetUrl);
            return this;
        }

        public CommonShareInfo imgUrl(String imgUrl){
            setImgUrl(imgUrl);
            return this;
        }

        public CommonShareInfo showToast(boolean showToast){
            setShowToast(showToast);
            return this;
        }

        public CommonShareInfo listener(ShareListener listener){
            this.listener = listener;
            return this;
        }

        public int getObjectType() {
            return objectType;
        }

        public void setObjectType(int objectType) {
            this.objectType = objectType;
        }

        public int getMediaId() {
            return mediaId;
        }

        public void setMediaId(int mediaId) {
            this.mediaId = mediaId;
        }

        public ShareListener getListener() {
            return listener;
        }

        public void setListener(ShareListener listener) {
            this.listener = listener;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public boolean isShowToast() {
            return showToast;
        }

        public void setShowToast(boolean showToast) {
            this.showToast = showToast;
        }
    }

    /**
     * Receives the onResult, onError and onCancel callbacks that share() forwards from
     * UMengShareListener.
     */
    public interface ShareListener{
        void shareSuccess();
        void shareFail();
        void shareCancel();
    }

    /**
     * Used only by dialogs built from an action list.
     */
    public interface OnActionClickListener{
        /**
         * 处理事件
         * @param actionInfo
         */
        void doAction(TidalPatActionInfo actionInfo);
    }
}
