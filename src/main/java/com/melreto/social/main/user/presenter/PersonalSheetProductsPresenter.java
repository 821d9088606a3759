/*
 * Pages a user's productions from the network via PersonalDataManager into an
 * IPersonalProductsView and reads or saves them locally through PersonalDaoImpl. It works the same
 * way as PersonalProductsPresenter but adds a read of locally stored drafts. Drafts come back as a
 * list of UserPeronalProductionInfo.MediaInfoBean items rather than a whole productions object, so
 * the caller handles them with a different task type.
 */
package com.melreto.social.main.user.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.UserPeronalProductionInfo;
import com.melreto.social.main.user.manager.PersonalDaoImpl;
import com.melreto.social.main.user.manager.PersonalDataManager;
import com.melreto.social.main.user.views.IPersonalProductsView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class PersonalSheetProductsPresenter extends BasePresenter<IPersonalProductsView> {

    public void getPersonalProducts(boolean isRefresh, String uid, int page, int pageSize){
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


    public void getLocalPersonalProducts(String uid, PersonalDaoImpl.PersonalTask<UserPeronalProductionInfo> task){

        PersonalDaoImpl.newIntance().getPersonalProducts(uid,task);
    }

    /**
     * Drafts are read with getLocalTidalRecords, and the task receives the list because this
     * method returns nothing.
     */
    public void getLocalDraft(String uid, PersonalDaoImpl.PersonalTask<List<UserPeronalProductionInfo.MediaInfoBean>> task){
        PersonalDaoImpl.newIntance().getLocalTidalRecords(uid,task);
    }

    public void saveLocalProducts(UserPeronalProductionInfo infos){

        PersonalDaoImpl.newIntance().savePersonalProducts(infos);
    }

}
