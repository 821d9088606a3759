/*
 * Pages through the street entries of one category, taking the category id from args.
 * StreetNetManager returns StreetListInfo items that go unchanged to the inherited refreshData, or
 * an error goes to loadDataError, each with the caller's loadStatus.
 */
package com.melreto.social.main.street.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.main.street.bean.StreetListInfo;
import com.melreto.social.main.street.net.StreetNetManager;
import com.melreto.social.main.street.views.IStreetCategoryListView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class StreetCategoryListPresenter extends BaseListPresenter<IStreetCategoryListView,StreetListInfo> {
    @Override
    public void loadPageData(int page, int pageSize, final int loadStatus, Object... args) {
        // The cast unboxes args[0], so it must be an Integer. A String such as "5" throws
        // ClassCastException, and a null element throws NullPointerException.
        int id = (int) args[0];
        StreetNetManager.getInstance().getCategoryList(id, page, pageSize, new PostUI<List<StreetListInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<StreetListInfo>> response) {
                // Yields null for a null response, otherwise the data, which may itself be null.
                List<StreetListInfo> list = (null == response) ? null: (null == response.getData())? null: response.getData();
                refreshData(list , loadStatus);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                loadDataError(errorCode , errorMsg , loadStatus);
            }
        });
    }
}
