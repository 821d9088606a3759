/*
 * Builds the request parameters for home-screen network calls and hands each map to OkHttpManager
 * with the caller's PostUI callback, so results arrive through that callback rather than as return
 * values. One shared instance from getInstance holds the only state, the current video filter
 * order, which getFilterVideoList reads when it builds a request. Most requests get uid and token
 * through setNeedLogin only when the user is logged in, while getContactInfos, commitCollect and
 * getConcernVideoListNew always add them. praiseVideo and commitCollect also attach an MD5 sign
 * built from their parameters and a fixed salt string.
 */
package com.melreto.social.main.home.homenew.net;

import com.baidu.location.BDLocation;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.BrandInfo;
import com.melreto.social.main.contact.ContactInfo;
import com.melreto.social.main.contact.ReturnContactInfo;
import com.melreto.social.main.home.homenew.bean.HomeConcernMediaInfo;
import com.melreto.social.main.home.homenew.bean.HomeRecommandUserInfo;
import com.melreto.social.main.home.selection.model.HomeRankingDetailBean;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.LocationUtils;
import com.melreto.social.utils.NetUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class HomeNewNetManager {

    /**
     * volatile so that the unlocked read in getInstance sees a fully constructed instance
     * published by another thread.
     */
    private static volatile HomeNewNetManager mInstance;

    /**
     * Shared by every caller of the singleton; starts at UPLOAD_TIME.
     */
    private FilterType mFilterType = FilterType.UPLOAD_TIME;

    private HomeNewNetManager(){}

    public void setFilterType(FilterType filterType){
        if(mFilterType==filterType){
            return;
        }
        mFilterType = filterType;
    }

    public FilterType getFilterType() {
        return mFilterType;
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists. The second null
     * check inside the lock stops two threads that both passed the first check from creating two
     * instances.
     */
    public static HomeNewNetManager getInstance(){
        if(mInstance==null){
            synchronized (HomeNewNetManager.class){
                if(mInstance==null){
                    mInstance = new HomeNewNetManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Adds uid and token from BaseMainApp only when isLogin is true; otherwise the map is
     * unchanged and the request goes out without credentials. Entries are written into the map the
     * caller passes in, which is how they reach the request.
     */
    private void setNeedLogin(Map<String,Object> map){
        if(null==map){
            map = new HashMap<>();
        }
        if(BaseMainApp.getInstance().isLogin){
            map.put("uid", BaseMainApp.getInstance().uid);
            map.put("token", BaseMainApp.getInstance().token);
        }
    }

    public enum FilterType {
        /**
         * The declared int, not the ordinal, is sent as the filterType parameter; here the two
         * match, from DEFAULT 0 to SHARE_COUNT 7.
         */
        DEFAULT(0),UPLOAD_TIME(1),PLAY_COUNT(2),LIKE_COUNT(3),COLLECT_COUNT(4),AWARD_COUNT(5),DOWNLOAD_COUNT(6),SHARE_COUNT(7);
        private final int value;
        public int getValue(){
            return value;
        }
        FilterType(int value){
            this.value=value;
        }
    }


    /**
     * Unlike the setNeedLogin callers, this method always sends uid and token, even when the user
     * is not logged in.
     */
    public void getContactInfos(List<ContactInfo> contactInfos,PostUI<ReturnContactInfo> postUI) {
        Map<String,Object> map = new HashMap<>();
        map.put("uid",BaseMainApp.getInstance().uid);
        map.put("token",BaseMainApp.getInstance().token);
        map.put("mobiles", contactsToJsonStr(contactInfos));
        OkHttpManager.doPost("/app3/home/check_linkman",map, postUI);
    }

    /**
     * Each contact's toJson result becomes one array element, so an empty list yields "[]".
     */
    private String contactsToJsonStr(List<ContactInfo> contactInfos){
        JSONArray jsonArray = new JSONArray();
        for (ContactInfo contactInfo: contactInfos) {
            jsonArray.put(contactInfo.toJson());
        }
        return jsonArray.toString();
    }

    /**
     * @param mediaId    视频id
     * @param postUi    网络请求回调
     */
    public void praiseVideo(int mediaId ,PostUI<String> postUi){
        Map<String,Object> map = new HashMap<>();
        setNeedLogin(map);
        map.put("mediaId" ,mediaId);
        try {
            // The sign is the MD5 of the decimal mediaId followed by the salt; for example,
            // mediaId 42 hashes "42" plus the salt.
            String sign = BasicTool.getMd5(mediaId + "YOUR_SIGN_SALT");
            map.put("sign",sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpManager.doPost("/app3/tools/add_like",map,postUi);
    }

    public void concernUser(int userId , PostUI<String> postUi){
        Map<String, Object> bean = new HashMap<>();
        setNeedLogin(bean);
        bean.put("userId", userId);
        // Coordinates are added only when a location is available. The network value is 1 when
        // Wi-Fi is open and 0 otherwise.
        BDLocation location = LocationUtils.getInstance(AppUtil.getApplicationContext()).getLocation();
        if (location != null) {
            bean.put("longitude", location.getLongitude());
            bean.put("latitude", location.getLatitude());
        }
        bean.put("network", NetUtil.isWifiOpen(AppUtil.getApplicationContext()) ? 1 : 0);
        OkHttpManager.doPost("/app2/follow/follow_user_new", bean, postUi);
    }

    public void inviteUser(String phone , PostUI<String> postUi){
        Map<String, Object> bean = new HashMap<>();
        setNeedLogin(bean);
        bean.put("phone", phone);
        // Builds the same parameter set as concernUser, with phone in place of userId, and sends
        // it to the same follow endpoint.
        BDLocation location = LocationUtils.getInstance(AppUtil.getApplicationContext()).getLocation();
        if (location != null) {
            bean.put("longitude", location.getLongitude());
            bean.put("latitude", location.getLatitude());
        }
        bean.put("network", NetUtil.isWifiOpen(AppUtil.getApplicationContext()) ? 1 : 0);
        OkHttpManager.doPost("/app2/follow/follow_user_new", bean, postUi);
    }

    public void commitCollect(boolean isFavorite , int pid , PostUI<String> postUi){
        Map<String, Object> maps = new HashMap<>();
        maps.put("uid",BaseMainApp.getInstance().uid);
        maps.put("token",BaseMainApp.getInstance().token);
        maps.put("pid",pid);
        maps.put("typeId",1);
        String url;
        // 视频收藏
        if (!isFavorite) {
            url = "/app2/favourite/cancle_favorite";
        }else {
            url = "/app2/favourite/add_favorite";
        }
        try {
            StringBuffer temp = new StringBuffer();
            List<String> list = new ArrayList<>();
            list.add("typeId");
            list.add("pid");
            list.add("uid");
            // Sorting gives pid, typeId, uid, because 'p' < 't' < 'u'. The loop appends the values
            // in that order, so pid 7 and uid 100 give "71100" before the salt. The typeId case
            // must append 1 to match the typeId parameter.
            Collections.sort(list, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
            for (String key : list) {
                switch (key){
                    case "uid":
                        temp.append(BaseMainApp.getInstance().uid);
                        break;
                    case "typeId":
                        temp.append(1);
                        break;
                    case "pid":
                        temp.append(pid);
                        break;
                }
            }
            String sign = BasicTool.getMd5(temp.append("YOUR_SIGN_SALT").toString());
            maps.put("sign",sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpManager.doGet(url,maps,postUi);
    }

    public void getStars(int start, PostUI<List<BrandInfo>> postUi) {
        Map<String ,Object> map = new HashMap<>();
        map.put("begin" ,start);
        // The page size is fixed at 20; begin is the caller's offset.
        map.put("limit",20);
        setNeedLogin(map);
        OkHttpManager.doGet("/app2/star/filter_info",map,postUi);
    }

    public void chechFollow(PostUI<String> postUi){
        HashMap<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        OkHttpManager.doGet("/app2/home/check_follow",map,postUi);
    }

    public void getRecommandUser(PostUI<List<HomeRecommandUserInfo>> postUi){
        HashMap<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        OkHttpManager.doGet("/app2/home/no_follow",map,postUi);
    }

    public void getConcernVideoListNew(int lastMediaId ,long time ,int start,int limit,PostUI<List<HomeConcernMediaInfo>> postUi){
        Map<String, Object> map = new HashMap<>();
        map.put("uid", BaseMainApp.getInstance().uid);
        map.put("token", BaseMainApp.getInstance().token);
        map.put("start", start);
        map.put("limit", limit);
        // lastMediaId and time are passed through unchanged alongside start and limit.
        map.put("lastMediaId",lastMediaId);
        map.put("time",time);
        OkHttpManager.doGet("/app2/home/yes_follow",map,postUi);
    }

    // One selection category's videos in the current filter order, paged
    public void getSelectionFilterVideoList(int categoryId, int start, int limit,
                                            PostUI<List<HomeRankingDetailBean>> postUi) {
        getFilterVideoList("/app2/home/filter_video", categoryId, start, limit, postUi);
    }

    // One classify's videos in the current filter order, paged
    public void getClassifyFilterVideoList(int categoryId, int start, int limit,
                                           PostUI<List<HomeRankingDetailBean>> postUi) {
        getFilterVideoList("/app2/home/classify_video", categoryId, start, limit, postUi);
    }

    /**
     * Both filter list calls use this method and differ only in URL. filterType is read from
     * mFilterType when the request is built, so setFilterType affects only requests made after it,
     * and pages already loaded keep their old order.
     */
    private void getFilterVideoList(String url, int categoryId, int start, int limit,
                                    PostUI<List<HomeRankingDetailBean>> postUi) {
        Map<String, Object> map = new HashMap<>();
        map.put("categoryId", categoryId);
        map.put("filterType", mFilterType.getValue());
        map.put("start", start);
        map.put("limit", limit);
        setNeedLogin(map);
        OkHttpManager.doGet(url, map, postUi);
    }


}
