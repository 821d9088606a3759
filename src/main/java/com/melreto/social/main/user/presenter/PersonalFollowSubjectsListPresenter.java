/*
 * Loads one page of the themes a user follows and passes the ThemeBean list or the failure to the
 * IPersonalFollowSubjectsListView.
 */
package com.melreto.social.main.user.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.UserPersonalFollowsInfo;
import com.melreto.social.main.user.manager.PersonalDataManager;
import com.melreto.social.main.user.views.IPersonalFollowSubjectsListView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

/**
 * 关注的话题列表
 */

public class PersonalFollowSubjectsListPresenter extends BasePresenter<IPersonalFollowSubjectsListView> {

    public void getFollowSubjectsList(String uid, int page){
        // uid and page reach PersonalDataManager unchanged, and no local cache is read or written
        // here.
        PersonalDataManager.newInstance().getFollowsSubjectsList(uid, page, new PostUI<List<UserPersonalFollowsInfo.ThemeBean>>() {
            @Override
            public void onSucceed(HttpResponseData<List<UserPersonalFollowsInfo.ThemeBean>> data) {
                mDataView.onPersonalFollowSubjectsListSuccess(data.getData());
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // Errors arrive at the view as a code and a message.
                mDataView.onPersonalFollowSubjectsListFail(errCode, errMsg);
            }
        });
    }
}
