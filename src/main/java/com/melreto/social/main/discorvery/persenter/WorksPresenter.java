/*
 * Loads the paged discover works list for IWorkView. It forwards start and count to
 * DiacoverNetManager.getDiscoverWorks, then passes the page or the error to BaseListPresenter's
 * refreshData or loadDataError together with the caller's load status.
 */
package com.melreto.social.main.discorvery.persenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.main.discorvery.bean.DiscoverWorkInfo;
import com.melreto.social.main.discorvery.net.DiacoverNetManager;
import com.melreto.social.main.discorvery.view.IWorkView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class WorksPresenter extends BaseListPresenter<IWorkView,DiscoverWorkInfo> {

   @Override
    public void loadPageData(int start, int count, final int load_statue, Object...params) {
        // The extra varargs are ignored here, so the works list depends only on the paging values
        // and the login fields.
        DiacoverNetManager.getInstance().getDiscoverWorks(start, count, new PostUI<List<DiscoverWorkInfo>>() {

            @Override
            public void onSucceed(HttpResponseData<List<DiscoverWorkInfo>> hData) {
                List<DiscoverWorkInfo> data = null;
                // A missing response or missing list is passed to refreshData as null.
                if (null != hData && null != hData.getData()) {
                    data = hData.getData();
                }
                refreshData(data,load_statue);
            }

            @Override
            public void onFailed(int dataCode, String msg) {
                loadDataError(dataCode,msg,load_statue);
            }
        });
    }

}
