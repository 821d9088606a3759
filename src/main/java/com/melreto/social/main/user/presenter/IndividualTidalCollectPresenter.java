/*
 * Fetches one page of a user's collected items with the boolean argument set to true. It forwards
 * the data, or the error code and message, to the view without further handling.
 */
package com.melreto.social.main.user.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.IndividualCollectInfo;
import com.melreto.social.main.user.manager.IndividualDataManager;
import com.melreto.social.main.user.views.IIndividualTidalCollectView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class IndividualTidalCollectPresenter extends BasePresenter<IIndividualTidalCollectView>{


    public void getTidalCollect(String uid,int start,int num){
        // The true argument is what separates this request from the other-collect one; start and
        // num go through unchanged.
        IndividualDataManager.newInstance().getIndividualCollect(uid,true, start, num, new PostUI<List<IndividualCollectInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<IndividualCollectInfo>> response) {
                mDataView.onTidalCollectSuccess(response.getData());
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.onTidalCollectFail(code,msg);
            }
        });
    }
}
