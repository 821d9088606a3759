/*
 * Builds request parameters for image-set, comment, praise, reward and report calls and hands them
 * to CommonDataManager, reading with doGet and writing with doPost. Results come back only through
 * the PostUI callback each caller supplies. One instance is created lazily by newInstance and
 * shared by the presenters. Each method fills its own new HashMap, so calls share no request
 * state; the only shared value is the fixed comment page size.
 */
package com.melreto.social.main.images.models;

import com.melreto.social.main.images.beans.ImageCommentInfo;
import com.melreto.social.main.images.beans.ImageCommentResultInfo;
import com.melreto.social.main.images.beans.ImageInfo;
import com.melreto.social.main.images.beans.ImageRewardResultInfo;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CommonDataManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：图片数据管理类
 */

public class ImageDataManager{
    /** 图集 */
    private static final String IMAGE_INFO = "/app2/video/get_image";
    /** 热门评论 */
    private static final String IMAGE_HOT_COMMENTS = "/app2/comment/get_hot_comment";
    /** 全部评论 */
    private static final String IMAGE_ALL_COMMENTS = "/app2/comment/get_normal_comment";
    /** 评论 */
    private static final String IMAGE_COMMENT = "/app2/comment/comment_social";
    /** 回复评论 */
    private static final String IMAGE_REPLY_COMMENT = "/app2/comment/reply_comment";
    /** 评论点赞 */
    private static final String IMAGE_COMMENT_PRAISE = "/app2/comment/like_comment";
    /** 评论取消点赞 */
    private static final String IMAGE_COMMENT_CANCEL_PRAISE = "/app2/comment/cancle_like_comment";
    /** 打赏 */
    private static final String IMAGE_REWARD = "/app3/tools/media_reward";
    /** 照片举报 */
    private static final String IMAGE_REPORT = "/app2/tools/complain";
    /**
     * getAllComments sends this as limit next to the caller's start value, so callers control only
     * where a page begins, never how long it is.
     */
    private final int PAGE_SIZE = 20;
    /**
     * Holds the single instance that newInstance creates on first use and returns on every later
     * call.
     */
    private static ImageDataManager instance;
    private ImageDataManager(){}

    /**
     * The outer null test avoids taking the lock once the instance exists; the inner test, run
     * under the class lock, stops two threads that both saw null from each creating an instance.
     */
    public static ImageDataManager newInstance(){
        if(instance == null){
            synchronized (ImageDataManager.class){
                if(instance == null){
                    instance = new ImageDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取图片信息
     * @param mediaId
     * @param ui
     * */
    public void getImages(String mediaId, PostUI<ImageInfo> ui){
        Map<String, Object> params = new HashMap<>();
        params.put("mediaId", mediaId);
        CommonDataManager.doGet(IMAGE_INFO, params, ui);
    }

    /**
     * 获取热门评论
     * @param mediaId
     * @param ui
     * */
    public void getHotComments(String mediaId, PostUI<ImageCommentInfo> ui){
        Map<String, Object> params = new HashMap<>();
        params.put("mediaId", mediaId);
        CommonDataManager.doGet(IMAGE_HOT_COMMENTS, params, ui);
    }

    /**
     * 获取全部评论
     * @param mediaId
     * @param start
     * @param ui
     * */
    public void getAllComments(String mediaId, int start, PostUI<ImageCommentInfo> ui){
        // start is passed through unchanged; the method does no range check, so negative or
        // past-the-end values go to the server as given.
        Map<String, Object> params = new HashMap<>();
        params.put("mediaId", mediaId);
        params.put("start", start);
        params.put("limit", PAGE_SIZE);
        CommonDataManager.doGet(IMAGE_ALL_COMMENTS, params, ui);
    }

    /**
     * 图片评论
     * @param content
     * @param objectId
     * @param ui
     * */
    public void commentImage(String content, String objectId, PostUI<ImageCommentResultInfo> ui){
        Map<String, Object> params = new HashMap<>();
        params.put("objectType", 1);//图片识别符
        params.put("objectId", objectId);
        params.put("content", content);
        CommonDataManager.doPost(IMAGE_COMMENT, params, ui);
    }

    /**
     * 回复图片评论
     * @param content
     * @param objectId
     * @param commentId
     * @param ui
     * */
    public void replyComment(String content, String objectId, String commentId, PostUI<ImageCommentResultInfo> ui){
        // Same request as commentImage, plus commentId naming the comment being answered, posted
        // to the reply endpoint.
        Map<String, Object> params = new HashMap<>();
        params.put("objectType", 1);//图片识别符
        params.put("commentId", commentId);
        params.put("objectId", objectId);
        params.put("content", content);
        CommonDataManager.doPost(IMAGE_REPLY_COMMENT, params, ui);
    }

    /**
     * 评论点赞/取消点赞
     * @param isPraise
     * @param commendId
     * @param ui
     * */
    public void praiseComment(boolean isPraise, String commendId, PostUI<String> ui){
        Map<String, Object> params = new HashMap<>();
        params.put("commentId", commendId);
        // One method serves both directions: true selects the like endpoint and false the cancel
        // endpoint, with the same single commentId parameter.
        CommonDataManager.doPost(isPraise? IMAGE_COMMENT_PRAISE : IMAGE_COMMENT_CANCEL_PRAISE, params, ui);
    }

    /**
     * 打赏
     * @param targetType  作品类型
     * @param price       打赏的HY币
     * @param targetId    视频ID或图集ID
     * @param type        打赏类型
     * @param ui
     * */
    public void imageReward(int targetType, int price, String targetId, int type, PostUI<ImageRewardResultInfo> ui) {
        Map<String, Object> params = new HashMap<>();
        params.put("price", price);
        params.put("targetId", targetId);
        params.put("targetType", targetType);
        params.put("type", type);
        // Because price is an int and targetId a String, + here concatenates rather than adds: the
        // MD5 input is price, then targetId, then a fixed key string. For example price 10 and
        // targetId "abc" hash the string "10abc" followed by that key.
        params.put("sign", BasicTool.getMd5(price + targetId + "YOUR_REWARD_SIGN_KEY"));
        CommonDataManager.doPost(IMAGE_REWARD, params, ui);
    }

    /**
     * 图片举报
     * @param pid  图集id
     * @param content  举报类型
     * @param ui
     * */
    public void imageComplain(String pid, int content, PostUI<String> ui){
        Map<String, Object> params = new HashMap<>();
        params.put("pid", pid);
        params.put("type", 2);//图片
        // The int passed as content is the report category chosen by the caller, not free text.
        params.put("content", content);
        CommonDataManager.doPost(IMAGE_REPORT, params, ui);
    }

    /**
     * 获取一组图片信息
     * @param mediaId 唯一标识
     * @param ui 回调接口
     */
    public void getImageInfo(int mediaId, PostUI<ImageInfo>ui) {
        // Unlike getImages, this takes an int id and calls a separate path given inline rather
        // than through one of the constants.
        Map<String, Object>params = new HashMap<>();
        params.put("mediaId", mediaId);
        CommonDataManager.doGet("/app3/media/get_image", params, ui);
    }
}
