/*
 * Wraps the personal-page server requests as GET calls through CommonDataManager. Each method
 * builds a parameter map from its arguments and passes the caller's PostUI along with it. Most
 * methods wrap that callback in PostUIDecorator; getUserProducts passes it unwrapped. start and
 * limit are sent exactly as given, with no checks.
 */
package com.melreto.social.main.user.manager;

import com.melreto.social.bean.IndividualCollectInfo;
import com.melreto.social.bean.IndividualDetailInfo;
import com.melreto.social.bean.IndividualInfo;
import com.melreto.social.bean.IndividualMediaInfo;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.network.ex.PostUIDecorator;
import com.melreto.social.utils.CommonDataManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc IndividualDataManager在封装独立个人页面的服务器资源
 */
public class IndividualDataManager {

    private static IndividualDataManager instance;

    private IndividualDataManager() {

    }

    /**
     * Creates one shared instance on first use, with the same double-checked locking as the other
     * managers. The class keeps no state beyond that.
     */
    public static IndividualDataManager newInstance() {
        if (instance == null) {
            synchronized (IndividualDataManager.class) {
                if (instance == null) {
                    instance = new IndividualDataManager();
                }
            }
        }
        return instance;
    }

    public void getIndividualBasicInfo(PostUI<IndividualInfo> uiBack) {
        String uri = "/app3/home_page/my_page";
        Map<String, Object> params = new HashMap<>();
        // No parameters are sent, so the server has to work out which user is meant from the
        // request itself.
        CommonDataManager.doGet(uri, params, new PostUIDecorator<>(uiBack));
    }

    @Deprecated
    public void getIndividualDetailInfo(String targetId, int start, int limit, PostUI<IndividualDetailInfo> uiBack) {
        String uri = "/app3/home_page/home_page";
        Map<String, Object> params = new HashMap<>();
        params.put("targetId", targetId);
        params.put("start", start);
        params.put("limit", limit);
        CommonDataManager.doGet(uri, params, new PostUIDecorator<>(uiBack));
    }

    /**
     * type 1 and type 2 each pick their own endpoint. Any other type sends no request, so uiBack
     * is never called.
     */
    public void getUserProducts(int type, String targetId, int start, int limit,
                                PostUI<List<IndividualMediaInfo>> uiBack){
        Map<String ,Object> params = new HashMap<>();
        params.put("targetId", targetId);
        params.put("start", start);
        params.put("limit", limit);
        if(type == 1){
            // Unlike the other methods, the callback goes to doGet without a PostUIDecorator.
            CommonDataManager.doGet("/app/home_page/home_page_rap_list", params, uiBack);
        }else if(type == 2){
            CommonDataManager.doGet("/app/home_page/home_page_video_list", params, uiBack);
        }
    }

    public void getIndividualDetailUserInfo(String targetId, PostUI<IndividualInfo> uiBack) {
        String uri = "/app3/home_page/home_page_user_info";
        Map<String, Object> params = new HashMap<>();
        params.put("targetId", targetId);
        CommonDataManager.doGet(uri, params, new PostUIDecorator<>(uiBack));
    }

    public void getInidividualDetailMedias(String targetId, int start, int limit, PostUI<List<IndividualMediaInfo>> uiBack) {
        String uri = "/app/home_page/home_page_media_new";
        Map<String, Object> params = new HashMap<>();
        params.put("targetId", targetId);
        params.put("start", start);
        params.put("limit", limit);
        CommonDataManager.doGet(uri, params, new PostUIDecorator<>(uiBack));
    }

    public void getIndividualCollect(String targetId, boolean isVideo, int start, int limit, PostUI<List<IndividualCollectInfo>> uiBack) {
        String uri = "/app3/home_page/home_page_favorite";
        Map<String, Object> params = new HashMap<>();
        params.put("targetId", targetId);
        // true sends type 1 and false sends type 2; the overload below without isVideo always
        // sends type 3.
        params.put("type", isVideo ? 1 : 2);
        params.put("start", start);
        params.put("limit", limit);
        CommonDataManager.doGet(uri, params, new PostUIDecorator<>(uiBack));
    }

    public void getIndividualCollect(String targetId ,int start, int limit, PostUI<List<IndividualCollectInfo>> uiBack){
        String uri = "/app3/home_page/home_page_favorite";
        Map<String, Object> params = new HashMap<>();
        params.put("targetId", targetId);
        params.put("type", 3);
        params.put("start", start);
        params.put("limit", limit);
        CommonDataManager.doGet(uri, params, new PostUIDecorator<>(uiBack));
    }
}
