/*
 * Fetches a given user's detail profile and one page of that user's media as two independent
 * requests. Each request forwards either the response data or the error code and message to its
 * own view callback. The presenter keeps no state between the calls, so they can be issued in any
 * order or at the same time.
 */
package com.melreto.social.main.user.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.IndividualInfo;
import com.melreto.social.bean.IndividualMediaInfo;
import com.melreto.social.main.user.manager.IndividualDataManager;
import com.melreto.social.main.user.views.IIndividualDetailView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class IndividualDetailPresenter extends BasePresenter<IIndividualDetailView>{
    public void getUserInfo(String uid){
        IndividualDataManager.newInstance().getIndividualDetailUserInfo(uid, new PostUI<IndividualInfo>() {
            @Override
            public void onSucceed(HttpResponseData<IndividualInfo> response) {
                 mDataView.onDetailInfoSuccess(response.getData());
            }

            @Override
            public void onFailed(int code, String msg) {
                 mDataView.onDetailInfoFail(code,msg);
            }
        });
    }
    /**
     * start and n pass straight to the request. There is no first-page versus load-more split
     * here, so the view gets the same success callback for every page.
     */
    public void getUserMedia(String uid,int start,int n){
        IndividualDataManager.newInstance().getInidividualDetailMedias(uid, start, n, new PostUI<List<IndividualMediaInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<IndividualMediaInfo>> response) {
                mDataView.onDetailMediaSuccess(response.getData());
            }

            @Override
            public void onFailed(int code, String msg) {
                mDataView.onDetailMedialFail(code,msg);
            }
        });
    }
}
