/*
 * Fetches the COMMENDID 3 home list without BaseListPresenter and routes the results itself. A
 * start greater than 0 goes to the More callbacks, and anything else goes to the first-page
 * callbacks. Because the test is start > 0 rather than start == 0, a negative start is treated as
 * a first page here.
 */
package com.melreto.social.main.tidalpat.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.net.TidalPatNetManager;
import com.melreto.social.main.tidalpat.presenterviewimpl.NewsHipsterView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class NewsHipsterPresenter extends BasePresenter<NewsHipsterView> {

    /**
     * The field is static and not final, so any assignment to it would affect every instance.
     */
    private static int COMMENDID = 3;

    /**
     * For example, start 0 leads to onGetNewsHispterDataSuccess, and start 10 leads to
     * onGetNewsHispterListMoreSuccess. entity.getEnd() is not passed on here.
     */
    public void getInfo(final int start, int length) {
        TidalPatNetManager.getInstance().getHomeTidalPatData(start, length, COMMENDID, new PostUI<List<TidalPatHomeBean>>() {
            @Override
            public void onSucceed(HttpResponseData<List<TidalPatHomeBean>> entity) {
                if (start > 0) {
                    mDataView.onGetNewsHispterListMoreSuccess(entity.getData());
                } else {
                    mDataView.onGetNewsHispterDataSuccess(entity.getData());
                }
            }

            @Override
            public void onFailed(int failedCode, String message) {
                if (start > 0) {
                    mDataView.onGetNewsListMoreFailed(failedCode, message);
                } else {
                    mDataView.onGetNewsHispterDataFailed(failedCode, message);
                }
            }
        });
    }
}
