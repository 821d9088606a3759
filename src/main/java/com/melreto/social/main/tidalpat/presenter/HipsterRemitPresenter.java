/*
 * Feeds a paged list of TidalPatHomeBean items into BaseListPresenter by calling
 * getHomeTidalPatData with a fixed COMMENDID of 2. NewHipsterPresenter and NewsHipsterPresenter
 * call the same endpoint with 3, so this value alone sets this list apart from theirs.
 */
package com.melreto.social.main.tidalpat.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.net.TidalPatNetManager;
import com.melreto.social.main.tidalpat.presenterviewimpl.TidalPatHomeView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class HipsterRemitPresenter extends BaseListPresenter<TidalPatHomeView,TidalPatHomeBean> {

    /**
     * The field is static and not final, so any assignment to it would change the value for every
     * instance.
     */
    private static int COMMENDID = 2;

    @Override
    public void loadPageData(int start, int length, final int loadStatus, Object... params) {
        // params are ignored. Only the page window and COMMENDID reach the request.
        TidalPatNetManager.getInstance().getHomeTidalPatData(start, length, COMMENDID, new PostUI<List<TidalPatHomeBean>>() {
            @Override
            public void onSucceed(HttpResponseData<List<TidalPatHomeBean>> entity) {
                List<TidalPatHomeBean> list = null;
                if (entity != null) {
                    if (entity.getData() != null) {
                        list = entity.getData();
                    }
                }
                // A null entity or null data is passed on as a null list.
                refreshData(list, loadStatus);
            }

            @Override
            public void onFailed(int failedCode, String message) {
                loadDataError(failedCode, message, loadStatus);
            }
        });
    }
}
