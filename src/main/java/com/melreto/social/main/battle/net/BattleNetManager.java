/*
 * Builds query maps for the battle endpoints and sends them through OkHttpManager, using GET for
 * reads and POST for delete, favorite and complaint. Each public method fills a new HashMap with
 * its own keys, then setNeedLogin adds session credentials, and the caller's PostUI is wrapped in
 * a PostUIDecorator before it goes to the request. Callers get the shared instance from
 * getInstance. No state is kept between requests, so the methods can be called in any order.
 */
package com.melreto.social.main.battle.net;

import com.melreto.social.base.BaseMainApp;
import com.melreto.social.main.battle.beans.BattleDetailInfo;
import com.melreto.social.main.battle.beans.BattleListInfo;
import com.melreto.social.main.battle.beans.BattleMediaInfo;
import com.melreto.social.main.battle.beans.BattleMusicInfo;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.network.ex.PostUIDecorator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对战相关 请求数据
 */

public class BattleNetManager {

    private final int PAGE_SIZE = 20;

    /**
     * Declared volatile so the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static BattleNetManager mInstance;

    /**
     * The first check skips the lock once the instance exists. The second check, made inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static BattleNetManager getInstance() {
        if (mInstance == null) {
            synchronized (BattleNetManager.class) {
                if (mInstance == null) {
                    mInstance = new BattleNetManager();
                }
            }
        }
        return mInstance;
    }

    public BattleNetManager() {
    }

    /**
     * Changes the caller's map in place. When isLogin is false, no uid or token is added and the
     * request goes out without credentials.
     */
    private void setNeedLogin(Map<String, Object> params) {
        if (null == params) {
            params = new HashMap<>();
        }
        if (BaseMainApp.getInstance().isLogin) {
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
        }
    }


    /**
     * 获取对战排行榜视频列表数据
     *
     * @param battleId
     * @param type     1 最热, 2 最新
     * @param ui
     */
    public void getBattleRankList(int battleId, int type, int start, int limit, final PostUI<List<BattleMediaInfo>> ui) {
        // start is an item offset and limit is the count. For example, start 20 with limit 20 asks
        // for items 20 to 39.
        Map<String, Object> params = new HashMap<>();
        params.put("start", start);
        params.put("limit", limit);
        params.put("battleId", battleId);
        params.put("type", type);
        setNeedLogin(params);

        OkHttpManager.doGet("/app3/battle/get_battle_media_list", params, new PostUIDecorator<>(ui));

    }

    /**
     * 获取某个视频播放时的歌曲信息
     *
     * @param videoId 视频id
     * @param ui
     */
    public void getBattleMusicDetail(int videoId, final PostUI<BattleMusicInfo> ui) {
        Map<String, Object> params = new HashMap<>();
        // The video id goes to the server under the key rapId.
        params.put("rapId", videoId);
        setNeedLogin(params);

        OkHttpManager.doGet("/app3/media/get_rap_detail", params, new PostUIDecorator<>(ui));


    }


    /**
     * 删除视频
     *
     * @param videoId
     * @param ui
     */
    public void deleteVideo(int videoId, final PostUI<String> ui) {
        Map<String, Object> params = new HashMap<>();
        // The order of the puts does not matter here because setNeedLogin only writes uid and
        // token, never mediaId.
        setNeedLogin(params);
        params.put("mediaId", videoId);

        OkHttpManager.doPost("/app3/media/delete_media", params, new PostUIDecorator(ui));

    }

    /**
      * 收藏视频
     * @param videoId
     * @param isCollect true 收藏,false 取消收藏
     * @param ui
     */
    public void collect(int videoId, final boolean isCollect, final PostUI<String> ui) {
        // isCollect only picks the endpoint, and the same parameters go to both. true adds a
        // favorite and false cancels one.
        String url= isCollect?"/app3/tools/add_favorite":"/app3/tools/cancel_favorite";

        Map<String, Object> params = new HashMap<>();
        params.put("objectId", videoId);
        params.put("objectType",1);
        setNeedLogin(params);
        OkHttpManager.doPost(url, params, new PostUIDecorator(ui));
    }

    /**
     * 投诉
     * @param videoId 视频id
     * @param content 投诉原因标识
     * @param ui
     */
    public void doComplain(int videoId,int content,final PostUI<String> ui){
        Map<String, Object> params = new HashMap<>();
        params.put("pid",videoId);
        // type is fixed at 2 for every complaint sent from here. Only content, the reason code,
        // comes from the caller.
        params.put("type",2);
        params.put("content",content);
        setNeedLogin(params);
        OkHttpManager.doPost("/app3/tools/complain", params, new PostUIDecorator(ui));
    }

    /**
     * 查看更多对战音乐,分页
     * @param pageType
     * @param module
     * @param rapId
     * @param tabType
     * @param ui
     */
    public void getBattleMusicListMore(int pageType, int module,int rapId,int tabType,int limit, final PostUI<List<BattleMusicInfo>> ui){
        Map<String, Object> params = new HashMap<>();
        params.put("pageType", pageType);
        params.put("limit",limit);
        params.put("rapId",rapId);
        params.put("module",module);
        params.put("tabType",tabType);
        setNeedLogin(params);

        OkHttpManager.doGet("/app3/media/get_close_rap_info", params, new PostUIDecorator<>(ui));

    }

    /**
     * Searches battles by keyword and musicId, with the same start/limit offset paging as
     * getBattleRankList.
     */
    public void searchBattlesInfo(int musicId,String keyword,int start,int limit,final PostUI<List<BattleListInfo>> ui){
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("musicId",musicId);
        params.put("start",start);
        params.put("limit",limit);
        setNeedLogin(params);

        OkHttpManager.doGet("/app3/search/battle_search", params, new PostUIDecorator<>(ui));
    }

    /**
     * 获取对战详情
     * @param musicid
     * @param ui
     */
    public void getBattleDetail(int musicid, final PostUI<BattleDetailInfo> ui) {
        Map<String, Object> params = new HashMap<>();
        setNeedLogin(params);
        // The musicid argument is sent under the key battleId.
        params.put("battleId",musicid);

        OkHttpManager.doGet("/app3/battle/battle_detail", params, new PostUIDecorator<>(ui));
    }

}
