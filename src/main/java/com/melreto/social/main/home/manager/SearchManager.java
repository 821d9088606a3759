/*
 * Holds the home search state in one process-wide instance and turns it into paged network
 * queries. Callers set the keyword and the current SearchType, then open HomeSearchActivity
 * through one of the start methods, which also record whether the search came from posting. search
 * then picks the endpoint method for the type. Each endpoint method builds a parameter map and
 * goes through request, which does an async GET and passes the raw JSON text to an inner callback.
 * That callback parses the text with Gson or org.json into a typed list before calling the
 * caller's HomeCallBack. A string-action broadcast on the application context lets screens be told
 * to refresh.
 */
package com.melreto.social.main.home.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.home.search.HomeSearchActivity;
import com.melreto.social.main.home.search.model.SearchActivityBean;
import com.melreto.social.main.home.search.model.SearchChallengeBean;
import com.melreto.social.main.home.search.model.SearchDiscussionBean;
import com.melreto.social.main.home.search.model.SearchMediaBean;
import com.melreto.social.main.home.search.model.SearchPostBarBean;
import com.melreto.social.main.home.search.model.SearchRapMusicBean;
import com.melreto.social.main.home.search.model.SearchThemeBean;
import com.melreto.social.main.home.search.model.SearchTicketBean;
import com.melreto.social.main.home.search.model.SearchTidalStreetBean;
import com.melreto.social.main.home.search.model.SearchUserBean;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.LocationUtils;
import com.melreto.social.utils.NetUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile SearchManager mInstance;
    /**
     * Set by the start methods: true only after startSearchActivityFromPost, and false after
     * either startSearchActivity. getSortSearchType reads it to decide which tabs to offer.
     */
    private boolean isFromPost = false;

    /**
     * Creates the instance on first use. The second null check inside the lock stops two threads
     * that both saw null from creating two managers.
     */
    public static SearchManager getInstance() {
        if (mInstance == null) {
            synchronized (SearchManager.class) {
                if (mInstance == null) {
                    mInstance = new SearchManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private so that getInstance is the only way to get the manager, and every screen shares one
     * keyword, type and from-post flag.
     */
    private SearchManager() {
    }

    /**
     * 首页当前选中的类型
     */
    private SearchType mCurrentSearchType;
    /**
     * 搜索参数用的keyword
     */
    private String mSearchKeyword;

    /**
     * search reads this field for every type, so set it before calling search. Until it is set it
     * is null, and search puts that null into the keyword parameter.
     */
    public void setSearchKeyword(String keyword) {
        this.mSearchKeyword = keyword;
    }

    /**
     * Resets to an empty string rather than null, so getKeyWord returns "" after clearing but null
     * before the first set.
     */
    public void clearKeyWord() {
        mSearchKeyword = "";
    }

    public String getKeyWord() {
        return mSearchKeyword;
    }

    /**
     * Falls back to USER and stores it when nothing has been chosen, so the first read fixes the
     * type even when startSearchActivity was called without a target.
     */
    public SearchType getCurrentSearchType() {
        if (mCurrentSearchType == null) {
            mCurrentSearchType = SearchType.USER;
        }
        return mCurrentSearchType;
    }

    public void setmCurrentSearchType(SearchType mCurrentSearchType) {
        this.mCurrentSearchType = mCurrentSearchType;
    }

    public boolean isFromPost() {
        return isFromPost;
    }

    /**
     * 搜索类型枚举
     */
    public enum SearchType implements Serializable {

        /**
         * Declaration order differs from the numeric values, so ordinal() and getValue() are not
         * interchangeable: MUSIC has ordinal 0 but value 3. TICKET and DISCUSSION_SEARCH both
         * carry 7, so a value does not identify a single constant.
         */
        MUSIC(3),
        MEDIA(0),
        USER(2),
        ACTIVITY(4),
        THEME(1),
        POST_BAR(5),
        DISCUSSION(6),
        TICKET(7), // 演出票
        CHALLENGE(8),
        SQUARE(9),
        DISCUSSION_SEARCH(7),// 搜索的话题
        ;

        int value;

        SearchType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Records the tab to show and clears the from-post flag before launching. The Intent carries
     * no extras, so the choice reaches the activity only through this singleton's state.
     */
    public void startSearchActivity(Activity act, SearchType target) {
        isFromPost = false;
        mCurrentSearchType = target;
        Intent intent = new Intent();
        intent.setClass(act, HomeSearchActivity.class);
        act.startActivity(intent);
    }

    /**
     * Leaves mCurrentSearchType as it was, so the activity opens on the last chosen type, or USER
     * if none was ever set.
     */
    public void startSearchActivity(Activity act) {
        isFromPost = false;
        Intent intent = new Intent();
        intent.setClass(act, HomeSearchActivity.class);
        act.startActivity(intent);
    }

    /**
     * Marks the search as coming from posting, which limits getSortSearchType to MEDIA. The flag
     * stays true until one of the other start methods resets it.
     */
    public void startSearchActivityFromPost(Activity act) {
        isFromPost = true;
        Intent intent = new Intent();
        intent.setClass(act, HomeSearchActivity.class);
        act.startActivity(intent);
    }

    /**
     * Builds a fresh list on every call. From posting it holds only MEDIA. Otherwise it holds
     * USER, MUSIC and SQUARE in that order, so no other type is offered as a tab through this
     * method.
     */
    public ArrayList<SearchType> getSortSearchType() {
        ArrayList<SearchType> searchTypes = new ArrayList<SearchType>();

        if (isFromPost) {
            searchTypes.add(SearchType.MEDIA);
            return searchTypes;
        }

        if (!searchTypes.contains(SearchType.USER)) {
            searchTypes.add(SearchType.USER);
        }
        if (!searchTypes.contains(SearchType.MUSIC)) {
            searchTypes.add(SearchType.MUSIC);
        }
        if (!searchTypes.contains(SearchType.SQUARE)) {
            searchTypes.add(SearchType.SQUARE);
        }

        return searchTypes;
    }

    /**
     * First page with 20 results: page 0, so the offset sent is 0.
     */
    public void search(SearchType type, HomeCallBack call) {
        search(type, 0, 20, call);
    }

    public void search(SearchType type, int page, int limit, HomeCallBack call) {
        // The offset is always page times 20, whatever limit is. For example, page 2 with limit 10
        // sends start 40 and limit 10.
        int start = page * 20;
        // Each type maps to one endpoint method. Each of them reads mSearchKeyword at call time,
        // so changing the keyword later does not affect a request already sent.
        switch (type) {
            case MUSIC:
                searchTidalPatMuic(mSearchKeyword, start, limit, call);
                break;
            case MEDIA:
                searchMediaInfo(mSearchKeyword, start, limit, call);
                break;
            case USER:
                searchUserInfo(mSearchKeyword, start, limit, call);
                break;
            case ACTIVITY:
                searchActivityInfo(mSearchKeyword, start, limit, call);
                break;
            case THEME:
                searchThemeInfo(mSearchKeyword, start, limit, call);
                break;
            case POST_BAR:
                searchPostBarInfo(mSearchKeyword, start, limit, call);
                break;
            case DISCUSSION:
                searchDiscussionInfo(mSearchKeyword, start, limit, call);
                break;
            case TICKET:
                searchTicketInfo(mSearchKeyword, start, limit, call);
                break;
            case CHALLENGE:
                searchTopicInfo(mSearchKeyword, start, limit, call);
                break;
            case SQUARE:
                searchTidalStreet(mSearchKeyword, start, limit, call);
                break;

            // DISCUSSION_SEARCH has no case and lands here. No request is made and the callback is
            // never called.
            default:
                break;
        }
    }

    /**
     * 获取收索的话题的数据
     */
    public void searchTopicInfo(String keyword, int start, int limit, final HomeCallBack homeCallBack) {
        // Serves the CHALLENGE type. Results are parsed as SearchChallengeBean.
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("start", start);
        params.put("limit", limit);
        request("/app3/search/topic_search", params, 4, new HomeCallBack() {
            @Override
            public void finish(Object object) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass captures the generic
                // CustomGroup<SearchChallengeBean> type. Gson needs it because a plain class
                // literal would lose the element type.
                Type type = new TypeToken<CustomGroup<SearchChallengeBean>>() {
                }.getType();
                // object is the JSON text produced by request. A body that does not match the bean
                // shape makes fromJson throw here, inside the network callback, and homeCallBack
                // is then not called.
                CustomGroup<SearchChallengeBean> searchChallengeBeens = gson.fromJson(object.toString(), type);
                homeCallBack.finish(searchChallengeBeens);
            }

            @Override
            public void error(String msg) {
                homeCallBack.error(msg);
            }
        });
    }

    public void searchMediaInfo(String keyword, int start, int limit, final HomeCallBack homeCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("start", start);
        params.put("limit", limit);
        // mediaType is fixed at 1. searchTidalStreet sends the same endpoint and value; only the
        // bean Gson parses into differs.
        params.put("mediaType", 1);
        request("/app3/search/media_search", params, 4, new HomeCallBack() {
            @Override
            public void finish(Object object) {
                Gson gson = new Gson();
                Type type = new TypeToken<CustomGroup<SearchMediaBean>>() {
                }.getType();
                CustomGroup<SearchMediaBean> searchMediaBeens = gson.fromJson(object.toString(), type);
                homeCallBack.finish(searchMediaBeens);
            }

            @Override
            public void error(String msg) {
                homeCallBack.error(msg);
            }
        });
    }

    public void searchUserInfo(String keyword, int start, int limit, final HomeCallBack homeCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("start", start);
        params.put("limit", limit);
        // User search is the only one here that sends the logged-in uid and token, read from
        // BaseMainApp at call time.
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);

        // Coordinates are added only when the location helper returns a non-null location. With
        // null, longitude and latitude are left out rather than sent as zero.
        BDLocation location = LocationUtils.getInstance(AppUtil.getApplicationContext()).getLocation();
        if (location != null) {
            params.put("longitude", location.getLongitude());
            params.put("latitude", location.getLatitude());
        }
        // network is 1 when NetUtil reports Wi-Fi on, and 0 otherwise.
        params.put("network", NetUtil.isWifiOpen(AppUtil.getApplicationContext()) ? 1 : 0);
        request("/app3/search/star_search", params, 4, new HomeCallBack() {
            @Override
            public void finish(Object object) {
                Gson gson = new Gson();
                Type type = new TypeToken<CustomGroup<SearchUserBean>>() {
                }.getType();
                CustomGroup<SearchUserBean> searchUserBeans = gson.fromJson(object.toString(), type);
                homeCallBack.finish(searchUserBeans);
            }

            @Override
            public void error(String msg) {
                homeCallBack.error(msg);
            }
        });
    }

    public void searchActivityInfo(String keyword, int start, int limit, final HomeCallBack homeCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("start", start);
        params.put("limit", limit);
        request("/app2/search/activity_search", params, 4, new HomeCallBack() {
            @Override
            public void finish(Object object) {
                Gson gson = new Gson();
                Type type = new TypeToken<CustomGroup<SearchActivityBean>>() {
                }.getType();
                CustomGroup<SearchActivityBean> searchActivityBeens = gson.fromJson(object.toString(), type);
                homeCallBack.finish(searchActivityBeens);
            }

            @Override
            public void error(String msg) {
                homeCallBack.error(msg);
            }
        });
    }

    public void searchThemeInfo(String keyword, int start, int limit, final HomeCallBack homeCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("start", start);
        params.put("limit", limit);
        request("/app3/search/theme_search", params, 4, new HomeCallBack() {
            @Override
            public void finish(Object object) {
                Gson gson = new Gson();
                Type type = new TypeToken<CustomGroup<SearchThemeBean>>() {
                }.getType();
                CustomGroup<SearchThemeBean> searchThemeBeens = gson.fromJson(object.toString(), type);
                homeCallBack.finish(searchThemeBeens);
            }

            @Override
            public void error(String msg) {
                homeCallBack.error(msg);
            }
        });
    }

    public void searchTidalPatMuic(String keyword, int start, int limit, final HomeCallBack homeCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("start", start);
        params.put("limit", limit);
        // Same optional location and network fields as user search, but without uid and token.
        BDLocation location = LocationUtils.getInstance(AppUtil.getApplicationContext()).getLocation();
        if (location != null) {
            params.put("longitude", location.getLongitude());
            params.put("latitude", location.getLatitude());
        }
        params.put("network", NetUtil.isWifiOpen(AppUtil.getApplicationContext()) ? 1 : 0);
        request("/app/search/rap_music_search", params, 4, new HomeCallBack() {
            @Override
            public void finish(Object object) {
                Gson gson = new Gson();
                Type type = new TypeToken<CustomGroup<SearchRapMusicBean>>() {
                }.getType();
                CustomGroup<SearchRapMusicBean> searchRapMusicBeens = gson.fromJson(object.toString(), type);
                homeCallBack.finish(searchRapMusicBeens);
            }

            @Override
            public void error(String msg) {
                homeCallBack.error(msg);
            }
        });
    }

    /**
     * 搜索潮街的数据
     */
    public void searchTidalStreet(String keyword, int start, int limit, final HomeCallBack homeCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("start", start);
        params.put("limit", limit);
        params.put("mediaType", 1);
        // Same endpoint and parameters as searchMediaInfo, so SQUARE and MEDIA request identical
        // data and differ only in the result type.
        request("/app3/search/media_search", params, 4, new HomeCallBack() {
            @Override
            public void finish(Object object) {
                Gson gson = new Gson();
                Type type = new TypeToken<CustomGroup<SearchTidalStreetBean>>() {
                }.getType();
                CustomGroup<SearchTidalStreetBean> searchTidalStreetBeens = gson.fromJson(object.toString(), type);
                homeCallBack.finish(searchTidalStreetBeens);
            }

            @Override
            public void error(String msg) {
                homeCallBack.error(msg);
            }
        });
    }

    public void searchPostBarInfo(String keyword, int start, int limit, final HomeCallBack homeCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("start", start);
        params.put("limit", limit);

        request("/app2/search/pbar_discussion_group_search", params, 4, new HomeCallBack() {
            @Override
            public void finish(Object object) {
                Gson gson = new Gson();
                Type type = new TypeToken<CustomGroup<SearchPostBarBean>>() {
                }.getType();
                CustomGroup<SearchPostBarBean> postBarBeens = gson.fromJson(object.toString(), type);

                homeCallBack.finish(postBarBeens);
            }

            @Override
            public void error(String msg) {
                homeCallBack.error(msg);
            }
        });
    }

    public void searchDiscussionInfo(String keyword, int start, int limit, final HomeCallBack homeCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("start", start);
        params.put("limit", limit);

        request("/app2/search/pbar_post_search", params, 4, new HomeCallBack() {
            @Override
            public void finish(Object object) {
                Gson gson = new Gson();
                Type type = new TypeToken<CustomGroup<SearchDiscussionBean>>() {
                }.getType();
                CustomGroup<SearchDiscussionBean> discussionBeens = gson.fromJson(object.toString(), type);
                homeCallBack.finish(discussionBeens);
            }

            @Override
            public void error(String msg) {
                homeCallBack.error(msg);
            }
        });
    }

    public void searchTicketInfo(String keyword, int start, int limit, final HomeCallBack homeCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("start", start);
        params.put("limit", limit);

        request("/app3/search/perform_search", params, 4, new HomeCallBack() {
            @Override
            public void finish(Object object) {
                Gson gson = new Gson();
                Type type = new TypeToken<CustomGroup<SearchTicketBean>>() {
                }.getType();
                CustomGroup<SearchTicketBean> ticketBeens = gson.fromJson(object.toString(), type);
                homeCallBack.finish(ticketBeens);
            }

            @Override
            public void error(String msg) {
                homeCallBack.error(msg);
            }
        });
    }

    /**
     * Fetches up to 20 hot keywords. The response must be a JSON array of strings.
     */
    public void getHotSearchKeyword(final HomeCallBack homeCallBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("limit", 20);
        request("/app2/search/hot_search_word", params, 4, new HomeCallBack() {
            @Override
            public void finish(Object object) {
                try {
                    // A body that is not a JSON array, such as the object text request forwards,
                    // throws here. It is then reported through error with a fixed message instead
                    // of finish.
                    JSONArray arr = new JSONArray(object.toString());
                    ArrayList<String> keywords = new ArrayList<String>();
                    for (int i = 0; i < arr.length(); i++) {
                        keywords.add(arr.getString(i));
                    }
                    // finish receives an ArrayList<String>, unlike the search methods, which pass
                    // a CustomGroup. Callers must cast according to the method they called.
                    homeCallBack.finish(keywords);
                } catch (Exception e) {
                    homeCallBack.error("data open fail");
                }
            }

            @Override
            public void error(String msg) {
                homeCallBack.error(msg);
            }
        });
    }

    /**
     * Same parsing as getHotSearchKeyword, but the keyword comes from the argument rather than
     * from mSearchKeyword.
     */
    public void getSearchSuggest(String keyword, final HomeCallBack homeCallBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("keyword", keyword);
        params.put("limit", 20);
        request("/app2/search/suggest_search", params, 4, new HomeCallBack() {
            @Override
            public void finish(Object object) {
                try {
                    JSONArray arr_json = new JSONArray(object.toString());
                    ArrayList<String> keywords = new ArrayList<String>();
                    for (int i = 0; i < arr_json.length(); i++) {
                        keywords.add(arr_json.getString(i));
                    }
                    homeCallBack.finish(keywords);
                } catch (Exception e) {
                    homeCallBack.error("data open fail");
                }
            }

            @Override
            public void error(String msg) {
                homeCallBack.error(msg);
            }
        });
    }

    /**
     * Single network path for every method above. It issues an async GET and forwards the JSON
     * text rather than a parsed object, so each caller's inner finish parses it again. Every
     * caller passes action code 4, which goes to ResultCallBack unchanged together with
     * AutoType.class.
     */
    private void request(String url, Map<String, Object> params, int actionCode, final HomeCallBack homeCallBack) {
        OkHttpManager.getAsyn(url, params, new ResultCallBack(BaseApplication.m_appContext, actionCode, AutoType.class) {
            @Override
            protected void resultCallBack(JSONObject jsonObject) {
                // Object and array responses both arrive as a String via toString. The inner
                // callbacks decide which shape they expect.
                if (homeCallBack != null) {
                    homeCallBack.finish(jsonObject.toString());
                }
            }

            @Override
            protected void resultCallBack(JSONArray jsonArray) {
                if (homeCallBack != null) {
                    homeCallBack.finish(jsonArray.toString());
                }
            }

            @Override
            protected void resultErrorCallBack(int ret, String error_msg) {
                if (homeCallBack != null) {
                    // Concatenating with "" always yields a String, so a null error_msg arrives as
                    // the text "null". ret is not passed on.
                    homeCallBack.error("" + error_msg);
                }
            }
        });
    }

    /**
     * Sent as the "type" extra. Enums are Serializable, so putExtra stores it as a Serializable.
     */
    public enum HomeSearchManagerBroadcastType {
        HomeSearchManagerBroadcastTypeRefresh,
    }

    /**
     * An instance field rather than a static one, so senders and receivers reach it through
     * getInstance. registerReceiver and sendBroadcast both use this string, which is what lets
     * them match.
     */
    public final String BROADCAST_ACTION = "com.melreto.social.main.home.manager.SearchManager.HomeSearchManagerBroadcastType";

    /**
     * Registers on the application context, so the receiver stays registered beyond any single
     * activity until unRegisterReceiver is called with the same object.
     */
    public void registerReceiver(BroadcastReceiver receiver) {
        IntentFilter pameFilter = new IntentFilter();
        pameFilter.addAction(BROADCAST_ACTION);
        BaseApplication.m_appContext.registerReceiver(receiver, pameFilter);
    }

    /**
     * A null receiver is ignored. A non-null one must have been registered here, because Android
     * throws IllegalArgumentException when unregistering a receiver it does not know.
     */
    public void unRegisterReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            BaseApplication.m_appContext.unregisterReceiver(receiver);
        }
    }

    /**
     * Sends a global broadcast on the application context. Receivers can read the enum back from
     * the "type" extra with getSerializableExtra.
     */
    public void sendBroadcast(HomeSearchManagerBroadcastType homeSearchManagerBroadcastType) {
        Intent broadIntent = new Intent();
        broadIntent.setAction(BROADCAST_ACTION);
        broadIntent.putExtra("type", homeSearchManagerBroadcastType);
        BaseApplication.m_appContext.sendBroadcast(broadIntent);
    }

}
