/*
 * Loads three parts of a home page, each as a separate request: banners, recommended modules and
 * video categories. Each CustomGroup result, or the error code and message, goes straight to
 * mDataView. Banners and modules come from HomeAPIManager, and categories come from
 * VideoClassifyManager. The three calls share no state and can run in any order, and each reports
 * through its own pair of success and failure callbacks.
 */
package com.melreto.social.main.home.homenew.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.VideoCate;
import com.melreto.social.main.home.homenew.view.IHomeMainBestView;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.VideoClassifyManager;
import com.melreto.social.main.home.model.BannerBean;
import com.melreto.social.main.home.news.bean.HomeModuleSuperInfo;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

public class HomeMainBestPresenter extends BasePresenter<IHomeMainBestView> {

    /**
     * 获取Banner数据
     */
    public void getHomeBannerInfos(){
        // The literal 1 is passed to getHomeBannerInfo unchanged; this class does not interpret
        // it.
        HomeAPIManager.getInstance().getHomeBannerInfo(1, new PostUI<CustomGroup<BannerBean>>() {
            @Override
            public void onSucceed(HttpResponseData<CustomGroup<BannerBean>> responseData) {
                // getData() is forwarded without a null check, so the view must handle a null
                // group.
                mDataView.onGetBannerInfoSuccess(responseData.getData());
            }

            @Override
            public void onFailed(int code, String message) {
                mDataView.onGetBannerInfoFailed(code,message);
            }
        });
    }

    /**
     * 获取模块推荐信息
     */
    public void getHomeModuleInfoNew(){
        HomeAPIManager.getInstance().getHomeModuleNewList(new PostUI<CustomGroup<HomeModuleSuperInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<CustomGroup<HomeModuleSuperInfo>> responseData) {
                // The module group also goes through unchecked, in the same way as the banners.
                mDataView.onGetHomeModuleListSuccess(responseData.getData());
            }

            @Override
            public void onFailed(int code, String message) {
                mDataView.onGetHomeModuleListFailed(code,message);
            }
        });
    }

    /**
     * 获取分类信息
     */
    public void getHomeClassify(){
        // This is the same refreshVideoCate call that HomeNewPresenter makes, so both screens get
        // their categories from one manager.
        VideoClassifyManager.getInstance().refreshVideoCate(new PostUI<CustomGroup<VideoCate>>() {
            @Override
            public void onSucceed(HttpResponseData<CustomGroup<VideoCate>> responseData) {
                mDataView.onGetHomeClassifySuccess(responseData.getData());
            }

            @Override
            public void onFailed(int code, String message) {
                mDataView.onGetHomeClassifyFailed(code,message);
            }
        });
    }
}
