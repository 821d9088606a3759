/*
 * Loads pages of the users someone follows and hands each UsersBean list, or the failure, to the
 * IPersonalFollowsListView. It has two overloads: one leaves out the page size, and the other
 * passes it on to PersonalDataManager.
 */
package com.melreto.social.main.user.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.UserPersonalFollowsInfo;
import com.melreto.social.main.user.manager.PersonalDataManager;
import com.melreto.social.main.user.views.IPersonalFollowsListView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

/**
 * 个人关注人的列表
 */

public class PersonalFollowsListPresenter extends BasePresenter<IPersonalFollowsListView> {

    /**
     * 获取关注人的列表
     * @param uid
     * @param page
     */
    public void getFollowsList(String uid, int page){
        // Sends only uid and page, with no page size.
        PersonalDataManager.newInstance().getFollowsList(uid, page, new PostUI<List<UserPersonalFollowsInfo.UsersBean>>() {
            @Override
            public void onSucceed(HttpResponseData<List<UserPersonalFollowsInfo.UsersBean>> data) {
                mDataView.onFollowsListSuccess(data.getData());
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                mDataView.onFollowsListFail(errCode, errMsg);
            }
        });
    }

    /**
     * 获取关注人的列表
     * @param uid
     * @param page
     * @param pageSize
     */
    public void getFollowsList(String uid, int page, int pageSize){
        // Both overloads report through the same onFollowsListSuccess and onFollowsListFail, so
        // the view cannot tell which page size was requested.
        PersonalDataManager.newInstance().getFollowsList(uid, page, pageSize, new PostUI<List<UserPersonalFollowsInfo.UsersBean>>() {
            @Override
            public void onSucceed(HttpResponseData<List<UserPersonalFollowsInfo.UsersBean>> data) {
                mDataView.onFollowsListSuccess(data.getData());
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                mDataView.onFollowsListFail(errCode, errMsg);
            }
        });
    }

}
