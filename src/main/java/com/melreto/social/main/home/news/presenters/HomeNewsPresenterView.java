/*
 * Declares the callbacks HomeNewsPresenter uses to return news pages and banner data, or a failure
 * code and message, to its view.
 */
package com.melreto.social.main.home.news.presenters;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.main.home.model.BannerBean;
import com.melreto.social.main.home.news.bean.NewsInfo;

public interface HomeNewsPresenterView extends IBaseDataView{

    /**
     * Receives the page requested with start zero or below.
     */
    void onGetNewsListSuccess(CustomGroup<NewsInfo> newsInfos);

    void onGetNewsListFailed(int code, String msg);

    /**
     * Receives pages requested with start above zero, meant to be appended.
     */
    void onGetNewsListMoreSuccess(CustomGroup<NewsInfo> newsInfos);

    void onGetNewsListMoreFailed(int code, String msg);

    void onGetNewsBannerSuccess(CustomGroup<BannerBean> bannerInfos);

    void onGetNewsBannerFailed(int code, String msg);
}
