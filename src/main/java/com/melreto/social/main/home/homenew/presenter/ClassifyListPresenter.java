/*
 * Loads a category's videos page by page and sends like and favorite requests through the
 * HomeNewNetManager singleton, handing each asynchronous result to mDataView. The start offset
 * decides whether a page goes to the first-page callbacks or the load-more callbacks, so the view
 * can replace its list or append to it. A null list from the server becomes an empty ArrayList
 * before it reaches the view. Like and favorite results carry the caller's list position back so
 * the view can update that row.
 */
package com.melreto.social.main.home.homenew.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.home.homenew.net.HomeNewNetManager;
import com.melreto.social.main.home.homenew.view.IClassifyListView;
import com.melreto.social.main.home.selection.model.HomeRankingDetailBean;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类详情数据处理类
 */
public class ClassifyListPresenter extends BasePresenter<IClassifyListView> {

    /**
     * 获取视频列表数据
     */
    public void getClassifyVideoList(int categoryId,final int start ,int limit){
        HomeNewNetManager.getInstance().getClassifyFilterVideoList(categoryId, start, limit, new PostUI<List<HomeRankingDetailBean>>() {
            @Override
            public void onSucceed(HttpResponseData<List<HomeRankingDetailBean>> responseData) {
                // start must be final because the anonymous callback reads it. A value of 0 means
                // the first page. For example, start 0 sends the list to onGetVideoListSuccess,
                // while start 20 with limit 20 sends the next twenty items to
                // onGetVideoListMoreSuccess.
                if(start == 0){
                    mDataView.onGetVideoListSuccess(responseData.getData() == null ? new ArrayList<HomeRankingDetailBean>() : responseData.getData());
                }else {
                    mDataView.onGetVideoListMoreSuccess(responseData.getData() == null ? new ArrayList<HomeRankingDetailBean>() : responseData.getData());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // Failures are routed by the same start test, so a failed first page and a failed
                // load-more reach different view handlers.
                if(start == 0){
                    mDataView.onGetVideoListFailed(code,message);
                }else {
                    mDataView.onGetVideoListMoreFailed(code,message);
                }
            }
        });
    }
    /**
     * 视频点赞
     */
    public void praiseVideo(final int position,int videoId){
        // position is never sent to the server; it only comes back in onPraiseSuccess. A failure
        // reports only the code and message.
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
     * 视频收藏操作
     */
    public void collectVideo(final int position,final boolean isToCollect,int videoId){
        HomeNewNetManager.getInstance().commitCollect(isToCollect, videoId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> responseData) {
                // isToCollect is passed back with the position so the view knows whether the row
                // is now collected or uncollected.
                mDataView.onCollectSuccess(position,isToCollect);
            }

            @Override
            public void onFailed(int code, String message) {
                mDataView.onCollectFailed(code,message);
            }
        });

    }
}
