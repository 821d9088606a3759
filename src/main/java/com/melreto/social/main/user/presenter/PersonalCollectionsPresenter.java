/*
 * Fetches a user's collection summary from the server for the IPersonalCollectionsView, and stores
 * or reads the same UserPersonalCollectionsInfo locally through PersonalDaoImpl. getCollections
 * does not save what it receives; caching needs a separate saveLocalCollections call.
 * getLocalCollections answers through the given PersonalTask rather than through the view.
 */
package com.melreto.social.main.user.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.UserPersonalCollectionsInfo;
import com.melreto.social.main.user.manager.PersonalDaoImpl;
import com.melreto.social.main.user.manager.PersonalDataManager;
import com.melreto.social.main.user.views.IPersonalCollectionsView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

/**
 * 个人资料：收藏
 */

public class PersonalCollectionsPresenter extends BasePresenter<IPersonalCollectionsView> {

    /**
     * 获取个人收藏列表
     * @param uid
     */
    public void getCollections(String uid){
        PersonalDataManager.newInstance().getPersonalCollections(uid, new PostUI<UserPersonalCollectionsInfo>() {
            @Override
            public void onSucceed(HttpResponseData<UserPersonalCollectionsInfo> data) {
                mDataView.onPersonalCollectionSuccess(data.getData());
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // Failure passes the server's code and message straight to the view.
                mDataView.onPersonalCollectionFail(errCode,errMsg);
            }
        });
    }

    /**
     * 保存收藏列表到本地
     * @param collectionsInfo
     */
    public void saveLocalCollections(UserPersonalCollectionsInfo collectionsInfo){
        // Saving returns nothing and reports no result to the caller.
        PersonalDaoImpl.newIntance().savePersonalCollects(collectionsInfo);
    }

    /**
     * 获取本地收藏列表
     * @param uid
     * @param task
     */
    public void getLocalCollections(String uid,PersonalDaoImpl.PersonalTask<UserPersonalCollectionsInfo> task){
        PersonalDaoImpl.newIntance().getPersonalCollects(uid,task);
    }
}
