/*
 * Collects the show, music, topic, battle, follow and location requests; each method builds a
 * fresh parameter map and starts one asynchronous OkHttpManager call. Most methods add uid and
 * token through setNeedLogin when the user is logged in, and wrap the caller's PostUI in a
 * PostUIDecorator that gets the result. The search and follow calls also attach the current
 * location and a Wi-Fi flag. doComplain alone goes through the private request helper, which hands
 * the raw JSON back as text to a HomeCallBack. Apart from the shared instance, no mutable state is
 * kept between calls.
 */
package com.melreto.social.main.tidalpat.net;

import com.baidu.location.BDLocation;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.RapMusicInfo;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.lbs.event.GeoIpInfo;
import com.melreto.social.main.tidalpat.bean.MusicSortListBean;
import com.melreto.social.main.tidalpat.bean.NearbyHipstersBean;
import com.melreto.social.main.tidalpat.bean.PopularityMusicBean;
import com.melreto.social.main.tidalpat.bean.RecommendSongListBean;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.main.tidalpat.bean.TidalBannerBean;
import com.melreto.social.main.tidalpat.bean.TidalBattleBean;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeSuperBean;
import com.melreto.social.main.tidalpat.bean.TidalPatPlayDetaiBean;
import com.melreto.social.main.tidalpat.bean.TidalPatTopicDescBean;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.network.ex.PostUIDecorator;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.LocationUtils;
import com.melreto.social.utils.NetUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * TidalPat所有接口
 */
public class TidalPatNetManager {

    /**
     * volatile, so a thread that reads the field without the lock sees the instance fully built by
     * the thread that set it.
     */
    private static volatile TidalPatNetManager mInstance;
    private final int PAGE_SIZE = 20;

    public TidalPatNetManager() {

    }

    /**
     * Only the first callers take the lock; once mInstance is set, each call returns it after the
     * unlocked check.
     */
    public static TidalPatNetManager getInstance() {
        if (null == mInstance) {
            synchronized (TidalPatNetManager.class) {
                if (null == mInstance) {
                    mInstance = new TidalPatNetManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Reads the logged-in flag, uid and token from the global BaseMainApp instance on each call;
     * when isLogin is false the map is left untouched. The keys are put into the map the caller
     * passes, so that map must be the one sent.
     */
    private void setNeedLogin(Map<String, Object> postValue) {
        if (postValue == null) {
            postValue = new HashMap<>();
        }

        if (BaseMainApp.getInstance().isLogin) {
            // 如果登陆了进行操作
            postValue.put("uid", BaseMainApp.getInstance().uid);
            postValue.put("token", BaseMainApp.getInstance().token);
        }
    }


    private Map<String, Object> createMap(boolean needLSLogin, int start, int limit) {
        Map<String, Object> postValue = new HashMap<>();

        if (needLSLogin) {
            setNeedLogin(postValue);
        }

        postValue.put("start", start);
        postValue.put("limit", limit);

        return postValue;
    }

    /**
     * 今日推荐、热点页面
     *
     * @param start
     * @param limit
     * @param commend_id
     * @param postUI
     */
    public void getHomeTidalPatData(int start, int limit, int commend_id, PostUI<List<TidalPatHomeBean>> postUI) {
        Map<String, Object> postValue = new HashMap<>();
        postValue.put("start", start);
        postValue.put("limit", limit);
        setNeedLogin(postValue);
        // commend_id is sent under the key commendId.
        postValue.put("commendId", commend_id);
        OkHttpManager.doGet("/app2/share/show_home", postValue, new PostUIDecorator<List<TidalPatHomeBean>>(postUI));
    }

    /**
     * 今日推荐、热点页面(新接口)
     *
     * @param start
     * @param limit
     * @param postUI
     */
    public void getHomeTidalPaNewData(int start, int limit, PostUI<List<TidalPatHomeSuperBean>> postUI) {
        Map<String, Object> postValue = new HashMap<>();
        postValue.put("start", start);
        postValue.put("limit", limit);
        setNeedLogin(postValue);
        // Same paging and login keys as getHomeTidalPatData but no commendId, and the items are
        // parsed as TidalPatHomeSuperBean.
        OkHttpManager.doGet("/app3/share/show_home_new", postValue, new PostUIDecorator<List<TidalPatHomeSuperBean>>(postUI));
    }

    /**
     * 首页 banner数据
     *
     * @param postUI
     */
    public void loadTidalBanner(PostUI<List<TidalBannerBean>> postUI) {
        HashMap<String, Object> postValue = new HashMap<String, Object>();
        // Only the login keys are sent, so a logged-out call goes out with an empty map.
        setNeedLogin(postValue);
        OkHttpManager.doGet("/app/home/get_home_banner", postValue,
                new PostUIDecorator<List<TidalBannerBean>>(postUI));
    }


    /**
     * 获取tidalPat的话题详情
     *
     * @param topicId
     * @param postUI
     */
    public void getTidalPatTopicDesc(int topicId, PostUI<TidalPatTopicDescBean> postUI) {
        Map<String, Object> postValue = new HashMap<>();
        setNeedLogin(postValue);
        postValue.put("topicId", topicId);

        OkHttpManager.doGet("/app2/share/get_topic_info", postValue, (new PostUIDecorator<TidalPatTopicDescBean>(postUI)));
    }


    /**
     * 获取tidalPat的话题列表
     *
     * @param pageType
     * @param start
     * @param limit
     * @param topicId
     * @param postUI
     */
    public void getTidalPatTopicList(int pageType, int start, int limit, int topicId, PostUI<List<TidalPatHomeBean>> postUI) {
        Map<String, Object> postValue = new HashMap<>();
        postValue.put("start", start);
        postValue.put("limit", limit);
        // pageType is forwarded unchanged; getTidalPatTopicNewList sends the same keys without it
        // to a different endpoint.
        postValue.put("pageType", pageType);

        setNeedLogin(postValue);

        postValue.put("topicId", topicId);

        OkHttpManager.doGet("/app2/share/get_show_by_topic", postValue, (new PostUIDecorator<List<TidalPatHomeBean>>(postUI)));
    }

    /**
     * 视频话题页(最新)
     *
     * @param start
     * @param limit
     * @param topicId
     * @param postUI
     */
    public void getTidalPatTopicNewList(int start, int limit, int topicId, PostUI<List<TidalPatHomeBean>> postUI) {
        Map<String, Object> postValue = new HashMap<>();
        postValue.put("start", start);
        postValue.put("limit", limit);

        setNeedLogin(postValue);

        postValue.put("topicId", topicId);

        // Same endpoint as getLatestTidalVideo; the topicId key is the only added parameter.
        OkHttpManager.doGet("/app3/share/get_new_show", postValue, (new PostUIDecorator<List<TidalPatHomeBean>>(postUI)));
    }

    /**
     * 获取热门音乐列表数据
     *
     * @param start
     * @param limit
     */
    public void getPopularityMusicData(int start, int limit, PostUI<List<PopularityMusicBean>> postUI) {
        Map<String, Object> postValue = new HashMap<>();
        postValue.put("start", start);
        postValue.put("limit", limit);
        // Sent without uid or token even when logged in; the diamond lets the decorator take its
        // type from the postUI argument.
        OkHttpManager.doGet("/app2/share/hot_music_list", postValue, new PostUIDecorator<>(postUI));
    }

    /**
     * 获取附近小鬼列表数据
     *
     * @param start
     * @param limit
     * @param lat
     * @param lon
     */
    public void getNearbyHipstersData(int start, int limit, double lat, double lon, PostUI<List<NearbyHipstersBean>> postUI) {
        Map<String, Object> postValue = new HashMap<>();
        postValue.put("start", start);
        postValue.put("limit", limit);
        // lat and lon come from the caller, while searchMusic and the follow calls read the
        // location themselves.
        postValue.put("lat", lat);
        postValue.put("lon", lon);
        setNeedLogin(postValue);
        OkHttpManager.doGet("/app2/share/get_nearby_shower", postValue, new PostUIDecorator<>(postUI));
    }

    /**
     * 获取推荐列表数据
     *
     * @param start
     * @param limit
     */
    public void getRecommedListData(int start, int limit, PostUI<List<RecommendSongListBean>> postUI) {
        Map<String, Object> postValue = new HashMap<>();
        postValue.put("start", start);
        postValue.put("limit", limit);
        OkHttpManager.doGet("/app2/share/commend_music_list", postValue, new PostUIDecorator<>(postUI));
    }

    /**
     * 获取分类音乐列表
     *
     * @param categoryId
     * @param start
     * @param limit
     * @param postUI
     */
    public void getClassifyMusicList(int categoryId, int start, int limit, PostUI<List<SearchMusicResultBean>> postUI) {
        Map<String, Object> postValue = new HashMap<>();
        postValue.put("start", start);
        postValue.put("limit", limit);
        postValue.put("categoryId", categoryId);
        // Login keys are added here, unlike getRecommedListData and getPopularityMusicData, which
        // send only paging.
        setNeedLogin(postValue);
        OkHttpManager.doGet("app/rap/get_music_by_category", postValue, new PostUIDecorator<>(postUI));
    }

    /**
     * 获取音乐分类集合
     *
     * @param postUI
     */
    public void getMusicClassifyData(PostUI<List<MusicSortListBean>> postUI) {
        Map<String, Object> postValue = new HashMap<>();
        // Sends an empty map, with neither paging nor login keys.
        OkHttpManager.doGet("/app/rap/get_rap_music_category", postValue, new PostUIDecorator<>(postUI));
    }


    /**
     * 获取推荐音乐
     *
     * @param start
     * @param limit
     */
    public void getRecommedMusicList(int start, int limit, PostUI<List<SearchMusicResultBean>> postUI) {
        Map<String, Object> postValue = new HashMap<>();
        postValue.put("start", start);
        postValue.put("limit", limit);
        setNeedLogin(postValue);
        OkHttpManager.doGet("app/rap/get_recommend_music", postValue, new PostUIDecorator<>(postUI));
    }


    /**
     * ＣＯＬＤＢＡＴＴＬＥ间流程
     *
     * @param start
     * @param limit
     */
    public void getRecommedAccompanimentList(String keys, int start, int limit, PostUI<List<SearchMusicResultBean>> postUI) {
        Map<String, Object> postValue = new HashMap<>();
        postValue.put("start", start);
        postValue.put("limit", limit);
        // keys is sent under keyword; a null keys still puts the key with a null value, since
        // HashMap allows it.
        postValue.put("keyword", keys);
        setNeedLogin(postValue);
        OkHttpManager.doGet("/app3/battle/get_battle_music", postValue, new PostUIDecorator<>(postUI));
    }


    /**
     * 收藏音乐（取消收藏）
     *
     * @param musicId
     */
    public void collectMusic(boolean isCollect, int musicId, PostUI<String> postUI) {
        String url = "";
        // The flag picks the endpoint, true adds and false cancels, and both send the same
        // parameters.
        if (isCollect) {

            url = "/app3/tools/add_favorite";
        } else {
            url = "/app3/tools/cancel_favorite";

        }

        Map<String, Object> postValue = new HashMap<>();
        postValue.put("objectId", musicId);
        // objectType 5 goes with the music id here, while getNearbyHispterConcernData sends 3 with
        // a user id.
        postValue.put("objectType", 5);
        setNeedLogin(postValue);

        OkHttpManager.doPost(url, postValue, new PostUIDecorator<String>(postUI));
    }


    /**
     * 获取收藏音乐列表
     */
    public void getCollectMusic(int start, int limit, PostUI<List<SearchMusicResultBean>> postUI) {

        Map<String, Object> postValue = new HashMap<>();
        postValue.put("start", start);
        // Without a logged-in user, no uid or token goes with the paging keys.
        setNeedLogin(postValue);
        postValue.put("limit", limit);
        OkHttpManager.doGet("/app/rap/get_my_fav", postValue, new PostUIDecorator<>(postUI));

    }


    /**
     * 搜索音乐
     *
     * @param musicName
     */
    public void searchMusic(String musicName, int start, int limit, PostUI<List<SearchMusicResultBean>> postUI) {
        Map<String, Object> postValue = new HashMap<>();
        postValue.put("keyword", musicName);
        postValue.put("start", start);
        postValue.put("limit", limit);
        // When LocationUtils returns null, longitude and latitude are left out of the map instead
        // of being sent as zeros.
        BDLocation bdLocation = LocationUtils.getInstance(AppUtil.getApplicationContext()).getLocation();
        if (bdLocation != null) {
            postValue.put("longitude", bdLocation.getLongitude());
            postValue.put("latitude", bdLocation.getLatitude());
        }
        // network is 1 when Wi-Fi is on and 0 otherwise, e.g. a phone on mobile data only sends 0.
        postValue.put("network", NetUtil.isWifiOpen(AppUtil.getApplicationContext()) ? 1 : 0);
        setNeedLogin(postValue);
        OkHttpManager.doGet("app/search/rap_music_search", postValue, new PostUIDecorator<>(postUI));
    }


    /**
     * 举报帖子
     *
     * @param pid
     * @param content
     * @param callBack
     */
    public void doComplain(int pid, int content, final HomeCallBack callBack) {
        Map<String, Object> postValue = new HashMap<>();
        postValue.put("pid", pid);
        // type is fixed at 2, and content is the int the caller passes.
        postValue.put("type", 2);
        postValue.put("content", content);
        // Puts uid and token in directly instead of calling setNeedLogin, to the same effect.
        if (BaseMainApp.getInstance().isLogin) {
            // 如果登陆了进行操作
            postValue.put("uid", BaseMainApp.getInstance().uid);
            postValue.put("token", BaseMainApp.getInstance().token);
        }

        // Goes through request, so the result reaches a HomeCallBack as text rather than a
        // decorated PostUI.
        request(HomeAPIManager.RequestType.POST, "/app2/tools/complain", postValue,
                3, callBack);

    }

    /**
     * 获取个人详情数据
     *
     * @param mediaId
     */
    public void getPersonalDetailData(int mediaId, PostUI<TidalPatPlayDetaiBean> postUI) {
        Map<String, Object> postValue = new HashMap<>();
        setNeedLogin(postValue);
        postValue.put("mediaId", mediaId);
        OkHttpManager.doGet("/app2/share/get_personal_show_info", postValue, new PostUIDecorator<>(postUI));
    }


    /**
     * 关注
     *
     * @param userId
     */
    public void getNearbyHispterConcernData(int userId, PostUI<String> postUI) {
        Map<String, Object> postValue = new HashMap<>();
        setNeedLogin(postValue);
        // Follow sends the user as objectId with objectType 3; unfollow sends it under userId to
        // another endpoint.
        postValue.put("objectId", userId);
        postValue.put("objectType", 3);
        // Same optional location and Wi-Fi fields as searchMusic.
        BDLocation bdLocation = LocationUtils.getInstance(AppUtil.getApplicationContext()).getLocation();
        if (bdLocation != null) {
            postValue.put("longitude", bdLocation.getLongitude());
            postValue.put("latitude", bdLocation.getLatitude());
        }
        postValue.put("network", NetUtil.isWifiOpen(AppUtil.getApplicationContext()) ? 1 : 0);
        OkHttpManager.doPost("/app3/tools/add_follow", postValue, new PostUIDecorator<>(postUI));
    }

    /**
     * 获取最新视频
     */
    public void getLatestTidalVideo(int start, int limit, PostUI<List<TidalPatHomeBean>> postUI) {
        Map<String, Object> postValue = new HashMap<>();
        setNeedLogin(postValue);
        postValue.put("start", start);
        postValue.put("limit", limit);
        OkHttpManager.doGet("/app3/share/get_new_show", postValue, new PostUIDecorator<>(postUI));
    }


    /**
     * 加载附近视频
     *
     * @param pageType
     * @param module
     * @param showId
     * @param tabType
     * @param limit
     * @param postUI
     */
    public void loadMoreVideo(int pageType, int module, int showId, int tabType, int limit, PostUI<List<TidalPatHomeBean>> postUI) {
        // Takes no start offset; showId, module, pageType and tabType are forwarded unchanged
        // beside limit.
        Map<String, Object> postValue = new HashMap<>();
        setNeedLogin(postValue);
        postValue.put("pageType", pageType);
        postValue.put("module", module);
        postValue.put("showId", showId);
        postValue.put("tabType", tabType);
        postValue.put("limit", limit);

        OkHttpManager.doGet("/app3/share/get_close_info", postValue, new PostUIDecorator<>(postUI));
    }


    public void loadVideoByIds(List<Integer> listIds, PostUI<List<TidalPatHomeBean>> postUI) {
        Map<String, Object> postValue = new HashMap<>();
        setNeedLogin(postValue);
        // The ids go into the map as a List object; how it is written into the query is left to
        // OkHttpManager.doGet.
        postValue.put("showIds", listIds);
        OkHttpManager.doGet("/app2/share/get_show_info_list", postValue, new PostUIDecorator<>(postUI));
    }


    /**
     * 删除作品
     *
     * @param mediaId
     * @param postUI
     */
    public void deleteVideo(int mediaId, PostUI<String> postUI) {
        Map<String, Object> postValue = new HashMap<>();
        setNeedLogin(postValue);
        postValue.put("mediaId", mediaId);
        // A POST with the login keys and the media id.
        OkHttpManager.doPost("/app3/media/delete_media", postValue, new PostUIDecorator<>(postUI));
    }


    /**
     * 获取详情页推荐数据
     *
     * @param showId
     * @param postUI
     */
    public void getVideoDetailInfo(int showId, PostUI<TidalPatHomeBean> postUI) {
        Map<String, Object> postValue = new HashMap<>();
        setNeedLogin(postValue);
        postValue.put("showId", showId);
        // Returns a single TidalPatHomeBean rather than a list.
        OkHttpManager.doGet("/app3/share/get_show_detail", postValue, new PostUIDecorator<>(postUI));
    }


    /**
     * 取消关注
     *
     * @param userId
     */
    public void getNearbyHispterCancelConcernData(int userId, PostUI<String> postUI) {
        Map<String, Object> postValue = new HashMap<>();
        setNeedLogin(postValue);
        postValue.put("userId", userId);
        // Same optional location and Wi-Fi fields as the follow call.
        BDLocation bdLocation = LocationUtils.getInstance(AppUtil.getApplicationContext()).getLocation();
        if (bdLocation != null) {
            postValue.put("longitude", bdLocation.getLongitude());
            postValue.put("latitude", bdLocation.getLatitude());
        }
        postValue.put("network", NetUtil.isWifiOpen(AppUtil.getApplicationContext()) ? 1 : 0);
        OkHttpManager.doPost("/app2/follow/unfollow_user_new", postValue, new PostUIDecorator<>(postUI));
    }

    /**
     * 获取lbs地理位置接口
     *
     * @param postUI
     */
    public void getLocation(PostUI<GeoIpInfo> postUI) {
        // Posts an empty map with no login keys, and the reply is parsed as GeoIpInfo.
        OkHttpManager.doPost("/app2/share/get_point", new HashMap<String, Object>(), new PostUIDecorator<GeoIpInfo>(postUI));
    }


    /**
     * 获取音乐详情
     *
     * @param musicid
     * @param start
     * @param limit
     * @param postUI
     */
    public void getMusicInfo(int musicid, int start, int limit, PostUI<RapMusicInfo> postUI) {
        Map<String, Object> postValue = new HashMap<>();
        setNeedLogin(postValue);
        // start and limit go with musicId, so the detail response is requested in pages.
        postValue.put("musicId", musicid);//音乐id
        postValue.put("start", start);//偏移量
        postValue.put("limit", limit);//数据量

        OkHttpManager.doGet("/app/rap/music_detail",
                postValue, new PostUIDecorator<RapMusicInfo>(postUI));
    }


    /**
     * TidalBattle 列表
     *
     * @param start
     * @param limit
     * @param postUI
     */
    public void getTidalBattleList(int start, int limit, final PostUI<List<TidalBattleBean>> postUI) {
        Map<String, Object> postValue = new HashMap<>();
        setNeedLogin(postValue);
        postValue.put("start", start);
        postValue.put("limit", limit);

        OkHttpManager.doGet("/app3/battle/battle_home", postValue,
                new PostUIDecorator<List<TidalBattleBean>>(postUI));
    }


    /**
     * TidalBattle Banner
     *
     * @param postUI
     */
    public void getTidalBattleBanner(final PostUI<List<TidalBannerBean>> postUI) {
        HashMap<String, Object> postValue = new HashMap<>();
        // Same shape as loadTidalBanner, with login keys only, but sent to the battle banner
        // endpoint.
        setNeedLogin(postValue);
        OkHttpManager.doGet("/app3/battle/get_battle_banner", postValue,
                new PostUIDecorator<List<TidalBannerBean>>(postUI));
    }

    /**
     * Adapts ResultCallBack to HomeCallBack: object and array results are both passed on as their
     * JSON text, and errors as the message, where + "" turns a null message into the text null. A
     * null homeCallBack silences every outcome. POST picks postAsyn; any other type, null
     * included, uses getAsyn.
     */
    private void request(HomeAPIManager.RequestType type, String url,
                         Map<String, Object> postValue, final int resultType, final HomeCallBack homeCallBack) {

        ResultCallBack<AutoType> callBack = new ResultCallBack<AutoType>(BaseApplication.m_appContext, resultType,
                AutoType.class) {
            @Override
            protected void resultCallBack(JSONObject dataResult) {
                // Each override checks for null itself, since any of them may be the one that
                // runs.
                if (homeCallBack != null) {
                    homeCallBack.finish(dataResult.toString());
                }
            }

            @Override
            protected void resultCallBack(JSONArray dataResult) {
                if (homeCallBack != null) {
                    homeCallBack.finish(dataResult.toString());
                }
            }

            @Override
            protected void resultErrorCallBack(int errorCode, String message) {
                if (homeCallBack != null) {
                    homeCallBack.error(message + "");
                }
            }
        };
        if (type == HomeAPIManager.RequestType.POST) {
            OkHttpManager.postAsyn(url, postValue, callBack);
        } else {
            OkHttpManager.getAsyn(url, postValue, callBack);
        }
    }

}
