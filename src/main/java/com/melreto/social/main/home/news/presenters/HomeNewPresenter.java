/*
 * Fetches home-screen data: banner entries, video categories, a paged video list and the module
 * list. Each result or error is forwarded to the HomeNewPresenterView held as mDataView. Each
 * public method starts one independent request. Its callback maps success to the matching success
 * method with the response payload, and failure to the failed method with the code and message.
 * The video list call splits its callbacks by offset, so a first page and a follow-up page reach
 * different view methods.
 */
package com.melreto.social.main.home.news.presenters;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.VideoCate;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.VideoClassifyManager;
import com.melreto.social.main.home.model.BannerBean;
import com.melreto.social.main.home.news.bean.HomeModuleSuperInfo;
import com.melreto.social.main.home.news.bean.HomeVideoNewInfo;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

public class HomeNewPresenter extends BasePresenter<HomeNewPresenterView> {
    public void getHomeBannerInfos() {
        // Passes 1 as the banner argument; HomeNewsPresenter calls the same API with 13.
        HomeAPIManager.getInstance().getHomeBannerInfo(1, new PostUI<CustomGroup<BannerBean>>() {
            @Override
            public void onSucceed(HttpResponseData<CustomGroup<BannerBean>> data) {
                // The payload is passed on unchanged, so the view receives whatever the response
                // holds.
                mDataView.onGetBannerInfoSuccess(data.getData());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onGetBannerInfoFailed(errorCode, errorMsg);
            }
        });
    }

    public void getHomeClassfyInfo() {
        // Categories come through VideoClassifyManager rather than HomeAPIManager.
        VideoClassifyManager.getInstance().refreshVideoCate(new PostUI<CustomGroup<VideoCate>>() {
            @Override
            public void onSucceed(HttpResponseData<CustomGroup<VideoCate>> data) {
                mDataView.onGetVideoClassifySuccess(data.getData());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onGetVideoClassifyFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * start is final so the anonymous callback can read it when routing the result.
     */
    public void getHomeVideosInfoNew(final int start, int limit) {
        HomeAPIManager.getInstance().getHomeVideoNew(start, limit, new PostUI<CustomGroup<HomeVideoNewInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<CustomGroup<HomeVideoNewInfo>> data) {
                // Only exactly zero counts as a first page; any other value, including a negative
                // one, goes to the more callbacks, so start 20 reaches onGetHomeVideoMoreSuccess.
                if (start == 0) {
                    mDataView.onGetHomeVideoListSuccess(data.getData());
                } else {
                    mDataView.onGetHomeVideoMoreSuccess(data.getData());
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // Failures follow the same split, so the view can stop the matching refresh or
                // load-more state.
                if (start == 0) {
                    mDataView.onGetHomeVideoListFailed(errorCode, errorMsg);
                } else {
                    mDataView.onGetHomeVideoMoreFailed(errorCode, errorMsg);
                }
            }
        });
    }

    public void getHomeModuleInfoNew() {
        HomeAPIManager.getInstance().getHomeModuleList(new PostUI<CustomGroup<HomeModuleSuperInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<CustomGroup<HomeModuleSuperInfo>> data) {
                mDataView.onGetHomeModuleListSuccess(data.getData());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onGetHomeModuleListFailed(errorCode, errorMsg);
            }
        });
    }
}
