/*
 * Fetches a user's circles from the server for the IPersonalCirclesView, and stores or reads them
 * locally through PersonalDaoImpl. The network result goes to the view, while the local read
 * answers through a PersonalTask the caller supplies. getPersonalCircles does not store what it
 * fetches; saving is a separate savePersonalCoteInfo call.
 */
package com.melreto.social.main.user.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.UserPersonalCoteInfo;
import com.melreto.social.main.user.manager.PersonalDaoImpl;
import com.melreto.social.main.user.manager.PersonalDataManager;
import com.melreto.social.main.user.views.IPersonalCirclesView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

/**
 * 个人资料：圈子
 */
public class PersonalCirclesPresenter extends BasePresenter<IPersonalCirclesView> {

    public void getPersonalCircles(String userId){
        PersonalDataManager.newInstance().getPersonalCircles(userId, new PostUI<UserPersonalCoteInfo>() {
            @Override
            public void onSucceed(HttpResponseData<UserPersonalCoteInfo> data) {
                mDataView.onPersonalCirclesSuccess(data.getData());
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // Errors reach the view as the raw code and message.
                mDataView.onPersonalCirclesFail(errCode,errMsg);
            }
        });
    }

    /**
     * 保存个人圈子数据
     * @param coteInfo
     */
    public void savePersonalCoteInfo(UserPersonalCoteInfo coteInfo){
        PersonalDaoImpl.newIntance().savePersonalCoteInfo(coteInfo);
    }

    /**
     * 获取本地圈子数据
     * @param uid
     * @param task
     */
    public void getPersonalCoteInfo(String uid,PersonalDaoImpl.PersonalTask<UserPersonalCoteInfo> task){
        // The cached circles for uid come back through task, not through the view.
        PersonalDaoImpl.newIntance().getPersonalCoteInfo(uid,task);
    }

}
