/*
 * Supplies a user's fans as a list of UserPersonalCirclesInfo in two ways: a page loaded through
 * PersonalDataManager whose list is handed to the view in mDataView, or a copy read from the local
 * store through PersonalDaoImpl, which can also save it. The network and local calls are
 * independent, so the caller decides when to cache a page with saveLocalFans.
 */
package com.melreto.social.main.user.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.UserPersonalCirclesInfo;
import com.melreto.social.main.user.manager.PersonalDaoImpl;
import com.melreto.social.main.user.manager.PersonalDataManager;
import com.melreto.social.main.user.views.IPersonalSheetFansView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class PersonalSheetFansPresenter extends BasePresenter<IPersonalSheetFansView> {


    /**
     * The argument order here is page before uid, the reverse of the local methods, and both go as
     * given to getSheetFans.
     */
    public void getPersonalFans(int page,String uid){
        PersonalDataManager.newInstance().getSheetFans(page,uid,new PostUI<List<UserPersonalCirclesInfo>>(){

            @Override
            public void onSucceed(HttpResponseData<List<UserPersonalCirclesInfo>> responseData) {
               mDataView.onPersonalSheetFansSuccess(responseData.getData());
            }

            @Override
            public void onFailed(int code, String error) {
                mDataView.onPersonalSheetFansFail(code,error);
            }
        });
    }

    public void getLocalFans(String uid, PersonalDaoImpl.PersonalTask<List<UserPersonalCirclesInfo>> listPersonalTask){

        PersonalDaoImpl.newIntance().getPersonalFans(uid,listPersonalTask);
    }

    public void saveLocalFans( List<UserPersonalCirclesInfo> data){
        PersonalDaoImpl.newIntance().savePersonalFans(data);
    }
}
