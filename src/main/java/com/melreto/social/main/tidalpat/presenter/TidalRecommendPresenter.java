/*
 * Loads recommended videos and falls back to a local cache. On success it shows the data and, when
 * the list is non-empty, saves it under TIDAL_PAT_RECOMMEND_VIDEO. On failure it reports the error
 * and then shows any non-empty cached list as if it had loaded. Both callbacks stop early once the
 * view is destroyed.
 */
package com.melreto.social.main.tidalpat.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.street.net.StreetNetManager;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.view.TidalRecommendView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.HomeCacheUtil;

import java.util.List;

public class TidalRecommendPresenter extends BasePresenter<TidalRecommendView> {

    public void retrieveRecommentVideo(){
        StreetNetManager.getInstance().getRecommendTidalPat(new PostUI<List<TidalPatHomeBean>>() {
            @Override
            public void onSucceed(HttpResponseData<List<TidalPatHomeBean>> httpResponseData) {
                if (httpResponseData == null || isViewDestroyed()){
                    return;
                }

                // The view gets the result even when it is null or empty. Only a non-empty list is
                // cached, so the cache keeps the last list that had content.
                mDataView.onRetrieveRecommendVideoSucceed(httpResponseData.getData());

                if (httpResponseData.getData() == null || httpResponseData.getData().isEmpty()){
                    return;
                }
                HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.TIDAL_PAT_RECOMMEND_VIDEO,httpResponseData.getData());
            }

            @Override
            public void onFailed(int errcode, String errmsg) {
                //错误
                if (isViewDestroyed()){
                    return;
                }

                // The failure is reported first. A non-empty cache then triggers a success
                // callback, so the view can receive both in a single response.
                mDataView.onRetrieveRecommendVideoFailed(errcode,errmsg);
                // The unchecked cast relies on the cache holding the list saved in onSucceed under
                // the same key.
                List<TidalPatHomeBean> data = (List<TidalPatHomeBean>) HomeCacheUtil.getObject(HomeCacheUtil.CacheType.TIDAL_PAT_RECOMMEND_VIDEO);
                if (data != null && !data.isEmpty()){
                    mDataView.onRetrieveRecommendVideoSucceed(data);
                }
            }
        });
    }
}
