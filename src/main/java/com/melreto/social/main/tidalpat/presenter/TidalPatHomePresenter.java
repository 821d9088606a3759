/*
 * Loads pages of the recommended home feed into the list-presenter base and sends COMMENDID with
 * each request. Each page with data is handed to the view's saveLocalList before refreshData.
 * After any successful response, the view resets its animation position.
 */
package com.melreto.social.main.tidalpat.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.net.TidalPatNetManager;
import com.melreto.social.main.tidalpat.presenterviewimpl.TidalPatHomeView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class TidalPatHomePresenter extends BaseListPresenter<TidalPatHomeView, TidalPatHomeBean> {

    /**
     * A fixed value sent with every getHomeTidalPatData request; it is not reassigned in this
     * class.
     */
    private static int COMMENDID = 1;

    @Override
    public void loadPageData(int page, int pageSize, final int loadStatus, Object... options) {

        TidalPatNetManager.getInstance().getHomeTidalPatData(page, pageSize, COMMENDID, new PostUI<List<TidalPatHomeBean>>() {

            @Override
            public void onSucceed(HttpResponseData<List<TidalPatHomeBean>> res) {
                List<TidalPatHomeBean> list = null;
                if(res != null && res.getData() != null){
                    list = res.getData();
                    mDataView.saveLocalList(list);
                }
                refreshData(list, loadStatus);
                // Runs after refreshData even for a null page, so any successful response resets
                // the animation position.
                mDataView.resetAnimationPosition();
            }

            @Override
            public void onFailed(int code, String msg) {
                loadDataError(code, msg, loadStatus);
            }
        });
    }
}
