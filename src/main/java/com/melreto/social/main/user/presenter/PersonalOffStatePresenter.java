/*
 * Loads two independent parts of a user's profile from PersonalDataManager: the basic info and one
 * page of productions. Each success payload or failure code and message goes to its matching pair
 * of callbacks on the view in mDataView. The two requests share no state, can be issued in any
 * order, and neither caches anything locally.
 */
package com.melreto.social.main.user.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.UserPeronalProductionInfo;
import com.melreto.social.bean.UserPersonalBasicInfo;
import com.melreto.social.main.user.manager.PersonalDataManager;
import com.melreto.social.main.user.views.IPersonalOffStateView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

public class PersonalOffStatePresenter extends BasePresenter<IPersonalOffStateView> {

    public void getBasic(String uid){
        PersonalDataManager.newInstance().getPersonalBasicInfo(uid, new PostUI<UserPersonalBasicInfo>(){

            @Override
            public void onSucceed(HttpResponseData<UserPersonalBasicInfo> responseData) {
               mDataView.onPersonalBasicSuccess(responseData.getData());
            }

            @Override
            public void onFailed(int code, String error) {
               mDataView.onPersonalBasicFail(code,error);
            }
        });
    }

    /**
     * isRefresh, page and pageSize go unchanged to the data manager, and this presenter does no
     * paging arithmetic of its own.
     */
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


}
