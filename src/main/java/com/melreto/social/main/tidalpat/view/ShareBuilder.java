/*
 * Builds the action dialog for sharing and managing a post. Each action id from 0 to 9 indexes
 * both the label array loaded from resources and the icon table, and each withAction call appends
 * a TidalPatActionInfo holding the id, label, icon and an optional per-item listener. The default
 * share listener maps ids 0 to 4 to share platforms, sends the title, content, url and image set
 * through withShareParameter, and can report a successful share to the home API. create() sorts
 * the entries by id and builds the dialog with mActionListener. By default that listener runs the
 * clicked item's own listener and then dismisses the dialog.
 */
package com.melreto.social.main.tidalpat.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.melreto.social.R;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.HomeAPIManager.ActionType;
import com.melreto.social.main.tidalpat.bean.TidalPatActionInfo;
import com.melreto.social.main.tidalpat.view.TidalPatActionDialog.OnActionClickListener;
import com.melreto.social.umengsdk.UMengShareListener;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareBuilder {

    /**
     * The position in this table is the action id, so the order must match the constants
     * SHARE_WECHAT to DELETE and the order of the label array.
     */
    private static int[] actionResources = {R.drawable.bg_share_weixin, R.drawable.bg_share_pengyouquan, R.drawable.bg_share_qq,
            R.drawable.bg_share_qq_kongjian, R.drawable.bg_share_weibo, R.drawable.bg_share_lianjie, R.drawable.bg_share_xiazai, R.drawable.bg_share_collect,
            R.drawable.bg_share_jubao, R.drawable.bg_share_shanchu};

    private Activity mContext;
    private List<TidalPatActionInfo> actionInfoList = new ArrayList<>();
    /**
     * Labels are indexed by action id, just like actionResources. An id outside either array's
     * range throws ArrayIndexOutOfBoundsException in withAction.
     */
    private String[] names = AppUtil.getApplicationContext().getResources().getStringArray(R.array.tidal_pat_actions_ex);

    private OnActionClickListener mDefaultCopyAction;
    private OnActionClickListener mDefaultShareActionListener;
    /**
     * When set, this runs just before every default share, whichever platform was chosen.
     */
    private OnActionClickListener mExtraActionListener;//额外的分享行为

    private OnActionClickListener mActionListener;

    private String mCopyContent;
    private String mShareTitle;
    private String mShareContent;
    private String mShareImage;
    private String mShareUrl;

    //---------分享成功后需要上报--------------
    private boolean mReportShare = false;
    private ActionType mActionType = null;
    /**
     * These report fields are used only when mReportShare is true; -1 marks an id that was never
     * set.
     */
    private int mMediaId = -1;
    private int mObjectType = -1;


    /**
     * These values are array indexes as well as the display sort keys.
     */
    public static final int SHARE_WECHAT = 0;
    public static final int SHARE_WECHAT_CIRCLE = 1;
    public static final int SHARE_QQ = 2;
    public static final int SHARE_QZONE = 3;
    public static final int SHARE_SINA = 4;
    public static final int COPY = 5;
    public static final int DOWNLOAD = 6;
    public static final int COLLECT = 7;
    public static final int REPORT = 8;
    public static final int DELETE = 9;


    /**
     * Assigned by create(); the default mActionListener dismisses it after each click, so clicks
     * are expected only after create().
     */
    private TidalPatActionDialog mShareDialog = null;

    public ShareBuilder(Activity activity) {
        this.mContext = activity;
        mDefaultCopyAction = new OnActionClickListener() {
            @Override
            public void doAction(TidalPatActionInfo actionInfo) {
                //拷贝链接
                ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard receives the text given to withCopyLinkAction, which stores it
                // before adding the COPY entry.
                clip.setText(mCopyContent);
                ToastTool.showShort(mContext.getApplicationContext(), mContext.getString(R.string.copy_succeed));
            }
        };
        mDefaultShareActionListener = new OnActionClickListener() {
            @Override
            public void doAction(TidalPatActionInfo actionInfo) {
                //执行分享 0微信好友 1微信朋友圈 2qq 3qq空间 4新浪微博
                Map<Integer, UMengUtils.SHARE_PLATFORM> shareTypeMap = new HashMap<>();
                shareTypeMap.put(0, UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_WECHAT);
                shareTypeMap.put(1, UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_WECHAT_CIRCLE);
                shareTypeMap.put(2, UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_QQ);
                shareTypeMap.put(3, UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_QZONE);
                shareTypeMap.put(4, UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_SINA);
                // The extra listener runs before the share starts, not after it succeeds.
                if (mExtraActionListener != null) {
                    mExtraActionListener.doAction(actionInfo);
                }
                // Example: actionId 2 (SHARE_QQ) maps to SHARE_PLATFORM_QQ, which is then passed
                // to UMengUtils.share.
                UMengUtils.SHARE_PLATFORM sharePlatForm = shareTypeMap.get(actionInfo.getActionId());
                UMengUtils.share(mContext, sharePlatForm, mShareTitle, mShareContent, mShareUrl, mShareImage, true, new UMengShareListener() {
                    @Override
                    public void onResult(UMengUtils.SHARE_PLATFORM share_platform) {
                        ToastTool.showShort(mContext.getApplicationContext(), mContext.getString(R.string.share_success_tip));
                        // A successful share is reported only after withReportAfterShareSucceed,
                        // using the action type, media id and object type stored there.
                        if (mReportShare) {
                            //上报分享行为
                            HomeAPIManager.getInstance().commitActionEx(mActionType, mMediaId, mObjectType, null);
                        }
                    }

                    @Override
                    public void onError(UMengUtils.SHARE_PLATFORM share_platform, Throwable throwable) {
                        ToastTool.showShort(mContext.getApplicationContext(), mContext.getString(R.string.share_fail_tip));
                    }

                    @Override
                    public void onCancel(UMengUtils.SHARE_PLATFORM share_platform) {
                    }

                    @Override
                    public void onStart(UMengUtils.SHARE_PLATFORM share_platform) {
                    }
                });
            }
        };
        mActionListener = new OnActionClickListener() {
            @Override
            public void doAction(TidalPatActionInfo actionInfo) {
                // The clicked item's listener may be null for entries added with withAction(int);
                // those clicks only dismiss the dialog.
                OnActionClickListener shareListener = actionInfo.getShareListener();
                if (shareListener != null) {
                    shareListener.doAction(actionInfo);
                }
                // The dialog is dismissed after every click, whether or not the item had a
                // listener.
                mShareDialog.dismiss();
            }
        };
    }

    public ShareBuilder withDefaultShareAction() {
        // This adds five entries, ids 0 to 4, all using the default share listener.
        int[] shareActions = {SHARE_WECHAT, SHARE_WECHAT_CIRCLE, SHARE_QQ, SHARE_QZONE, SHARE_SINA};
        for (int shareAction : shareActions) {
            withAction(shareAction, mDefaultShareActionListener);
        }
        return this;


    }

    public ShareBuilder withExtraShareAction(OnActionClickListener extraActionListener) {
        this.mExtraActionListener = extraActionListener;
        return this;
    }

    public ShareBuilder withShareParameter(String shareTitle, String shareContent, String shareImage, String shareUrl) {
        this.mShareTitle = shareTitle;
        this.mShareContent = shareContent;
        this.mShareImage = shareImage;
        this.mShareUrl = shareUrl;
        return this;
    }

    public ShareBuilder withCopyLinkAction(String webUrl) {
        this.mCopyContent = webUrl;
        // The link is stored first so that the copy listener has content when it is clicked.
        return withAction(COPY, mDefaultCopyAction);
    }

    //添加分享行为
    public ShareBuilder withAction(int action, OnActionClickListener listener) {
        actionInfoList.add(new TidalPatActionInfo(action, names[action], actionResources[action], listener));
        return this;
    }

    /**
     * Same as the two-argument form, but with a caller-supplied icon in place of the table entry;
     * the label still comes from the id.
     */
    public ShareBuilder withAction(int action, int actionResId, OnActionClickListener listener) {
        actionInfoList.add(new TidalPatActionInfo(action, names[action], actionResId, listener));
        return this;
    }

    public ShareBuilder withAction(int action) {
        // This adds an entry with no listener, so under the default dispatcher a click only
        // dismisses the dialog.
        actionInfoList.add(new TidalPatActionInfo(action, names[action], actionResources[action]));
        return this;
    }

    public ShareBuilder withReportAfterShareSucceed(ActionType actionType, int mediaId, int objectType) {
        this.mActionType = actionType;
        this.mMediaId = mediaId;
        this.mObjectType = objectType;
        // This turns on reporting in the share success callback.
        this.mReportShare = true;
        return this;
    }


    //设置监听器
    public ShareBuilder withActionListener(OnActionClickListener actionListener) {
        // This replaces the dispatch-then-dismiss default. The replacement must call per-item
        // listeners and dismiss the dialog itself if it wants that behaviour.
        mActionListener = actionListener;
        return this;
    }

    //构建
    public TidalPatActionDialog create() {
        // Entries are sorted by id, so display order follows the constants whatever order they
        // were added in. For example, withCopyLinkAction then withDefaultShareAction shows ids 0
        // to 4 first and COPY (5) last. Collections.sort is stable, so a duplicate id keeps its
        // insertion order.
        Collections.sort(actionInfoList, new Comparator<TidalPatActionInfo>() {
            @Override
            public int compare(TidalPatActionInfo tidalPatActionInfo1, TidalPatActionInfo tidalPatActionInfo2) {
                return tidalPatActionInfo1.getActionId() - tidalPatActionInfo2.getActionId();
            }
        });
        // Each call sorts and builds a new dialog and replaces mShareDialog, so dismissal always
        // targets the most recently created dialog.
        mShareDialog = TidalPatActionDialog.build(mContext, actionInfoList, mActionListener);
        return mShareDialog;
    }


}
