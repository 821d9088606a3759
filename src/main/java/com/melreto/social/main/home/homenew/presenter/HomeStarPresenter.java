/*
 * Fetches a list of BrandInfo entries for a given type through HomeNewNetManager and passes the
 * list, or the error code and message, to mDataView.
 */
package com.melreto.social.main.home.homenew.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.BrandInfo;
import com.melreto.social.main.home.homenew.net.HomeNewNetManager;
import com.melreto.social.main.home.homenew.view.IHomeStarView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class HomeStarPresenter extends BasePresenter<IHomeStarView> {

    /**
     * type is passed to getStars unchanged, and the returned list reaches the view without a null
     * check.
     */
    public void getStars(int type){
        HomeNewNetManager.getInstance().getStars(type, new PostUI<List<BrandInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<BrandInfo>> responseData) {
                mDataView.onHomeStarSuccess(responseData.getData());
            }

            @Override
            public void onFailed(int code, String message) {
                mDataView.onHomeStarFail(code,message);
            }
        });
    }
}
