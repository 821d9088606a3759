/*
 * Loads a user's collected items page by page through the list-presenter base. Each result goes to
 * refreshData and each error goes to loadDataError, together with the load status the caller
 * supplied.
 */
package com.melreto.social.main.user.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.bean.IndividualCollectInfo;
import com.melreto.social.main.user.manager.IndividualDataManager;
import com.melreto.social.main.user.views.ICollectMusicView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class CollectMusicPresenter extends BaseListPresenter<ICollectMusicView,IndividualCollectInfo> {

    @Override
    public void loadPageData(int startPage, int pageSize, final int loadStatus, Object... params) {
        // Callers must pass the user id as the first extra parameter. An empty params array throws
        // ArrayIndexOutOfBoundsException, and a non-String value throws ClassCastException.
        String uid = (String) params[0];
        IndividualDataManager.newInstance().getIndividualCollect(uid,startPage, pageSize, new PostUI<List<IndividualCollectInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<IndividualCollectInfo>> response) {
                // A null response or null data leaves datas as null, and that null is passed to
                // refreshData as is.
                List<IndividualCollectInfo> datas = null;
                if (response != null && response.getData() != null){
                    datas = response.getData();
                }
                refreshData(datas,loadStatus);
            }

            @Override
            public void onFailed(int errCode, String message) {
                loadDataError(errCode, message, loadStatus);
            }
        });
    }
}
