/*
 * Loads a user's profile from the server or from local storage, and can write it back locally.
 * getBasic asks PersonalDataManager for the profile and passes either the result or the error code
 * and message to the attached IPersonalBasicView. The local methods hand each request straight to
 * PersonalDaoImpl, which answers through the PersonalTask the caller supplies instead of through
 * the view.
 */
package com.melreto.social.main.user.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.UserPeronalProductionInfo;
import com.melreto.social.bean.UserPersonalBasicInfo;
import com.melreto.social.main.user.manager.PersonalDaoImpl;
import com.melreto.social.main.user.manager.PersonalDataManager;
import com.melreto.social.main.user.views.IPersonalBasicView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class PersonalBasicPresenter extends BasePresenter<IPersonalBasicView> {
    /**
     * 拉取个人资料
     * @param userId
     */
    public void getBasic(String userId){
        PersonalDataManager.newInstance().getPersonalBasicInfo(userId,new PostUI<UserPersonalBasicInfo>() {
            @Override
            public void onSucceed(HttpResponseData<UserPersonalBasicInfo> data) {
                // The payload inside the response goes to the view as it is.
                mDataView.onPersonalBasicSuccess(data.getData());
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                mDataView.onPersonalBasicFail(errCode,errMsg);
            }
        });
    }

    /**
     * 从数据库拉取个人资料
     * @param userId
     * @param task
     */
    public void getLocalBasic(String userId, PersonalDaoImpl.PersonalTask<UserPersonalBasicInfo> task){
        PersonalDaoImpl.newIntance().getPersonalBasicInfo(userId,task);
    }

    /**
     * 保存个人资料到数据库
     * @param info
     */
    public void saveLocalBasic(UserPersonalBasicInfo info){
        // Saving reports no result back to the caller.
        PersonalDaoImpl.newIntance().savePersonalBaicInfo(info);
    }


    /**
     * 本地草稿
     */
    public void getLocalDraft(String currentUid, PersonalDaoImpl.PersonalTask<List<UserPeronalProductionInfo.MediaInfoBean>> postUI) {
        // Drafts are read with getLocalTidalRecords for the given uid and returned through the
        // supplied task.
        PersonalDaoImpl.newIntance().getLocalTidalRecords(currentUid,postUI);
    }
}
