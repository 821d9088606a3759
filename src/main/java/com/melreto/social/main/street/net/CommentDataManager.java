package com.melreto.social.main.street.net;

import com.melreto.social.main.street.bean.CommentListInfo;
import com.melreto.social.main.street.bean.CommentResultInfo;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.CommonDataManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 评论 网络管理器
 */

public class CommentDataManager {

    /**
     * Callers share one instance, created lazily on the first getInstance().
     */
    private static CommentDataManager instance;

    private CommentDataManager(){}

    public static CommentDataManager getInstance(){
        if(instance == null){
            synchronized (CommentDataManager.class){
                // Checked again under the lock so that racing first calls create only one
                // instance.
                if(instance == null){
                    instance = new CommentDataManager();
                }
            }
        }

        return instance;
    }

    /**
     * 获取媒体下的全部评论
     * @param mediaId  media id
     * @param start 起始记录
     * @param limit 获取的记录数
     * @param postUI 回调
     */
    public void getAllComment(final int mediaId, final int start, final int limit, PostUI<CommentListInfo> postUI){
        // start is the first record to fetch and limit is the page size. The second page of 20 is
        // start 20, limit 20.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mediaId", mediaId);
        params.put("start", start);
        params.put("limit", limit);

        CommonDataManager.doGet("/app3/comment/get_normal_comment",
                params, postUI);
    }

    /**
     * 获取热门评论
     * @param mediaId mediaId
     * @param postUI 回调
     */
    public void getHotComment(final int mediaId,PostUI<CommentListInfo> postUI){
        // Hot comments take no paging parameters, only mediaId.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mediaId", mediaId);

        CommonDataManager.doGet("/app3/comment/get_hot_comment",
                params, postUI);

    }

    /**
     * 赞某条评论
     * @param commentId 评论id
     * @param postUI 回调
     */
    public void praise(int commentId, PostUI<String> postUI){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("commentId", commentId);

        CommonDataManager.doPost("/app3/comment/like_comment",
                params, postUI);
    }

    /**
     * 评论某个视频
     * @param content 评论内容
     * @param objectId pk
     * @param postUI 回调
     */
    public void sendComment(final String content, final int objectId, PostUI<CommentResultInfo> postUI){
        Map<String, Object> params = new HashMap<String, Object>();
        // objectType is always 1 for a new comment, unlike addFav, where the caller passes the
        // type.
        params.put("objectType", 1);
        params.put("objectId", objectId);
        params.put("content", content);

        CommonDataManager.doPost("/app3/comment/comment_social",
                params, postUI);
    }

    /**
     * 回复某条评论
     * @param content 回复的内容
     * @param objectId pk
     * @param commentId 原评论id
     * @param postUI 回调
     */
    public void sendCommentReply(final String content, final int objectId, final int commentId, PostUI<CommentResultInfo> postUI){
        // Same fields as sendComment plus commentId. commentId is the comment being replied to,
        // and objectId is still the media.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("objectType", 1);
        params.put("commentId", commentId);
        params.put("objectId", objectId);
        params.put("content", content);

        CommonDataManager.doPost("/app3/comment/reply_comment",
                params, postUI);
    }

    /**
     * 对某条视频添加或取消收藏
     * @param isAdd true 添加 false取消
     * @param mediaId pk
     * @param type 对象类型
     * @param postUI 回调
     */
    public void addFav(final boolean isAdd,final int mediaId, final int type, PostUI<String> postUI){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("objectId", mediaId);
        params.put("objectType", type);
        // Adding and cancelling send identical parameters. Only isAdd decides which endpoint
        // receives them.
        CommonDataManager.doPost(isAdd?"/app3/tools/add_favorite":"/app3/tools/cancel_favorite",
                params, postUI);
    }

    /**
     * 删除评论
     * @param commentId 评论id
     * @param postUI 回调
     */
    public void delComment(final int commentId, PostUI<String> postUI){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("commentId", commentId);

        CommonDataManager.doPost("/app3/comment/delete_comment",
                params, postUI);
    }
}
