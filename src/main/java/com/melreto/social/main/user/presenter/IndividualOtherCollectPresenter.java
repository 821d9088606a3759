/*
 * Fetches one page of a user's collected items with the boolean argument set to false. It passes
 * either the data or the error code and message to the view.
 */
package com.melreto.social.main.user.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.IndividualCollectInfo;
import com.melreto.social.main.user.manager.IndividualDataManager;
import com.melreto.social.main.user.views.IIndividualOtherCollectView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class IndividualOtherCollectPresenter extends BasePresenter<IIndividualOtherCollectView>{

    public void getOtherCollect(String uid,int start,int n){
        // The false argument is the only difference from the tidal collect request, which passes
        // true to the same method.
        IndividualDataManager.newInstance().getIndividualCollect(uid,false, start, n, new PostUI<List<IndividualCollectInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<IndividualCollectInfo>> response) {
                mDataView.onOtherCollectSuccess(response.getData());
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.onOtherCollectFail(code,msg);
            }
        });
    }
}
