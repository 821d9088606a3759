/*
 * Fetches a user's follow data through PersonalDataManager and passes either the payload or the
 * failure code and message to the view held in mDataView. Separately, it saves or reads a cached
 * copy through PersonalDaoImpl. The network and local paths are independent: getPersonalFollows
 * never writes the cache, so a caller that wants it updated must hand the received data to
 * saveLocalFollows.
 */
package com.melreto.social.main.user.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.UserPersonalFollowsInfo;
import com.melreto.social.main.user.manager.PersonalDaoImpl;
import com.melreto.social.main.user.manager.PersonalDataManager;
import com.melreto.social.main.user.views.IPersonalFollowsView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

public class PersonalFollowsPresenter extends BasePresenter<IPersonalFollowsView> {

    public void getPersonalFollows(String uid){
        PersonalDataManager.newInstance().getPersonalFollows(uid, new PostUI<UserPersonalFollowsInfo>(){

            @Override
            public void onSucceed(HttpResponseData<UserPersonalFollowsInfo> responseData) {
                mDataView.onPersonalFollowsSuccess(responseData.getData());
            }

            @Override
            public void onFailed(int code, String error) {
                mDataView.onPersonalFollowsFail(code,error);
            }
        });
    }

    public void saveLocalFollows(UserPersonalFollowsInfo followsInfos){
        PersonalDaoImpl.newIntance().savePersonalFollows(followsInfos);
    }

    /**
     * This method returns nothing, so the stored follows reach the caller only through the
     * supplied PersonalTask.
     */
    public void getLocalFollows(String uid, PersonalDaoImpl.PersonalTask<UserPersonalFollowsInfo> listPersonalTask){
        PersonalDaoImpl.newIntance().getPersonalFollows(uid,listPersonalTask);
    }
}
