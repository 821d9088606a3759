/*
 * Loads pages of coupons and redeems coupon codes, sending results to an ICouponsListView. Page
 * results go through the base list's refreshData or loadDataError with the caller's loadStatus.
 * Redemption only reports success or failure to the view.
 */
package com.melreto.social.main.ticket.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.main.ticket.HttpInterfaceManager;
import com.melreto.social.main.ticket.beans.CouponInfo;
import com.melreto.social.main.ticket.views.ICouponsListView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class CouponsListPresenter extends BaseListPresenter<ICouponsListView, CouponInfo> {

    /**
     * Sent unchanged with every page request; it stays false until setIsFromOrder is called.
     */
    private boolean isFromOrder = false;
    public void setIsFromOrder(boolean isFromOrder) {
        this.isFromOrder = isFromOrder;
    }

    @Override
    public void loadPageData(final int page, int count, final int loadStatus, Object... objs) {
        // Callers must pass at least three extras in this order: an Integer, a Double and a
        // String; any other shape fails on the cast or the array index.
        HttpInterfaceManager.getInstance().getAllCoupons(isFromOrder, page, count, (Integer) objs[0], (Double) objs[1], (String) objs[2], new PostUI<List<CouponInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<CouponInfo>> httpResponseData) {
                refreshData(httpResponseData.getData(), loadStatus);
            }

            @Override
            public void onFailed(int errorCode, String error) {
                loadDataError(errorCode, error, loadStatus);
            }
        });
    }

    public void exchangeCode(String code) {
        HttpInterfaceManager.getInstance().exchangeCoupons(code, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> httpResponseData) {
                mDataView.onExchangeSuccess();
            }

            @Override
            public void onFailed(int errorCode, String error) {
                mDataView.onExchangeFailed(errorCode, error);
            }
        });
    }
}
