/*
 * Fetches what the payment screen needs for one order and passes the result, or the error code and
 * message, to an IOrderToPayView.
 */
package com.melreto.social.main.ticket.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.ticket.HttpInterfaceManager;
import com.melreto.social.main.ticket.beans.OrderToPayInfo;
import com.melreto.social.main.ticket.views.IOrderToPayView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

public class OrderToPayPresenter extends BasePresenter<IOrderToPayView>{

    public void getOrderToPayInfo(int orderId){
        HttpInterfaceManager.getInstance().getOrderToPayInfo(orderId, new PostUI<OrderToPayInfo>() {
            @Override
            public void onSucceed(HttpResponseData<OrderToPayInfo> httpResponseData) {
                // The payload goes to the view as is, with no null check here.
                mDataView.onGetOrderToPayInfoSuccess(httpResponseData.getData());
            }

            @Override
            public void onFailed(int errorCode, String error) {
                mDataView.onGetOrderToPayInfoFailed(errorCode, error);
            }
        });
    }

}
