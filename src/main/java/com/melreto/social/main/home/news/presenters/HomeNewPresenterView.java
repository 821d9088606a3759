/*
 * Declares the callbacks HomeNewPresenter invokes: a success and a failure method for each of its
 * five results, which are banner, video categories, first video page, later video pages and home
 * modules.
 */
package com.melreto.social.main.home.news.presenters;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.VideoCate;
import com.melreto.social.main.home.model.BannerBean;
import com.melreto.social.main.home.news.bean.HomeModuleSuperInfo;
import com.melreto.social.main.home.news.bean.HomeVideoNewInfo;

public interface HomeNewPresenterView extends IBaseDataView {

    void onGetBannerInfoSuccess(CustomGroup<BannerBean> bannerInfos);

    void onGetBannerInfoFailed(int code, String msg);

    void onGetVideoClassifySuccess(CustomGroup<VideoCate> cates);

    void onGetVideoClassifyFailed(int code, String msg);

    /**
     * Receives the video page requested with start 0.
     */
    void onGetHomeVideoListSuccess(CustomGroup<HomeVideoNewInfo> videoInfos);

    void onGetHomeVideoListFailed(int code, String msg);

    /**
     * Receives video pages requested with any start other than 0.
     */
    void onGetHomeVideoMoreSuccess(CustomGroup<HomeVideoNewInfo> videoInfos);

    void onGetHomeVideoMoreFailed(int code, String msg);

    void onGetHomeModuleListSuccess(CustomGroup<HomeModuleSuperInfo> moduleInfos);

    void onGetHomeModuleListFailed(int code, String msg);
}
