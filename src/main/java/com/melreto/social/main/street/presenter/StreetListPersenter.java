/*
 * Fetches every street category from StreetNetManager for the attached IStreetListView. It calls
 * onGetAllCategorySuccess with the response data or onGetAllCategoryFailed with the error code and
 * message. It keeps no state, and each call issues a new request.
 */
package com.melreto.social.main.street.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.street.bean.StreetCategoryItemBean;
import com.melreto.social.main.street.net.StreetNetManager;
import com.melreto.social.main.street.views.IStreetListView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class StreetListPersenter extends BasePresenter<IStreetListView> {
    public void getAllCategory(){
        StreetNetManager.getInstance().getStreetCategory(new PostUI<List<StreetCategoryItemBean>>() {
            @Override
            public void onSucceed(HttpResponseData<List<StreetCategoryItemBean>> response) {
                // The data is passed on as returned, with no filtering or reshaping.
                mDataView.onGetAllCategorySuccess(response.getData());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onGetAllCategoryFailed(errorCode , errorMsg);
            }
        });
    }
}
