/*
 * Builds query maps for the personal home page endpoints and passes each map, with the caller's
 * PostUI callback, to CommonDataManager, which sends the request and reports the result through
 * that callback. One lazily created shared instance serves all callers, and no method keeps state
 * between calls, so calls can come in any order. Paged lists send a caller-supplied start value
 * and a limit, normally PAGE_SIZE of 20. getSheetFans uses 15, and one getFollowsList overload
 * takes its limit from the caller. Only followUser posts; every other method issues a GET.
 */
package com.melreto.social.main.user.manager;

import com.baidu.location.BDLocation;
import com.melreto.social.bean.UidBean;
import com.melreto.social.bean.UserCollectPostListInfos;
import com.melreto.social.bean.UserPeronalProductionInfo;
import com.melreto.social.bean.UserPersonalBasicInfo;
import com.melreto.social.bean.UserPersonalCirclesInfo;
import com.melreto.social.bean.UserPersonalCollectionsInfo;
import com.melreto.social.bean.UserPersonalCoteInfo;
import com.melreto.social.bean.UserPersonalFollowsInfo;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.LocationUtils;
import com.melreto.social.utils.NetUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * usage   主页请求的api接口管理
 */

public class PersonalDataManager {
    /**
     * 用户首页用户信息
     */
    private static final String PERONAL_BASIC_INFO = "/app2/user/home_page_user_info";
    /**
     * 收藏的票单列表
     */
    private static final String PERSONAL_COLLECT_TICKETS_LIST = "/app2/user/fav_perform";
    /**
     * 个人中心粉丝列表（包含大师、粉丝）
     */
    private static final String PERSONAL_SHEET_FANS = "/app3/home_page/home_page_fans";
    /**
     * 收藏的作品列表
     */
    private static final String PERSONAL_COLLECT_PRODUCTS_LIST = "/app2/user/fav_working";
    /**
     * 关注列表（新）
     * 个人中心的关注列表，webapi中的关注列表）
     */
    private static final String PERSONAL_FOLLOWS_LIST = "/app3/home_page/home_page_follow";
    /**
     * 关注列表（历史）
     * 个人中心的关注列表,包含了PERSONAL_FOLLOWS的所有功能,建议使用PERSONAL_FOLLOWS_LIST请求
     */
    private static final String PERSONAL_FOLLOWS = "/app2/user/home_page_follow";
    /**
     * 关注列表（新）
     * 关注话题列表
     */
    private static final String PERSONAL_FOLLOWS_SUBJECTS_LIST = "/app2/user/follow_theme";
    /**
     * 关注列表（新）
     * 关注用户映射和关注话题
     * 满足多个接口的统一返回 ,建议使用PERSONAL_FOLLOWS_LIST和PERSONAL_FOLLOWS_SUBJECTS_LIST请求
     */
    private static final String PERSONAL_FOLLOWS_NEW = "/app2/user/home_page_follow_new";
    /**
     * 收藏列表（包含票单收藏、作品收藏、话题收藏）
     */
    private static final String PERSONAL_COLLECTIONS = "/app2/user/home_page_favourite";
    /**
     * 收藏的帖子列表
     */
    private static final String PERsonal_COLLECT_POSTS_LIST = "/app2/pbar_post_collect/get_collect_post_list";
    /**
     * 用户主页的票单列表
     */
    private static final String PERSONAL_PRODUCTIONS = "/app2/user/home_page_media";
    /**
     * 个人中心页的吧
     */
    private static final String PERSONAL_CIRCLES = "/app2/user/home_page_coterie";
    /**
     * Created on first use by newInstance. The class has no instance fields, so every caller can
     * share this one object.
     */
    private static PersonalDataManager instance;
    /**
     * Sent as "limit" by the fixed-size paged requests below. For example, getCollectTicketsList
     * always asks for 20 items.
     */
    private static final int PAGE_SIZE = 20;
    private PersonalDataManager() {

    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists. The
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static PersonalDataManager newInstance() {
        if (instance == null) {
            synchronized (PersonalDataManager.class) {
                if (instance == null) {
                    instance = new PersonalDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取个人中心头部信息
     *
     * @param targetId
     * @param ui
     */
    public void getPersonalBasicInfo(String targetId, PostUI<UserPersonalBasicInfo> ui) {
        Map<String, Object> params = new HashMap<>();
        params.put("targetId", targetId);
        CommonDataManager.doGet(PERONAL_BASIC_INFO, params, ui);
    }

    /**
     * The flag only picks the endpoint: true reads the user's own media list and false reads
     * favourite works. Both requests send the same targetId, mediaType, start and a limit of 20.
     */
    public void getPersonalProducts(boolean isMediaorCollect, String targetId, int start, int mediaType, PostUI<UserPeronalProductionInfo> ui) {
        Map<String, Object> params = new HashMap<>();
        params.put("targetId", targetId);
        params.put("mediaType", mediaType);
        params.put("start", start);
        params.put("limit", PAGE_SIZE);
        CommonDataManager.doGet(isMediaorCollect ? PERSONAL_PRODUCTIONS : PERSONAL_COLLECT_PRODUCTS_LIST, params, ui);
    }

    /**
     * Sends only targetId, with no start or limit, so the whole follow summary comes back in one
     * response.
     */
    public void getPersonalFollows(String targetId, PostUI<UserPersonalFollowsInfo> ui) {
        Map<String, Object> params = new HashMap<>();
        params.put("targetId", targetId);
        CommonDataManager.doGet(PERSONAL_FOLLOWS_NEW, params, ui);
    }

    /**
     * Pages the follow list with the fixed limit of 20. The next overload is the same request with
     * a caller-chosen limit.
     */
    public void getFollowsList(String targetId, int start, PostUI<List<UserPersonalFollowsInfo.UsersBean>> ui) {
        Map<String, Object> params = new HashMap<>();
        params.put("targetId", targetId);
        params.put("start", start);
        params.put("limit", PAGE_SIZE);
        CommonDataManager.doGet(PERSONAL_FOLLOWS_LIST, params, ui);
    }

    public void getFollowsList(String targetId, int start, int pageSize, PostUI<List<UserPersonalFollowsInfo.UsersBean>> ui) {
        Map<String, Object> params = new HashMap<>();
        params.put("targetId", targetId);
        params.put("start", start);
        params.put("limit", pageSize);
        CommonDataManager.doGet(PERSONAL_FOLLOWS_LIST, params, ui);
    }

    /**
     * Same paging as getFollowsList, but against the followed-topics endpoint. Results are parsed
     * into ThemeBean items instead of UsersBean.
     */
    public void getFollowsSubjectsList(String targetId, int start, PostUI<List<UserPersonalFollowsInfo.ThemeBean>> ui) {
        Map<String, Object> params = new HashMap<>();
        params.put("targetId", targetId);
        params.put("start", start);
        params.put("limit", PAGE_SIZE);
        CommonDataManager.doGet(PERSONAL_FOLLOWS_SUBJECTS_LIST, params, ui);
    }

    public void getPersonalCollections(String targetId, PostUI<UserPersonalCollectionsInfo> ui) {
        Map<String, Object> params = new HashMap<>();
        params.put("targetId", targetId);
        CommonDataManager.doGet(PERSONAL_COLLECTIONS, params, ui);
    }

    /**
     * The caller's mediaId is sent under the "start" key, so it serves as the paging position for
     * the next 20 tickets.
     */
    public void getCollectTicketsList(String targetId, int mediaId, PostUI<List<UserPersonalCollectionsInfo.TicketInfo>> ui) {
        Map<String, Object> params = new HashMap<>();
        params.put("targetId", targetId);
        params.put("start", mediaId);
        params.put("limit", PAGE_SIZE);
        CommonDataManager.doGet(PERSONAL_COLLECT_TICKETS_LIST, params, ui);
    }
    public void getPersonalCircles(String targetId, PostUI<UserPersonalCoteInfo> ui) {
        Map<String, Object> params = new HashMap<>();
        params.put("targetId", targetId);
        CommonDataManager.doGet(PERSONAL_CIRCLES, params, ui);
    }

    /**
     * This request identifies the user by "collectUid" rather than "targetId", and sends pstId as
     * the paging start.
     */
    public void getCollectPosts(String collectUid, int pstId, PostUI<UserCollectPostListInfos> ui) {
        Map<String, Object> params = new HashMap<>();
        params.put("start", pstId);
        params.put("collectUid", collectUid);
        params.put("limit", PAGE_SIZE);
        CommonDataManager.doGet(PERsonal_COLLECT_POSTS_LIST, params, ui);
    }

    /**
     * 获取大师或者粉丝列表
     *
     * @param start
     * @param targetId
     * @param ui
     */
    public void getSheetFans(int start, String targetId, PostUI<List<UserPersonalCirclesInfo>> ui) {
        Map<String, Object> params = new HashMap<>();
        params.put("start", start);
        params.put("targetId", targetId);
        // Takes its limit from PersonalHomePageHelper.PAGE_SIZE, so a fans page holds 15 entries,
        // not the 20 used elsewhere in this class.
        params.put("limit", PersonalHomePageHelper.PAGE_SIZE);
        CommonDataManager.doGet(PERSONAL_SHEET_FANS, params, ui);
    }

    /**
     * 关注或者取消关注用户
     *
     * @param follow     关注或者取消关注
     * @param objectId
     * @param ui
     */
    public void followUser(boolean follow, String objectId, PostUI<String> ui) {
        Map<String, Object> params = new HashMap<>();
        params.put("objectId", objectId);
        // objectType is fixed at 3 for every follow and unfollow sent from here.
        params.put("objectType", 3);
        BDLocation location = LocationUtils.getInstance(AppUtil.getApplicationContext()).getLocation();
        // When no location is known, longitude and latitude are left out of the request instead of
        // being sent as zero.
        if(location!=null) {
            params.put("longitude", location.getLongitude());
            params.put("latitude", location.getLatitude());
        }
        // network is 1 when Wi-Fi is open and 0 otherwise.
        params.put("network", NetUtil.isWifiOpen(AppUtil.getApplicationContext())?1:0);
        // follow true posts to add_follow and false posts to cancel_follow, with identical
        // parameters.
        CommonDataManager.doPost(follow ? "/app3/tools/add_follow" : "/app3/tools/cancel_follow", params, ui);
    }

    /**
     * 根据nickname获取uid
     *
     * @param nickname
     */
    public void getUidByName(String nickname, PostUI<UidBean> ui) {
        Map<String, Object> params = new HashMap<>();
        params.put("nickname", nickname);
        CommonDataManager.doGet("/app2/user/get_uid_by_nickname", params, ui);
    }
}
