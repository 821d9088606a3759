/*
 * Drives a feed of videos from followed users through HomeNewNetManager: paging videos, liking,
 * favoriting and following users, with every result passed to mDataView. Paging sends lastId and
 * cDate along with start and limit. Only start decides whether a page goes to the first-page or
 * the load-more callbacks. A null list becomes an empty list, so the list callbacks never receive
 * null. On success the action methods return the caller's list position, while failures carry only
 * the server code and message.
 */
package com.melreto.social.main.home.homenew.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.home.homenew.bean.HomeConcernMediaInfo;
import com.melreto.social.main.home.homenew.net.HomeNewNetManager;
import com.melreto.social.main.home.homenew.view.IHomeConcernView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页--关注
 */
public class HomeConcernNewPresenter extends BasePresenter<IHomeConcernView> {

    /**
     * 获取视频列表数据
     */
    public void getHomeConcernVideoList(int lastId,long cDate,final int start ,int limit){
        // lastId and cDate go to the request unchanged; this presenter neither reads nor derives
        // them, so the caller must supply values that match the feed it is showing.
        HomeNewNetManager.getInstance().getConcernVideoListNew(lastId, cDate, start, limit, new PostUI<List<HomeConcernMediaInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<HomeConcernMediaInfo>> responseData) {
                // For example, start 0 gives onGetVideoListSuccess the data or a new empty list,
                // while start 10 gives the same to onGetVideoListMoreSuccess.
                if(start == 0){
                    mDataView.onGetVideoListSuccess(responseData.getData() == null ? new ArrayList<HomeConcernMediaInfo>() : responseData.getData());
                }else {
                    mDataView.onGetVideoListMoreSuccess(responseData.getData() == null ? new ArrayList<HomeConcernMediaInfo>() : responseData.getData());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // A failure follows the same split, so the view can tell a failed refresh from a
                // failed load-more.
                if(start == 0){
                    mDataView.onGetVideoListFailed(code,message);
                }else {
                    mDataView.onGetVideoListMoreFailed(code,message);
                }
            }
        });
    }

    /**
     * 首页关注视频点赞
     */
    public void praiseVideo(final int position, int videoId){
        HomeNewNetManager.getInstance().praiseVideo(videoId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> responseData) {
                mDataView.onPraiseSuccess(position);
            }

            @Override
            public void onFailed(int code, String message) {
                mDataView.onPraiseFailed(code,message);
            }
        });
    }


    /**
     * 首页关注视频收藏操作
     */
    public void collectVideo(final int position, final boolean isToCollect, int videoId){
        // isToCollect selects the collect or uncollect request inside commitCollect and is also
        // returned with the position on success.
        HomeNewNetManager.getInstance().commitCollect(isToCollect, videoId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> responseData) {
                mDataView.onCollectSuccess(position,isToCollect);
            }

            @Override
            public void onFailed(int code, String message) {
                mDataView.onCollectFailed(code,message);
            }
        });

    }

    /**
     * 首页关注--关注
     */
    public void concernUser(final int position,int userId){
        // Only userId is sent; position just comes back through onConcernSuccess so the view can
        // mark that row as followed.
        HomeNewNetManager.getInstance().concernUser(userId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> responseData) {
                mDataView.onConcernSuccess(position);
            }

            @Override
            public void onFailed(int code, String message) {
                mDataView.onConcernFailed(code,message);
            }
        });
    }

}
