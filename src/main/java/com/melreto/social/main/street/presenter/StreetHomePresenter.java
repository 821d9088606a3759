/*
 * Loads the separate parts of the street home screen: an ad banner, all categories, daily picks,
 * recommended video categories and a recommended banner. Each part uses its own request, and its
 * result goes to a matching method on the attached IStreetHomeView. The calls share no state and
 * can run in any order. Only the ad banner uses HomeCacheUtil: a successful load is saved under
 * TIDAL_PAT_CHALLENGE_BANNER, and a failed load falls back to that saved copy.
 */
package com.melreto.social.main.street.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.street.bean.DailyHotInfo;
import com.melreto.social.main.street.bean.StreetCategoryItemBean;
import com.melreto.social.main.street.bean.StreetRecommendVideoCategoryInfo;
import com.melreto.social.main.street.net.StreetNetManager;
import com.melreto.social.main.street.views.IStreetHomeView;
import com.melreto.social.main.tidalpat.bean.TidalBannerBean;
import com.melreto.social.main.tidalpat.net.TidalPatNetManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.HomeCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class StreetHomePresenter extends BasePresenter<IStreetHomeView> {
    /**
     * @Description 获取广告位
     * @return void
     */
    public void loadADBanner(){

        // Banners come from TidalPatNetManager rather than StreetNetManager.
        TidalPatNetManager.getInstance().loadTidalBanner(new PostUI<List<TidalBannerBean>>() {
            @Override
            public void onSucceed(HttpResponseData<List<TidalBannerBean>> response) {
                // Starts as an empty list, so a null response or null data still saves and shows a
                // non-null empty list.
                List<TidalBannerBean> banners = new ArrayList<>();
                if(response != null && response.getData() != null){
                    banners = response.getData();
                }
                // Every success overwrites the cache, even with an empty list, which a later
                // failure then treats as having nothing cached.
                HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.TIDAL_PAT_CHALLENGE_BANNER , banners);
                mDataView.getBannerInfoSuccess(banners);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // For example, after a success that saved two banners, a failed reload shows those
                // two banners through getBannerInfoSuccess. When the cache is missing or empty,
                // the error is reported instead.
                List<TidalBannerBean> banner = (List<TidalBannerBean>)HomeCacheUtil.getObject(HomeCacheUtil.CacheType.TIDAL_PAT_CHALLENGE_BANNER );
                if(banner == null || banner.isEmpty()){
                    mDataView.getBannerInfoFailed(errorCode, errorMsg);
                }else {
                    mDataView.getBannerInfoSuccess(banner);
                }
            }
        });

    }

    /**
     * @Description 获取全部分类
     * @return void
     */
    public void getAllCategory(){
        StreetNetManager.getInstance().getStreetCategory(new PostUI<List<StreetCategoryItemBean>>() {
            @Override
            public void onSucceed(HttpResponseData<List<StreetCategoryItemBean>> response) {
                mDataView.getAllCategorySuccess(response.getData());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.getAllCategoryFailed(errorCode , errorMsg);
            }
        });
    }

    /**
     * @Description 获取每日精选数据
     * @return void
     */
    public void getDailyHot(){
        // Asks for one page, page 0 with page size 3, rather than paging through the daily picks.
        StreetNetManager.getInstance().getStreetDailyHot(0,3, new PostUI<List<DailyHotInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<DailyHotInfo>> response) {
                mDataView.getDailyHotSuccess(response.getData());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.getDailyHotFailed(errorCode ,errorMsg);
            }
        });
    }

    /**
     * @Description 获取推荐的街拍视频分类
     * @return void
     */
    public void getRecommendVideoCategory(){
        StreetNetManager.getInstance().getRecommendStreetVideoCategory(new PostUI<List<StreetRecommendVideoCategoryInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<StreetRecommendVideoCategoryInfo>> response) {
                mDataView.getRecommendVideoCategorySuccess(response.getData());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // The failure method name is used exactly as IStreetHomeView declares it.
                mDataView.geRecommendVideoCategoryFailed(errorCode ,errorMsg);
            }
        });
    }

    public void getRecommendBanner(){
        // The single TidalBannerBean is passed on only when the response is non-null; the data
        // itself may be null.
        StreetNetManager.getInstance().getRecommendBanner(new PostUI<TidalBannerBean>() {
            @Override
            public void onSucceed(HttpResponseData<TidalBannerBean> response) {
                if(response != null) {
                    mDataView.getRecommendBannerSuccess(response.getData());
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {

            }
        });
    }
}
