/*
 * Backs the order confirmation screen. It fetches the order configuration, the default address,
 * the best coupon and the shipping cost, submits the order, and settles orders that need no
 * payment. Each method is one HttpInterfaceManager request whose callback passes either a result
 * or the error code and message to the IOrderConfigView. No state is kept between calls, so the
 * view decides the order of calls and combines the answers.
 */
package com.melreto.social.main.ticket.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.AddressInfo;
import com.melreto.social.main.ticket.HttpInterfaceManager;
import com.melreto.social.main.ticket.beans.CouponInfo;
import com.melreto.social.main.ticket.beans.OrderConfigReturnInfo;
import com.melreto.social.main.ticket.beans.OrderConfigSuperInfo;
import com.melreto.social.main.ticket.views.IOrderConfigView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

import org.json.JSONArray;

public class OrderConfigPresenter extends BasePresenter<IOrderConfigView> {

    public void getOrderConfigInfo(int pid, JSONArray tickets) {
        // The pid and the tickets array go into the request unchanged.
        HttpInterfaceManager.getInstance().getOrderConfig(pid, tickets, new PostUI<OrderConfigSuperInfo>() {

            @Override
            public void onSucceed(HttpResponseData<OrderConfigSuperInfo> httpResponseData) {
                // Only the perform part of the returned wrapper reaches the view; the call assumes
                // the payload is present.
                mDataView.onGetOrderConfigSuccess(httpResponseData.getData().getPerform());
            }

            @Override
            public void onFailed(int errorCode, String error) {
                mDataView.onGetOrderConfigFailed(errorCode, error);
            }
        });
    }

    public void getDefaultAddress() {
        HttpInterfaceManager.getInstance().getDefalutAddress(new PostUI<AddressInfo>() {
            @Override
            public void onSucceed(HttpResponseData<AddressInfo> httpResponseData) {
                mDataView.onGetDefaultAddressSuccess(httpResponseData.getData());
            }

            @Override
            public void onFailed(int errorCode, String error) {
                mDataView.onGetDefaultAddressFailed(errorCode, error);
            }
        });
    }

    public void getUsefulCoupons(int pid, double perPrice, String ticketIds) {
        HttpInterfaceManager.getInstance().getOrderCanUseCoupons(pid, perPrice, ticketIds, new PostUI<List<CouponInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<CouponInfo>> httpResponseData) {
                // A null or empty coupon list is reported as success with null, so the view must
                // treat null as having no coupon.
                if (null == httpResponseData.getData() || httpResponseData.getData().size() == 0) {
                    mDataView.onGetUsefulCouponsSuccess(null);

                } else {
                    // Only the first coupon in the returned list is used; any others are dropped.
                    mDataView.onGetUsefulCouponsSuccess(httpResponseData.getData().get(0));
                }
            }

            @Override
            public void onFailed(int errorCode, String error) {
                mDataView.onGetUsefulCouponsFailed(errorCode, error);
            }
        });
    }

    public void getShipping(int pid, String ticketIds) {
        HttpInterfaceManager.getInstance().getShipping(pid, ticketIds, new PostUI<Object>() {

            @Override
            public void onSucceed(HttpResponseData<Object> httpResponseData) {
                // The untyped payload is printed and then parsed as an int: 12 gives "12", which
                // gives 12. It must print as a plain integer.
                mDataView.onGetShippingSuccess(Integer.valueOf(String.valueOf(httpResponseData.getData())));
            }

            @Override
            public void onFailed(int errorCode, String error) {
                mDataView.onGetShippingFailed(errorCode, error);
            }
        });
    }

    /**
     * 提交订单
     */
    public void submitOrder(int pid, String contact, int payType, String phone, String couponCode, JSONArray shoppings, int shipId, String remark) {

        // The JSONArray and all the other fields go straight into the request; nothing is checked
        // here.
        HttpInterfaceManager.getInstance().submitOrder(pid, contact, payType, phone, couponCode, shoppings, shipId, remark, new PostUI<OrderConfigReturnInfo>() {
            @Override
            public void onSucceed(HttpResponseData<OrderConfigReturnInfo> httpResponseData) {
                // The returned info goes to the view as is; this presenter takes no further step.
                mDataView.onSubmitOrderSuccess(httpResponseData.getData());
            }

            @Override
            public void onFailed(int errorCode, String error) {
                mDataView.onSubmitOrderFailed(errorCode, error);
            }
        });
    }

    public void payFreeOrder(final int orderId) {
        HttpInterfaceManager.getInstance().payFreeOrder(orderId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> httpResponseData) {
                // Reports the orderId the caller passed in, not a value read from the response.
                mDataView.onPayFreeOrderSuccess(orderId);
            }

            @Override
            public void onFailed(int errorCode, String error) {
                mDataView.onPayFreeOrderFailed(errorCode, error);
            }
        });
    }


}
