/*
 * Singleton that builds the request parameters for message-box, comment and user-action calls and
 * sends them through OkHttpManager as GET or POST, passing the caller's PostUI callback along for
 * the typed result. Most methods create a new map per call, put in the current uid and token read
 * from BaseMainApp at that moment, and then add their own fields. Paged methods add a start offset
 * and a limit. getLikeList differs: it adds no uid or token, uses CommonDataManager, and wraps the
 * callback in a PostUIDecorator. No state is kept between requests apart from the singleton
 * instance.
 */
package com.melreto.social.main.user.messagebox.net;

import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.main.images.beans.ImageCommentInfo;
import com.melreto.social.main.images.beans.SecondImageCommentInfo;
import com.melreto.social.main.user.messagebox.bean.AtMeMessageInfo;
import com.melreto.social.main.user.messagebox.bean.LikeMessageInfo;
import com.melreto.social.main.user.messagebox.bean.MessageBoxInfo;
import com.melreto.social.main.user.messagebox.bean.PostBarMessageInfo;
import com.melreto.social.main.user.messagebox.bean.RecieveMessageInfo;
import com.melreto.social.main.user.messagebox.bean.RemindMessageInfo;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.network.ex.PostUIDecorator;
import com.melreto.social.utils.CommonDataManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetApiManager {

    /**
     * volatile so that a thread passing the unlocked check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile NetApiManager mInstance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private NetApiManager() {

    }

    public static NetApiManager getInstance(){
        // The outer check skips locking once the instance exists; the inner check, under the lock,
        // stops two threads that both saw null from each creating one.
        if (mInstance == null){
            synchronized (NetApiManager.class){
                if (mInstance == null){
                    mInstance = new NetApiManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * 获取消息盒子数据
     * @param pUI
     */
    public void getUnReadMessage(PostUI<MessageBoxInfo> pUI) {
        // uid and token are read per call, so each request carries the values current at that
        // moment.
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("uid", BaseMainApp.getInstance().uid);
        mParams.put("token", BaseMainApp.getInstance().token);

        OkHttpManager.doGet("/app/message_box/get_hot_point", mParams, pUI);
    }


    /**
     *提醒消息接口
     * @param startIndex
     * @param maxCount
     * @param pUI
     */
    public void getRemindMessage(int startIndex, int maxCount, PostUI<CustomGroup<RemindMessageInfo>> pUI) {
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("uid", BaseMainApp.getInstance().uid);
        mParams.put("token", BaseMainApp.getInstance().token);
        // start is the zero-based offset of the first item and limit the maximum number returned.
        mParams.put("start", startIndex);
        mParams.put("limit", maxCount);

        OkHttpManager.doGet("/app3/message_box/get_remind", mParams, pUI);
    }

    /**
     *删除消息
     * @param messageIds
     * @param pUI
     */
    public void deleteMessages(String messageIds, PostUI<String> pUI) {
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("uid", BaseMainApp.getInstance().uid);
        mParams.put("token", BaseMainApp.getInstance().token);
        // messageIds is sent as one string; its format is whatever the caller builds.
        mParams.put("messageIds", messageIds);

        OkHttpManager.doPost("/app2/message_box/delete_message", mParams, pUI);
    }

    /**
     * 获取收到的消息列表
     * @param startIndex  从0 开始
     * @param maxCount
     * @param pUI
     */
    public void getRecieverMessages(int startIndex, int maxCount, PostUI<CustomGroup<RecieveMessageInfo>> pUI) {
        // The received and sent comment lists use identical parameters and result type and differ
        // only in the endpoint.
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("uid", BaseMainApp.getInstance().uid);
        mParams.put("token", BaseMainApp.getInstance().token);
        mParams.put("start", startIndex);
        mParams.put("limit", maxCount);

        OkHttpManager.doGet("/app/message_box/comment_receive", mParams, pUI);
    }

    /**
     * 获取发出的消息列表
     * @param startIndex  从0 开始
     * @param maxCount
     * @param pUI
     */
    public void getSendMessages(int startIndex, int maxCount, PostUI<CustomGroup<RecieveMessageInfo>> pUI) {
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("uid", BaseMainApp.getInstance().uid);
        mParams.put("token", BaseMainApp.getInstance().token);
        mParams.put("start", startIndex);
        mParams.put("limit", maxCount);

        OkHttpManager.doGet("/app/message_box/comment_send", mParams, pUI);
    }

    /**
     * 获取收到的贴吧消息
     * @param startIndex  从0 开始
     * @param maxCount
     * @param pUI
     */
    public void getPostRecieverMessages(int startIndex, int maxCount, PostUI<List<PostBarMessageInfo>> pUI) {
        // Unlike the comment lists, these results arrive as a plain List rather than a
        // CustomGroup.
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("uid", BaseMainApp.getInstance().uid);
        mParams.put("token", BaseMainApp.getInstance().token);
        mParams.put("start", startIndex);
        mParams.put("limit", maxCount);

        OkHttpManager.doGet("/app3/message_box/get_pbar_receive_comment", mParams, pUI);

    }

    /**
     * 获取发出的贴吧消息
     * @param startIndex  从0 开始
     * @param maxCount
     * @param pUI
     */
    public void getPostSendMessages(int startIndex, int maxCount,  PostUI<List<PostBarMessageInfo>> pUI) {
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("uid", BaseMainApp.getInstance().uid);
        mParams.put("token", BaseMainApp.getInstance().token);
        mParams.put("start", startIndex);
        mParams.put("limit", maxCount);

        OkHttpManager.doGet("/app3/message_box/get_pbar_send_comment", mParams, pUI);

    }

    /**
     * 获取图片第一级评论
     * @param mediaId
     * @param startIndex
     * @param maxCount
     * @param pUI
     */
    public void getMediaComment(int mediaId, int startIndex,  int maxCount, PostUI<CustomGroup<ImageCommentInfo>> pUI){
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("uid", BaseMainApp.getInstance().uid);
        mParams.put("token", BaseMainApp.getInstance().token);
        // mediaId selects the item whose first-level comments are paged.
        mParams.put("mediaId", mediaId);
        mParams.put("start", startIndex);
        mParams.put("limit", maxCount);

        OkHttpManager.doGet("/app2/comment/get_normal_comment", mParams, pUI);
    }

    /**
     * 获取第X级评论
     * @param commentId
     * @param startIndex
     * @param maxCount
     * @param pUI
     */
    public void getUserComment(int commentId, int startIndex,  int maxCount, PostUI<CustomGroup<SecondImageCommentInfo>> pUI){
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("uid", BaseMainApp.getInstance().uid);
        mParams.put("token", BaseMainApp.getInstance().token);
        // commentId selects the parent comment whose lower-level replies are paged.
        mParams.put("commentId", commentId);
        mParams.put("start", startIndex);
        mParams.put("limit", maxCount);

        OkHttpManager.doGet("/app2/comment/get_lower_comments", mParams, pUI);
    }

    /**
     * 发表评论
     * @param commentId
     * @param objectId
     * @param content
     * @param pUI
     */
    public void comment(int commentId, int objectId, String content, PostUI<String> pUI) {
        Map<String, Object> mParams = new HashMap<>();
        // objectType is fixed at 1 for every reply; commentId is the comment being answered and
        // objectId the item it belongs to.
        mParams.put("objectType",1);
        mParams.put("commentId",commentId);
        mParams.put("objectId", objectId);
        mParams.put("content",content);
        mParams.put("uid", BaseMainApp.getInstance().uid);
        mParams.put("token", BaseMainApp.getInstance().token);

        OkHttpManager.doPost("/app2/comment/reply_comment", mParams, pUI);
    }

    /**
     * 记录用户行为
     * @param objectId
     * @param pUI
     */
    public void uploadPlayVidoe(int objectId,PostUI<String> pUI) {
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("uid", BaseMainApp.getInstance().uid);
        mParams.put("token", BaseMainApp.getInstance().token);
        // actionType and objectType are both fixed at 1, so only objectId varies between calls.
        mParams.put("actionType", 1);
        mParams.put("objectType", 1);
        mParams.put("objectId", objectId);
        OkHttpManager.doPost("/app2/tools/add_user_social_action", mParams, pUI);
    }

    /**
     * 获取@消息列表
     * @param pUI
     */
    public void getAtMeMessageList(int start, int limit, PostUI<List<AtMeMessageInfo>> pUI){
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("uid", BaseMainApp.getInstance().uid);
        mParams.put("token", BaseMainApp.getInstance().token);
        mParams.put("start", start);
        mParams.put("limit", limit);
        // Same GET pattern as the other paged lists, with uid and token included.
        OkHttpManager.doGet("/app3/message_box/inform_receive", mParams, pUI);
    }
    /**
     * 获取点赞消息列表
     */
    public void getLikeList(int start, int limit, PostUI<List<LikeMessageInfo>> pUI) {
        Map<String, Object> mParams = new HashMap<>();
        // Only paging fields are put here; the request goes through CommonDataManager with the
        // callback wrapped in PostUIDecorator instead of OkHttpManager.
        mParams.put("start", start);
        mParams.put("limit", limit);
        CommonDataManager.doGet("/app/message_box/get_like", mParams,new PostUIDecorator<List<LikeMessageInfo>>(pUI));
    }


}
