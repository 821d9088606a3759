/*
 * Requests the list of street categories once per call and reports it to the attached
 * IStreetCategoryView. The response data goes to onReceiveStreetCategorySucceed, or the error code
 * and message go to onReceiveStreetCategoryFailed.
 */
package com.melreto.social.main.street.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.street.bean.StreetCategoryItemBean;
import com.melreto.social.main.street.net.StreetNetManager;
import com.melreto.social.main.street.views.IStreetCategoryView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class StreetCategoryPresenter extends BasePresenter<IStreetCategoryView> {
    public void retrieveStreetCategory() {
        StreetNetManager.getInstance().getStreetCategory(new PostUI<List<StreetCategoryItemBean>>() {
            @Override
            public void onSucceed(HttpResponseData<List<StreetCategoryItemBean>> response) {
                // A null response produces no view call at all; null data is still passed on.
                if (null != response) {
                    mDataView.onReceiveStreetCategorySucceed(response.getData());
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onReceiveStreetCategoryFailed(errorCode, errorMsg);
            }
        });
    }
}
