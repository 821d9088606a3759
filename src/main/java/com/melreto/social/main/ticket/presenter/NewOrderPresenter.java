/*
 * Pages through the user's orders and applies delete, confirm-receipt and cancel actions to them.
 * Each action is a server call whose success handler edits the cached list from getData in place,
 * calls notifyDataSetChanges, then tells the INewOrderListView. Failures only pass the order id to
 * the view. The order type set through setOrderType matters only for how a cancelled order is
 * handled.
 */
package com.melreto.social.main.ticket.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.main.ticket.HttpInterfaceManager;
import com.melreto.social.main.ticket.beans.NewOrderInfo;
import com.melreto.social.main.ticket.views.INewOrderListView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class NewOrderPresenter extends BaseListPresenter<INewOrderListView, NewOrderInfo> {

    /**
     * Stays -1 until setOrderType is called, and only the value 0 changes what cancelOrder does.
     */
    private int mOrderType = -1;

    public void setOrderType(int orderType){
        mOrderType = orderType;
    }

    @Override
    public void loadPageData(final int page, int count, final int loadStatus, Object... objs) {
        // With no extras the call returns without any request or callback, so the view is never
        // told that the load ended.
        if (null == objs) {
            return;
        }
        int type = (int) objs[0];
        HttpInterfaceManager.getInstance().getOrderList(type, page, count, new PostUI<List<NewOrderInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<NewOrderInfo>> httpResponseData) {
                List<NewOrderInfo> list = null;
                if (null != httpResponseData && null != httpResponseData.getData()) {
                    list = httpResponseData.getData();
                }
                // A missing response or payload is passed on as null rather than as an empty list.
                refreshData(list, loadStatus);
            }

            @Override
            public void onFailed(int errorCode, String error) {
                loadDataError(errorCode, error, loadStatus);
            }
        });
    }

    public void deleteOrder(final int orderId) {
        HttpInterfaceManager.getInstance().deleteOrder(orderId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> httpResponseData) {
                List<NewOrderInfo> list = getData();
                for (NewOrderInfo info : list) {
                    if (info.getOrderId() == orderId) {
                        // Only the first order with a matching id is removed; breaking right after
                        // the removal keeps the for-each iterator from throwing
                        // ConcurrentModificationException.
                        list.remove(info);
                        break;
                    }
                }
                // Runs even when no order matched, so the view is refreshed either way.
                notifyDataSetChanges();
                mDataView.onDeleteOrderSucceed(orderId);
            }

            @Override
            public void onFailed(int errorCode, String error) {
                mDataView.onDeleteOrderFailed(orderId);
            }
        });
    }

    public void confirmReceive(final int orderId) {
        HttpInterfaceManager.getInstance().confirmReceve(orderId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> httpResponseData) {
                List<NewOrderInfo> list = getData();
                for (NewOrderInfo info : list) {
                    if (info.getOrderId() == orderId) {
                        // Status 200 is the same value OrderDetailPresenter checks before it
                        // fetches ticket QR codes.
                        info.setNowStatus(200);
                        break;
                    }
                }
                notifyDataSetChanges();
                mDataView.onConfirmReceiveSucceed(orderId);
            }

            @Override
            public void onFailed(int errorCode, String error) {
                mDataView.onConfirmReceiveFailed(orderId);
            }
        });
    }

    public void cancelOrder(final int orderId) {
        HttpInterfaceManager.getInstance().cancelOrder(orderId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> httpResponseData) {
                List<NewOrderInfo> list = getData();
                for (NewOrderInfo info : list) {
                    if (info.getOrderId() == orderId) {
                        info.setNowStatus(0);
                        // With mOrderType left at -1, the cancelled order leaves the list; after
                        // setOrderType(0) it stays in the list and shows status 0.
                        if(mOrderType != 0){
                            list.remove(info);
                        }
                        break;
                    }
                }
                notifyDataSetChanges();
                mDataView.onCancelOrderSucceed(orderId);
            }

            @Override
            public void onFailed(int errorCode, String error) {
                mDataView.onCancelOrderFailed(orderId);
            }
        });
    }
}
