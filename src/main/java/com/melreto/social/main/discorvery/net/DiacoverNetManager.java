/*
 * Builds and sends the discover screen's HTTP requests through OkHttpManager, and also restyles a
 * follow button. Callers get the one shared instance, call a request method with a PostUI
 * callback, and receive the parsed response in that callback; the class keeps no per-request
 * state. Most request methods start from a fresh map and call setNeedLogin, so uid and token go
 * out only for a logged-in user, then add paging, coordinates or a target user id. The follow and
 * unfollow posts also add the device location when it is known, plus a Wi-Fi flag.
 */
package com.melreto.social.main.discorvery.net;

import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.main.discorvery.bean.DiscoverMasterInfo;
import com.melreto.social.main.discorvery.bean.DiscoverNearByInfo;
import com.melreto.social.main.discorvery.bean.DiscoverWorkInfo;
import com.melreto.social.main.discorvery.bean.HomeHeadBean;
import com.melreto.social.main.home.homenew.bean.HomeConcernMediaInfo;
import com.melreto.social.main.home.homenew.bean.HomeRecommandUserInfo;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.network.ex.PostUIDecorator;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.LocationUtils;
import com.melreto.social.utils.NetUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiacoverNetManager {

    /**
     * Volatile so that a thread which reads a non-null reference outside the lock in getInstance
     * sees a fully constructed object.
     */
    private static volatile DiacoverNetManager mInstance=null;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private DiacoverNetManager(){}

    /**
     * Double-checked locking: the unsynchronized first check skips the lock once the instance
     * exists, and the second check inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static DiacoverNetManager getInstance(){

        if(mInstance==null){
            synchronized (DiacoverNetManager.class){
                if(mInstance==null){
                    mInstance=new DiacoverNetManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Adds uid and token from BaseMainApp only when isLogin is set; for a guest the map is left as
     * it is, so the request carries no credentials. Callers pass their own non-null map and rely
     * on it being filled in place.
     */
    private void setNeedLogin(Map<String,Object> map){

        if(map==null){
            map=new HashMap<>();
        }

        if(BaseMainApp.getInstance().isLogin){

            map.put("uid",BaseMainApp.getInstance().uid);
            map.put("token",BaseMainApp.getInstance().token);

        }

    }

    /**
     * isFollowed true gives grey text, the un-follow tip and the followed background; false gives
     * pink text, the follow tip and the unfollowed background. Only the view changes; no request
     * is sent.
     */
    public void updateFollow(TextView updateView,boolean isFollowed){

        if(isFollowed){

            updateView.setTextColor(BaseApplication.m_appContext.getResources().getColor(R.color.color_666));
            updateView.setText(BaseApplication.m_appContext.getString(R.string.brand_un_follow_tip));
            updateView.setBackgroundResource(R.drawable.bg_followed);
        }else {
            updateView.setTextColor(BaseApplication.m_appContext.getResources().getColor(R.color.theme_pink));
            updateView.setText(BaseApplication.m_appContext.getString(R.string.brand_follow_tip));
            updateView.setBackgroundResource(R.drawable.bg_unfollowed);
        }




    }


    /**
     *  查询是否有数据
     * @param postUI
     */
    public void chechFollow(PostUI<String> postUI){

        // Carries only the login fields; the presenter reads an isOk flag from the string that
        // comes back.
        HashMap<String,Object> paramsMap=new HashMap<>();
        setNeedLogin(paramsMap);

        OkHttpManager.doGet("/app3/home/check_follow",paramsMap,postUI);

    }

    /**
     *  获取推荐用户
     * @param postUI
     */
    public void getRecommandUser(PostUI<List<HomeRecommandUserInfo>> postUI){


        // No paging parameters, so the server decides how many recommended users to return.
        HashMap<String,Object> paramsMap=new HashMap<>();
        setNeedLogin(paramsMap);

        OkHttpManager.doGet("/app3/home/no_follow",paramsMap,postUI);
    }

    /**
     * 关注列表接口
     */
    public void getConcernVideoListNew(int lastMediaId,long time,int start,int limit,PostUI<List<HomeConcernMediaInfo>> postUI) {

        // Unlike the other requests, uid and token are put directly whether or not isLogin is set.
        // lastMediaId and time travel with start and limit as paging markers.
        Map<String,Object> params=new HashMap<>();
        params.put("uid",BaseMainApp.getInstance().uid);
        params.put("token",BaseMainApp.getInstance().token);
        params.put("start",start);
        params.put("limit",limit);
        params.put("lastMediaId",lastMediaId);
        params.put("time",time);
        OkHttpManager.doGet("/app3/home/yes_follow",params,postUI);

    }



    /**
     * 详细-关注
     */
    public void concernUser(int userId, PostUI<String> postUI) {

        Map<String,Object> params=new HashMap<>();

        setNeedLogin(params);
        params.put("userId",userId);
        //提交地址与网络选项
        BDLocation loc = LocationUtils.getInstance(AppUtil.getApplicationContext()).getLocation();
        // Coordinates are optional: if LocationUtils has no fix yet, longitude and latitude are
        // left out of the request.
        if (loc != null) {
            params.put("longitude",loc.getLongitude());
            params.put("latitude", loc.getLatitude());
        }

        // network is 1 when Wi-Fi is on and 0 otherwise.
        params.put("network",NetUtil.isWifiOpen(AppUtil.getApplicationContext())?1:0);
        OkHttpManager.doPost("/app2/follow/follow_user_new", params, postUI);

    }

    /**
     * 发现头部
     * @param postUI
     */
    public void getDiscoverHead(PostUI<HomeHeadBean> postUI){
        Map<String,Object> params=new HashMap<>();

        // Sent with an empty map, so the header request never carries uid or token.
        OkHttpManager.doGet("/app3/home/get_follow_title", params,postUI);
    }

    /**
     * 达人列表
     * @param postUI
     */
    public void getDiscoverMaster(int start,int limit,PostUI<List<DiscoverMasterInfo>> postUI){
        Map<String,Object> params=new HashMap<>();
        params.put("start",start);
        params.put("limit",limit);
        setNeedLogin(params);
        OkHttpManager.doGet("/app3/home/get_follow_user", params,postUI);
    }

    /**
     *  作品列表
     * @param start
     * @param limit
     * @param postUI
     */
    public void getDiscoverWorks(int start,int limit,PostUI<List<DiscoverWorkInfo>> postUI){
        Map<String,Object> params=new HashMap<>();
        params.put("start",start);
        params.put("limit",limit);
        setNeedLogin(params);
        OkHttpManager.doGet("/app3/home/get_follow_media", params,postUI);
    }


    /**
     * lat and lon come from the caller, not from LocationUtils, so the results follow whatever
     * position the presenter supplies.
     */
    public void getDiscoverNearBy(int start,int limit, double lat,double lon, PostUI<List<DiscoverNearByInfo>> postUI){
        Map<String,Object> params=new HashMap<>();
        params.put("start",start);
        params.put("limit",limit);
        params.put("lat",lat);
        params.put("lon",lon);
        setNeedLogin(params);
        OkHttpManager.doGet("/app3/home/get_nearby_shower", params,postUI);

    }


    /**
     * 附近达人取消关注
     */

    public void getNearbyHispterCancelConcernData(int userId,PostUI<String> callBack){

        Map<String,Object> params=new HashMap<>();

        setNeedLogin(params);
        params.put("userId",userId);
        //提交地址与网络选项
        BDLocation loc = LocationUtils.getInstance(AppUtil.getApplicationContext()).getLocation();
        if (loc != null) {
            params.put("longitude",loc.getLongitude());
            params.put("latitude", loc.getLatitude());
        }

        params.put("network",NetUtil.isWifiOpen(AppUtil.getApplicationContext())?1:0);
        // Same request shape as concernUser but to the unfollow endpoint, and the callback is
        // wrapped in PostUIDecorator before it reaches OkHttpManager.
        OkHttpManager.doPost("/app2/follow/unfollow_user_new", params, new PostUIDecorator<>(callBack));

    }

    public void getNearbyHispterConcernData(int userId,PostUI<String> callBack){
        Map<String,Object> params=new HashMap<>();
        setNeedLogin(params);
        params.put("userId", userId);
        //提交地址与网络选项
        BDLocation loc = LocationUtils.getInstance(AppUtil.getApplicationContext()).getLocation();
        if (loc != null) {
            params.put("longitude",loc.getLongitude());
            params.put("latitude", loc.getLatitude());
        }
        params.put("network",NetUtil.isWifiOpen(AppUtil.getApplicationContext())?1:0);
        // Same endpoint and parameters as concernUser; the only difference is that the callback is
        // wrapped in PostUIDecorator.
        OkHttpManager.doPost("/app2/follow/follow_user_new", params,new PostUIDecorator<>(callBack));
    }

}
