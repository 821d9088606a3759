/*
 * Sends one-off user actions from the personal page to the server and reports each outcome through
 * a listener passed in with each call. Following and unfollowing a user go through
 * CommonDataManager.postAsync with a NetCallBack and a BrandParam request, and they answer a
 * PersonalActionManager.FollowAction with true or false. Every other method builds a HashMap of
 * parameters and sends it to a fixed path with CommonDataManager.doGet or doPost. It then maps the
 * outcome to a PersonalActionManager.ACTION_TYPE on a PersonalActionManager.Action. No method
 * reads or writes the presenter's view, and every listener argument may be null.
 */
package com.melreto.social.main.user.presenter;

import android.content.Context;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.BrandParam;
import com.melreto.social.main.user.manager.PersonalActionManager;
import com.melreto.social.main.user.views.IPersonalActionView;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人页的一些action方法：
 * 举报
 * 关注
 * 取关
 * ...
 */

public class PersonalActionPresenter extends BasePresenter<IPersonalActionView> {

    //关注用户
    private static final String FOLLOW_USER = "/app2/follow/follow_user_new";
    //取关某用户
    private static final String UNFOLLOW_USER = "/app2/follow/unfollow_user_new";
    //收藏动作
    private static final String ADD_COLLECT_ACTION = "/app2/favourite/add_favorite";
    //取消收藏动作
    private static final String CANCEL_COLLECT_ACTION = "/app2/favourite/cancle_favorite";
    //置顶
    private static final String TOP_ACTION = "/app2/user/update_top_status";
    //设置封面
    private static final String SET_COVER = "/app2/share/set_top_show";
    //添加到看吧
    private static final String SET_TO_HOME = "/app3/media/set_to_home";
    //删除
    private static final String DELETE_MEDIA = "/app3/media/delete_media";
    //举报
    private static final String REPORT_ACTION = "/app3/tools/complain";
    /**
     * Path for following a theme, used by followSubject, which sends themeId as its only
     * parameter.
     */
    private static final String FOLLOW_THEME = "/app2/follow/follow_theme";
    /**
     * Path for unfollowing a theme, used by unFollowSubject with the same single themeId
     * parameter.
     */
    private static final String UN_FOLLOW_THEME = "/app2/follow/unfollow_theme";
    //收藏签名用的盐
    private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";

    /**
     * 关注
     *
     * @param context
     * @param userId
     */
    public void followUser(Context context, String userId , final PersonalActionManager.FollowAction action) {
        // The NetCallBack takes the caller's context, and the request is a BrandParam that holds
        // the path and the target userId instead of a parameter map.
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(context) {
            @Override
            public void onSuccess(Result<String> data) {
                // The listener hears only of success, and true means the user is now followed; a
                // null listener is skipped.
                if (action!=null)
                    action.onResult(true);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // Failures never reach the listener: every error is logged, and only code 2101
                // also shows a short follow-failed toast built from the application context.
                DebugTool.info("code--->:"+errCode+"msg:"+errMsg);
                if(errCode == 2101){
                    ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_follow_fail_tip));
                }
            }

            // Both user-follow calls answer the loading-message query with the fixed string
            // "no_loading" rather than display text.
            @Override
            public String getLoadingMsg() {
                return "no_loading";
            }
        }, BrandParam.create(FOLLOW_USER).userId(userId));
    }

    /**
     * 取关
     *
     * @param context
     * @param userId
     */
    public void unFollowUser(Context context, String userId , final PersonalActionManager.FollowAction action) {
        // Same request shape as followUser, with the unfollow path in place of the follow path.
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(context) {
            @Override
            public void onSuccess(Result<String> data) {
                // Success is reported as false, the not-followed state, so one FollowAction can
                // serve both follow and unfollow.
                if (action!=null)
                    action.onResult(false);
            }

            @Override
            public void onFail(int errCode, String errMsg) {

            }

            @Override
            public String getLoadingMsg() {
                return "no_loading";
            }
        }, BrandParam.create(UNFOLLOW_USER).userId(userId));
    }

    /**
     * 收藏或者取消收藏
     *
     * @param isAdd 收藏：true 取消收藏：false
     */
    public void collect(boolean isAdd, int typeId, String pid, final PersonalActionManager.Action action) {
        // typeId is stored as a boxed Integer, and both typeId and pid are sent whether adding or
        // cancelling.
        Map<String, Object> params = new HashMap<>();
        params.put("typeId", typeId);
        params.put("pid", pid);
        if (isAdd) {
            // Only adding is signed: the MD5 input is pid, typeId, the current uid and SIGN_KEY
            // joined with no separators, so pid "88", typeId 2 and uid 5 hash the string "8825"
            // followed by SIGN_KEY.
            params.put("sign", BasicTool.getMd5(pid + typeId + BaseMainApp.getInstance().uid + SIGN_KEY));
        }
        // This is the only action here sent with doGet; isAdd picks the path and is read again
        // inside the callbacks, so it must stay effectively final for this to compile.
        CommonDataManager.doGet(isAdd ? ADD_COLLECT_ACTION : CANCEL_COLLECT_ACTION, params, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> httpResponseData) {
                if (action != null) {
                    // Success maps to COLLECT when adding and CANCEL_COLLECT when cancelling, the
                    // same pair that collectPost reports.
                    action.actionSuccess(isAdd ? PersonalActionManager.ACTION_TYPE.COLLECT : PersonalActionManager.ACTION_TYPE.CANCEL_COLLECT);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                if (action != null) {
                    // On failure the server's code and message pass through unchanged, with the
                    // same choice of type as on success.
                    action.actionFail(isAdd ? PersonalActionManager.ACTION_TYPE.COLLECT : PersonalActionManager.ACTION_TYPE.CANCEL_COLLECT, errCode, errMsg);
                }
            }
        });
    }

    /**
     * 收藏或取消收藏话题
     *
     * @param isCollect 收藏或取消收藏
     * @param postId    话题id
     * @param action    接口回调
     */
    public void collectPost(boolean isCollect, String postId, final PersonalActionManager.Action action) {
        // Only postId is sent, and no signature is built, unlike collect.
        Map<String, Object> params = new HashMap<>();
        params.put("postId", postId);
        // The two paths are written inline instead of as constants, and isCollect chooses between
        // them.
        CommonDataManager.doPost(isCollect ? "/app2/pbar_post_collect/collect_post" : "/app2/pbar_post_collect/cancel_collect_post", params, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                if (action != null) {
                    // The type alone does not tell a listener whether a post or an item from
                    // collect was collected, since both report COLLECT or CANCEL_COLLECT.
                    action.actionSuccess(isCollect ? PersonalActionManager.ACTION_TYPE.COLLECT : PersonalActionManager.ACTION_TYPE.CANCEL_COLLECT);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (action != null) {
                    action.actionFail(isCollect ? PersonalActionManager.ACTION_TYPE.COLLECT : PersonalActionManager.ACTION_TYPE.CANCEL_COLLECT, code, msg);
                }
            }
        });
    }

    /**
     * 投诉或者举报
     *
     * @param pid
     * @param type
     * @param content
     */
    public void complain(String pid, int type, int content, final PersonalActionManager.Action action) {
        // pid names the reported item; type and content are both sent as integers, so content is
        // not free text.
        Map<String, Object> params = new HashMap<>();
        params.put("pid", pid);
        params.put("type", type);
        params.put("content", content);
        CommonDataManager.doPost(REPORT_ACTION, params, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> httpResponseData) {
                if (action != null) {
                    // Reported as REPORT whatever the type and content values were.
                    action.actionSuccess(PersonalActionManager.ACTION_TYPE.REPORT);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                if (action != null) {
                    action.actionFail(PersonalActionManager.ACTION_TYPE.REPORT, errCode, errMsg);
                }
            }
        });
    }

    /**
     * 设置|取消置顶
     *
     * @param mediaId
     * @param action
     */
    public void setTop(String mediaId, final boolean isTop, final PersonalActionManager.Action action) {
        Map<String, Object> params = new HashMap<>();
        params.put("mediaId", mediaId);
        // The flag is sent as status 1 to pin and 0 to unpin; isTop is final because the callbacks
        // read it.
        params.put("status", isTop ? 1 : 0);
        CommonDataManager.doPost(TOP_ACTION, params, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> httpResponseData) {
                if (action != null) {
                    // TOP or UN_TOP follows the same isTop value that set the status.
                    action.actionSuccess(isTop ? PersonalActionManager.ACTION_TYPE.TOP : PersonalActionManager.ACTION_TYPE.UN_TOP);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                if (action != null) {
                    action.actionFail(isTop ? PersonalActionManager.ACTION_TYPE.TOP : PersonalActionManager.ACTION_TYPE.UN_TOP, errCode, errMsg);
                }
            }
        });
    }

    /**
     * 设置首页封面
     *
     * @param mediaId
     * @param action
     */
    public void setCover(String mediaId, final PersonalActionManager.Action action) {
        // Only mediaId is sent, with no on/off flag.
        Map<String, Object> params = new HashMap<>();
        params.put("mediaId", mediaId);
        CommonDataManager.doPost(SET_COVER, params, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> httpResponseData) {
                if (action != null) {
                    action.actionSuccess(PersonalActionManager.ACTION_TYPE.SET_COVER);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                if (action != null) {
                    action.actionFail(PersonalActionManager.ACTION_TYPE.SET_COVER, errCode, errMsg);
                }
            }
        });
    }

    /**
     * 上下架( 发片看吧 )
     *
     * @param mediaId
     * @param action
     */
    public void onList(String mediaId, final PersonalActionManager.Action action) {
        Map<String, Object> params = new HashMap<>();
        params.put("mediaId", mediaId);
        // Only mediaId is sent, with no direction flag, and both outcomes are tagged ON_LIST.
        CommonDataManager.doPost(SET_TO_HOME, params, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> httpResponseData) {
                if (action != null) {
                    action.actionSuccess(PersonalActionManager.ACTION_TYPE.ON_LIST);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                if (action != null) {
                    action.actionFail(PersonalActionManager.ACTION_TYPE.ON_LIST, errCode, errMsg);
                }
            }
        });
    }

    /**
     * 删除
     *
     * @param mediaId
     * @param action
     */
    public void deleteMedia(String mediaId, final PersonalActionManager.Action action) {
        Map<String, Object> params = new HashMap<>();
        params.put("mediaId", mediaId);
        // Deletion is requested by mediaId alone; the listener gets DELETE on either outcome, plus
        // the server's code and message on failure.
        CommonDataManager.doPost(DELETE_MEDIA, params, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> httpResponseData) {
                if (action != null) {
                    action.actionSuccess(PersonalActionManager.ACTION_TYPE.DELETE);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                if (action != null) {
                    action.actionFail(PersonalActionManager.ACTION_TYPE.DELETE, errCode, errMsg);
                }
            }
        });
    }


    /**
     * 关注话题
     */
    public void followSubject(String themeId, final PersonalActionManager.Action action) {
        Map<String, Object> params = new HashMap<>();
        params.put("themeId", themeId);
        // Posts themeId to FOLLOW_THEME and tags both outcomes FOLLOW_SUBJECT.
        CommonDataManager.doPost(FOLLOW_THEME, params, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                if (action != null) {
                    action.actionSuccess(PersonalActionManager.ACTION_TYPE.FOLLOW_SUBJECT);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (action != null) {
                    action.actionFail(PersonalActionManager.ACTION_TYPE.FOLLOW_SUBJECT, code, msg);
                }
            }
        });
    }

    /**
     * 取关话题
     */
    public void unFollowSubject(String themeId, final PersonalActionManager.Action action) {
        Map<String, Object> params = new HashMap<>();
        params.put("themeId", themeId);
        // Mirrors followSubject, with the unfollow path and UN_FOLLOW_SUBJECT.
        CommonDataManager.doPost(UN_FOLLOW_THEME, params, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                if (action != null) {
                    action.actionSuccess(PersonalActionManager.ACTION_TYPE.UN_FOLLOW_SUBJECT);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (action != null) {
                    action.actionFail(PersonalActionManager.ACTION_TYPE.UN_FOLLOW_SUBJECT, code, msg);
                }
            }
        });
    }
}
