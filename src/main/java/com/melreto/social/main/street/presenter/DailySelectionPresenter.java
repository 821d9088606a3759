/*
 * Pages through daily-hot items by passing page and pageSize to StreetNetManager. The returned
 * list goes unconverted to the inherited refreshData, or the error goes to loadDataError, each
 * with the caller's loadStatus.
 */
package com.melreto.social.main.street.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.base.ex.IBaseListView;
import com.melreto.social.main.street.bean.DailyHotInfo;
import com.melreto.social.main.street.net.StreetNetManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class DailySelectionPresenter extends BaseListPresenter<IBaseListView,DailyHotInfo> {

    @Override
    public void loadPageData(int page, int pageSize, final int loadStatus, Object... args) {
        StreetNetManager.getInstance()
                .getStreetDailyHot(page, pageSize, new PostUI<List<DailyHotInfo>>() {
                    @Override
                    public void onSucceed(HttpResponseData<List<DailyHotInfo>> response) {
                        // When response is null, neither refreshData nor loadDataError runs. A
                        // non-null response with null data is passed on as null.
                        if(response != null){
                            refreshData(response.getData() , loadStatus);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        loadDataError(errorCode , errorMsg , loadStatus);
                    }
                });
    }
}
