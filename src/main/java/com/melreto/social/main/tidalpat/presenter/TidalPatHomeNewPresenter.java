/*
 * Loads pages of the new tidal home feed into the list-presenter base, and on each page load also
 * loads the ad banner. Each page with data is handed to the view's saveLocalList before
 * refreshData. The banner path caches each successful list under TIDAL_PAT_CHALLENGE_BANNER. On
 * failure it reports the error first and then replays the cached list if it has items, so one
 * request can give the view both a failure and a success.
 */
package com.melreto.social.main.tidalpat.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.main.tidalpat.bean.TidalBannerBean;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeSuperBean;
import com.melreto.social.main.tidalpat.net.TidalPatNetManager;
import com.melreto.social.main.tidalpat.presenterviewimpl.TidalPatHomeNewView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.HomeCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class TidalPatHomeNewPresenter extends BaseListPresenter<TidalPatHomeNewView,TidalPatHomeSuperBean> {

    @Override
    public void loadPageData(int page, int pageSize, final int loadStatus, Object... options) {
        TidalPatNetManager.getInstance().getHomeTidalPaNewData(page, pageSize, new PostUI<List<TidalPatHomeSuperBean>>() {

            @Override
            public void onSucceed(HttpResponseData<List<TidalPatHomeSuperBean>> res) {
                List<TidalPatHomeSuperBean> list = null;
                if(res != null && res.getData() != null){
                    list = res.getData();
                    // Runs only when data exists and before refreshData; a null response skips it
                    // and passes a null list.
                    mDataView.saveLocalList(list);
                }
                refreshData(list, loadStatus);
            }

            @Override
            public void onFailed(int code, String msg) {
                loadDataError(code, msg, loadStatus);
            }
        });
        // Called on every loadPageData, so the banner is reloaded for later pages too.
        loadADBanner();
    }

    /**
     * 加载广告banner
     */
    public void loadADBanner(){
        TidalPatNetManager.getInstance().loadTidalBanner(new PostUI<List<TidalBannerBean>>() {
            @Override
            public void onSucceed(HttpResponseData<List<TidalBannerBean>> res) {
                // Starting with an empty list means a null response still caches and delivers an
                // empty list, never null.
                List<TidalBannerBean> list = new ArrayList<TidalBannerBean>();
                if(null != res && res.getData() != null){
                    list = res.getData();
                }
                HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.TIDAL_PAT_CHALLENGE_BANNER, list);
                mDataView.onLoadBannerSucceed(list);
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.onLoadBannerFailed(code, msg);
                // Unchecked cast: the cache entry is expected to hold the List<TidalBannerBean>
                // written by the success path above.
                List<TidalBannerBean> tidalBannerBeanList = (List<TidalBannerBean>) HomeCacheUtil.getObject(HomeCacheUtil.CacheType.TIDAL_PAT_CHALLENGE_BANNER);
                if(null != tidalBannerBeanList && !tidalBannerBeanList.isEmpty()){
                    mDataView.onLoadBannerSucceed(tidalBannerBeanList);
                }
            }
        });
    }
}
