/*
 * Requests one page of a user's collected posts and passes the list inside the response to the
 * IPersonalCollectPostView, or the error code and message on failure.
 */
package com.melreto.social.main.user.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.UserCollectPostListInfos;
import com.melreto.social.main.user.manager.PersonalDataManager;
import com.melreto.social.main.user.views.IPersonalCollectPostView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

/**
 * 收藏的话题列表
 */

public class PersonalCollectPostPresenter extends BasePresenter<IPersonalCollectPostView> {

    /**
     * 获取个人收藏的话题列表
     * @param page
     * @param uid
     */
    public void getPersonalCollectPosts(String uid, int page){
        PersonalDataManager.newInstance().getCollectPosts(uid, page, new PostUI<UserCollectPostListInfos>() {
            @Override
            public void onSucceed(HttpResponseData<UserCollectPostListInfos> data) {
                // A success with no response or no payload calls neither view method, so the view
                // hears nothing for that page.
                if(data!= null && data.getData()!= null){
                    mDataView.onPersonalCollectPostSuccess(data.getData().getList());
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                mDataView.onPersonalCollectPostFail(errCode, errMsg);
            }
        });
    }
}
