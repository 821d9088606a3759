/*
 * Builds request parameters for profile edits, logout, coterie lookups, friend management and
 * other users' profiles, and sends them asynchronously through OkHttpManager to fixed server
 * paths. Each public static entry point takes the lazily created shared instance and delegates to
 * an underscore-prefixed instance method. That method fills a fresh HashMap and hands it, with the
 * caller's callback, to a GET or POST helper. Most requests get credentials through setToken,
 * while _modifyUser and _getPicToken copy uid and token from BaseMainApp themselves, and
 * _getOtherUserInfo and modifyIndividualInfo add neither here. No state is shared beyond the
 * singleton, and results arrive only through the callbacks.
 */
package com.melreto.social.utils;

import android.content.Context;

import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.IndividualInfoParam;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.ex.PostUI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserMainDataManager extends BaseDataManager {

    /**User Modify  begin**/
    private static final String USER_GENDER = "/app3/home_page/modify_info";//性别
    /**
     * The gender, decade, nickname, signature and avatar constants all hold the same path, so
     * these edits differ only in the fields sent with them.
     */
    private static final String USER_DECADE = "/app3/home_page/modify_info";//所属年代
    private static final String USER_NICK = "/app3/home_page/modify_info";//NICK
    private static final String USER_SIGNATURE = "/app3/home_page/modify_info";//SIGNATURE
    /**
     * The picture token comes from a separate path and is fetched with GET, not POST.
     */
    private static final String GET_PIC_TOKEN = "/app2/tools/get_token";//上传图片token
    private static final String PIC_URL = "/app3/home_page/modify_info";//上传头像
    /**user Modify  end**/
    //注销
    private static final String USER_LOGIN_OUT = "/app3/login/logout";
    //公会相关api
    private static final String GET_MY_COTERIE = "/app2/coterie/my_coterie";//我的公会
    private static final String GET_COTERIE_MEMBERS = "/app2/coterie/coterie_members";//公会成员
    //查看其他用户信息
    private static final String GET_OTHER_USER_INFO= "/app2/user/info_other";
    // 获取自己好友列表
    private static final String FRIEND_GET_LIST = "/app2/friend/get_friend_list";
    // 获取新的好友请求列表
    private static final String FRIEND_NEW_FRIEND_REQUEST_LIST = "/app2/friend/get_request_list";
    // 删除好友
    private static final String FRIEND_DELETE = "/app2/friend/delete_friend";
    // 拉黑朋友
    private static final String FRIEND_BLACK = "/app2/friend/black_friend";
    // 增加好友
    private static final String FRIEND_ADD_REQUEST = "/app2/friend/request_friend";
    // 同意好友
    private static final String FRIEND_ACCEPT_REQUEST = "/app2/friend/accept_friend";
    // 拒绝好友
    private static final String FRIEND_REFUSE_REQUEST = "/app2/friend/deny_friend";
    // 删除请求好友
    private static final String FRIEND_DELETE_REQUEST = "/app2/friend/delete_request";
    // 查看好友
    private static final String FRIEND_OTHER_MSG = "/app2/friend/get_friend";

    /**
     * Created on the first getInstance call; every static entry point reaches the instance methods
     * through it.
     */
    private static UserMainDataManager instance;

    private UserMainDataManager(){

    }

    /**
     * The unlocked null test skips the lock once the instance exists; the second test inside the
     * class lock stops two threads racing on the first call from each building one.
     */
    public static UserMainDataManager getInstance() {
        if (instance == null) {
            synchronized (UserMainDataManager.class) {
                if (instance == null) {
                    instance = new UserMainDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * All four profile edits send the whole UserInfo converted to a map, so which fields the
     * caller filled in is the only thing that separates them.
     */
    public static void modifyUserGender(UserInfo userInfo, ResultCallBack callBack) {
        getInstance()._modifyUser(USER_GENDER, userInfo, callBack);
    }

    public static void modifyDecade(UserInfo userInfo, ResultCallBack callBack) {
        getInstance()._modifyUser(USER_DECADE, userInfo, callBack);
    }

    public static void modifyNick(UserInfo userInfo, ResultCallBack callBack) {
        getInstance()._modifyUser(USER_NICK, userInfo, callBack);
    }


    public static void modifySignature(UserInfo userInfo, ResultCallBack callBack) {
        getInstance()._modifyUser(USER_SIGNATURE, userInfo, callBack);
    }


    public static void getPicToken(ResultCallBack callBack) {
        getInstance()._getPicToken(callBack);
    }

    /**
     * Sends the base64 image under the "avatar" key as a POST to the shared profile-modify path,
     * using setToken rather than the uid and token puts of _modifyUser.
     */
    public void _uploadPic(NetCallBack callBack, String base64) {
        Map<String, Object> params = new HashMap<>();
        params.put("avatar", base64);
        setToken(params);
        OkHttpManager.postAsyn(PIC_URL, params, callBack);
    }

    public static void uploadPic(NetCallBack callBack, String base64) {
        getInstance()._uploadPic(callBack,base64);
    }

    /**
     * Passing null makes _modifyUser send only uid and token, here to the logout path.
     */
    public static void loginOut(ResultCallBack callBack) {
        getInstance()._modifyUser(USER_LOGIN_OUT,null, callBack);
    }

    //get my coterie
    public static void getMyCoterie(NetCallBack callBack){
        getInstance()._getMyCoterie(callBack);
    }
    //get coterie members
    public static void getCoterieMembers(NetCallBack callBack,String coterieId){
        getInstance()._getCoterieMembers(callBack, coterieId);
    }
    //coterie members
    public void _getCoterieMembers(NetCallBack back, String coterie) {
        // Always asks for the first page, offset 0 with 20 members; no other page can be requested
        // through this method.
        Map<String,Object> params = new HashMap<>();
        params.put("start", 0);
        params.put("pageSize",20);
        params.put("coterieId",coterie);
        setToken(params);
        OkHttpManager.getAsyn(GET_COTERIE_MEMBERS,params,back);
    }
    //my coterie
    public void _getMyCoterie(NetCallBack back) {
        Map<String,Object> params = new HashMap<>();
        setToken(params);
        OkHttpManager.getAsyn(GET_MY_COTERIE,params,back);
    }

    /**
     * Its resultCallBack does nothing, so the data of a successful reply is dropped; the
     * constructor passes 3 and null to ResultCallBack unchanged.
     */
    public static class SimpleUserRequestCallBack extends ResultCallBack<UserInfo> {
        public SimpleUserRequestCallBack(Context context) {
            super(context, 3, null);
        }

        @Override
        protected void resultCallBack(JSONObject data) {
        }
    }


    public static void getFriendList(NetCallBack callBack) {
        getInstance()._getFriendList(FRIEND_GET_LIST, callBack);
    }

    /**
     * Uses the same parameterless helper as the friend list, only with the pending-request path.
     */
    public static void getNewFriendList(NetCallBack callBack) {
        getInstance()._getFriendList(FRIEND_NEW_FRIEND_REQUEST_LIST, callBack);
    }

    public static void deleteFriend(NetCallBack back,String friendId){
        getInstance()._deleteFriend(FRIEND_DELETE,back,friendId);
    }

    /**
     * Deleting, accepting and refusing a request all reuse _acceptFriend, which posts only
     * requestId, so the path alone decides the action.
     */
    public static void deleteFriendRequest(NetCallBack back,int requestId){
        getInstance()._acceptFriend(FRIEND_DELETE_REQUEST,back,requestId);
    }

    /**
     * Blacklisting reuses _deleteFriend with a different path; both send just friendId.
     */
    public static void blackFriend(NetCallBack back,String friendId){
        getInstance()._deleteFriend(FRIEND_BLACK, back, friendId);
    }

    public static void addFriend(NetCallBack back, String friendId, String requestMsg) {
        // Delegates with an empty note, which the add-friend request accepts.
        addFriend(back, friendId, requestMsg, "");
    }

    public static void addFriend(NetCallBack back, String friendId, String requestMsg, String note) {
        getInstance()._addFriend(back, friendId, requestMsg, note);
    }

    //接受好友
    public static void acceptFriend(NetCallBack back, int requestId) {
        getInstance()._acceptFriend(FRIEND_ACCEPT_REQUEST, back, requestId);
    }

    //拒绝好友
    public static void refuseFriend(NetCallBack back,int requestId) {
        getInstance()._acceptFriend(FRIEND_REFUSE_REQUEST, back, requestId);
    }

    //查看好友资料
    public static void getFriend(NetCallBack back,String fid) {
        getInstance()._getFriend(back, fid);
    }

    public void _getFriend(NetCallBack back, String fid) {
        Map<String, Object> params = new HashMap<>();
        params.put("fid", fid);
        setToken(params);
        OkHttpManager.getAsyn(FRIEND_OTHER_MSG,params, back);
    }


    public void _addFriend(NetCallBack back, String friendId, String requestMsg, String note) {
        Map<String, Object> params = new HashMap<>();
        params.put("friendId", friendId);
        params.put("requestMsg", requestMsg);
        params.put("note", note);//这个地方可以为""
        setToken(params);
        OkHttpManager.postAsyn(FRIEND_ADD_REQUEST,params, back);
    }

    public void _deleteFriend(String methodUrl,NetCallBack back,String friendId) {
        Map<String, Object> params = new HashMap<>();
        params.put("friendId", friendId);
        setToken(params);
        OkHttpManager.postAsyn(methodUrl,params, back);
    }

    public void _getFriendList(String methodUrl, NetCallBack back) {
        Map<String, Object> params = new HashMap<>();
        setToken(params);
        OkHttpManager.getAsyn(methodUrl, params, back);
    }

    public void _acceptFriend(String methodUrl, NetCallBack back,int requestId) {
        Map<String, Object> params = new HashMap<>();
        params.put("requestId", requestId);
        setToken(params);
        OkHttpManager.postAsyn(methodUrl,params, back);
    }


    /**
     * Puts uid and token straight from BaseMainApp instead of calling setToken, taking whatever
     * values it holds at call time.
     */
    public void _getPicToken(ResultCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        OkHttpManager.getAsyn(GET_PIC_TOKEN, params, callBack);
    }



    /**
     * With a bean, its fields become the parameters and uid and token are put afterwards, so they
     * overwrite any same-named entries from the bean; with null, only those two are sent.
     */
    public void _modifyUser(String url, UserInfo userInfo, ResultCallBack callBack) {
        Map<String, Object> params;
        if (userInfo != null) {
            params = BeanToMap.bean2Map(userInfo);
        } else {
            params = new HashMap<>();
        }
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        OkHttpManager.postAsyn(url, params, callBack);
    }

    /**
     * 修改个人信息
     */
    public void modifyIndividualInfo(IndividualInfoParam param, PostUI<String> callBack){
        // Called on the instance rather than statically, and routed through
        // CommonDataManager.doPost with a PostUI callback; a null param sends an empty map to the
        // same profile path.
        Map<String, Object> paramMap;
        if (param != null) {
            paramMap = BeanToMap.bean2Map(param);
        } else {
            paramMap = new HashMap<>();
        }
        CommonDataManager.doPost("/app3/home_page/modify_info", paramMap, callBack);
    }

    public static void getOtherUserInfo(String targetId,PostUI callback){
        getInstance()._getOtherUserInfo(GET_OTHER_USER_INFO,targetId,callback);
    }


    /**
     * Sends only targetId, with no uid or token added here, through OkHttpManager.doGet and a
     * PostUI callback instead of getAsyn.
     */
    public void _getOtherUserInfo(String urlGet, String targetId, PostUI callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("targetId", targetId);
        OkHttpManager.doGet(urlGet, params, callback);
    }
}
