/*
 * Loads pages of the latest videos into the list-presenter base. After each successful page, it
 * writes the presenter's whole list to the home cache under TIDAL_PAT_LATEST_VIDEO. Failures go to
 * loadDataError and leave the cache alone.
 */
package com.melreto.social.main.tidalpat.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.base.ex.IBaseListView;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.net.TidalPatNetManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.HomeCacheUtil;

import java.util.List;

public class TidalLatestPresenter extends BaseListPresenter<IBaseListView, TidalPatHomeBean> {

    @Override
    public void loadPageData(int page, int pageSize, final int loadStatus, Object... options) {
        TidalPatNetManager.getInstance().getLatestTidalVideo(page, pageSize, new PostUI<List<TidalPatHomeBean>>() {

            @Override
            public void onSucceed(HttpResponseData<List<TidalPatHomeBean>> res) {
                List<TidalPatHomeBean> list = null;
                // A null response or null data becomes a null list for refreshData.
                if(res != null && res.getData() != null){
                    list = res.getData();
                }
                refreshData(list, loadStatus);
                // getData() is read after refreshData has applied the page, so the cached copy
                // includes the page just received.
                HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.TIDAL_PAT_LATEST_VIDEO, getData());
            }

            @Override
            public void onFailed(int code, String msg) {
                loadDataError(code, msg, loadStatus);
            }
        });
    }
}
