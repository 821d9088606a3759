/*
 * Sends the friend, search and circle requests to the server and hands the result to a
 * FriendCallback. Most public methods start from loginParams, which supplies uid and token, add
 * their own keys, and go through the request overloads. These default to no loading text and the
 * application context, then send the call as GET or POST through OkHttpManager. ResultCallBack
 * turns a JSON object or array response back into text. Read methods wrap the caller in a
 * ParsedCallback, which turns that text into a typed object or into an error. Write methods pass
 * the caller straight through, so it receives the raw response text.
 */
package com.melreto.social.main.friends.httpmanager;

import android.content.Context;

import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.google.gson.reflect.TypeToken;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.main.friends.bean.AllSearchInfo;
import com.melreto.social.main.friends.bean.CircleAllMembersInfo;
import com.melreto.social.main.friends.bean.CircleDetailInfo;
import com.melreto.social.main.friends.bean.NewUserDetailInfo;
import com.melreto.social.main.friends.bean.SearchUserBasicInfo;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.utils.GsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendHttpManager {

    /**
     * volatile makes a fully built instance visible to other threads under double-checked locking.
     */
    private static volatile FriendHttpManager mInstance;

    // Page size of the searches that do not give one
    private static final int SEARCH_PAGE_SIZE = 15;

    /**
     * Chooses between OkHttpManager.getAsyn and postAsyn in request.
     */
    public enum RequestType {
        GET,
        POST
    }

    /**
     * The ordinal is sent to the server as ordinal + 1, so reordering these constants changes the
     * search kind that is requested.
     */
    public enum SearchType {
        MELRETO,
        NICK,
        PHONE
    }

    public static FriendHttpManager getInstance() {
        if (mInstance == null) {
            synchronized (FriendHttpManager.class) {
                if (mInstance == null)
                    mInstance = new FriendHttpManager();
            }
        }
        return mInstance;
    }

    /**
     * 根据环信群ID查询圈ID
     */
    public void getCircleIdfromHx(String hxid, final FriendCallback friendCallback) {
        // Builds the same uid and token keys as loginParams by hand.
        Map<String, Object> map = new HashMap<>();
        map.put("hxGroupId", hxid);
        map.put("uid", BaseMainApp.getInstance().uid);
        map.put("token", BaseMainApp.getInstance().token);
        // A plain callback is used, so parsing happens here. On a JSONException the stack trace is
        // printed and neither finish nor error reaches friendCallback.
        request(RequestType.GET, "app2/coterie/get_coterie_info_by_groupId", map, 3, new FriendCallback() {
            @Override
            public void finish(Object object) {
                try {
                    JSONObject js = new JSONObject((String) object);
                    // finish gets coterieId as a String.
                    friendCallback.finish(js.getString("coterieId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String msg) {
                friendCallback.error(msg);
            }
        });
    }

    /**
     * Looks up the user of a scanned QR code; finish gets the user id as an Integer.
     */
    public void checkQrcode(String qrcode, final FriendCallback friendCallback) {
        Map<String, Object> map = loginParams();
        map.put("qrcode", qrcode);
        request(RequestType.GET, "app2/friend/check_qrcode", map, 3, new ParsedCallback(friendCallback) {
            @Override
            Object parse(String json) throws JSONException {
                // getInt returns an int, which is boxed to Integer when it is returned as an
                // Object.
                return new JSONObject(json).getInt("uid");
            }
        });
    }

    /**
     * Searches users by melreto id, phone and nickname at once; finish gets an AllSearchInfo.
     */
    public void getAllSearchFriends(String keyword, final FriendCallback friendCallback) {
        Map<String, Object> map = loginParams();
        map.put("keyWords", keyword);
        // Shows loading text, but with the application context because no caller context is
        // passed.
        request(true, RequestType.GET, "app2/search/search_all_user", map, 3, new ParsedCallback(friendCallback) {
            @Override
            Object parse(String json) {
                return GsonUtil.get().fromJson(json, AllSearchInfo.class);
            }
        });
    }

    /**
     * The first page of users found one way; finish gets a CustomGroup of SearchUserBasicInfo.
     */
    public void getSearchFriends(SearchType type, String content, FriendCallback friendCallback) {
        // Asks for the first page only: start 0 with SEARCH_PAGE_SIZE rows, which is 15.
        getSearchFriends(0, SEARCH_PAGE_SIZE, type, content, friendCallback);
    }

    public void getSearchFriends(int start, int limit, SearchType type, String content, final FriendCallback friendCallback) {
        Map<String, Object> map = loginParams();
        // 1 melreto id, 2 nickname, 3 phone
        map.put("type", type.ordinal() + 1);
        map.put("keyWords", content);
        map.put("start", start);
        map.put("limit", limit);
        // Retries 4 times, one more than the other requests here.
        request(RequestType.GET, "app2/search/search_user", map, 4, new ParsedCallback(friendCallback) {
            @Override
            Object parse(String json) {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
                // SearchUserBasicInfo items instead of generic maps.
                return GsonUtil.get().fromJson(json, new TypeToken<CustomGroup<SearchUserBasicInfo>>() {
                }.getType());
            }
        });
    }

    /**
     * A user as seen by the current user; finish gets a NewUserDetailInfo.
     */
    public void getUserDetail(Context context, int userId, final FriendCallback friendCallback) {
        Map<String, Object> map = loginParams();
        map.put("userId", userId);
        // The caller's context is passed so the loading display is tied to that screen.
        request(context, true, RequestType.GET, "app2/friend/get_user_detail", map, 3, new ParsedCallback(friendCallback) {
            @Override
            Object parse(String json) {
                return GsonUtil.get().fromJson(json, NewUserDetailInfo.class);
            }
        });
    }

    /**
     * A member of a circle as seen by the current user; finish gets a NewUserDetailInfo.
     */
    public void getCircleMemberDetail(Context context, int userId, int coterieId, final FriendCallback friendCallback) {
        Map<String, Object> map = loginParams();
        map.put("userId", userId);
        map.put("coterieId", coterieId);
        request(context, true, RequestType.GET, "app2/coterie/get_member_detail", map, 3, new ParsedCallback(friendCallback) {
            @Override
            Object parse(String json) {
                return GsonUtil.get().fromJson(json, NewUserDetailInfo.class);
            }
        });
    }

    /**
     * A circle and my membership of it; finish gets a CircleDetailInfo.
     */
    public void getCircleDetail(Context context, int coterieId, final FriendCallback friendCallback) {
        Map<String, Object> map = loginParams();
        map.put("coterieId", coterieId);
        request(context, true, RequestType.GET, "app2/coterie/get_coterie_detail", map, 3, new ParsedCallback(friendCallback) {
            @Override
            Object parse(String json) {
                return GsonUtil.get().fromJson(json, CircleDetailInfo.class);
            }
        });
    }

    /**
     * A page of the members of a circle; finish gets a CircleAllMembersInfo.
     */
    public void getCircleMembers(int start, int limit, int coterieId, final FriendCallback friendCallback) {
        Map<String, Object> map = loginParams();
        map.put("coterieId", coterieId);
        map.put("start", start);
        map.put("limit", limit);
        request(RequestType.GET, "app2/coterie/get_all_members", map, 3, new ParsedCallback(friendCallback) {
            @Override
            Object parse(String json) {
                return GsonUtil.get().fromJson(json, CircleAllMembersInfo.class);
            }
        });
    }

    /**
     * Sets the name card of a member in a circle.
     */
    public void modifyCircleCard(int coterieId, int userId, String card, FriendCallback friendCallback) {
        Map<String, Object> map = loginParams();
        map.put("coterieId", coterieId);
        map.put("userId", userId);
        map.put("card", card);
        // Write calls pass the caller straight through: finish receives the response JSON as a
        // String and nothing is parsed.
        request(RequestType.POST, "app2/coterie/modify_card", map, 3, friendCallback);
    }

    /**
     * Sets my remark for a friend.
     */
    public void modifyFriendCard(int userId, String note, FriendCallback friendCallback) {
        Map<String, Object> map = loginParams();
        map.put("userId", userId);
        map.put("note", note);
        request(RequestType.POST, "app2/friend/modify_note", map, 3, friendCallback);
    }

    /**
     * Bans a member from talking in a circle for the given seconds.
     */
    public void setUserQuiet(int coterieId, int userId, int seconds, FriendCallback friendCallback) {
        Map<String, Object> map = loginParams();
        map.put("coterieId", coterieId);
        map.put("userId", userId);
        // The server receives the seconds under the key banTime.
        map.put("banTime", seconds);
        request(RequestType.POST, "app2/coterie/set_ban", map, 3, friendCallback);
    }

    /**
     * Lifts the ban of a member of a circle.
     */
    public void setUserNotQuiet(int coterieId, int userId, FriendCallback friendCallback) {
        Map<String, Object> map = loginParams();
        map.put("coterieId", coterieId);
        map.put("userId", userId);
        request(RequestType.POST, "app2/coterie/cancel_ban", map, 3, friendCallback);
    }

    /**
     * The current user leaves a circle.
     */
    public void signoutCircle(int coterieId, FriendCallback friendCallback) {
        Map<String, Object> map = loginParams();
        map.put("coterieId", coterieId);
        request(RequestType.POST, "app2/coterie/sign_out", map, 3, friendCallback);
    }

    /**
     * Removes a member from a circle.
     */
    public void tickoutCircle(int coterieId, int userId, FriendCallback friendCallback) {
        Map<String, Object> map = loginParams();
        map.put("coterieId", coterieId);
        map.put("userId", userId);
        request(RequestType.POST, "app2/coterie/kick_out", map, 3, friendCallback);
    }

    /**
     * A new map on each call, so callers can add keys without affecting other requests. uid and
     * token are read from BaseMainApp at the moment of the call.
     */
    private Map<String, Object> loginParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", BaseMainApp.getInstance().uid);
        map.put("token", BaseMainApp.getInstance().token);
        return map;
    }

    /**
     * Hands the caller the result parsed from the response text; a result that does not parse
     * is reported as an error.
     */
    private abstract static class ParsedCallback implements FriendCallback {
        private final FriendCallback mCallback;

        ParsedCallback(FriendCallback callback) {
            mCallback = callback;
        }

        abstract Object parse(String json) throws JSONException;

        @Override
        public void finish(Object object) {
            Object result;
            try {
                result = parse((String) object);
            } catch (JSONException | RuntimeException e) {
                e.printStackTrace();
                mCallback.error("data load fail.");
                return;
            }
            // finish is called outside the try block, so an exception thrown by the caller's own
            // code is not reported back to it as a load failure.
            mCallback.finish(result);
        }

        @Override
        public void error(String msg) {
            mCallback.error(msg);
        }
    }

    /**
     * Shortest form: no loading text and the application context.
     */
    private void request(RequestType type, String url, Map<String, Object> map, int retryCount, FriendCallback friendCallback) {
        request(false, type, url, map, retryCount, friendCallback);
    }

    private void request(boolean isShowLoading, RequestType type, String url, Map<String, Object> map, int retryCount, FriendCallback friendCallback) {
        request(BaseApplication.m_appContext, isShowLoading, type, url, map, retryCount, friendCallback);
    }

    private void request(Context context, final boolean isShowLoading, RequestType type, String url, Map<String, Object> map, int retryCount, final FriendCallback friendCallback) {
        // Both the object and the array response forms are turned into text, so every callback
        // here receives a String. A null friendCallback makes the request fire without reporting
        // anything.
        ResultCallBack callBack = new ResultCallBack(context, retryCount, AutoType.class) {
            @Override
            protected void resultCallBack(JSONObject result) {
                if (null != friendCallback) {
                    friendCallback.finish(result.toString());
                }
            }

            @Override
            public String getLoadingMsg() {
                // The flag captured when request was called decides which of the two texts
                // ResultCallBack gets.
                if (isShowLoading) {
                    return "loading...";
                }
                return "no_loading";
            }

            @Override
            protected void resultCallBack(JSONArray result) {
                if (null != friendCallback) {
                    friendCallback.finish(result.toString());
                }
            }

            @Override
            protected void resultErrorCallBack(int error, String msg) {
                if (null != friendCallback) {
                    // Concatenating with "" turns a null message into the text "null" rather than
                    // passing null on.
                    friendCallback.error("" + msg);
                }
            }
        };

        switch (type) {
            case GET:
                getRequest(url, map, callBack);
                break;
            case POST:
                postRequest(url, map, callBack);
                break;
            // With only GET and POST in the enum, this branch is never reached and would send
            // nothing.
            default:
                break;
        }
    }

    private void postRequest(String url, Map<String, Object> data, ResultCallBack callBack) {
        OkHttpManager.postAsyn(url, data, callBack);
    }

    private void getRequest(String url, Map<String, Object> data, ResultCallBack callBack) {
        OkHttpManager.getAsyn(url, data, callBack);
    }
}
