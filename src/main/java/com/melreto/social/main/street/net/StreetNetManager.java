/*
 * Builds request parameter maps for the street pages and sends them to fixed server paths, with
 * results delivered through the caller's PostUI callback. The list calls send start and limit
 * paging. The category detail call also adds the device location when one is known, and a Wi-Fi
 * flag. The second-level comment calls add the current uid and token, and most requests go through
 * OkHttpManager. The shared instance keeps no request state, so calls are independent.
 */
package com.melreto.social.main.street.net;

import com.baidu.location.BDLocation;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.main.images.beans.ImageCommentResultInfo;
import com.melreto.social.main.images.beans.SecondImageCommentInfo;
import com.melreto.social.main.street.bean.BattleBean;
import com.melreto.social.main.street.bean.DailyHotInfo;
import com.melreto.social.main.street.bean.InformationInfo;
import com.melreto.social.main.street.bean.SecondCommentInfo;
import com.melreto.social.main.street.bean.StreetCategoryItemBean;
import com.melreto.social.main.street.bean.StreetListInfo;
import com.melreto.social.main.street.bean.StreetRecommendVideoCategoryInfo;
import com.melreto.social.main.tidalpat.bean.TidalBannerBean;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.LocationUtils;
import com.melreto.social.utils.NetUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 街区页的 网络管理器
 */

public class StreetNetManager {

    /**
     * volatile, so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile StreetNetManager mInstance;
    private StreetNetManager(){}
    public static StreetNetManager getInstance(){
        if(mInstance == null){
            synchronized (StreetNetManager.class){
                if(mInstance == null){
                    mInstance = new StreetNetManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Reads uid and token from the app instance when the request is built, so they reflect the
     * session at that moment.
     */
    private void setLogin(Map params){
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
    }

    /**
     * 获取大类列表
     * @param postUI 回调接口
     */
    public void getStreetCategory(PostUI<List<StreetCategoryItemBean>> postUI){
        // Empty map, because doGet takes a parameter map even when this call has no parameters of
        // its own.
        Map<String, Object> params = new HashMap<String, Object>();

        OkHttpManager.doGet("/app3/home/get_category_list", params, postUI);
    }

    /**
     * 获取每日热点数据
     * @param start 起始记录
     * @param limit 请求数量
     * @param postUI 回调
     */
    public void getStreetDailyHot(int start,final int limit, PostUI<List<DailyHotInfo>> postUI){
        // start and limit page the result: start=20 with limit=10 asks for up to ten records from
        // offset 20.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("start", start);
        params.put("limit", limit);

        OkHttpManager.doGet("/app3/home/daily_hot", params, postUI);
    }

    /**
     * 获取推荐页视频分类数据
     * @param postUI 回调
     */
    public void getRecommendStreetVideoCategory(PostUI<List<StreetRecommendVideoCategoryInfo>> postUI){
        Map<String, Object> params = new HashMap<String, Object>();

        OkHttpManager.doGet("/app3/home/get_recommend_category", params, postUI);
    }

    /**
     * 获取推荐页Banner数据
     * @param postUI 回调
     */
    public void getRecommendBanner(PostUI<TidalBannerBean> postUI){
        Map<String, Object> params = new HashMap<String, Object>();

        // This path sits under /app/, while the other home calls here use /app3/.
        OkHttpManager.doGet("/app/home/get_activity_banner", params, postUI);
    }

    /**
     * 获取推荐huati数据
     * @param postUI 回调
     */
    public void getRecommendTidalPat(PostUI<List<TidalPatHomeBean>> postUI){
        Map<String, Object> params = new HashMap<String, Object>();
        OkHttpManager.doGet("/app3/home/get_recommend", params, postUI);
    }

    /**
     * 根据Category id 获取列表页数据
     * @param pid category id
     * @param start 起始记录
     * @param limit 请求数量
     * @param postUI 回调
     */
    public void getCategoryList(final int pid, final int start, final int limit, PostUI<List<StreetListInfo>> postUI){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("start", start);
        params.put("categoryId", pid);
        params.put("limit", limit);

        // Coordinates are sent only when LocationUtils has a location; otherwise the request
        // carries no longitude or latitude keys.
        BDLocation location = LocationUtils.getInstance(AppUtil.getApplicationContext()).getLocation();
        if(location != null){
            params.put("longitude",location.getLongitude());
            params.put("latitude",location.getLatitude());
        }

        //是否是wifi网络
        params.put("network",(NetUtil.isWifiOpen(AppUtil.getApplicationContext()) ? 1 : 0));
        // The network key is 1 when Wi-Fi is on and 0 otherwise, so a phone on mobile data sends
        // 0.
        OkHttpManager.doGet("/app3/home/get_category_detail", params, postUI);
    }

    /**
     * 获取战斗列表
     * @param start 起始记录
     * @param limit 请求数量
     * @param postUI 回调
     */
    public void getBattleList(int start,final int limit, PostUI<List<BattleBean>> postUI){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("start", start);
        params.put("limit", limit);

        OkHttpManager.doGet("/app3/home/get_battle_media", params, postUI);
    }

    /**
     * 获取文章详情数据
     * @param mediaId 文章id
     * @param postUI 回调
     */
    public void getInformationDetail(final int mediaId, PostUI<InformationInfo> postUI){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mediaId", mediaId);

        // This call goes through CommonDataManager.doGet, while the other home calls here use
        // OkHttpManager.
        CommonDataManager.doGet("/app3/media/get_consult", params, postUI);
    }

    //--------------------------二级评论------------------------

    /**
     * 根据一级评论id获取二级评论列表
     * @param primaryCommentId 一级评论id
     * @param start 起始记录
     * @param limit 请求limit
     * @param postUI 回调
     */
    public void getSecondCommentList(final int primaryCommentId, final int start, final int limit, PostUI<List<SecondCommentInfo>> postUI){
        Map<String, Object> params = new HashMap<String, Object>();
        // Login keys come from setLogin here, while the praise, reply and delete calls below put
        // uid and token in directly; both ways add the same two keys.
        setLogin(params);
        params.put("commentId", primaryCommentId);
        params.put("start", start);
        params.put("limit", limit);

        OkHttpManager.doGet("/app3/comment/get_lower_comments", params, postUI);
    }

    /**
     * 赞评论
     * @param id 评论id
     * @param postUI 回调
     */
    public void priaseImageComment(final int id, PostUI<CustomGroup<SecondImageCommentInfo>> postUI){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("commentId", id);

        // Uses the same like_comment path as CommentDataManager.praise, but sends uid and token
        // with the request and expects a grouped second-level comment result.
        OkHttpManager.doPost("/app3/comment/like_comment", params, postUI);
    }

    /**
     * 取消赞评论
     * @param id 评论id
     * @param postUI 回调
     */
    public void cancelPriaseImageComment(final int id, PostUI<CustomGroup<SecondImageCommentInfo>> postUI){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("commentId", id);
        // Undoes priaseImageComment: it sends the same three parameters to a different path and
        // expects the same grouped result type.
        OkHttpManager.doPost("/app3/comment/cancle_like_comment", params, postUI);
    }

    /**
     * 回复某条评论
     * @param imageId 图像id
     * @param commentContent 回复的内容
     * @param id 原评论id
     * @param postUI 回调
     */
    public void addComment(final int id, final int imageId, String commentContent, PostUI<ImageCommentResultInfo> postUI){
        Map<String, Object> params = new HashMap<String, Object>();
        // objectType is fixed at 1, as in CommentDataManager.sendCommentReply, so every reply sent
        // here is typed 1 whatever imageId refers to.
        params.put("objectType", 1);
        params.put("commentId", id);
        params.put("objectId", imageId);
        params.put("content", commentContent);
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);

        OkHttpManager.doPost("/app3/comment/reply_comment", params, postUI);
    }

    /**
     * 删除评论
     * @param id 评论id
     * @param postUI 回调
     */
    public void deleteComment(final int id, PostUI<String> postUI){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("commentId", id);
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);

        // Sends the same commentId key as CommentDataManager.delComment to the same path, plus uid
        // and token, through OkHttpManager.
        OkHttpManager.doPost("/app3/comment/delete_comment", params, postUI);
    }
}
