/*
 * Feeds a user's productions to the view in mDataView in one of two ways: a page fetched through
 * PersonalDataManager, or a copy read from the local store via PersonalDaoImpl. It can also write
 * a fetched object back to that store. The network callback only forwards getData() to the view,
 * so caching is a separate call the caller makes with the received object.
 */
package com.melreto.social.main.user.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.UserPeronalProductionInfo;
import com.melreto.social.main.user.manager.PersonalDaoImpl;
import com.melreto.social.main.user.manager.PersonalDataManager;
import com.melreto.social.main.user.views.IPersonalProductsView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

public class PersonalProductsPresenter extends BasePresenter<IPersonalProductsView> {

    public void getPersonalProducts(boolean isRefresh,String uid,int page,int pageSize){
        PersonalDataManager.newInstance().getPersonalProducts(isRefresh,uid,page,pageSize,new PostUI<UserPeronalProductionInfo>(){

            @Override
            public void onSucceed(HttpResponseData<UserPeronalProductionInfo> responseData) {
                mDataView.onPersonalProductionsSuccess(responseData.getData());
            }

            @Override
            public void onFailed(int code, String error) {
                mDataView.onPersonalProductionsFail(code,error);
            }
        });
    }


    /**
     * Local results arrive through the given PersonalTask, since this method returns nothing.
     */
    public void getLocalPersonalProducts(String uid,PersonalDaoImpl.PersonalTask<UserPeronalProductionInfo> task){

        PersonalDaoImpl.newIntance().getPersonalProducts(uid,task);
    }

    public void saveLocalProducts(UserPeronalProductionInfo infos){

        PersonalDaoImpl.newIntance().savePersonalProducts(infos);
    }

}
