/*
 * Feeds a paged list of PopularityMusicBean items into BaseListPresenter. Each page is requested
 * with only start and length, and the result goes to refreshData or loadDataError with the
 * caller's loadStatus.
 */
package com.melreto.social.main.tidalpat.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.main.tidalpat.bean.PopularityMusicBean;
import com.melreto.social.main.tidalpat.net.TidalPatNetManager;
import com.melreto.social.main.tidalpat.presenterviewimpl.PopularityMusicView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class PopularityMusicPresenter extends BaseListPresenter<PopularityMusicView,PopularityMusicBean> {

    @Override
    public void loadPageData(int start, int length, final int loadStatus, Object... params) {
        // params are ignored, and no category or type id is sent.
        TidalPatNetManager.getInstance().getPopularityMusicData(start, length,new PostUI<List<PopularityMusicBean>>(){

            @Override
            public void onSucceed(
                    HttpResponseData<List<PopularityMusicBean>> entity) {
                // A null entity or null data is passed on as a null list.
                List<PopularityMusicBean> list = null;
                if (entity != null) {
                    if (entity.getData() != null) {
                        list = entity.getData();
                    }
                }
                refreshData(list, loadStatus);
            }

            @Override
            public void onFailed(int failedCode, String message) {
                // The failure code, the message and loadStatus go straight to the base class.
                loadDataError(failedCode, message, loadStatus);
            }
        });
    }
}
