/*
 * Loads one page of fans of an album sheet and reports the list or the error to the
 * IPersonalSheetFansView.
 */
package com.melreto.social.main.user.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.UserPersonalCirclesInfo;
import com.melreto.social.main.user.manager.PersonalDataManager;
import com.melreto.social.main.user.views.IPersonalSheetFansView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

/**
 * 个人中心：专辑粉丝
 */

public class PersonalFansPresenter extends BasePresenter<IPersonalSheetFansView> {
    public void getFansList(String sheetId,int page){
        // The manager takes page before sheetId, the reverse of this method's own parameter order.
        PersonalDataManager.newInstance().getSheetFans(page, sheetId, new PostUI<List<UserPersonalCirclesInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<UserPersonalCirclesInfo>> data) {
                // The fan list goes to the view as it is.
                mDataView.onPersonalSheetFansSuccess(data.getData());
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                mDataView.onPersonalSheetFansFail(errCode,errMsg);
            }
        });
    }
}
