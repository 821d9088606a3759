/*
 * Fetches the news banner and paged news items through HomeAPIManager and reports them, or the
 * error code and message, to the HomeNewsPresenterView held as mDataView. The start offset of each
 * news request decides whether its result is treated as a fresh list or as an appended page.
 */
package com.melreto.social.main.home.news.presenters;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.model.BannerBean;
import com.melreto.social.main.home.news.bean.NewsInfo;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

public class HomeNewsPresenter extends BasePresenter<HomeNewsPresenterView> {

    public void getBannerInfo(){
        // Uses 13 as the banner argument; the result reaches the news banner callbacks.
        HomeAPIManager.getInstance().getHomeBannerInfo(13, new PostUI<CustomGroup<BannerBean>>() {
            @Override
            public void onSucceed(HttpResponseData<CustomGroup<BannerBean>> data) {
                mDataView.onGetNewsBannerSuccess(data.getData());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onGetNewsBannerFailed(errorCode, errorMsg);
            }
        });
    }

    public void getNewsInfos(final int start, int limit){
        HomeAPIManager.getInstance().getHomeNewsInfo(start, limit, new PostUI<CustomGroup<NewsInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<CustomGroup<NewsInfo>> data) {
                // Any start above zero is a follow-up page, while zero or below counts as the
                // first page: start 10 reaches onGetNewsListMoreSuccess, and start 0 reaches
                // onGetNewsListSuccess, which replaces the fragment's list.
                if (start > 0){
                    mDataView.onGetNewsListMoreSuccess(data.getData());
                }else{
                    mDataView.onGetNewsListSuccess(data.getData());
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // Failures are split the same way, so a failed load more does not trigger the
                // first-page cache fallback.
                if (start > 0){
                    mDataView.onGetNewsListMoreFailed(errorCode, errorMsg);
                }else{
                    mDataView.onGetNewsListFailed(errorCode, errorMsg);
                }
            }
        });
    }
}
