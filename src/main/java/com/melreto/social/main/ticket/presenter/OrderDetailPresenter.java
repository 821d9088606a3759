/*
 * Loads one order's details and, for orders that qualify, the QR codes of its tickets.
 * getOrderDetail passes the detail to the INewOrderDetailView. When the ticket type is 2 and the
 * status is 200, it then calls getQrCodeListInfo with the ticket ids joined by "|". That method
 * gives each returned code an image URL from buildUrl before passing the list on. Request failures
 * are ignored, and the view is not told.
 */
package com.melreto.social.main.ticket.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.ticket.HttpInterfaceManager;
import com.melreto.social.main.ticket.beans.NewOrderDetailInfo;
import com.melreto.social.main.ticket.beans.TicketQrCodeInfo;
import com.melreto.social.main.ticket.views.INewOrderDetailView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class OrderDetailPresenter extends BasePresenter<INewOrderDetailView> {

    public void getOrderDetail(int id) {
        HttpInterfaceManager.getInstance().getOrderDetail(id, new PostUI<NewOrderDetailInfo>() {
            @Override
            public void onSucceed(HttpResponseData<NewOrderDetailInfo> httpResponseData) {
                if (null != httpResponseData && null != httpResponseData.getData()) {
                    // The view gets the detail first; the QR request below starts only afterwards.
                    mDataView.onRetrieveOrderDetailSucceed(httpResponseData.getData());

                    // 获取二维码
                    if (httpResponseData.getData().getOrderInfo().getTicketType() == 2
                            && httpResponseData.getData().getOrderInfo().getNowStatus() == 200) {
                        List<NewOrderDetailInfo.OrderDetail> orderDetail = httpResponseData.getData().getOrderDetail();
                        String ticketId = "";
                        // Ticket ids 11, 12 and 13 give "11|12|13". A single ticket gives "11"
                        // with no separator. An empty list gives "", and the request is still
                        // sent.
                        for (NewOrderDetailInfo.OrderDetail info : orderDetail) {
                            ticketId += info.getTicketId();
                            if(orderDetail.indexOf(info) < orderDetail.size() - 1){
                                ticketId += "|";
                            }
                        }
                        getQrCodeListInfo(ticketId, httpResponseData.getData().getOrderInfo().getOrderSn());
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String error) {
            }
        });
    }

    public void getQrCodeListInfo(String ticketIds, String orderSn) {
        HttpInterfaceManager.getInstance().getQRCodeList(orderSn, ticketIds, new PostUI<List<TicketQrCodeInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<TicketQrCodeInfo>> httpResponseData) {
                // A missing response or payload ends here without telling the view.
                if (null == httpResponseData || null == httpResponseData.getData()) {
                    return;
                }
                List<TicketQrCodeInfo> infos = httpResponseData.getData();
                for (TicketQrCodeInfo info : infos) {
                    // The URL comes from HttpInterfaceManager, using the ticket code id as text.
                    info.setUrl(buildUrl(String.valueOf(info.getTicketCodeId())));
                }
                mDataView.onRetrieveQrCodeListSucceed(infos);
            }

            @Override
            public void onFailed(int errorCode, String error) {

            }

        });
    }

    /**
     * 构造二维码的路径
     */
    public String buildUrl(String codeid) {
        return HttpInterfaceManager.getInstance().getQrCodeUrl(codeid);
    }
}
