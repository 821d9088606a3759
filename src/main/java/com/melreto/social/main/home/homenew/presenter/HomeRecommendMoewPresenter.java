/*
 * Pages the recommended videos for a category and sends like and favorite requests through
 * HomeNewNetManager, reporting each outcome to mDataView. A start of 0 selects the first-page
 * callbacks; any other start selects the load-more callbacks. Like and favorite successes return
 * the caller's list position so the view can update that row, while failures carry only the server
 * code and message.
 */
package com.melreto.social.main.home.homenew.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.home.homenew.net.HomeNewNetManager;
import com.melreto.social.main.home.homenew.view.IRecommendMoreView;
import com.melreto.social.main.home.selection.model.HomeRankingDetailBean;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

/**
 * 首页--推荐
 */
public class HomeRecommendMoewPresenter extends BasePresenter<IRecommendMoreView> {

    /**
     * 获取视频列表数据
     */
    public void getRecVideoList(int categoryId, final int start , int limit){
        // This uses getSelectionFilterVideoList, the same request as HonmVideoListPresenter, but
        // null data is passed on as is rather than replaced by an empty list. Both list callbacks
        // here may therefore receive null.
        HomeNewNetManager.getInstance().getSelectionFilterVideoList(categoryId, start, limit, new PostUI<List<HomeRankingDetailBean>>() {
            @Override
            public void onSucceed(HttpResponseData<List<HomeRankingDetailBean>> responseData) {
                if(start == 0){
                    mDataView.onGetVideoListSuccess(responseData.getData());
                }else{
                    mDataView.onGetVideoListMoreSuccess(responseData.getData());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // For example, a failure with start 0 reaches onGetVideoListFailed, and a failure
                // with start 20 reaches onGetVideoListMoreFailed.
                if(start == 0){
                    mDataView.onGetVideoListFailed(code,message);
                }else {
                    mDataView.onGetVideoListMoreFailed(code,message);
                }
            }
        });
    }
    /**
     * 精选视频点赞
     */
    public void praiseVideo(final int position, int videoId){
        HomeNewNetManager.getInstance().praiseVideo(videoId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> responseData) {
                // position is not sent to the server; it only comes back through onPraiseSuccess.
                mDataView.onPraiseSuccess(position);
            }

            @Override
            public void onFailed(int code, String message) {
                mDataView.onPraiseFailed(code,message);
            }
        });
    }


    /**
     * 精选视频收藏操作
     */
    public void collectVideo(final int position, final boolean isToCollect, int videoId){
        HomeNewNetManager.getInstance().commitCollect(isToCollect, videoId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> responseData) {
                // isToCollect chooses between collect and uncollect in commitCollect and comes
                // back with the position so the row shows the new state.
                mDataView.onCollectSuccess(position,isToCollect);
            }

            @Override
            public void onFailed(int code, String message) {
                mDataView.onCollectFailed(code,message);
            }
        });

    }
}
