/*
 * Backs a follow screen. It asks the server whether the user has followed content, pages the
 * followed-video feed, loads recommended users and follows a user, and passes every result to
 * mDataView. The presenter keeps no state between calls, so the view decides what to request after
 * checkHasData reports. The check response arrives as a JSON string and is parsed here, while the
 * list requests arrive as typed lists.
 */
package com.melreto.social.main.home.homenew.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.home.homenew.bean.HomeConcernMediaInfo;
import com.melreto.social.main.home.homenew.bean.HomeRecommandUserInfo;
import com.melreto.social.main.home.homenew.net.HomeNewNetManager;
import com.melreto.social.main.home.homenew.view.IHomeConcernTidalView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页关注presenter
 */
public class HomeConcernTidalPresenter extends BasePresenter<IHomeConcernTidalView> {

    /**
     * 检查是否有关注数据
     */
    public void checkHasData(){
        HomeNewNetManager.getInstance().chechFollow(new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> responseData) {
                // The response body is parsed as JSON. An isOk value of 1 means followed content
                // exists; any other integer means there is none.
                try {
                    JSONObject jsonObject = new JSONObject(responseData.getData());
                    int isOk = jsonObject.getInt("isOk");
                    mDataView.onCheckDataSuccess(isOk == 1);
                } catch (JSONException e) {
                    mDataView.onCheckDataSuccess(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // Only request failures reach onCheckDataFailed, with the code and message
                // unchanged.
                mDataView.onCheckDataFailed(code,message);
            }

        });

    }

    /**
     * 获取视频列表数据
     */
    public void getHomeConcernVideoList(int lastId,long cDate,final int start ,int limit){
        // Same paging contract as the feed presenter: start 0 goes to the first-page callbacks,
        // any other value to load-more, and null data becomes an empty list.
        HomeNewNetManager.getInstance().getConcernVideoListNew(lastId, cDate, start, limit, new PostUI<List<HomeConcernMediaInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<HomeConcernMediaInfo>> responseData) {
                if(start == 0){
                    mDataView.onGetVideoListSuccess(responseData.getData() == null ? new ArrayList<HomeConcernMediaInfo>() : responseData.getData());
                }else {
                    mDataView.onGetVideoListMoreSuccess(responseData.getData() == null ? new ArrayList<HomeConcernMediaInfo>() : responseData.getData());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if(start == 0){
                    mDataView.onGetVideoListFailed(code,message);
                }else {
                    mDataView.onGetVideoListMoreFailed(code,message);
                }
            }
        });
    }

    /**
     * 获取推荐用户列表
     */
    public void getRecommandUser(){
        HomeNewNetManager.getInstance().getRecommandUser(new PostUI<List<HomeRecommandUserInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<HomeRecommandUserInfo>> responseData) {
                // Unlike the video list, getData() is forwarded as is here, so the view must cope
                // with a null user list.
                mDataView.onGetRecommendUserSuccess(responseData.getData());
            }

            @Override
            public void onFailed(int code, String message) {
                mDataView.onGetRecommendUserFailed(code,message);
            }
        });
    }

    /**
     * 首页关注--关注操作
     */
    public void concernUser(final int position, int userId){
        HomeNewNetManager.getInstance().concernUser(userId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> responseData) {
                // position comes back unchanged so the view can update the matching
                // recommended-user item.
                mDataView.onConcernSuccess(position);
            }

            @Override
            public void onFailed(int code, String message) {
                mDataView.onConcernFailed(code,message);
            }
        });
    }
}
