/*
 * Base class for a post's menu actions. It holds the post's status, the user's role and the post
 * id, builds a list of PostActionBean entries, and runs the entry the user picks. Each entry's
 * integer id is also its index into the name and icon tables. Subclasses fill result in their
 * constructors, in chained setters and in obtainActions, and sortAction orders whatever is present
 * at that moment. execute checks login (except for share), then dispatches on the id to a
 * PostBarNetManager request, an explanation screen, a confirmation dialog or a share sheet, and
 * reports request outcomes to the caller's PostAuthTask.
 */
package com.melreto.social.main.postbar.postDetail.beans;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.postbar.net.PostBarNetManager;
import com.melreto.social.main.postbar.postDetail.views.PostHideExplainActivity;
import com.melreto.social.main.postbar.postDetail.views.PostLockExplainActivity;
import com.melreto.social.main.user.manager.PersonalHomePageHelper;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.umengsdk.UMengShareListener;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.H5Util;
import com.melreto.social.utils.ToastTool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @Description 帖子操作抽象类
 */
public abstract class PostAuthAction {
    /**
     * Held weakly so an action object does not keep its screen alive; every use goes through
     * getContext, which returns null once the context has been collected.
     */
    protected WeakReference<Context> mContext;//上下文
    protected int status;                    //帖子状态
    protected int isManager;                 //用户身份
    protected int postId;                    //帖子id
    protected List<PostActionBean> result = new ArrayList<>();//返回结果
    /**
     * Indexed by action id: 0 collect, 1 cancel collect, 2 share, 3 top, 4 cancel top, 5 lock, 6
     * unlock, 7 hide, 8 unhide; id 9 has no icon in this table.
     */
    protected final int[] actionResources = new int[]{
            R.mipmap.quanzi_shoucang, R.mipmap.quanzi_shoucang_quxiao,//收藏
            R.mipmap.quanzi_fenxiang,//分享
            R.mipmap.quzni_zhiding, R.mipmap.quzni_zhiding_quxiao,//置顶
            R.mipmap.quanzi_suodin, R.mipmap.quanzi_suodin_quxiao,//锁定
            R.mipmap.quanzi_yincang, R.mipmap.quanzi_yincang_quxiao//隐藏
    };
    protected String[] actionNames = null;
    
    public PostAuthAction(Context context, int status, int isManager) {
        this.mContext = new WeakReference<>(context);
        this.status = status;
        this.isManager = isManager;
        // Names come from the post_all_auths string array and are read by the same action id as
        // actionResources, so the array's order must follow the ids dispatched in doAction.
        actionNames = BaseApplication.m_appContext.getResources().getStringArray(R.array.post_all_auths);
    }


    /***********************************************公共方法****************************************/
    public Context getContext() {
        return mContext.get();
    }

    public boolean isHidden() {
        // -2 is the status PostHiddenAuthAction passes up; PostAuthManager uses this check to show
        // a plain selection list instead of the action dialog.
        return status == -2;
    }

    public boolean shouldShowMore() {
        // True once three or more actions are collected, e.g. share, collect and top for a
        // manager.
        return result.size() >= 3;
    }

    /**
     * 是否拥有管理权限
     *
     * @return
     */
    protected boolean isLord() {
        // Roles 1 and 2 both get the moderation entries (top, lock, hide and their reverses); any
        // other value gets only share and collect.
        return isManager == 2 ||
                (isManager == 1);
    }

    /***********************************************初始化****************************************/
    /**
     * 帖子id
     *
     * @param postId
     * @return
     */
    protected PostAuthAction postId(int postId) {
        this.postId = postId;
        return this;
    }

    /**
     * 填充action对象
     *
     * @param source
     */
    protected PostActionBean fillAction(PostActionBean source) {
        // The name lookup has no bounds check, so every id must be a valid index into
        // post_all_auths; the icon is set only for ids 0 to 8, which leaves id 9 without a
        // resource.
        source.setActionName(actionNames[source.getActionId()]);
        if (source.getActionId() < actionResources.length) {
            source.setActionResource(actionResources[source.getActionId()]);
        }
        return source;
    }

    /**
     * 需要按id排序
     *
     * @return
     */
    public PostAuthAction sortAction() {
        // Orders entries by ascending id, e.g. [2, 0, 3] becomes [0, 2, 3]; subtraction cannot
        // overflow for ids this small. Only entries already in result are sorted, and entries
        // appended later stay at the end.
        Collections.sort(result, new Comparator<PostActionBean>() {
            @Override
            public int compare(PostActionBean lhs, PostActionBean rhs) {
                return lhs.getActionId() - rhs.getActionId();
            }
        });
        return this;
    }

    /*******************************************获取action**************************************/
    public abstract List<PostActionBean> obtainActions();


    /*******************************************执行action***************************************/
    public void execute(PostActionBean actionBean, PostAuthManager.PostAuthTask authTask, String... params) {
        // Public entry for the chosen menu item; params are read only by the share path.
        doAction(actionBean, authTask, params);
    }

    /**
     * 执行action
     *
     * @param actionBean
     */
    private void doAction(final PostActionBean actionBean, final PostAuthManager.PostAuthTask authTask, String... params) {
        // Every action except share needs a login; verifyLogin opens the login screen when needed,
        // and the action is dropped rather than resumed after login.
        if (actionBean.getActionId() != 2 && !verifyLogin()) {//分享不需要登陆
            return;
        }

        // Covers the share path, which skips verifyLogin, when the screen is already gone.
        if (getContext() == null) {
            return;
        }

        // One callback serves every request path and reports the action id back, so the task can
        // tell which action succeeded or failed.
        final PostUI<String> postUI = new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                authTask.onActionSuccess(actionBean.getActionId());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                authTask.onActionFail(actionBean.getActionId());
            }
        };

        // Ids 0, 1, 3 and 4 send their request at once, while 6, 8 and 9 ask for confirmation
        // first. Ids 5 and 7 only open an explanation screen with the post id, so postUI and
        // authTask are not used for them here.
        switch (actionBean.getActionId()) {
            case 0://收藏
                PostBarNetManager.getInstance().collectPost(postId, postUI);
                break;
            case 1://取消收藏
                PostBarNetManager.getInstance().cancelCollectPost(postId, postUI);
                break;
            case 2://分享
                share(getContext(), params);

                break;
            case 3://置顶
                PostBarNetManager.getInstance().setTopPost(postId, postUI);
                break;
            case 4://取消置顶
                PostBarNetManager.getInstance().cancelTopPost(postId, postUI);
                break;
            case 5://锁定
                PostLockExplainActivity.startActivity(getContext(), postId);
                break;
            case 6://取消锁定
                CommonSureDialog.show(getContext(), getContext().getString(R.string.postbar_unlock_title), getContext().getString(R.string.postbar_unlock_content_tip), new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        PostBarNetManager.getInstance().cancelLockPost(postId, postUI);
                    }
                });
                break;
            case 7://隐藏
                PostHideExplainActivity.startActivity(getContext(), postId);
                break;
            case 8://取消隐藏
                CommonSureDialog.show(getContext(), getContext().getString(R.string.postbar_unhide_title), getContext().getString(R.string.postbar_unhide_content_tip), new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        PostBarNetManager.getInstance().cancelHidePost(postId, postUI);
                    }
                });
                break;
            case 9://已隐藏帖子的取消隐藏
                // Same request as id 8; id 9 is the entry PostHiddenAuthAction offers for a post
                // that is already hidden.
                CommonSureDialog.show(getContext(), getContext().getString(R.string.postbar_unhide_title), getContext().getString(R.string.postbar_unhide_content_tip), new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        PostBarNetManager.getInstance().cancelHidePost(postId, postUI);
                    }
                });
                break;
        }
    }


    private void share(final Context context, String... params) {
        // Reads params by position ([0] post id, [1] title, [2] description, [3] image), so
        // callers must pass at least four values. The id used in this method is params[0], not the
        // postId field, and it must parse as an int when a share succeeds.
        String shareTitle = params[1];
        String shareDes = params[2];
        String shareImg = params[3];
        final String postId = params[0];


        // The context must be an Activity for this cast. An empty description falls back to the
        // title, and the link is H5Util's URL for 34 and the post id.
        UMengUtils.share((Activity) context, shareTitle,
                TextUtils.isEmpty(shareDes) ? shareTitle : shareDes,
                H5Util.getInstance().getUrl(34, postId),
                shareImg, new UMengShareListener() {
                    @Override
                    public void onStart(UMengUtils.SHARE_PLATFORM platform) {

                    }

                    @Override
                    public void onResult(UMengUtils.SHARE_PLATFORM platform) {

                        // Success feedback runs through PersonalHomePageHelper.post. The share is
                        // committed to HomeAPIManager only for logged-in users, but the post.share
                        // event is reported either way.
                        PersonalHomePageHelper.newInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.share_success_tip));

                                if (BaseMainApp.getInstance().isLogin) {
                                    HomeAPIManager.getInstance().commitActionEx(HomeAPIManager.ActionType.SHARE, Integer.parseInt(postId), 8, null);
                                }
                                EventReport.reportEvent("post.share",String.valueOf(postId));
                            }
                        });
                    }

                    @Override
                    public void onError(UMengUtils.SHARE_PLATFORM platform, Throwable throwable) {

                        PersonalHomePageHelper.newInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.share_fail_tip));
                            }
                        });
                    }

                    @Override
                    public void onCancel(UMengUtils.SHARE_PLATFORM platform) {

                    }
                });
    }

    /**
     * 登陆校验
     *
     * @return
     */
    private boolean verifyLogin() {
        // Returns false without opening anything when the context is gone. Otherwise a logged-out
        // user is sent to LoginActivity and false is returned, so the caller must stop.
        boolean isLogined = BaseMainApp.getInstance().isLogin;
        if (getContext() == null) {
            isLogined = false;
        } else if (!isLogined) {
            getContext().startActivity(new Intent(getContext(), LoginActivity.class));
        }
        return isLogined;
    }
}
