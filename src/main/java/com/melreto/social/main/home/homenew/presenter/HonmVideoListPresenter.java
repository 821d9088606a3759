/*
 * Pages the recommended home videos for a category and sends like and favorite requests through
 * HomeNewNetManager, passing every result to mDataView. The start offset chooses between the
 * first-page and the load-more callbacks. A null list becomes an empty ArrayList before delivery.
 * Like and favorite successes return the caller's list position, while failures report only the
 * code and message.
 */
package com.melreto.social.main.home.homenew.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.home.homenew.net.HomeNewNetManager;
import com.melreto.social.main.home.homenew.view.IHomeVideoListView;
import com.melreto.social.main.home.selection.model.HomeRankingDetailBean;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取首页推荐
 */
public class HonmVideoListPresenter extends BasePresenter<IHomeVideoListView> {

    /**
     * 获取视频列表数据
     */
    public void getHomeVideoList(int categoryId, final int start, int limit) {
        // This is the same selection request that HomeRecommendMoewPresenter uses, except that
        // here null data is replaced by an empty list.
        HomeNewNetManager.getInstance().getSelectionFilterVideoList(categoryId, start, limit, new PostUI<List<HomeRankingDetailBean>>() {
            @Override
            public void onSucceed(HttpResponseData<List<HomeRankingDetailBean>> responseData) {
                if (start == 0) {
                    // For example, start 0 with limit 10 and a null body gives
                    // onGetVideoListSuccess an empty list, while start 10 gives the next page to
                    // onGetVideoListMoreSuccess.
                    mDataView.onGetVideoListSuccess(responseData.getData() == null ? new ArrayList<HomeRankingDetailBean>() : responseData.getData());
                } else {
                    mDataView.onGetVideoListMoreSuccess(responseData.getData() == null ? new ArrayList<HomeRankingDetailBean>() : responseData.getData());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // Failures are split by start in the same way, so a failed refresh and a failed
                // load-more reach different handlers.
                if (start == 0) {
                    mDataView.onGetVideoListFailed(code, message);
                } else {
                    mDataView.onGetVideoListMoreFailed(code, message);
                }
            }
        });
    }

    /**
     * 视频点赞
     */
    public void praiseVideo(final int position, int videoId) {
        HomeNewNetManager.getInstance().praiseVideo(videoId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> responseData) {
                // position only makes a round trip; the request sends just videoId.
                mDataView.onPraiseSuccess(position);
            }

            @Override
            public void onFailed(int code, String message) {
                mDataView.onPraiseFailed(code, message);
            }
        });
    }


    /**
     * 视频收藏操作
     */
    public void collectVideo(final int position, final boolean isToCollect, int videoId) {
        HomeNewNetManager.getInstance().commitCollect(isToCollect, videoId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> responseData) {
                // isToCollect is passed back so the view can set the row to collected or
                // uncollected without asking the server again.
                mDataView.onCollectSuccess(position, isToCollect);
            }

            @Override
            public void onFailed(int code, String message) {
                mDataView.onCollectFailed(code, message);
            }
        });

    }
}
