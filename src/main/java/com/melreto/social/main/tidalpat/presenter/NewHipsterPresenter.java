/*
 * Feeds a paged TidalPatHomeBean list into BaseListPresenter through getHomeTidalPatData with
 * COMMENDID 3. NewsHipsterPresenter uses the same value, so both fetch the same list, and this one
 * pages through the base class's refreshData and loadDataError.
 */
package com.melreto.social.main.tidalpat.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.net.TidalPatNetManager;
import com.melreto.social.main.tidalpat.presenterviewimpl.TidalPatHomeView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class NewHipsterPresenter extends BaseListPresenter<TidalPatHomeView,TidalPatHomeBean> {

    /**
     * The field is static and not final, so any assignment to it would affect every instance.
     */
    private static int COMMENDID = 3;

    @Override
    public void loadPageData(int start, int length, final int loadStatus, Object... params) {
        // params are ignored. Only start, length and COMMENDID reach the request.
        TidalPatNetManager.getInstance().getHomeTidalPatData(start, length, COMMENDID, new PostUI<List<TidalPatHomeBean>>(){

            @Override
            public void onSucceed(HttpResponseData<List<TidalPatHomeBean>> entity) {
                // A null entity or null data is passed on as a null list.
                List<TidalPatHomeBean> list = null;
                if (entity != null) {
                    if (entity.getData() != null) {
                        list = entity.getData();
                    }
                }
                refreshData(list, loadStatus);
            }

            @Override
            public void onFailed(int failedCode, String message) {
                loadDataError(failedCode, message, loadStatus);
            }
        });
    }
}
