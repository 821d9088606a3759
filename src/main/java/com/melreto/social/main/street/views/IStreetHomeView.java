/*
 * Callback contract for a street home screen, which receives the results of five loads: banners,
 * one recommended banner, daily hot items, recommended video categories and all categories. Each
 * success method takes parsed data. Every load except the recommended banner also has a failed
 * method, which takes an error id and a message.
 */
package com.melreto.social.main.street.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.street.bean.DailyHotInfo;
import com.melreto.social.main.street.bean.StreetCategoryItemBean;
import com.melreto.social.main.street.bean.StreetRecommendVideoCategoryInfo;
import com.melreto.social.main.tidalpat.bean.TidalBannerBean;

import java.util.List;

public interface IStreetHomeView extends IBaseDataView {

    void getBannerInfoSuccess(List<TidalBannerBean> bannerInfoList);
    void getBannerInfoFailed(int errorId, String msg);

    void getRecommendBannerSuccess(TidalBannerBean info);

    void getDailyHotSuccess(List<DailyHotInfo> info);
    void getDailyHotFailed(int errorId, String msg);

    void geRecommendVideoCategoryFailed(int failedId, String msg);
    void getRecommendVideoCategorySuccess(List<StreetRecommendVideoCategoryInfo> info);

    void getAllCategorySuccess(List<StreetCategoryItemBean> info);
    void getAllCategoryFailed(int failedId, String msg);
}
