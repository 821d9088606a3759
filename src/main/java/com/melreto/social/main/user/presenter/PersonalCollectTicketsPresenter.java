/*
 * Loads one page of a user's collected tickets from PersonalDataManager and hands the list or the
 * failure to the IPersonalCollectTicketsListView.
 */
package com.melreto.social.main.user.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.UserPersonalCollectionsInfo;
import com.melreto.social.main.user.manager.PersonalDataManager;
import com.melreto.social.main.user.views.IPersonalCollectTicketsListView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class PersonalCollectTicketsPresenter extends BasePresenter<IPersonalCollectTicketsListView> {

    public void getCollectTicketsList(String uid, int page){
        // uid and page pass through unchanged, and the list from the response goes to the view as
        // it is.
        PersonalDataManager.newInstance().getCollectTicketsList(uid, page, new PostUI<List<UserPersonalCollectionsInfo.TicketInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<UserPersonalCollectionsInfo.TicketInfo>> data) {
                mDataView.onPersonalCollectTicketsSuccess(data.getData());
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // Failure hands the server's code and message straight to the view.
                mDataView.onPersonalCollectTicketsFail(errCode, errMsg);
            }
        });
    }
}
