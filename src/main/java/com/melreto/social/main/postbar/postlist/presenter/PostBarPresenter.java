/*
 * Loads pages of home post-bar entries and keeps a cache through HomeCacheUtil. A successful load
 * with status 1 saves the list. A failed load with status 1 reports the error and then pushes the
 * cached list through refreshData, so stored entries can still be shown.
 */
package com.melreto.social.main.postbar.postlist.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.main.postbar.bean.HomePostbarInfo;
import com.melreto.social.main.postbar.net.PostBarNetManager;
import com.melreto.social.main.postbar.postlist.postlistviews.PosrBarView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.HomeCacheUtil;

import java.util.List;

public class PostBarPresenter extends BaseListPresenter<PosrBarView, HomePostbarInfo> {

    @Override
    public void loadPageData(int pageNo, int pageSize, final int loadStatus, Object... extraParameter) {

        PostBarNetManager.getInstance().getHomePostbar(pageNo, pageSize, new PostUI<List<HomePostbarInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<HomePostbarInfo>> data) {

                List<HomePostbarInfo> list = null;

                // This endpoint returns the list itself as the payload, with no wrapper to unwrap.
                if (data != null && data.getData() != null) {

                    list = data.getData();

                    // 刷新时缓存首页数据
                    if (loadStatus == 1) {
                        // A null payload skips the save, so the previous cache stays in place.
                        HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.HOME_SAVE_KEY_POST_BAR, list);
                    }
                }

                refreshData(list, loadStatus);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // The error is reported first. Then, for status 1 only, the cached list goes
                // through refreshData with the same status.
                loadDataError(errorCode, errorMsg, loadStatus);

                // 刷新失败时显示缓存数据
                if (loadStatus == 1) {
                    List<HomePostbarInfo> cache = (List<HomePostbarInfo>) HomeCacheUtil.getObject(HomeCacheUtil.CacheType.HOME_SAVE_KEY_POST_BAR);
                    refreshData(cache, loadStatus);
                }
            }
        });
    }
}
