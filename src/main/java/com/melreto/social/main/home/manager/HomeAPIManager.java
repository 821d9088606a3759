/*
 * Wraps the home, video, comment, plaza and statistics HTTP endpoints behind one lazily created
 * shared instance, so screens ask it for data instead of building requests themselves. Most
 * methods fill a parameter map, usually with the logged-in uid and token, and pass it to the
 * private request helper. That helper forwards the server's JSON as a string to a HomeCallBack,
 * often through an inner callback that first parses it with Gson. Other methods hand a typed
 * PostUI straight to OkHttpManager, which takes care of the result. The instance also holds shared
 * screen state, namely the ranking filter, the category filter, the current media info and a plaza
 * item, and announces changes to that state through app-wide broadcasts that receivers subscribe
 * to with registerReceiver.
 */
package com.melreto.social.main.home.manager;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.datareport.BaseEvent;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.datareport.UserEvent;
import com.melreto.social.main.home.concern.model.HomeConcernBean;
import com.melreto.social.main.home.concern.model.HomeConcernSuggestBean;
import com.melreto.social.main.home.concern.model.HomeMediaBean;
import com.melreto.social.main.home.concern.model.HomeMediaInfoBean;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.home.model.BannerBean;
import com.melreto.social.main.home.news.bean.HomeModuleSuperInfo;
import com.melreto.social.main.home.news.bean.HomeVideoNewInfo;
import com.melreto.social.main.home.news.bean.NewsInfo;
import com.melreto.social.main.home.selection.model.HomeRankingBean;
import com.melreto.social.main.home.selection.model.HomeRankingDetailBean;
import com.melreto.social.main.home.model.BehaviorBean;
import com.melreto.social.main.home.model.HomeCommentBean;
import com.melreto.social.main.home.model.HomeVideoPlayFriendBean;
import com.melreto.social.main.home.model.VideoOwnerBean;
import com.melreto.social.main.home.model.VideoPlayBarrageBean;
import com.melreto.social.main.home.plaza.model.HomePlazaDetailDailyBean;
import com.melreto.social.main.home.plaza.model.HomePlazaIndexBean;
import com.melreto.social.main.images.beans.ImageCommentResultInfo;
import com.melreto.social.main.images.beans.SecondImageCommentInfo;
import com.melreto.social.main.street.bean.CommentListInfo;
import com.melreto.social.main.street.bean.CommentResultInfo;
import com.melreto.social.main.tidalpat.bean.ReportEventBean;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.LocationUtils;
import com.melreto.social.utils.NetUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no connection state of its own; each call builds a fresh parameter map and a fresh
 * callback, so several requests can be in flight at once and their callbacks arrive in whatever
 * order the network layer completes them.
 */
public class HomeAPIManager {
    /**
     * Secret appended at the end of the string that is MD5-hashed for the sign parameter in
     * commitLike, commitAction, commitActionEx, commitCollect, payVideo and reportPageEvent;
     * changing it changes every sign those methods send.
     */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /**
     * Declared volatile so that the double-checked locking in getInstance never lets another
     * thread see a reference to a partly constructed instance.
     */
    private static volatile HomeAPIManager mInstance;
    /**
     * Starts at HOT; getSelectionTopRankingDetailVideoList reads it at call time and sends its
     * value as filterType, so a change only affects requests made after the setter returns.
     */
    private RankingFilterType mRankingFilterType = RankingFilterType.HOT;
    /**
     * Starts at UPLOAD_TIME and is read by getSelectionFilterVideoList when each request is built,
     * in the same way as the ranking filter.
     */
    private FilterType mFilterType = FilterType.UPLOAD_TIME;
    /**
     * The media currently shown, shared between screens; setHomeMediaInfoBean and a successful
     * refreshMediaInfoBean replace it, and releaseMediaInfoBean sets it to null, so readers must
     * expect null.
     */
    private HomeMediaInfoBean mHomeMediaInfoBean;
    /**
     * Plain flag that this class only stores and returns; volatile makes a write from one thread
     * visible to a reader on another without locking.
     */
    private volatile boolean isVideoReseting;
    /**
     * A single plaza item kept so one screen can leave it for another; it is never cleared here,
     * so it holds the last value set until it is replaced.
     */
    private HomePlazaIndexBean mHomePlazaIndexBean;

    /**
     * 获得实例
     * @return
     */
    public static HomeAPIManager getInstance() {
        // The first null check skips the lock once the instance exists; the second, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if(mInstance == null) {
            synchronized(HomeAPIManager.class) {
                if(mInstance == null) {
                    mInstance = new HomeAPIManager();
                }
            }
        }
        return mInstance;
    }

    public void setVideoReseting(boolean videoReseting) {
        isVideoReseting = videoReseting;
    }

    public boolean isVideoReseting() {
        return isVideoReseting;
    }

    /**
     * 设置过滤类型
     *
     * @param filterType
     */
    public void setRankingFilterType(RankingFilterType filterType) {
        // Returning when the value is unchanged means the refresh broadcast goes out only on a
        // real change, so picking the same filter again does not reload every ranking list.
        if(mRankingFilterType == filterType) {
            return;
        }

        mRankingFilterType = filterType;
        // Sent after the field is updated, so a receiver that calls getRankingFilterType while
        // handling the broadcast already sees the new value.
        sendBroadcast(HomeAPIManagerBroadcastType.HomeAPIManagerBroadcastTypeRankingAllChildRefresh);
    }

    /**
     * 获取过滤类型
     *
     * @return
     */
    public RankingFilterType getRankingFilterType() {
        return mRankingFilterType;
    }

    /**
     * 设置过滤类型
     *
     * @param filterType
     */
    public void setFilterType(FilterType filterType) {
        // Same rule as the ranking setter: an unchanged value sends no broadcast and the category
        // lists are not reloaded.
        if(mFilterType == filterType) {
            return;
        }

        mFilterType = filterType;
        // The classify refresh type tells receivers to reload the category video lists, which read
        // mFilterType when they build their next request.
        sendBroadcast(HomeAPIManagerBroadcastType.HomeAPIManagerBroadcastTypeClassifyAllChildRefresh);
    }

    /**
     * 获得过滤类型
     *
     * @return
     */
    public FilterType getFilterType() {
        return mFilterType;
    }

    /**
     * 取当前的媒体信息
     *
     * @return
     */
    public HomeMediaInfoBean getCurrentMediaInfo() {
        return mHomeMediaInfoBean;
    }

    /**
     * 设置媒体信息
     *
     * @param mediaInfoBean
     */
    public void setHomeMediaInfoBean(@NonNull HomeMediaInfoBean mediaInfoBean) {
        // The NonNull annotation is only a hint to tools; nothing here rejects null, and
        // releaseMediaInfoBean is the method meant to clear the field.
        mHomeMediaInfoBean = mediaInfoBean;
    }

    // Drops the media info held for the play screen that is closing
    public void releaseMediaInfoBean() {
        // After this call getCurrentMediaInfo returns null until a new bean is set or a refresh
        // succeeds.
        mHomeMediaInfoBean = null;
    }

    /**
     * 保存一个广场数据
     * @param homePlazaIndexBean
     */
    public void setHomePlazaIndexBean(HomePlazaIndexBean homePlazaIndexBean) {
        mHomePlazaIndexBean = homePlazaIndexBean;
    }

    /**
     * 取出保存的一个广场数据
     * @return
     */
    public HomePlazaIndexBean getHomePlazaIndexBean(){
        return mHomePlazaIndexBean;
    }


    /**
     * 强制刷新mediaInfo信息
     *
     * @param mediaId
     */
    public void refreshMediaInfoBean(int mediaId) {
        // Runs asynchronously, so the field is still the old bean when this method returns; on
        // success the field is replaced first and the refresh broadcast is sent after it, and on
        // failure the fail broadcast is sent and the old bean is kept.
        getMediaDetailInfo(mediaId, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                // getMediaDetailInfo hands over the parsed bean; if that bean is null, instanceof
                // is false, so neither the field nor any broadcast changes.
                if(data instanceof HomeMediaInfoBean) {
                    mHomeMediaInfoBean = (HomeMediaInfoBean) data;
                    sendBroadcast(HomeAPIManagerBroadcastType.HomeAPIManagerBroadcastTypeMediaInfoRefresh);
                }
            }

            @Override
            public void error(String errorMsg) {
                sendBroadcast(HomeAPIManagerBroadcastType.HomeAPIManagerBroadcastTypeMediaInfoRefreshFail);
            }
        });
    }

    /**
     * uid and token are sent only when the user is logged in, so a guest can still load the intro;
     * task type 3 is the one this class uses for responses delivered as an object, and the
     * callback receives the raw JSON text unparsed.
     */
    public void getVideoDetailsIntroData(int mediaId, HomeCallBack mHomeCallBack) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("mediaId", mediaId);
        if(BaseMainApp.getInstance().isLogin) {
            requestParams.put("uid", BaseMainApp.getInstance().uid);
            requestParams.put("token", BaseMainApp.getInstance().token);
        }
        request(RequestType.GET, "/app3/media/get_video_detail", requestParams, 3, mHomeCallBack);
    }

    //=======评论=========
    public void commitComment(int objectId, String content, HomeCallBack mHomeCallBack) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("objectType", 1);
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("objectId", objectId);
        requestParams.put("content", content);
        request(RequestType.POST, "/app2/comment/comment_social", requestParams, 3, mHomeCallBack);
    }

    /**
     * Sends the same parameters to the same path as comment; the two differ only in the result
     * type the PostUI is told to build, ImageCommentResultInfo here.
     */
    public void commentOld(int objectId, String content, PostUI<ImageCommentResultInfo> mResultUI) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("objectType", 1);
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("objectId", objectId);
        requestParams.put("content", content);
        OkHttpManager.doPost("/app3/comment/comment_social", requestParams, mResultUI);
    }
    /**
     * The PostUI receives a CommentResultInfo built by OkHttpManager; nothing passes through the
     * request helper, so no HomeCallBack is involved.
     */
    public void comment(int objectId, String content, PostUI<CommentResultInfo> mResultUI) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("objectType", 1);
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("objectId", objectId);
        requestParams.put("content", content);
        OkHttpManager.doPost("/app3/comment/comment_social", requestParams, mResultUI);
    }



    /**
     * isLike picks the endpoint: true posts to the like path and false to the cancel path, with
     * identical parameters, so one method serves both states of a toggle.
     */
    public void likeComment(boolean isLike, int commentId, HomeCallBack mHomeCallBack) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("commentId", commentId);
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        String url = isLike ? "/app3/comment/like_comment" : "/app2/comment/cancle_like_comment";
        request(RequestType.POST, url, requestParams, 3, mHomeCallBack);
    }

    /**
     * Needs a logged-in uid and token; the server's answer reaches the callback as raw JSON text.
     */
    public void deleteComment(int commentId, HomeCallBack mHomeCallBack) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("commentId", commentId);
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        request(RequestType.POST, "/app3/comment/delete_comment", requestParams, 3, mHomeCallBack);
    }

    /**
     * The commentId being replied to travels with the objectId and content of the parent object,
     * whose type is fixed at 1.
     */
    public void replyComment(int commentId, int objectId, String content, HomeCallBack mHomeCallBack) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("objectType", 1);
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("objectId", objectId);
        requestParams.put("content", content);
        requestParams.put("commentId", commentId);
        request(RequestType.POST, "/app2/comment/reply_comment", requestParams, 3, mHomeCallBack);
    }



    /**
     * 回复．
     * @param commentId
     * @param objectId
     * @param content
     * @param mUI
     */
    public void replyOld(int commentId, int objectId, String content, PostUI<ImageCommentResultInfo> mUI) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("objectType", 1);
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("objectId", objectId);
        requestParams.put("content", content);
        requestParams.put("commentId", commentId);
        OkHttpManager.doPost("/app2/comment/reply_comment", requestParams, mUI);
    }
    /**
     * 回复．
     * @param commentId
     * @param objectId
     * @param content
     * @param mUI
     */
    public void reply(int commentId, int objectId, String content, PostUI<CommentResultInfo> mUI) {
        // Result comes back through OkHttpManager as a CommentResultInfo.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("objectType", 1);
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("objectId", objectId);
        requestParams.put("content", content);
        requestParams.put("commentId", commentId);
        OkHttpManager.doPost("/app3/comment/reply_comment", requestParams, mUI);
    }

    /**
     * Sends only mediaId with uid and token; the callback receives the server's answer as text.
     */
    public void deleteMedia(int mediaId, HomeCallBack mHomeCallBack) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("mediaId", mediaId);
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        request(RequestType.POST, "/app3/media/delete_media", requestParams, 3, mHomeCallBack);
    }
    /**
     * 查询最热评论列表
     * @param mediaId
     * @param homeCallBack
     */
    public void getHotCommentList(int mediaId, final HomeCallBack homeCallBack) {
        // Task type 3 means the callback first gets one JSON object as text; the inner callback
        // parses it into a CommentListInfo so the caller's finish receives that object rather than
        // a string.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("mediaId", mediaId);
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        request(RequestType.GET, "/app3/comment/get_hot_comment", requestParams, 3, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                Gson gson = new Gson();
                // A new Gson instance is created per response; the result passed on is a
                // CommentListInfo, not the raw string the request helper delivered.
                CommentListInfo info =  gson.fromJson(data.toString(),CommentListInfo.class );
                homeCallBack.finish(info);
            }

            @Override
            public void error(String errorMsg) {
                homeCallBack.error(errorMsg);
            }
        });
    }

    /**
     * 查询普通评论列表
     * @param mediaId
     * @param begin
     * @param limit
     * @param homeCallBack
     */
    public void getNormalCommentList(int mediaId, int begin, int limit, final HomeCallBack homeCallBack) {
        // Pages with start and limit, so begin is sent under the name start; for example begin 20
        // and limit 10 asks the server for the next ten comments after the first twenty.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("mediaId", mediaId);
        requestParams.put("start", begin);
        requestParams.put("limit", limit);
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        request(RequestType.GET, "/app3/comment/get_normal_comment", requestParams, 3, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                Gson gson = new Gson();
                CommentListInfo info = gson.fromJson(data.toString(), CommentListInfo.class);
                homeCallBack.finish(info);
            }

            @Override
            public void error(String errorMsg) {
                homeCallBack.error(errorMsg);
            }
        });
    }



    //提交赞
    public void commitLike(int mediaId, HomeCallBack mHomeCallBack) {
        // The sign is the MD5 of the decimal mediaId followed by the key, for example mediaId 42
        // hashes "42" plus the key; if hashing throws, the trace is printed and the request still
        // goes out, just without a sign.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("mediaId", mediaId);
        try {
            String sign = BasicTool.getMd5(mediaId + SIGN_KEY);
            requestParams.put("sign", sign);
        } catch(Exception e) {
            e.printStackTrace();
        }
        request(RequestType.POST, "/app2/video/add_like", requestParams, 3, mHomeCallBack);
    }

    /**
     * 行为统计:
     * 1:播放,  2:点赞，3:收藏,  4:打赏，5：下载， 6: 分享, 7：评论
     *
     * @param mActionType
     * @param objectId
     * @param mHomeCallBack
     */
    public void commitAction(ActionType mActionType, int objectId, @Nullable HomeCallBack mHomeCallBack) {
        // The sign fields are sorted by String.compareTo, which gives actionType, objectId,
        // objectType, because 'a' sorts before 'o' and "objectI" sorts before "objectT"; for LIKE
        // (2) on object 305 the hashed text is "2", "305" and "1" joined, "23051", followed by the
        // key.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("objectId", objectId);
        requestParams.put("actionType", mActionType.getValue());
        try {
            StringBuffer signTemp = new StringBuffer();
            List<String> signValus = new ArrayList<>();
            signValus.add("objectId");
            signValus.add("actionType");
            signValus.add("objectType");

            // Sorting puts the values in a fixed alphabetical order whatever order the names were
            // added in; the server must build its string the same way for the signs to match.
            Collections.sort(signValus, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });

            for(String str : signValus) {
                switch(str) {
                    case "objectId":
                        signTemp.append(objectId);
                        break;
                    case "objectType":
                        // objectType is always 1 here, so only the action and the object vary in
                        // the signed text.
                        signTemp.append(1);
                        break;
                    case "actionType":
                        signTemp.append(mActionType.getValue());
                        break;
                }
            }
            // The key is always appended after all field values, never between them.
            signTemp.append(SIGN_KEY);
            String sign = BasicTool.getMd5(signTemp.toString());
            requestParams.put("sign", sign);
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Sent whether or not a sign was produced; a null callback is passed through and request
        // skips every callback when it is null.
        request(RequestType.POST, "/app/tools/add_user_social_action", requestParams, 3, mHomeCallBack);
    }

    /**
     * 行为统计，可指定对象类型
     *
     * @param actionType
     * @param objectId
     * @param objectType
     * @param mHomeCallBack
     */
    public void commitActionEx(ActionType actionType, int objectId, int objectType, @Nullable HomeCallBack mHomeCallBack) {
        // Same signing scheme as commitAction but objectType comes from the caller and is also
        // sent as a parameter; for SHARE (6), object 12 and type 3 the hashed text is "6123"
        // followed by the key.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("objectId", objectId);
        requestParams.put("actionType", actionType.getValue());
        requestParams.put("objectType", objectType);
        try {
            StringBuffer signTemp = new StringBuffer();
            List<String> signValus = new ArrayList<>();
            signValus.add("objectId");
            signValus.add("actionType");
            signValus.add("objectType");

            Collections.sort(signValus, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
            for(String str : signValus) {
                switch(str) {
                    case "objectId":
                        signTemp.append(objectId);
                        break;
                    case "objectType":
                        signTemp.append(objectType);
                        break;
                    case "actionType":
                        signTemp.append(actionType.getValue());
                        break;
                }
            }
            signTemp.append(SIGN_KEY);
            String sign = BasicTool.getMd5(signTemp.toString());
            requestParams.put("sign", sign);
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Posts to the /app2 path, unlike commitAction, which posts to /app/tools.
        request(RequestType.POST, "/app2/tools/add_user_social_action", requestParams, 3, mHomeCallBack);
    }

    //获取播放的好友
    public void getPlayVideoFriend(int mediaId, HomeCallBack mHomeCallBack) {
        // Task type 4 is the type this class uses for list responses; the text is parsed into a
        // CustomGroup of friend beans.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("mediaId", mediaId);
        request(RequestType.GET, "/app2/video/get_view_friend", requestParams, 4, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type, which a plain
                // class literal would lose to erasure, so Gson builds HomeVideoPlayFriendBean
                // elements and not maps.
                Type type = new TypeToken<CustomGroup<HomeVideoPlayFriendBean>>() {
                }.getType();
                CustomGroup<HomeVideoPlayFriendBean> dataList = gson.fromJson(data.toString(), type);
                mHomeCallBack.finish(dataList);
            }

            @Override
            public void error(String errorMsg) {
                mHomeCallBack.error(errorMsg);
            }
        });
    }

    /**
     * 获取二级评论内容
     *
     * @param commentId
     * @param iStart
     * @param iLimit
     */
    public void getImgCommentList(int commentId, int iStart, int iLimit, final PostUI<CustomGroup<SecondImageCommentInfo>> mPostUi) {
        // Pages the replies under one comment with start and limit; OkHttpManager builds the
        // CustomGroup of SecondImageCommentInfo and hands it to the PostUI.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("commentId", commentId);
        requestParams.put("start", iStart);
        requestParams.put("limit", iLimit);
        OkHttpManager.doGet("/app2/comment/get_lower_comments", requestParams, mPostUi);
    }

    /**
     * Uses the /app2 like path, while likeComment with isLike true uses the /app3 one; the PostUI
     * is typed for a list of replies.
     */
    public void priaseImageComment(int commentId, PostUI<CustomGroup<SecondImageCommentInfo>> mPostUi){
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("commentId", commentId);
        OkHttpManager.doPost("/app2/comment/like_comment", requestParams, mPostUi);
    }

    /**
     * Parameters match priaseImageComment, so the two calls form a toggle on the same commentId.
     */
    public void cancelPriaseImageComment(int commentId, PostUI<CustomGroup<SecondImageCommentInfo>> mPostUi) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("commentId", commentId);
        OkHttpManager.doPost("/app2/comment/cancle_like_comment", requestParams, mPostUi);
    }

    /**
     * Sends the same parameters to the same /app2 reply path as replyOld, with objectType fixed at
     * 1.
     */
    public void addComment(int commentId, int objectId, String content, final PostUI<ImageCommentResultInfo> mPostUi) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("objectType", 1);
        requestParams.put("commentId", commentId);
        requestParams.put("objectId", objectId);
        requestParams.put("content", content);
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        OkHttpManager.doPost("/app2/comment/reply_comment", requestParams, mPostUi);
    }

    /**
     * This endpoint pages with begin, not start, and takes the object type from the caller; the
     * response is parsed into a CustomGroup of HomeCommentBean before finish is called.
     */
    public void getCommentList(int objectId, int objectType, int begin, int limit, HomeCallBack mHomeCallBack) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("objectId", objectId);
        requestParams.put("objectType", objectType);
        requestParams.put("begin", begin);
        requestParams.put("limit", limit);
        request(RequestType.GET, "/app2/tools/get_social_comment", requestParams, 4, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                Gson gson = new Gson();
                Type type = new TypeToken<CustomGroup<HomeCommentBean>>() {
                }.getType();
                CustomGroup<HomeCommentBean> dataList = gson.fromJson(data.toString(), type);
                mHomeCallBack.finish(dataList);
            }

            @Override
            public void error(String errorMsg) {
                mHomeCallBack.error(errorMsg);
            }
        });
    }

    //媒体信息，
    public void getMediaDetailInfo(int mediaId, HomeCallBack callBack) {
        // Parses the text twice: Gson reads the whole HomeMediaBean and takes its mediaInfo, then
        // org.json reads the mediaInfo object again to set costNum, costType, gold, integral and
        // isPay explicitly on that bean.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("mediaId", mediaId);
        request(RequestType.GET, "/app2/home/media_info", requestParams, 3, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                Gson gson = new Gson();
                final HomeMediaInfoBean homeMedia = gson.fromJson(data.toString(), HomeMediaBean.class).getMediaInfo();
                // The fields are set in order; if a key is missing, getInt or getBoolean throws,
                // the trace is printed and the fields after it keep whatever Gson gave them, yet
                // finish is still called with the bean.
                try {
                    JSONObject json = new JSONObject(data.toString());
                    JSONObject mediaInfoJson = json.getJSONObject("mediaInfo");
                    homeMedia.setCostNum(mediaInfoJson.getInt("costNum"));
                    homeMedia.setCostType(mediaInfoJson.getInt("costType"));
                    homeMedia.setGold(mediaInfoJson.getInt("gold"));
                    homeMedia.setIntegral(mediaInfoJson.getInt("integral"));
                    homeMedia.setPay(mediaInfoJson.getBoolean("isPay"));
                } catch(JSONException e) {
                    e.printStackTrace();
                }
                callBack.finish(homeMedia);
            }

            @Override
            public void error(String errorMsg) {
                callBack.error(errorMsg);
            }
        });
    }

    //购买失败时，3001表示不需要购买
    public void payMedia(int mediaId, final HomeCallBack homeCallBack) {
        // On success finish receives the Integer read from the response's gold field; on failure
        // the error text is handled as described below, so callers must check the type of what
        // finish gives them.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("mediaId", mediaId);
        request(RequestType.POST, "/app2/video/pay_video", requestParams, 3, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                try {
                    JSONObject json = new JSONObject(data.toString());
                    // A missing or non-integer gold field throws JSONException, which turns a
                    // server success into error with the purchase-failed message.
                    int gold = json.getInt("gold");
                    homeCallBack.finish(gold);
                } catch(JSONException e) {
                    e.printStackTrace();
                    homeCallBack.error("购买失败了");
                }
            }

            @Override
            public void error(String errorMsg) {
                try {
                    // The value parsed is the message string that request forwards, not the
                    // numeric error code; only a message made of digits gets this far without
                    // throwing.
                    int code = Integer.parseInt(errorMsg);
                    // 3001 counts as success: finish receives a String saying no purchase is
                    // needed instead of an Integer balance, so a caller that casts to Integer must
                    // handle this case.
                    if(code == 3001) {
                        homeCallBack.finish("不需要购买");
                    } else {
                        homeCallBack.error("购买失败了");
                    }
                } catch(Exception e) {
                    // Any message that is not a number, or null, ends here with an empty error
                    // string.
                    homeCallBack.error("");
                }


            }
        });
    }



    //媒体用户信息
    public void getMediaUserInfo(int mediaId, final HomeCallBack callBack) {
        // The response is parsed into a VideoOwnerBean before the caller's finish is called.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("mediaId", mediaId);
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        request(RequestType.GET, "/app2/home/media_owner_info", requestParams, 3, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                Gson gson = new Gson();
                VideoOwnerBean homeVideoUserInfoBean = gson.fromJson(data.toString(), VideoOwnerBean.class);
                callBack.finish(homeVideoUserInfoBean);
            }

            @Override
            public void error(String errorMsg) {
                callBack.error(errorMsg);
            }
        });
    }

    /**
     * Sends no parameters at all, so it works the same whether or not a user is logged in; the raw
     * JSON text goes to the callback.
     */
    public void getIndexPageUpdateInfo(HomeCallBack mHomeCallBack) {
        HashMap<String, Object> requestParams = new HashMap<String, Object>();
        request(RequestType.GET, "/app2/tools/get_show_start_page", requestParams, 3, mHomeCallBack);
    }

    //==========广场界面接口部分 begin==========

    //评论
    public void commitComment(int objectId, int objectType, String content, HomeCallBack mHomeCallBack) {
        // Overload of commitComment that takes the object type from the caller and posts to the
        // /app2 tools path instead of the comment path.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("objectType", objectType);
        requestParams.put("objectId", objectId);
        requestParams.put("content", content);
        request(RequestType.POST, "/app2/tools/comment_social", requestParams, 3, mHomeCallBack);
    }

    /**
     * 关注界面，新接口
     *
     * @param time
     * @param begin
     * @param limit
     * @param homeCallBack
     */
    public void getConcernList(final long time, int begin, int limit, int lastMediaId, final HomeCallBack homeCallBack) {
        // time and lastMediaId act as a cursor alongside begin and limit, so the caller passes
        // back the values from the last page to get the next one.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("begin", begin);
        requestParams.put("limit", limit);
        requestParams.put("time", time);
        requestParams.put("lastMediaId", lastMediaId);
        request(RequestType.GET, "/app2/home/follow_info", requestParams, 3, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                // Any exception while parsing, not only a JSON one, is turned into error with a
                // fixed message, so finish only ever receives a HomeConcernBean.
                try {
                    HomeConcernBean homeConcernBean = new Gson().fromJson(data.toString(), HomeConcernBean.class);
                    DebugTool.warn("HomeConcernBean:finish");
                    homeCallBack.finish(homeConcernBean);
                } catch(Exception e) {
                    homeCallBack.error("data load fail.");
                }
            }

            @Override
            public void error(String errorMsg) {
                homeCallBack.error(errorMsg);
            }
        });
    }


    /**
     * 收藏
     *
     * @param isCollect
     * @param objectId
     * @param mHomeCallBack
     */
    public void commitCollect(boolean isCollect, int objectId, HomeCallBack mHomeCallBack) {
        // isCollect picks the add or cancel path; both carry the same parameters and the same
        // sign.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("objectId", objectId);
        requestParams.put("objectType", 1);
        String url = isCollect ? "/app3/tools/add_favorite" : "/app3/tools/cancel_favorite";
        try {
            StringBuffer signTemp = new StringBuffer();
            List<String> signValus = new ArrayList<>();
            // Sorted alphabetically the names become objectId, objectType, uid, so for object 88
            // and uid 1000 the hashed text is "88", "1" and "1000" joined, "8811000", followed by
            // the key.
            signValus.add("objectType");
            signValus.add("objectId");
            signValus.add("uid");

            Collections.sort(signValus, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });

            for(String str : signValus) {
                switch(str) {
                    case "uid":
                        // This sign includes the uid, unlike the action signs, so it is tied to
                        // the logged-in user; the uid value is read again here rather than taken
                        // from the map.
                        signTemp.append(BaseMainApp.getInstance().uid);
                        break;
                    case "objectType":
                        signTemp.append(1);
                        break;
                    case "objectId":
                        signTemp.append(objectId);
                        break;
                }
            }
            signTemp.append(SIGN_KEY);
            String sign = BasicTool.getMd5(signTemp.toString());
            requestParams.put("sign", sign);
        } catch(Exception e) {
            e.printStackTrace();
        }
        request(RequestType.POST, url, requestParams, 3, mHomeCallBack);
    }

    //获取行为积分
    public void getBehaviorIntegral(int mediaId, final HomeCallBack homeCallBack) {
        // Parsed into a BehaviorBean; the mediaId selects the item whose configuration is
        // returned.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("mediaId", mediaId);
        request(RequestType.GET, "/app2/tools/get_configure", requestParams, 3, new HomeCallBack() {

            @Override
            public void finish(Object data) {
                Gson gson = new Gson();
                BehaviorBean behaviorBean = gson.fromJson(data.toString(), BehaviorBean.class);
                homeCallBack.finish(behaviorBean);
            }

            @Override
            public void error(String errorMsg) {
                homeCallBack.error(errorMsg);
            }
        });
    }

    //广场列表，新接口
    public void getPlazaIndexList(int begin, int limit, final HomeCallBack homeCallBack) {
        // Paged with begin and limit; finish receives a CustomGroup of HomePlazaIndexBean parsed
        // from the array response.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("begin", begin);
        requestParams.put("limit", limit);
        request(RequestType.GET, "/app2/home/square_info", requestParams, 4, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                Gson gson = new Gson();
                Type type = new TypeToken<CustomGroup<HomePlazaIndexBean>>() {
                }.getType();
                CustomGroup<HomePlazaIndexBean> dataList = gson.fromJson(data.toString(), type);
                homeCallBack.finish(dataList);
            }

            @Override
            public void error(String errorMsg) {
                homeCallBack.error(errorMsg);
            }
        });
    }

    /**
     * 广场要进行预加载
     * @param begin
     * @param limit
     * @param ui
     */
    public void getPlazaIndexList(int begin, int limit,PostUI<List<HomePlazaIndexBean>> ui) {
        // Same path and parameters as the callback version; OkHttpManager builds the list for the
        // PostUI, which lets a screen request the plaza before it is shown.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("begin", begin);
        requestParams.put("limit", limit);
        OkHttpManager.doGet("/app2/home/square_info", requestParams, ui);
    }


    //广场明细列表，新接口
    public void getPlazaDetailList(int themeId, long time, int lastMediaId, int limit, final HomeCallBack homeCallBack) {
        // themeId picks the theme, and time with lastMediaId mark where the previous page ended.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("themeId", themeId);
        requestParams.put("time", time);
        requestParams.put("lastMediaId", lastMediaId);
        requestParams.put("limit", limit);
        request(RequestType.GET, "/app2/home/theme_info", requestParams, 3, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                try {
                    // The response holds two parts: themeInfo, parsed into a HomePlazaIndexBean,
                    // and dailyMediaList, an array parsed into a CustomGroup of daily beans.
                    JSONObject jsonObject = new JSONObject(data.toString());
                    Gson gson = new Gson();
                    HomePlazaIndexBean plazaIndexBean = gson.fromJson(jsonObject.getJSONObject("themeInfo").toString(), HomePlazaIndexBean.class);
                    Type type = new TypeToken<CustomGroup<HomePlazaDetailDailyBean>>() {
                    }.getType();
                    CustomGroup<HomePlazaDetailDailyBean> mediaList = gson.fromJson(jsonObject.getJSONArray("dailyMediaList").toString(), type);
                    // On success finish gets an Object array whose first element is the theme bean
                    // and whose second is the media list; callers index into it in that order.
                    Object[] objects = {plazaIndexBean, mediaList};
                    homeCallBack.finish(objects);
                } catch(JSONException e) {
                    e.printStackTrace();
                    // A parse failure also goes to finish, not error, with a String, so callers
                    // must check whether they got the array before they index it.
                    homeCallBack.finish("json analysis fail");
                }
            }

            @Override
            public void error(String errorMsg) {
                homeCallBack.error(errorMsg);
            }
        });
    }

    //关注或者取消关注主题
    public void followTheme(boolean isFollow, int themeId, HomeCallBack mHomeCallBack) {
        // The path is chosen before the login check; when nobody is logged in, error gets a
        // localized please-login message at once and no request is sent.
        String url = !isFollow ? "/app2/follow/unfollow_theme" : "/app2/follow/follow_theme";
        if(!BaseMainApp.getInstance().isLogin) {
            mHomeCallBack.error(BaseApplication.m_appContext.getString(R.string.home_please_login));
            return;
        }
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("themeId", themeId);
        request(RequestType.POST, url, requestParams, 3, mHomeCallBack);
    }

    //关注或者取消关注某人
    public void followUser(boolean isFollow, int userId, HomeCallBack mHomeCallBack) {
        // Location and network are added before the login check, but when the user is not logged
        // in error is called and the map is dropped, so nothing is sent.
        Map<String, Object> requestParams = new HashMap<>();
        // 统计用到的经纬度
        String url = !isFollow ? "/app2/follow/unfollow_user_new" : "/app2/follow/follow_user_new";
        // When no location is available the longitude and latitude keys are left out of the
        // request entirely, not sent as zero.
        BDLocation localInfo = LocationUtils.getInstance(AppUtil.getApplicationContext()).getLocation();
        if (localInfo != null) {
            requestParams.put("longitude", localInfo.getLongitude());
            requestParams.put("latitude", localInfo.getLatitude());
        }
        // network is 1 when Wi-Fi is on and 0 otherwise.
        requestParams.put("network",NetUtil.isWifiOpen(AppUtil.getApplicationContext()) ? 1 : 0);
        if(!BaseMainApp.getInstance().isLogin) {
            mHomeCallBack.error(BaseApplication.m_appContext.getString(R.string.home_please_login));
            return;
        }
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("userId", userId);
        request(RequestType.POST, url, requestParams, 3, mHomeCallBack);
    }

    //获取关注建议，也就是推荐关注，新接口
    public void getConcernSuggestList(final HomeCallBack homeCallBack) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        // No paging: the whole suggestion list arrives in one array response and is parsed before
        // finish is called.
        request(RequestType.GET, "/app2/home/follow_suggest", requestParams, 4, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                Gson gson = new Gson();
                Type type = new TypeToken<CustomGroup<HomeConcernSuggestBean>>() {
                }.getType();
                ArrayList<HomeConcernSuggestBean> dataList = gson.fromJson(data.toString(), type);
                homeCallBack.finish(dataList);
            }

            @Override
            public void error(String errorMsg) {
                homeCallBack.error(errorMsg);
            }
        });
    }

    /**
     * Every field comes from the bean's barrage info, so that info must be filled in before this
     * call; time, size, colour and direction are sent as they are stored there.
     */
    public void commitBarrage(VideoPlayBarrageBean videoPlayBarrageBean, HomeCallBack mHomeCallBack) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("mediaId", videoPlayBarrageBean.getBarrageInfo().getMediaId());
        requestParams.put("directionType", videoPlayBarrageBean.getBarrageInfo().getDirectionType());
        requestParams.put("time", videoPlayBarrageBean.getBarrageInfo().getTime());
        requestParams.put("textSize", videoPlayBarrageBean.getBarrageInfo().getTextSize());
        requestParams.put("textColor", videoPlayBarrageBean.getBarrageInfo().getTextColor());
        requestParams.put("commentContent", videoPlayBarrageBean.getBarrageInfo().getCommentContent());
        request(RequestType.POST, "/app2/video/add_barrage", requestParams, 3, mHomeCallBack);
    }

    //检查是否参加过这个主题
    public void checkPraiseAction(int mediaId, final HomeCallBack homeCallBack) {
        // finish is called only when the flag is true and a themeId is present; in every other
        // case, including a JSON error, neither finish nor error is called, so callers must not
        // wait for a reply.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("mediaId", mediaId);
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        request(RequestType.GET, "app2/promotion/is_media_join_theme_lottery", requestParams, 3, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    boolean isMediaJoinThemeLottery = jsonObject.getBoolean("isMediaJoinThemeLottery");
                    if(!isMediaJoinThemeLottery) return;
                    if(!jsonObject.has("themeId")) return;
                    // The themeId is read as a String and passed to finish in that form.
                    String themeId = jsonObject.getString("themeId");
                    homeCallBack.finish(themeId);
                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String errorMsg) {
                homeCallBack.error(errorMsg);
            }
        });
    }

    //给作品送礼
    public void payVideo(int mediaId, final int gold, final HomeCallBack homeCallBack) {
        // Sends the gift amount as price along with the mediaId and a sign that covers both.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("token", BaseMainApp.getInstance().token);
        requestParams.put("price", gold);
        requestParams.put("mediaId", mediaId);
        // The empty string makes the first plus a string concatenation: gold 50 and mediaId 7 give
        // "507" plus the key, whereas adding the two ints first would give 57.
        String sign = BasicTool.getMd5(gold + "" + mediaId + SIGN_KEY);
        requestParams.put("sign", sign);
        request(RequestType.POST, "app2/tools/give_media_gift", requestParams, 3, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                // finish receives the gold amount the caller sent, not a value from the server, so
                // the caller learns only that the gift succeeded.
                homeCallBack.finish(gold);
            }

            @Override
            public void error(String errorMsg) {
                homeCallBack.error(errorMsg);
            }
        });
    }

    /**
     * @param pid
     */
    public void doComplain(int pid, int content, HomeCallBack mHomeCallBack) {
        // type is fixed at 2, and content is an int, so the complaint reason is sent as a code
        // rather than free text; uid and token are added only when logged in.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("pid", pid);
        requestParams.put("type", 2);
        requestParams.put("content", content);
        if(BaseMainApp.getInstance().isLogin) {
            requestParams.put("uid", BaseMainApp.getInstance().uid);
            requestParams.put("token", BaseMainApp.getInstance().token);
        }
        request(RequestType.POST, "/app3/tools/complain", requestParams, 3, mHomeCallBack);
    }

    /**
     * 获得弹幕信息列表
     *
     * @param startTime     开始tim
     * @param endTime       结束点
     * @param mediaId       作品ID
     * @param homeCallBack
     */
    public void getBarrageList(int startTime, int endTime, int mediaId, final HomeCallBack homeCallBack) {
        // Asks for the barrages between two play times of one media item; only uid is sent,
        // without a token.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("startTime", startTime);
        requestParams.put("endTime", endTime);
        requestParams.put("mediaId", mediaId);
        request(RequestType.GET, "/app2/video/get_barrage_list", requestParams, 4, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<VideoPlayBarrageBean>>() {
                }.getType();
                ArrayList<VideoPlayBarrageBean> dataList = gson.fromJson(data.toString(), type);
                homeCallBack.finish(dataList);
            }

            @Override
            public void error(String errorMsg) {
                homeCallBack.error(errorMsg);
            }
        });
    }

    /**
     * 获得弹幕信息列表
     * @param mediaId
     * @param start
     * @param limit
     * @param homeCallBack
     */
    public void getBarrageListFromNaturalTime(int mediaId, int start, int limit, final HomeCallBack homeCallBack){
        // Pages barrages by start and limit instead of by play time; the error callback is empty,
        // so on failure the caller hears nothing.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", BaseMainApp.getInstance().uid);
        requestParams.put("mediaId", mediaId);
        requestParams.put("start", start);
        requestParams.put("limit", limit);
        request(RequestType.GET, "/app2/video/get_barrage_list_new", requestParams, 4, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<VideoPlayBarrageBean>>() {
                }.getType();
                ArrayList<VideoPlayBarrageBean> dataList = gson.fromJson(data.toString(), type);
                homeCallBack.finish(dataList);
            }

            @Override
            public void error(String errorMsg) {

            }
        });


    }

    /**
     * 获得首页广告信息
     *
     * @param bannerType
     * @param homeCallBack
     */
    public void getHomeBannerList(BannerType bannerType, final HomeCallBack homeCallBack) {
        // The type goes into the query string of the path itself and the parameter map stays
        // empty.
        String url = "/app2/tools/get_banner" + "?type=" + bannerType.getValue();
        Map<String, Object> requestParams = new HashMap<>();
        request(RequestType.GET, url, requestParams, 4, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                Gson gson = new Gson();
                Type type = new TypeToken<CustomGroup<BannerBean>>() {
                }.getType();
                // The result is parsed with a CustomGroup token and passed on as a List of
                // BannerBean.
                List<BannerBean> dataList = gson.fromJson(data.toString(), type);
                homeCallBack.finish(dataList);
            }

            @Override
            public void error(String errorMsg) {
                homeCallBack.error(errorMsg);
            }
        });
    }

    // Banners of one type: the values of BannerType, and the others the old home pages use
    public void getHomeBannerInfo(int bannerType, PostUI<CustomGroup<BannerBean>> ui) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("type", bannerType);
        OkHttpManager.doGet("/app2/tools/get_banner", requestParams, ui);
    }

    // News list, paged
    public void getHomeNewsInfo(int begin, int limit, PostUI<CustomGroup<NewsInfo>> ui) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("begin", begin);
        requestParams.put("limit", limit);
        OkHttpManager.doGet("/app2/home/news_list", requestParams, ui);
    }

    // Newest videos of the selected section, paged
    public void getHomeVideoNew(int begin, int limit, PostUI<CustomGroup<HomeVideoNewInfo>> ui) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("begin", begin);
        requestParams.put("limit", limit);
        OkHttpManager.doGet("/app2/home/video_new", requestParams, ui);
    }

    // Modules of the selected section
    public void getHomeModuleList(PostUI<CustomGroup<HomeModuleSuperInfo>> ui) {
        OkHttpManager.doGet("/app2/home/module_list", new HashMap<String, Object>(), ui);
    }

    // Modules of the best (new home) section
    public void getHomeModuleNewList(PostUI<CustomGroup<HomeModuleSuperInfo>> ui) {
        OkHttpManager.doGet("/app2/home/module_list_new", new HashMap<String, Object>(), ui);
    }

    // Rankings of every category with their first videos (finish: CustomGroup<HomeRankingBean>)
    public void getSelectionTopRankingVideoList(final HomeCallBack homeCallBack) {
        // Sends no parameters, and the ranking filter is not included, so this overview does not
        // follow mRankingFilterType.
        request(RequestType.GET, "/app2/home/top_ranking", new HashMap<String, Object>(), 4, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                Type type = new TypeToken<CustomGroup<HomeRankingBean>>() {
                }.getType();
                homeCallBack.finish(new Gson().fromJson(data.toString(), type));
            }

            @Override
            public void error(String errorMsg) {
                homeCallBack.error(errorMsg);
            }
        });
    }

    // One category's ranking in the current ranking filter, paged (finish: CustomGroup of details)
    public void getSelectionTopRankingDetailVideoList(int categoryId, int begin, int limit, HomeCallBack homeCallBack) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("categoryId", categoryId);
        // The filter is read when the request is built, so a list that was loading when the filter
        // changed still shows the old order, and the refresh broadcast triggers the reload.
        requestParams.put("filterType", mRankingFilterType.getValue());
        requestParams.put("begin", begin);
        requestParams.put("limit", limit);
        requestRankingDetailList("/app2/home/top_ranking_detail", requestParams, homeCallBack);
    }

    // One category's videos in the current filter order, paged (finish: CustomGroup of details)
    public void getSelectionFilterVideoList(int categoryId, int begin, int limit, HomeCallBack homeCallBack) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("categoryId", categoryId);
        // For example, with the default UPLOAD_TIME the server receives filterType 1.
        requestParams.put("filterType", mFilterType.getValue());
        requestParams.put("begin", begin);
        requestParams.put("limit", limit);
        requestRankingDetailList("/app2/home/filter_video", requestParams, homeCallBack);
    }

    /**
     * Shared by both selection list methods, because both return the same detail bean list; finish
     * receives a CustomGroup of HomeRankingDetailBean.
     */
    private void requestRankingDetailList(String url, Map<String, Object> requestParams, final HomeCallBack homeCallBack) {
        request(RequestType.GET, url, requestParams, 4, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                Type type = new TypeToken<CustomGroup<HomeRankingDetailBean>>() {
                }.getType();
                homeCallBack.finish(new Gson().fromJson(data.toString(), type));
            }

            @Override
            public void error(String errorMsg) {
                homeCallBack.error(errorMsg);
            }
        });
    }

    /**
     * 注册广播
     *
     * @param receiver
     */
    public void registerReceiver(BroadcastReceiver receiver) {
        // Every receiver listens on the same action, so it gets every broadcast type and must read
        // the type extra to decide what to do.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ACTION);
        // Registered on the application context, so the receiver stays registered until
        // unRegisterReceiver is called, even after the screen that registered it has gone.
        BaseApplication.m_appContext.registerReceiver(receiver, filter);
    }

    /**
     * 反注册广播
     *
     * @param receiver
     */
    public void unRegisterReceiver(BroadcastReceiver receiver) {
        // A null receiver is ignored, but Android throws IllegalArgumentException for a receiver
        // that is not registered, so each receiver must be unregistered exactly once.
        if(receiver != null) {
            BaseApplication.m_appContext.unregisterReceiver(receiver);
        }
    }

    /**
     * 发送广播
     *
     * @param type
     */
    public void sendBroadcast(HomeAPIManagerBroadcastType type) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION);
        // Enums are Serializable, so the type travels as a Serializable extra under the key "type"
        // and receivers read it back with getSerializableExtra.
        intent.putExtra("type", type);
        // Sent through the application context, so all receivers registered with registerReceiver
        // get it, whichever screen triggered it.
        BaseApplication.m_appContext.sendBroadcast(intent);
    }

    /**
     * Hold the same numbers as the FileType enum constants below.
     */
    private final int FILE_TYPE_VIDEO = 1;
    private final int FILE_TYPE_AUDIO = 2;
    private final int FILE_TYPE_IMAGE = 3;

    /**
     * An instance field, not a static one, so code elsewhere reaches it through getInstance.
     */
    public final String BROADCAST_ACTION = "com.melreto.social.main.home.manager.HomeAPIManager.HomeAPIManagerBroadcastType";

    /**
     * This class itself sends four of these: the two list refreshes from the filter setters, and
     * the media info refresh and its failure from refreshMediaInfoBean.
     */
    public enum HomeAPIManagerBroadcastType {
        HomeAPIManagerBroadcastTypeRankingAllChildRefresh,
        HomeAPIManagerBroadcastTypeClassifyAllChildRefresh,
        HomeAPIManagerBroadcastTypeLoginFinish,
        HomeAPIManagerBroadcastTypeLogoutFinish,
        HomeAPIManagerBroadcastTypeMediaInfoRefresh,
        HomeAPIManagerBroadcastTypeMediaInfoRefreshFail,
        HomeAPIManagerBroadcastTypePlayChange
    }

    /**
     * Chooses which OkHttpManager call request makes: getAsyn for GET and postAsyn for POST.
     */
    public enum RequestType {
        GET,
        POST
    }

    public enum FileType {
        VIDEO(1),
        AUDIO(2),
        IMAGE(3);
        private final int value;

        private FileType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * getValue is the number sent as filterType; the setter only broadcasts when the chosen
     * constant differs from the current one.
     */
    public enum FilterType {
        DEFAULT(0),
        UPLOAD_TIME(1),
        PLAY_COUNT(2),
        LIKE_COUNT(3),
        COLLECT_COUNT(4),
        AWARD_COUNT(5),
        DOWNLOAD_COUNT(6),
        SHARE_COUNT(7);

        private final int value;

        private FilterType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 1:播放,  2:点赞，3:收藏,  4:打赏，5：下载， 6: 分享, 7：评论
     */
    public enum ActionType {
        PLAY(1),
        LIKE(2),
        COLLECT(3),
        AWARD(4),
        DOWNLOAD(5),
        SHARE(6),
        COMMENT(7);

        private final int value;

        private ActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * getValue is sent as filterType by getSelectionTopRankingDetailVideoList; HOT (0) is the
     * starting choice.
     */
    public enum RankingFilterType {
        HOT(0),
        WEEK(1),
        MONTH(2);

        private final int value;

        private RankingFilterType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The values skip 3; getValue is appended to the banner path as the type query value.
     */
    public enum BannerType {
        HOME_SELECTION(1),
        HOME_RANKING(2),
        HOME_PLAZA(4);
        private final int value;

        private BannerType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Private so that getInstance is the only way to get an instance and the shared filter and
     * media state exist once.
     */
    private HomeAPIManager() {
    }

    private void postRequest(String url, Map<String, Object> params, ResultCallBack callBack) {
        OkHttpManager.postAsyn(url, params, callBack);
    }

    private void getRequest(String url, Map<String, Object> params, ResultCallBack callBack) {
        OkHttpManager.getAsyn(url, params, callBack);
    }

    /**
     * 请求
     *
     * @param requestType 请求方式
     * @param url         请求地址
     * @param params      请求参数
     * @param taskType    请求类型，基类，数组类型，等阶数组类型
     * @param homeCallBack
     */
    private void request(final RequestType requestType, String url, Map<String, Object> params, final int taskType, final HomeCallBack homeCallBack) {
        // Wraps the HomeCallBack in a ResultCallBack that turns an object or an array result back
        // into JSON text, so every HomeCallBack user receives a String and parses it again.
        ResultCallBack callBack = new ResultCallBack(BaseApplication.m_appContext, taskType, AutoType.class) {
            @Override
            public String getLoadingMsg() {
                // Returns the no-loading message, so these requests run without a loading message.
                return "no_loading";
            }

            @Override
            protected void resultCallBack(JSONObject jsonObject) {
                // Null checks let callers such as commitAction pass no callback and fire the
                // request only for its effect.
                if(homeCallBack != null) {
                    homeCallBack.finish(jsonObject.toString());
                }
            }

            @Override
            protected void resultCallBack(JSONArray jsonArray) {
                if(homeCallBack != null) {
                    homeCallBack.finish(jsonArray.toString());
                }
            }

            @Override
            protected void resultErrorCallBack(int errorCode, String errorMsg) {
                if(homeCallBack != null) {
                    // Concatenating with an empty string turns a null message into the text
                    // "null", so error always receives a non-null String; the numeric errorCode
                    // itself is dropped here.
                    homeCallBack.error("" + errorMsg);
                }
            }
        };
        // Only the two enum constants exist, so the empty default branch is never reached.
        switch(requestType) {
            case GET:
                getRequest(url, params, callBack);
                break;
            case POST:
                postRequest(url, params, callBack);
                break;
            default:
        }
    }

    /**
     * 开机上报
     */
    public void bootReport() {
        // Reports an app start; uid and token are sent only when logged in, and the null PostUI
        // means no one is told of the result.
        Map<String, Object> params = new HashMap<>();
        if(BaseMainApp.getInstance().isLogin) {
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
        }
        OkHttpManager.doGet("/app2/statistic/boot_up", params, null);
    }


    /**
     * 检查是否需要上报事件表
     */
    public void checkReportEvent() {
        // Only a successful answer saying reporting is not allowed stops EventReport; a failure or
        // an allowed answer changes nothing, and nothing here starts it again.
        OkHttpManager.doGet("/app2/statistic/app_event_switch", null, new PostUI<ReportEventBean>() {
            @Override
            public void onSucceed(HttpResponseData<ReportEventBean> mData) {
                if (mData != null && mData.getData() != null){
                    if (!mData.getData().isCanReport()){
                        EventReport.getInstance().stop();
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * 上报用户事件表
     */
    public void reportEvent(List<UserEvent> eventList,PostUI<String> mPost) {
        // The event list is serialized to a JSON string with fastjson and posted as the body
        // itself, not as a form field.
        String data =  JSON.toJSONString(eventList);
        OkHttpManager.doPost("/app2/statistic/app_event_center", data, mPost);
    }

    public void reportPageEvent(List<BaseEvent> eventList, PostUI<String> mPostUi){
        String data =  JSON.toJSONString(eventList);
        // The sign is the MD5 of the exact JSON text followed by the key, so the posted event
        // field must be that same string; re-serializing the list could change the text and break
        // the match.
        String sign = BasicTool.getMd5(data + SIGN_KEY);
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("event",data);
        requestParams.put("sign",sign);
        OkHttpManager.doPost("/app/data_analysis/report_data", requestParams, mPostUi);
    }


}
