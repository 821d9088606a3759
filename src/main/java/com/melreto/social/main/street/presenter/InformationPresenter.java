/*
 * Fetches the detail of one information item by aid from StreetNetManager and reports to the
 * attached IInformationDetailView. It calls onInformationSuccess with the response data or
 * onInformationFail with the error code and message.
 */
package com.melreto.social.main.street.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.street.bean.InformationInfo;
import com.melreto.social.main.street.net.StreetNetManager;
import com.melreto.social.main.street.views.IInformationDetailView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

public class InformationPresenter extends BasePresenter<IInformationDetailView> {
    /**
     * @Description 获取资讯详情
     * @param aid
     * @return void
     */
    public void getInformationDetail(int aid){
        StreetNetManager.getInstance().getInformationDetail(aid, new PostUI<InformationInfo>() {
            @Override
            public void onSucceed(HttpResponseData<InformationInfo> response) {
                // The payload goes to the view as returned, with no conversion.
                mDataView.onInformationSuccess(response.getData());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onInformationFail(errorCode ,errorMsg);
            }
        });
    }
}
