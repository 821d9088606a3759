/*
 * Builds the request for each leaderboard endpoint and hands it to OkHttpManager.doGet. Every
 * method fills a fresh parameter map for one fixed path and wraps the caller's PostUI in a
 * PostUIDecorator, so results reach the caller only through that callback. Enums are turned into
 * their integer codes here, except in getRankingsRankData, whose callers pass codes already
 * converted. The paged list methods share one shape (uid, token, start and limit) and differ only
 * in path and result type. The single shared instance comes from getInstance and holds no state of
 * its own.
 */
package com.melreto.social.main.rankings.manager;

import com.melreto.social.main.rankings.bean.HomeRankBean;
import com.melreto.social.main.rankings.bean.RankingsBeatBean;
import com.melreto.social.main.rankings.bean.RankingsHotDJBean;
import com.melreto.social.main.rankings.bean.RankingsModuleInfoBean;
import com.melreto.social.main.rankings.bean.RankingsMusicianBean;
import com.melreto.social.main.rapspecialist.bean.MusicPlayBean;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistRankingBean;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistRankingTitleBean;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.network.ex.PostUIDecorator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 排行榜的管理者
 */

public class RankingsManager {

    /**
     * volatile makes the write in getInstance visible to other threads only after construction has
     * finished, which the unlocked first null check relies on.
     */
    private static volatile RankingsManager mInstance;

    /**
     * Private, so the only instance is the one created in getInstance.
     */
    private RankingsManager() {
    }

    public static RankingsManager getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (mInstance == null) {
            synchronized (RankingsManager.class) {
                if (mInstance == null) {
                    mInstance = new RankingsManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 清单首页数据
     *
     * @param postUI
     */
    public void getHomeRankData(PostUI<HomeRankBean> postUI) {
        String url = "/app/rank/rank_home";
        // The home endpoint takes no parameters, so an empty map is sent.
        Map<String, Object> params = new HashMap<>();
        OkHttpManager.doGet(url, params, new PostUIDecorator<>(postUI));
    }

    /**
     * 清单音乐 获取模块信息
     *
     * @param postUI
     */
    public void getModuleInfo(RankingsType rankingsType, RankTimeType timeType, PostUI<RankingsModuleInfoBean> postUI) {
        String url = "/app/rank/get_module_info";
        Map<String, Object> params = new HashMap<>();
        // rankingsType must not be null, since getValue is called on it unconditionally; for
        // example, BEAT sends type=6.
        params.put("type", rankingsType.getValue());
        // A null timeType leaves rankType out of the request entirely, which is how
        // RankingsMusicPresenter calls this method.
        if (timeType != null) {
            params.put("rankType", timeType.getType());
        }
        OkHttpManager.doGet(url, params, new PostUIDecorator<>(postUI));
    }

    /**
     * 清单音乐的列表
     *
     * @param uid
     * @param token
     * @param start
     * @param limit
     * @param postUI
     */
    public void getNewMusicList(String uid, String token, int start, int limit, PostUI<ArrayList<MusicPlayBean>> postUI) {
        String url = "/app/rank/new_rap_list";
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        // start is the offset and limit the page size; the presenters treat start 0 as the first
        // page and any other start as a further page.
        params.put("start", start);
        params.put("limit", limit);
        OkHttpManager.doGet(url, params, new PostUIDecorator<>(postUI));
    }

    /**
     * 清单的热门榜列表
     *
     * @param uid
     * @param token
     * @param start
     * @param limit
     * @param postUI
     */
    public void getHotMusicList(String uid, String token, int start, int limit, PostUI<ArrayList<MusicPlayBean>> postUI) {
        String url = "/app/rank/hot_rap_list";
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("start", start);
        params.put("limit", limit);
        OkHttpManager.doGet(url, params, new PostUIDecorator<>(postUI));
    }

    /**
     * 获取排行榜的title
     *
     * @param type
     * @param rankingsType
     * @param postUI
     */
    public void getRapSpecialistRaningTitle(RankTimeType type, RankingsType rankingsType, PostUI<ArrayList<RapSpecialistRankingTitleBean>> postUI) {
        String path = "/app/rank/get_rank_title";
        Map<String, Object> params = new HashMap<>();
        // Here type carries the time span and module the rankings kind, the reverse of
        // getModuleInfo, where type is the rankings kind. For example, WEEK with BEAT sends
        // type=2, module=6.
        params.put("type", type.getType());
        params.put("module", rankingsType.getValue());
        OkHttpManager.doGet(path, params, new PostUIDecorator<>(postUI));
    }

    /**
     * 获取排行榜的数据
     *
     * @param uid
     * @param token
     * @param key
     * @param type
     * @param module
     * @param postUI
     */
    public void getRankingsRankData(String uid, String token, String key, int type, int module, PostUI<RapSpecialistRankingBean> postUI) {
        // type and module arrive as already converted codes, so any int is passed on as is, with
        // no check against the enums.
        String path = "/app/rank/get_rank";
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("key", key);
        params.put("type", type);
        params.put("module", module);
        OkHttpManager.doGet(path, params, new PostUIDecorator<>(postUI));
    }

    /**
     * 清单原创接口
     *
     * @param uid
     * @param token
     * @param start
     * @param limit
     * @param postUI
     */
    public void getRankingsMusicianData(String uid, String token, int start, int limit, PostUI<ArrayList<RankingsMusicianBean>> postUI) {
        String url = "/app/rank/raper_list";
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("start", start);
        params.put("limit", limit);
        OkHttpManager.doGet(url, params, new PostUIDecorator<>(postUI));
    }

    /**
     * 清单 伴奏接口
     *
     * @param uid
     * @param token
     * @param start
     * @param limit
     * @param postUI
     */
    public void getRankingsBeatData(String uid, String token, int start, int limit, PostUI<ArrayList<RankingsBeatBean>> postUI) {
        String url = "/app/rank/beat_list";
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("start", start);
        params.put("limit", limit);
        OkHttpManager.doGet(url, params, new PostUIDecorator<>(postUI));
    }

    /**
     * 清单 热门DJ接口
     *
     * @param uid
     * @param token
     * @param start
     * @param limit
     * @param postUI
     */
    public void getRankingsHotDJData(String uid, String token, int start, int limit, PostUI<ArrayList<RankingsHotDJBean>> postUI) {
        // Same parameter set as the other paged lists; only the path and the element type of the
        // result differ.
        String url = "/app/rank/get_dj_rank";
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("start", start);
        params.put("limit", limit);
        OkHttpManager.doGet(url, params, new PostUIDecorator<>(postUI));
    }
}
